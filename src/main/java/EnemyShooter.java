/*
 * Drives an enemy sprite that steps along eight frame-coded directions and picks its direction
 * toward, away from or in reaction to another sprite. It fires one reused EnemyBullet on a timer
 * and re-enters from an off-screen edge set by its spawn pattern. Each tick a caller picks the
 * frame with an aim method, applies the step plus a scroll offset with a move method, and may
 * receive the bullet from tryFire. The caller also calls updateRespawn to relocate the sprite once
 * it drops below the screen or is deactivated. Speed stays 0 until respawn sets it, and bullet
 * speed is static and shared by all shooters.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyShooter extends Sprite {
    /**
     * Gates every move method; deactivate clears it and respawn sets it again.
     */
    protected boolean active = true;
    private boolean mirrored;
    private boolean reversed;
    private static int frameWidth = 50;
    private static int frameHeight = 60;
    private int speed;
    private int initialFrame = 0;
    /**
     * Frame indices double as direction codes, as the move switches step them: 0 up, 1 up-left, 2
     * up-right, 3 down, 4 left, 5 down-left, 6 down-right, 7 right. The same sequence is given to
     * the bullet.
     */
    private static final int[] frameSequence = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Starting at -5 lets the first shot happen once now exceeds 50, since now - (-5) must be
     * greater than 55.
     */
    private int lastShotTime = -5;
    private int shotInterval = 55;
    /**
     * Static, so every shooter's next shot uses whatever value setBulletSpeed last stored.
     */
    private static int bulletSpeed = 3;
    /**
     * One bullet per shooter, returned by every successful tryFire until createBullet replaces it.
     */
    private EnemyBullet bullet;
    private Image bulletImage;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * This class only ever clears pendingRespawn and respawnTimer, in respawn, updateRespawn and
     * deactivate.
     */
    public boolean pendingRespawn = false;
    public int respawnTimer = 0;
    private int kills = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    public int moveMode = 0;
    /**
     * respawn resets fired and collided to false; nothing in this class sets them true.
     */
    public boolean fired = false;
    public boolean collided = false;
    public int hitCount = 0;
    public int health = 0;
    private int spawnPattern = 0;
    /**
     * Scales diagonal steps; the constructor parses it from the decimal string through FixedPoint.
     */
    private int diagonalFactor;
    private Random random;

    /**
     * unusedX and unusedY are ignored, and the frame is 70 by 84 whatever the image.
     * Image.createImage throws IOException when the bullet resource cannot be loaded, and that
     * aborts construction.
     */
    public EnemyShooter(Image image, int unusedX, int unusedY, int screenWidth, int screenHeight, int spawnPattern) throws IOException {
        super(image, 70, 84);
        this.diagonalFactor = FixedPoint.parse("0.79");
        this.random = new Random(System.currentTimeMillis());
        frameWidth = 70;
        frameHeight = 84;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        setFrameSequence(frameSequence);
        
        bulletImage = Image.createImage("/res/bulleetenemy.png");
        // Building the bullet also resets EnemyBullet's static frame size to 60 by 72.
        bullet = new EnemyBullet(bulletImage, 60, 72);
        bullet.setFrameSequence(frameSequence);
        
        // The reference pixel is the centre (35, 42), and starting frame 3 points downward.
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        initialFrame = 3;
        setFrame(initialFrame);
        
        moveMode = 0;
        this.spawnPattern = spawnPattern;
    }

    /**
     * The new value affects every shooter at its next tryFire, because the field is static.
     */
    public static void setBulletSpeed(int speed) {
        bulletSpeed = speed;
    }

    /**
     * Steps in the current frame's direction by 2*speed, or by the FixedPoint diagonal amount,
     * plus the offset, which is also saved in offsetX and offsetY. Nothing moves while the sprite
     * is inactive. For example, speed 2 on frame 4 with zero offsets moves 4 pixels left.
     */
    public final void moveByFrame(int offsetX, int offsetY) {
        if (this.active) {
            // diagonal step length, scaled from the straight step
            int range = FixedPoint.multiply(2 * this.speed, FixedPoint.scale(this.diagonalFactor));
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            switch (this.getFrame()) {
                case 0:
                    this.move(this.offsetX, -2 * this.speed + this.offsetY);
                    return;
                case 1:
                    this.move(-range + this.offsetX, -range + this.offsetY);
                    return;
                case 2:
                    this.move(range + this.offsetX, -range + this.offsetY);
                    return;
                case 3:
                    this.move(this.offsetX, 2 * this.speed + this.offsetY);
                    return;
                case 4:
                    this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                    return;
                case 5:
                    this.move(-range + this.offsetX, range + this.offsetY);
                    return;
                case 6:
                    this.move(range + this.offsetX, range + this.offsetY);
                    return;
                case 7:
                    this.move(2 * this.speed + this.offsetX, this.offsetY);
                default:
                    break;
            }
        }
    }

    /**
     * With reversed true this steps exactly as moveByFrame. The flag is kept in the reversed field.
     */
    public final void moveByFrameReversed(int offsetX, int offsetY, boolean reversed) {
        if (this.active) {
            this.reversed = reversed;
            int range = FixedPoint.multiply(2 * this.speed, FixedPoint.scale(this.diagonalFactor));
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            int frame = this.getFrame();

            if (this.reversed) {
                switch (frame) {
                    case 0:
                        this.move(this.offsetX, -2 * this.speed + this.offsetY);
                        return;
                    case 1:
                        this.move(-range + this.offsetX, -range + this.offsetY);
                        return;
                    case 2:
                        this.move(range + this.offsetX, -range + this.offsetY);
                        return;
                    case 3:
                        this.move(this.offsetX, 2 * this.speed + this.offsetY);
                        return;
                    case 4:
                        this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                        return;
                    case 5:
                        this.move(-range + this.offsetX, range + this.offsetY);
                        return;
                    case 6:
                        this.move(range + this.offsetX, range + this.offsetY);
                        return;
                    case 7:
                        this.move(2 * this.speed + this.offsetX, this.offsetY);
                    default:
                        break;
                }
                return;
            }

            // With reversed false the only difference is frame 3, which moves down at 1*speed
            // instead of 2*speed; for example, speed 4 gives 4 pixels rather than 8.
            switch (frame) {
                case 0:
                    this.move(this.offsetX, -2 * this.speed + this.offsetY);
                    return;
                case 1:
                    this.move(-range + this.offsetX, -range + this.offsetY);
                    return;
                case 2:
                    this.move(range + this.offsetX, -range + this.offsetY);
                    return;
                case 3:
                    this.move(this.offsetX, 1 * this.speed + this.offsetY);
                    return;
                case 4:
                    this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                    return;
                case 5:
                    this.move(-range + this.offsetX, range + this.offsetY);
                    return;
                case 6:
                    this.move(range + this.offsetX, range + this.offsetY);
                    return;
                case 7:
                    this.move(2 * this.speed + this.offsetX, this.offsetY);
                default:
                    break;
            }
        }
    }

    public final void moveByFrameMirrored(int offsetX, int offsetY, boolean mirrored) {
        if (this.active) {
            this.mirrored = mirrored;
            int range = FixedPoint.multiply(2 * this.speed, FixedPoint.scale(this.diagonalFactor));
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            int frame = this.getFrame();

            // With mirrored true the only difference from moveByFrame is frame 3, where the
            // horizontal offset is negated; with false it steps exactly as moveByFrame.
            if (this.mirrored) {
                switch (frame) {
                    case 0:
                        this.move(this.offsetX, -2 * this.speed + this.offsetY);
                        return;
                    case 1:
                        this.move(-range + this.offsetX, -range + this.offsetY);
                        return;
                    case 2:
                        this.move(range + this.offsetX, -range + this.offsetY);
                        return;
                    case 3:
                        this.move(-this.offsetX, 2 * this.speed + this.offsetY);
                        return;
                    case 4:
                        this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                        return;
                    case 5:
                        this.move(-range + this.offsetX, range + this.offsetY);
                        return;
                    case 6:
                        this.move(range + this.offsetX, range + this.offsetY);
                        return;
                    case 7:
                        this.move(2 * this.speed + this.offsetX, this.offsetY);
                    default:
                        break;
                }
                return;
            }

            switch (frame) {
                case 0:
                    this.move(this.offsetX, -2 * this.speed + this.offsetY);
                    return;
                case 1:
                    this.move(-range + this.offsetX, -range + this.offsetY);
                    return;
                case 2:
                    this.move(range + this.offsetX, -range + this.offsetY);
                    return;
                case 3:
                    this.move(this.offsetX, 2 * this.speed + this.offsetY);
                    return;
                case 4:
                    this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                    return;
                case 5:
                    this.move(-range + this.offsetX, range + this.offsetY);
                    return;
                case 6:
                    this.move(range + this.offsetX, range + this.offsetY);
                    return;
                case 7:
                    this.move(2 * this.speed + this.offsetX, this.offsetY);
                default:
                    break;
            }
        }
    }

    /**
     * Applies only the offset, ignoring frame and speed, while the sprite is active.
     */
    public final void moveToOffset(int offsetX, int offsetY) {
        if (this.active) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.move(this.offsetX, this.offsetY);
        }
    }

    /**
     * Steps against the current frame's direction: each case is the matching moveByFrame step with
     * the sign of the speed term flipped, so frame 0 moves down and frame 4 moves right.
     */
    public final void moveOpposite(int offsetX, int offsetY) {
        if (this.active) {
            int range = FixedPoint.multiply(2 * this.speed, FixedPoint.scale(this.diagonalFactor));
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            switch (this.getFrame()) {
                case 0:
                    this.move(this.offsetX, 2 * this.speed + this.offsetY);
                    break;
                case 1:
                    this.move(range + this.offsetX, range + this.offsetY);
                    break;
                case 2:
                    this.move(-range + this.offsetX, range + this.offsetY);
                    break;
                case 3:
                    this.move(this.offsetX, -2 * this.speed + this.offsetY);
                    break;
                case 4:
                    this.move(2 * this.speed + this.offsetX, this.offsetY);
                    break;
                case 5:
                    this.move(range + this.offsetX, -range + this.offsetY);
                    break;
                case 6:
                    this.move(-range + this.offsetX, -range + this.offsetY);
                    break;
                case 7:
                    this.move(-(2 * this.speed) + this.offsetX, this.offsetY);
                default:
                    break;
            }

            // Only a console trace for spawn pattern 1; it changes no state.
            if (this.spawnPattern == 1) {
                System.out.println("WITHIN ADVANCE REVERSE!!!!");
            }
        }
    }

    /**
     * Only newSpeed, x and y are used, and x and y set the top-left corner rather than the
     * reference pixel. The frame, lastShotTime and kill count are kept, so the sprite resumes its
     * last direction.
     */
    public final void respawn(int newSpeed, int unusedA, boolean unusedB, int x, int y) {
        this.speed = newSpeed;
        this.setPosition(x, y);
        this.setVisible(true);
        this.active = true;
        this.pendingRespawn = false;
        this.respawnTimer = 0;
        this.moveMode = 0;
        this.fired = false;
        this.collided = false;
    }

    /**
     * Replaces the reused bullet. An instance that tryFire already returned stays with its holder
     * and is no longer reached by hideBullet.
     */
    public final void createBullet() {
        this.bullet = new EnemyBullet(bulletImage, 60, 72);
        this.bullet.setFrameSequence(frameSequence);
    }

    /**
     * Fires only when more than shotInterval units have passed since the last shot and the top
     * edge lies strictly between 0 and screenHeight. For example, a last shot at 100 means now
     * must be at least 156. The same bullet comes back each time, centred on the shooter at the
     * current bulletSpeed, and its direction is left to the caller's moveByFrame; otherwise the
     * result is null.
     */
    public final EnemyBullet tryFire(int now) {
        if (now - this.lastShotTime > this.shotInterval && this.getY() > 0 && this.getY() < this.screenHeight) {
            this.lastShotTime = now;
            this.bullet.setSpeed(bulletSpeed);
            this.bullet.placeAt(this.getRefPixelX(), this.getRefPixelY());
            return this.bullet;
        }
        return null;
    }

    /**
     * Measures from the top-left corner, not the centre, to (x, y), squaring in int before
     * widening; offsets of 3 and 4 give 5.0.
     */
    public final double distanceTo(int x, int y) {
        double dx = (this.getX() - x) * (this.getX() - x);
        double dy = (this.getY() - y) * (this.getY() - y);
        return Math.sqrt(dy + dx);
    }

    /**
     * Picks a frame from where the top-left corner sits relative to the target. A horizontal gap
     * under 10 counts as aligned, over 15 as right or left, and 10 to 15 changes nothing. Aligned
     * sprites need a vertical gap over 5. Sprites to the side take a diagonal for a gap over 5, or
     * a horizontal frame only when y equals targetY exactly, so gaps of 1 to 5 keep the old frame.
     */
    public final void aimAt(int targetX, int targetY) {
        if (this.getX() > targetX - 10 && this.getX() < targetX + 10) {
            if (this.getY() < targetY - 5) {
                this.setFrame(0);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(3);
                return;
            }
        } else if (this.getX() > targetX + 15) {
            if (this.getY() < targetY - 5) {
                this.setFrame(2);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(6);
                return;
            }
            if (this.getY() == targetY) {
                this.setFrame(7);
                return;
            }
        } else if (this.getX() < targetX - 15) {
            if (this.getY() < targetY - 5) {
                this.setFrame(1);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(5);
                return;
            }
            if (this.getY() == targetY) {
                this.setFrame(4);
                return;
            }
        }
    }

    /**
     * Uses the same bands as aimAt, but each result is the opposite direction: 0 and 3, 2 and 5, 6
     * and 1, and 7 and 4 swap.
     */
    public final void aimAwayFrom(int targetX, int targetY) {
        if (this.getX() > targetX - 10 && this.getX() < targetX + 10) {
            if (this.getY() < targetY - 5) {
                this.setFrame(3);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(0);
                return;
            }
        } else if (this.getX() > targetX + 15) {
            if (this.getY() < targetY - 5) {
                this.setFrame(5);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(1);
                return;
            }
            if (this.getY() == targetY) {
                this.setFrame(4);
                return;
            }
        } else if (this.getX() < targetX - 15) {
            if (this.getY() < targetY - 5) {
                this.setFrame(6);
                return;
            }
            if (this.getY() > targetY + 5) {
                this.setFrame(2);
                return;
            }
            if (this.getY() == targetY) {
                this.setFrame(7);
                return;
            }
        }
    }

    /**
     * Chooses a frame from the other sprite's current frame and the target point, using a 15-pixel
     * vertical band instead of aimAt's 5.
     */
    public final void reactToSprite(Sprite sprite, int targetX, int targetY) {
        // When the sprite is on frame 4 and this one is more than 6 above the target, frame 6 is
        // set without returning, so the branches below may replace it. Frame 7 in the same
        // position is final.
        if (sprite.getFrame() == 4 && this.getY() < targetY - 6) {
            this.setFrame(6);
        }

        if (sprite.getFrame() == 7 && this.getY() < targetY - 6) {
            this.setFrame(5);
            return;
        }

        if (this.getX() > targetX - 10 && this.getX() < targetX + 10) {
            // For a sprite not on frame 0 or 3: more than 15 above the target gives 6, otherwise
            // 1, except that a gap of exactly 15 keeps the frame.
            if (sprite.getFrame() != 0 && sprite.getFrame() != 3) {
                if (this.getY() < targetY - 15) {
                    this.setFrame(6);
                    return;
                }
                if (this.getY() > targetY + 15) {
                    this.setFrame(1);
                    return;
                }
                if (this.getY() > targetY - 15 && this.getY() < targetY + 15 || this.getY() == targetY) {
                    this.setFrame(1);
                    return;
                }
            } else {
                // For a sprite on frame 0 or 3, this one moves vertically: down when more than 15
                // above, up when more than 15 below, and unchanged in between.
                if (this.getY() < targetY - 15) {
                    this.setFrame(3);
                    return;
                }
                if (this.getY() > targetY + 15) {
                    this.setFrame(0);
                    return;
                }
            }
        } else if (this.getX() > targetX + 15) {
            // To the right by over 15: more than 15 above gives 5, or 6 when the sprite is on
            // frame 4. More than 15 below gives 1, and within 15, or with the sprite on frame 7,
            // gives 4.
            if (this.getY() < targetY - 15 && sprite.getFrame() != 4) {
                this.setFrame(5);
            }

            if (sprite.getFrame() == 4 && this.getY() < targetY - 15) {
                this.setFrame(6);
                return;
            }
            if (this.getY() > targetY + 15) {
                this.setFrame(1);
                return;
            }
            if (this.getY() > targetY - 15 && this.getY() < targetY + 15 || this.getY() == targetY || sprite.getFrame() == 7) {
                this.setFrame(4);
                return;
            }
        } else if (this.getX() < targetX - 15) {
            // To the left, the same pattern yields 6 above, 2 below, and 7 within 15 or with the
            // sprite on frame 4.
            if (this.getY() < targetY - 15 && sprite.getFrame() != 7) {
                this.setFrame(6);
                return;
            }

            if (sprite.getFrame() == 7 && this.getY() < targetY - 15) {
                this.setFrame(5);
                return;
            }
            if (this.getY() > targetY + 15) {
                this.setFrame(2);
                return;
            }
            if (this.getY() > targetY - 15 && this.getY() < targetY + 15 || this.getY() == targetY || sprite.getFrame() == 4) {
                this.setFrame(7);
                return;
            }
        } else {
            // In the 10 to 15 pixel horizontal gap only the sprite's frames 4 and 7 matter, and
            // only while this one is above targetY.
            if (sprite.getFrame() == 4 && this.getY() < targetY) {
                this.setFrame(6);
                return;
            }
            if (sprite.getFrame() == 7 && this.getY() < targetY) {
                this.setFrame(5);
            }
        }
    }

    /**
     * A sprite more than 60 above the top with x above 0 is turned downward. One that is below the
     * screen or inactive is moved to a new off-screen entry point. This method does not reactivate
     * or show the sprite, so an inactive sprite is repositioned again on every call until respawn
     * runs.
     */
    public final void updateRespawn() {
        int newX = 0;
        int newY = 0;

        if (this.getY() < -60 && this.getX() > 0) {
            this.setFrame(3);
        }

        if (this.getY() > this.screenHeight || !this.active) {
            // pick a new entry point off screen according to the spawn pattern
            switch (this.spawnPattern) {
                case 0:
                    newX = randomInRange(10, this.screenWidth);
                    newY = -60;
                    break;
                case 1:
                    newX = -60;
                    // The lower band runs from 5h/8 + h/16 up to h + 20, exclusive; screenHeight
                    // 320 gives 220 to 339.
                    newY = randomInRange(5 * this.screenHeight / 8 + this.screenHeight / 16, this.screenHeight + 20);
                    break;
                case 2:
                    newX = this.screenWidth + 10;
                    newY = randomInRange(5 * this.screenHeight / 8 + this.screenHeight / 16, this.screenHeight + 20);
                    break;
                case 3:
                    newX = -60;
                    newY = randomInRange(0, this.screenHeight / 2);
                    break;
                case 4:
                    newX = this.screenWidth + 10;
                    newY = randomInRange(0, this.screenHeight / 2);
                    break;
                case 5:
                    newX = randomInRange(10, this.screenWidth);
                    newY = -60;
                    break;
                case 6:
                    newX = this.screenWidth + 10;
                    newY = randomInRange(0, this.screenHeight / 2);
                    break;
                case 7:
                    newX = randomInRange(10, this.screenWidth);
                    newY = -60;
                    break;
                case 8:
                    newX = -60;
                    newY = randomInRange(5 * this.screenHeight / 8 + this.screenHeight / 16, this.screenHeight + 20);
                    break;
            }

            // A pattern outside 0 to 8 leaves newX and newY at 0, so the sprite lands at the
            // top-left corner.
            this.setPosition(newX, newY);
            this.respawnTimer = 0;
            this.pendingRespawn = false;
        }
    }

    /**
     * Hides and stops the sprite without touching its bullet, which hideBullet handles. Resetting
     * lastShotTime to 0 means the next tryFire needs now above 55.
     */
    public final void deactivate() {
        super.setVisible(false);
        this.active = false;
        this.lastShotTime = 0;
        this.pendingRespawn = false;
        this.respawnTimer = 0;
    }

    public final void hideBullet() {
        this.bullet.deactivate();
    }

    public final int getKills() {
        return this.kills;
    }

    public final void addKill() {
        ++this.kills;
    }

    /**
     * The argument is ignored, and kills returns to 0.
     */
    public final void resetKills(int unused) {
        this.kills = 0;
    }

    /**
     * Takes the absolute value of a random int modulo (max - min), then adds min. max must exceed
     * min, because equal bounds divide by zero. For min 10 and max 240, remainders 0 to 229 give
     * 10 to 239.
     */
    private int randomInRange(int min, int max) {
        return Math.abs(this.random.nextInt()) % (max - min) + min;
    }
}

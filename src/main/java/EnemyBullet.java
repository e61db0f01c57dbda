/*
 * Moves a projectile sprite in one of eight directions picked by frame index. Each step covers
 * twice its speed in a straight line, or a FixedPoint-scaled amount on diagonals, plus an extra
 * offset from the caller. placeAt activates the bullet at a point, and moveByFrame is then called
 * each tick. moveByFrame retires the bullet once its reference point reaches y 0 or above, and
 * deactivate retires it directly; setSpeed supplies the step size.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyBullet extends Sprite {
    private boolean active = true;
    private int horizontalSpeed = 0;
    private int speed = 0;
    /**
     * Static, so each constructor call overwrites the frame size shared by every bullet.
     */
    private static int frameHeight = 12;
    private static int frameWidth = 12;
    private int currentFrame = 3;
    /**
     * Scales the diagonal step; each instance parses it from the decimal string through
     * FixedPoint.
     */
    private int diagonalFactor = FixedPoint.parse("0.79");

    public EnemyBullet(Image image, int width, int height) {
        super(image, width, height);
        frameWidth = width;
        frameHeight = height;
        // Centring the reference pixel makes placeAt and the y check in moveByFrame work on the
        // bullet's middle.
        this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
        // Frames 4 and 7 read horizontalSpeed and the other frames read speed; this is the only
        // setter, so the two values stay equal.
        this.horizontalSpeed = speed;
    }

    public final void moveByFrame(int x, int y, int frame) {
        int range = FixedPoint.multiply(2 * this.speed, FixedPoint.scale(this.diagonalFactor));

        // An inactive bullet still below y 0 is left alone; the else branch runs only at or above
        // the top edge.
        if (this.getRefPixelY() > 0) {
            if (this.active) {
                try {
                    // An index outside the frame sequence makes setFrame throw
                    // IndexOutOfBoundsException; the catch then returns with no move and
                    // currentFrame unchanged.
                    this.setFrame(frame);

                    switch (frame) {
                        case 0:
                            this.currentFrame = frame;
                            // With speed 3 and zero offsets this moves 6 pixels up.
                            this.move(x, -2 * this.speed + y);
                            return;
                        case 1:
                            this.currentFrame = frame;
                            this.move(-range + x, -range + y);
                            return;
                        case 2:
                            this.currentFrame = frame;
                            this.move(range + x, -range + y);
                            return;
                        case 3:
                            this.currentFrame = frame;
                            this.move(x, 2 * this.speed + y);
                            return;
                        case 4:
                            this.currentFrame = frame;
                            this.move(-2 * this.horizontalSpeed + x, y);
                            return;
                        case 5:
                            this.currentFrame = frame;
                            this.move(-range + x, range + y);
                            return;
                        case 6:
                            this.currentFrame = frame;
                            this.move(range + x, range + y);
                            return;
                        case 7:
                            this.currentFrame = frame;
                            this.move(2 * this.horizontalSpeed + x, y);
                        default:
                            break;
                    }
                    return;
                } catch (IndexOutOfBoundsException ex) {
                    return;
                }
            }
        } else {
            super.setVisible(false);
            this.active = false;
        }
    }

    public final int getCurrentFrame() {
        return this.currentFrame;
    }

    public final void setCurrentFrame(int frame) {
        this.currentFrame = frame;
    }

    public final void placeAt(int x, int y) {
        this.active = true;
        this.setRefPixelPosition(x, y);
        this.setVisible(true);
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void deactivate() {
        super.setVisible(false);
        this.setVisible(false);
        this.active = false;
    }
}

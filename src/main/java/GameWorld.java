import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The play state: the player's Turret with its shell and muzzle flash, the nuclear plant at the top
 * of the map, three EnemyShooters with their bullets, the Meteors in GameScreen.meteors and a few
 * Trees. GameScreen lays out the map and the keys, then calls update once a play pass; driving
 * scrolls the map under the tank, and the level ends through GameScreen.finishLevel.
 */
public final class GameWorld
{
	/**
	 * Forward step of the tank for each Turret image: 0 to 7 are EnemyShooter's eight directions
	 * (up, up-left, up-right, down, left, down-left, down-right, right), 8 to 15 the headings
	 * between them, in the order that forwardOrder turns through them.
	 */
	private static final int[] stepX = { 0, -6, 6, 0, -8, -6, 6, 8, 7, 3, -3, -7, -7, -3, 3, 7 };
	private static final int[] stepY = { -8, -6, -6, 8, 0, 6, 6, 0, -3, -7, -7, -3, 3, 7, 7, 3 };
	/** A shell flies this many tank steps a tick. */
	private static final int SHELL_SPEED = 3;
	private static final int LIVES = 3;
	/** Ticks the tank blinks, stopped and safe, after a hit. */
	private static final int HIDE_TICKS = 60;
	/** Ticks a destroyed enemy waits before it comes back. */
	private static final int RESPAWN_TICKS = 100;
	/** An enemy closer than this to the tank holds its place and shoots. */
	private static final int HOLD_DISTANCE = 180;
	private static final int METEOR_FALL = 2;
	private static final int SHOT_NOTE = 60;
	private static final int HIT_NOTE = 72;
	private static final int[] treeX = { 30, 250, 140 };
	private static final int[] treeY = { -200, 60, 280 };
	
	public boolean downPressed = false;
	public boolean downMoving = false;
	/** Counts down the ticks of the tank's blinking after a hit; 0 when the tank can be hit. */
	public int hideState = 0;
	/** Tone volume, 0 to 100; 0 is silent. */
	public int powerLevel = 0;
	public int shotCount = 0;
	public Sprite nuclearPlant;
	
	private GameScreen screen;
	private int width;
	private int height;
	private Turret turret;
	private Particle shell;
	private Particle flash;
	private Image enemyImage;
	private EnemyShooter[] enemies = new EnemyShooter[3];
	private EnemyBullet[] enemyBullets = new EnemyBullet[3];
	private Tree[] trees = new Tree[3];
	private int score = 0;
	private int lives = LIVES;
	private int plantDamage = 0;
	private int plantHealth;
	private int enemySpeed;
	private int enemyHealth;
	
	public GameWorld(int unusedX, int unusedY, int height, int width, GameScreen screen)
	{
		this.screen = screen;
		this.width = width;
		this.height = height;
		try
		{
			Image flashImage = Image.createImage("/res/flash.png");
			turret = new Turret(Image.createImage("/res/tank_new1.png"), 70, 16, width, height);
			// The tank's body is the middle of its 70x84 frame, which leaves room to turn in.
			turret.defineCollisionRectangle(17, 21, 36, 42);
			turret.initImages(Image.createImage("/res/shell.png"), flashImage, 19, 19, SHELL_SPEED, 0);
			shell = turret.getFrameSprite(0, true);
			flash = turret.getFrameSprite(0, false);
			nuclearPlant = new Sprite(Image.createImage("/res/nuclear-plant-opt.jpg"));
			enemyImage = Image.createImage("/res/EnemyTank.png");
			Image meteorImage = Image.createImage("/res/ball.png");
			for (int i = 0; i < screen.meteors.length; i++)
			{
				// A meteor that comes back at the top takes an x from -100 to 199.
				screen.meteors[i] = new Meteor(meteorImage, meteorImage.getWidth(), meteorImage.getHeight(), 60 + 90 * i, -120 - 220 * i, 100, i);
			}
			Image treeImage = Image.createImage("/res/tree.png");
			for (int i = 0; i < trees.length; i++)
			{
				trees[i] = new Tree(treeImage, treeImage.getWidth(), treeImage.getHeight(), treeX[i], treeY[i]);
				trees[i].initLeaves(flashImage);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		shell.setVisible(false);
		flash.setVisible(false);
		setLevel(1);
	}
	
	/**
	 * Level 1 grass, 2 desert, 3 snow: enemies enter by spawn patterns 0-2, 3-5 or 6-8, and their
	 * speed, their hits to destroy and the plant's hits to destroy rise with the level.
	 */
	public final void setLevel(int level)
	{
		enemySpeed = level;
		enemyHealth = level;
		plantHealth = 5 * level;
		try
		{
			for (int i = 0; i < enemies.length; i++)
			{
				enemies[i] = new EnemyShooter(enemyImage, 0, 0, width, height, 3 * (level - 1) + i);
				enemyBullets[i] = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Places everything for a fresh start on the map that GameScreen has laid out: the tank at the
	 * centre of its band facing up, the plant at the top of the map, the enemies at their entry
	 * points.
	 */
	public final void resize()
	{
		turret.setFrame(0);
		turret.setRefPixelPosition(width / 2, 5 * height / 8);
		turret.clampPosition(0, 0);
		nuclearPlant.setPosition(screen.bgLayer.getX(), screen.bgLayer.getY());
		for (int i = 0; i < enemies.length; i++)
		{
			EnemyShooter enemy = enemies[i];
			enemy.hideBullet();
			enemy.deactivate();
			enemy.updateRespawn();
			enemy.respawn(enemySpeed, 0, false, enemy.getX(), enemy.getY());
			enemy.hitCount = 0;
			enemy.health = enemyHealth;
		}
		for (int i = 0; i < screen.meteors.length; i++)
		{
			screen.meteors[i].setPosition(screen.meteors[i].getStartX(), screen.meteors[i].getStartY());
		}
		for (int i = 0; i < trees.length; i++)
		{
			trees[i].setPosition(treeX[i], treeY[i]);
		}
		shell.setVisible(false);
		flash.setVisible(false);
	}
	
	public final void reset()
	{
		score = 0;
		shotCount = 0;
		lives = LIVES;
		plantDamage = 0;
		hideState = 0;
		downPressed = false;
		downMoving = false;
		turret.reset();
		turret.setFrame(0);
		turret.start();
		for (int i = 0; i < enemies.length; i++)
		{
			enemies[i].hideBullet();
			enemies[i].deactivate();
		}
		shell.setVisible(false);
		flash.setVisible(false);
	}
	
	/**
	 * One play pass: steer the tank and scroll the map, move everything else by the map's change,
	 * then settle shells, hits and the level's end.
	 */
	public final void update(int tick)
	{
		TiledLayer layer = screen.bgLayer;
		int layerX = layer.getX();
		int layerY = layer.getY();
		if (hideState > 0)
		{
			hideState--;
		}
		else
		{
			turret.start();
		}
		if (!turret.isStopped())
		{
			steer(tick, layer);
		}
		int offsetX = layer.getX() - layerX;
		int offsetY = layer.getY() - layerY;
		screen.leftBoundary.move(offsetX, offsetY);
		screen.rightBoundary.move(offsetX, offsetY);
		nuclearPlant.move(offsetX, offsetY);
		for (int i = 0; i < trees.length; i++)
		{
			trees[i].move(offsetX, offsetY);
			trees[i].wrapPosition();
		}
		for (int i = 0; i < screen.meteors.length; i++)
		{
			Meteor meteor = screen.meteors[i];
			meteor.move(offsetX, offsetY + METEOR_FALL);
			meteor.update();
			if (meteor.collidesWith(turret, false))
			{
				hitTank();
				meteor.setPosition(meteor.getX(), -120);
			}
		}
		moveEnemies(tick, offsetX, offsetY);
		moveShell(offsetX, offsetY);
		flash.update();
		if (plantDamage >= plantHealth || lives <= 0)
		{
			screen.finishLevel(score, shotCount - score, lives > 0, lives == LIVES, 2 * score >= shotCount);
		}
	}
	
	private void steer(int tick, TiledLayer layer)
	{
		if (pressed(screen.leftKey))
		{
			turret.spinForward(tick);
		}
		else if (pressed(screen.rightKey))
		{
			turret.spinBackward(tick, width);
		}
		if (pressed(screen.downKey))
		{
			downPressed = true;
		}
		downMoving = downPressed;
		int angle = Turret.getAngle();
		if (downPressed)
		{
			drive(-stepX[angle], -stepY[angle], layer);
		}
		else if (pressed(screen.upKey))
		{
			drive(stepX[angle], stepY[angle], layer);
		}
		if (pressed(screen.fireKey) && !shell.isVisible())
		{
			shotCount++;
			shell = turret.getFrameSprite(tick, true);
			shell.setFrame(angle);
			flash = turret.getFrameSprite(tick, false);
			playTone(SHOT_NOTE, 60);
		}
	}
	
	/**
	 * Moves the tank; what its band takes back scrolls the map instead, up to the map's edges.
	 */
	private void drive(int dx, int dy, TiledLayer layer)
	{
		int x = turret.getRefPixelX() + dx;
		int y = turret.getRefPixelY() + dy;
		turret.setRefPixelPosition(x, y);
		turret.clampPosition(sign(dx), sign(dy));
		layer.move(turret.getRefPixelX() - x, turret.getRefPixelY() - y);
		screen.clampLayer(layer);
		// clampLayer holds the top and left edges; the right and bottom ones stay on screen too.
		layer.setPosition(Math.max(layer.getX(), width + 2 - layer.getWidth()), Math.max(layer.getY(), height - layer.getHeight()));
	}
	
	private void moveEnemies(int tick, int offsetX, int offsetY)
	{
		for (int i = 0; i < enemies.length; i++)
		{
			EnemyShooter enemy = enemies[i];
			if (!enemy.active)
			{
				if (enemy.pendingRespawn && ++enemy.respawnTimer > RESPAWN_TICKS)
				{
					enemy.updateRespawn();
					enemy.respawn(enemySpeed, 0, false, enemy.getX(), enemy.getY());
					enemy.hitCount = 0;
				}
			}
			else
			{
				enemy.aimAwayFrom(turret.getX(), turret.getY());
				enemy.collided = enemy.collidesWith(turret, false);
				if (enemy.collided)
				{
					enemy.moveMode = 1;
					hitTank();
				}
				else if (enemy.distanceTo(turret.getX(), turret.getY()) < HOLD_DISTANCE)
				{
					enemy.moveMode = 2;
				}
				else
				{
					enemy.moveMode = 0;
				}
				if (enemy.moveMode == 1)
				{
					enemy.moveOpposite(offsetX, offsetY);
				}
				else if (enemy.moveMode == 2)
				{
					enemy.moveToOffset(offsetX, offsetY);
				}
				else
				{
					enemy.moveByFrame(offsetX, offsetY);
				}
				enemy.updateRespawn();
				EnemyBullet fired = enemy.tryFire(tick);
				if (fired != null)
				{
					fired.setCurrentFrame(enemy.getFrame());
					// The shell itself is the middle of the bullet's 60x72 frame.
					fired.defineCollisionRectangle(20, 24, 20, 24);
					enemyBullets[i] = fired;
				}
			}
			EnemyBullet bullet = enemyBullets[i];
			if (bullet != null && bullet.isActive())
			{
				bullet.moveByFrame(offsetX, offsetY, bullet.getCurrentFrame());
				if (bullet.collidesWith(turret, false))
				{
					bullet.deactivate();
					hitTank();
				}
			}
		}
	}
	
	/**
	 * Flies the shell along its heading; it ends on the first enemy or on the plant, scoring one,
	 * or as a miss when it leaves the screen.
	 */
	private void moveShell(int offsetX, int offsetY)
	{
		if (!shell.isVisible())
		{
			return;
		}
		int angle = shell.getFrame();
		shell.move(offsetX + SHELL_SPEED * stepX[angle], offsetY + SHELL_SPEED * stepY[angle]);
		for (int i = 0; i < enemies.length; i++)
		{
			EnemyShooter enemy = enemies[i];
			if (enemy.active && shell.collidesWith(enemy, false))
			{
				shellHit();
				if (++enemy.hitCount >= enemy.health)
				{
					enemy.deactivate();
					enemy.addKill();
					enemy.pendingRespawn = true;
				}
				return;
			}
		}
		if (shell.collidesWith(nuclearPlant, false))
		{
			shellHit();
			plantDamage++;
		}
		else if (shell.getRefPixelX() < 0 || shell.getRefPixelX() > width || shell.getRefPixelY() < 0 || shell.getRefPixelY() > height)
		{
			shell.setVisible(false);
		}
	}
	
	private void shellHit()
	{
		shell.setVisible(false);
		score++;
		playTone(HIT_NOTE, 80);
	}
	
	/** Costs a life and starts the blinking, unless the tank is blinking already. */
	private void hitTank()
	{
		if (hideState > 0)
		{
			return;
		}
		lives--;
		hideState = HIDE_TICKS;
		turret.stop();
	}
	
	private boolean pressed(Sprite key)
	{
		return key.getFrame() == 1 || (screen.pointerDown
				&& screen.lastPointerX > key.getX() && screen.lastPointerX < key.getX() + key.getWidth()
				&& screen.lastPointerY > key.getY() && screen.lastPointerY < key.getY() + key.getHeight());
	}
	
	private void playTone(int note, int duration)
	{
		if (powerLevel == 0)
		{
			return;
		}
		try
		{
			Manager.playTone(note, duration, powerLevel);
		}
		catch (MediaException e)
		{
		}
	}
	
	private static int sign(int value)
	{
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}
	
	public final void paint(Graphics g)
	{
		for (int i = 0; i < trees.length; i++)
		{
			trees[i].paint(g);
		}
		for (int i = 0; i < screen.meteors.length; i++)
		{
			screen.meteors[i].paint(g);
		}
		nuclearPlant.paint(g);
		for (int i = 0; i < enemies.length; i++)
		{
			enemies[i].paint(g);
			if (enemyBullets[i] != null && enemyBullets[i].isActive())
			{
				enemyBullets[i].paint(g);
			}
		}
		shell.paint(g);
		flash.paint(g);
		// Blinks after a hit: drawn on alternate ticks while hideState counts down.
		if (hideState % 2 == 0)
		{
			turret.paint(g);
		}
	}
}

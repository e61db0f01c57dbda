/*
 * Plays level 1 through one shared Game, whose launch reaches the main menu once for the class.
 * Before each test a new game starts, first leaving the failed screen (state 4) or the cleared
 * screen (state 5) with a corner tap if the last test ended there. Tests set up a scene by
 * reflection, such as one enemy above the tank, the plant moved close or lives lowered, then hold
 * on-screen keys. Play runs apart from the test thread, so results are polled with waitUntil
 * rather than counted in ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The play jobs, on one launch with sound on: each test starts a new game on level 1. */
public class PlayTest
{
	/**
	 * Shared by all tests; the cancel test assigns a new launch here because its exit ends the
	 * current MIDlet.
	 */
	private static Game game;
	private GameWorld world;
	private Sprite tank;
	private EnemyShooter[] enemies;

	@BeforeClass
	public static void launch() throws Exception
	{
		game = Game.launch();
		game.toMainMenu();
	}

	@Before
	public void newGame() throws Exception
	{
		if (game.state() == 4 || game.state() == 5)
		{
			// The tests leave a failed or cleared screen with this left-corner tap before
			// playLevel1.
			game.tap(30, 620);
		}
		// world, tank and enemies are read again after each start so that they point at the
		// current game's objects.
		game.playLevel1();
		world = game.world();
		tank = (Sprite) Game.get(world, "turret");
		enemies = (EnemyShooter[]) Game.get(world, "enemies");
	}

	private int worldInt(String name)
	{
		return ((Integer) Game.get(world, name)).intValue();
	}

	private TiledLayer ground()
	{
		return game.screen.bgLayer;
	}

	/** Leaves the tank alone with the enemy in slot 0, held just above it, and no meteors. */
	private EnemyShooter enemyAboveTank()
	{
		for (int i = 0; i < 3; i++)
		{
			// Sprite.collidesWith ignores invisible sprites, so hidden meteors cannot hit the
			// tank.
			game.screen.meteors[i].setVisible(false);
			if (i > 0)
			{
				enemies[i].deactivate();
			}
		}
		// Enemy 0 sits 110 pixels above the tank's corner, on the straight-up path of a heading-0
		// shell.
		enemies[0].setPosition(tank.getX(), tank.getY() - 110);
		return enemies[0];
	}

	/** Holds fire until the shell is in flight, then lets go. */
	private void fireOnce(int shots) throws Exception
	{
		game.hold("fireKey");
		// shotCount rises only when fire is seen with no shell in flight, so letting go once it
		// reaches shots avoids a second shot after the shell lands.
		Game.waitUntil("a shot", () -> world.shotCount == shots);
		game.release("fireKey");
	}

	@Test
	public void levelStartsWithTankPlantAndEnemiesPlaced()
	{
		// The reference pixel is set to width / 2 and 5 * height / 8 of the 360 by 640 device: 180
		// and 400.
		assertEquals(180, tank.getRefPixelX());
		assertEquals(400, tank.getRefPixelY());
		assertEquals(0, Turret.getAngle());
		assertEquals(ground().getX(), world.nuclearPlant.getX());
		assertEquals(ground().getY(), world.nuclearPlant.getY());
		for (int i = 0; i < 3; i++)
		{
			assertTrue(enemies[i].active && enemies[i].isVisible());
			// Level 1 gives spawn pattern 3 * (1 - 1) + i, which is 0, 1 and 2.
			assertEquals(i, ((Integer) Game.get(enemies[i], "spawnPattern")).intValue());
		}
		assertEquals(3, worldInt("lives"));
	}

	@Test
	public void upScrollsTheGround() throws Exception
	{
		int startY = ground().getY();
		int plantOffset = world.nuclearPlant.getY() - startY;
		int boundaryOffset = game.screen.leftBoundary.getY() - startY;
		game.hold("upKey");
		Game.waitUntil("the ground to scroll", () -> ground().getY() > startY + 60);
		game.release("upKey");
		// Lets a play pass already under way finish, so the ground is still before the offsets are
		// compared.
		Thread.sleep(100);
		assertEquals(400, tank.getRefPixelY());
		// The tank holds its band while the ground scrolls, and the plant and boundary move by the
		// same offset as the ground.
		assertEquals(plantOffset, world.nuclearPlant.getY() - ground().getY());
		assertEquals(boundaryOffset, game.screen.leftBoundary.getY() - ground().getY());
	}

	@Test
	public void leftAndRightTurnTheHeading() throws Exception
	{
		game.hold("leftKey");
		// Heading 10 steps (-3, -7), just left of up, and heading 9 steps (3, -7), just right of
		// it, so the right turn has come back through up, heading 0.
		Game.waitUntil("a left turn", () -> Turret.getAngle() == 10);
		game.release("leftKey");
		game.hold("rightKey");
		Game.waitUntil("a right turn past up", () -> Turret.getAngle() == 9);
		game.release("rightKey");
	}

	@Test
	public void fireCountsAShotAndAShellThatMeetsAnEnemyScores() throws Exception
	{
		EnemyShooter enemy = enemyAboveTank();
		// On level 1 an enemy's health is 1, so the one shell that hits it deactivates it and
		// scores 1.
		fireOnce(1);
		Game.waitUntil("the hit", () -> !enemy.active);
		assertEquals(1, worldInt("score"));
		assertEquals(1, world.shotCount);
	}

	@Test
	public void anEnemyBulletCostsALife() throws Exception
	{
		EnemyShooter enemy = enemyAboveTank();
		Game.set(enemy, "lastShotTime", Integer.valueOf(-1000));
		Game.waitUntil("the shot", () -> ((EnemyBullet[]) Game.get(world, "enemyBullets"))[0] != null);
		EnemyBullet bullet = ((EnemyBullet[]) Game.get(world, "enemyBullets"))[0];
		// The bullet takes the enemy's frame, and 3 is down in EnemyShooter's order of directions,
		// toward the tank.
		assertEquals(3, bullet.getCurrentFrame());
		Game.waitUntil("the hit", () -> worldInt("lives") < 3);
		// hitTank takes one life and starts HIDE_TICKS of blinking, during which further hits cost
		// nothing.
		assertEquals(2, worldInt("lives"));
		assertFalse(bullet.isActive());
		assertTrue(world.hideState > 0);
	}

	/** With the enemies gone and the plant just above the tank, fires until the level is cleared. */
	private void destroyThePlant() throws Exception
	{
		enemyAboveTank().deactivate();
		// The plant goes 250 pixels above the tank on the shell's path. plantHealth on level 1 is
		// 5, so five hits end the level, and with no misses the asserts expect a score of 5 and a
		// hit ratio of 100.
		world.nuclearPlant.setPosition(ground().getX(), tank.getY() - 250);
		game.hold("fireKey");
		Game.waitUntil("the cleared screen", () -> game.state() == 5);
		game.release("fireKey");
	}

	private static String unlockRecord()
	{
		SaveData store = new SaveData();
		store.loadRecords();
		return store.secondValue;
	}

	@Test
	public void destroyingThePlantClearsTheLevelAndUnlocksLevel2() throws Exception
	{
		destroyThePlant();
		assertEquals(5, ((Integer) Game.get(game.screen, "score")).intValue());
		assertEquals(100L, ((Long) Game.get(game.screen, "hitRatio")).longValue());
		// Clearing level 1 is expected to store "2" as the unlock record.
		assertEquals("2", unlockRecord());
	}

	@Test
	public void cancelOnTheClearedScreenSavesTheVolumeAndExits() throws Exception
	{
		destroyThePlant();
		NukeDefender midlet = game.midlet;
		String volume = String.valueOf(game.sprite("volumeBar").getFrame());
		// The store is read after this tap so that it shows what exit saved.
		game.tap(330, 620);
		Object current = MIDletBridge.getCurrentMIDlet();
		SaveData store = new SaveData();
		store.loadRecords();
		// The next tests play on a new launch.
		launch();
		assertNotSame(midlet, current);
		assertEquals(volume, store.firstValue);
	}

	@Test
	public void level3UnlocksOnlyWhenLevel2IsWonUnhit() throws Exception
	{
		new SaveData().saveRecord("2", 2);
		for (int lives = 2; lives <= 3; lives++)
		{
			game.openLevelSelect();
			game.pick(150, 300);
			Game.waitUntil("play", () -> game.state() == 3);
			world = game.world();
			// With lives at 3 the level is won with no life lost, the lives == LIVES flag that
			// finishLevel gets; with lives at 2 the record must stay "2".
			Game.set(world, "lives", Integer.valueOf(lives));
			destroyThePlant();
			assertEquals(lives == 3 ? "3" : "2", unlockRecord());
			// Leaves the cleared screen before the next round opens level select.
			game.tap(30, 620);
		}
	}

	@Test
	public void losingTheLastLifeGivesTheFailedScreen() throws Exception
	{
		Game.set(world, "lives", Integer.valueOf(1));
		// An enemy placed on the tank collides at once: hitTank takes the last life and update
		// passes lives <= 0 to finishLevel. On the failed screen the world's lives then read 3.
		enemies[0].setPosition(tank.getX(), tank.getY());
		Game.waitUntil("the failed screen", () -> game.state() == 4);
		assertEquals(3, worldInt("lives"));
	}

	@Test
	public void cancelPausesAndResumeGoesOn() throws Exception
	{
		game.hold("cancelKey");
		game.release("cancelKey");
		// The pause shows page 0 of the menu state, 2, and the ground stays where play left it.
		assertEquals(2, game.state());
		assertEquals(0, game.page());
		assertEquals(220, game.sprite("menuBar").getY());
		int pausedY = ground().getY();
		game.tap(150, 230);
		assertEquals(3, game.state());
		game.hold("upKey");
		Game.waitUntil("the ground to scroll", () -> ground().getY() > pausedY);
		game.release("upKey");
	}

	@Test
	public void theVolumeReachesPowerLevel() throws Exception
	{
		int volume = game.sprite("volumeBar").getFrame();
		// powerLevel is ten times the volume frame, so frames 0 to 10 map onto playTone's volume
		// range of 0 to 100.
		assertEquals(10 * volume, world.powerLevel);
		game.hold("cancelKey");
		game.release("cancelKey");
		game.raiseVolumeByTwo();
		// Resume at the first row takes the new volume into powerLevel without starting a new
		// game.
		game.pick(150, 230);
		assertEquals(10 * (volume + 2), world.powerLevel);
	}

	@Test
	public void hostPauseHoldsPlayAndResumeGoesOn() throws Exception
	{
		game.hold("upKey");
		Game.waitUntil("the ground to scroll", () -> ground().getY() > -4400);
		// After a 200 ms settle the ground must hold still for 300 ms more even with up held, so
		// the host pause stops the play passes.
		MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
		Thread.sleep(200);
		int pausedY = ground().getY();
		Thread.sleep(300);
		assertEquals(pausedY, ground().getY());
		MIDletBridge.getMIDletAccess(game.midlet).startApp();
		// startApp resumes play on the same GameScreen in state 3, without going through the menu.
		Game.waitUntil("the ground to scroll again", () -> ground().getY() > pausedY);
		game.release("upKey");
		assertSame(game.screen, javax.microedition.lcdui.Display.getDisplay(game.midlet).getCurrent());
		assertEquals(3, game.state());
	}

	@Test
	public void particleHidesAfterItsLastFrame() throws Exception
	{
		// A 57 by 19 image cut into 19 by 19 frames holds three frames, and the reference pixel is
		// the centre, so x 50 gives 50 - 9 = 41.
		Particle flash = new Particle(Image.createImage(57, 19), 19, 19);
		flash.setDelay(2);
		flash.setOrigin(50, 60);
		assertEquals(41, flash.getX());
		// With delay 2 every frame takes two updates: five updates go from frame 0 to 1 to 2 and
		// count one tick on frame 2, and the sixth ends frame 2's time and hides the particle.
		for (int tick = 0; tick < 5; tick++)
		{
			flash.update();
		}
		assertEquals(2, flash.getFrame());
		assertTrue(flash.isVisible());
		flash.update();
		assertFalse(flash.isVisible());
	}

	@Test
	public void diagonalStepIsRoundedDownFromTheStraightStep()
	{
		// parse gives 790 and scale gives 51773. 6 * 51773 = 310638, shifted right by 16, is 4
		// (4.74 rounded down), and 10 * 51773 = 517730 gives 7 (7.9 rounded down).
		int factor = FixedPoint.scale(FixedPoint.parse("0.79"));
		assertEquals(4, FixedPoint.multiply(2 * 3, factor));
		assertEquals(7, FixedPoint.multiply(2 * 5, factor));
	}
}

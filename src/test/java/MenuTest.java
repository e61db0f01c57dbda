/*
 * Every test launches NukeDefender afresh through Game.launch, taps the GameScreen at fixed screen
 * points, and reads the screen's private fields by reflection to check the menu page, the menu
 * bar's y, the volume bar's frame or what SaveData reads back. Some tests write the record store
 * through SaveData before walking the menus, so that a later page or a later read sees that value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu jobs, each from a new player's launch. */
public class MenuTest
{
	@Test
	public void launchReachesTheSoundPage() throws Exception
	{
		Game game = Game.launch();
		assertEquals(295, game.sprite("menuBar").getY());
	}

	@Test
	public void soundOnKeepsTheStoredVolume() throws Exception
	{
		Game game = Game.launch();
		game.tap(150, 300);
		assertEquals(9, game.page());
		// Sound on leaves the volume frame at 5, the same frame the sound-off test below sees
		// before its second tap.
		assertEquals(5, game.sprite("volumeBar").getFrame());
		assertEquals(197, game.sprite("menuBar").getY());
	}

	@Test
	public void soundOffSetsVolumeZeroOnTheSecondTap() throws Exception
	{
		Game game = Game.launch();
		// The first tap on the sound-off row only moves the bar there and leaves the page at 8; a
		// second tap on the same row activates it and sets the frame to 0.
		game.tap(150, 340);
		assertEquals(8, game.page());
		assertEquals(328, game.sprite("menuBar").getY());
		assertEquals(5, game.sprite("volumeBar").getFrame());
		game.tap(150, 340);
		assertEquals(9, game.page());
		assertEquals(0, game.sprite("volumeBar").getFrame());
	}

	@Test
	public void languagePickLoadsThatLanguagesMenu() throws Exception
	{
		Game game = Game.launch();
		game.tap(150, 300);
		// On the language page the first tap at this row selects it and the second loads that
		// language, after which languageIndex reads 1.
		game.tap(150, 235);
		assertEquals(9, game.page());
		assertEquals(228, game.sprite("menuBar").getY());
		game.tap(150, 235);
		assertEquals(0, game.page());
		assertEquals(1, ((Integer) Game.get(game.screen, "languageIndex")).intValue());
		assertEquals(253, game.sprite("menuBar").getY());
		assertNotNull(game.sprite("menuText"));
		// French level labels have their own frame width.
		assertEquals(73, game.sprite("level2Sprite").getWidth());
	}

	@Test
	public void levelSelectOpensOnlyUnlockedRowsAndAPickStartsPlay() throws Exception
	{
		Game game = Game.launch();
		// Stores level 2 as unlocked before the menus are walked, so its row can take the outline.
		new SaveData().saveRecord("2", 2);
		game.toMainMenu();
		game.tap(150, 260);
		assertEquals(1, game.page());
		Sprite outline = game.sprite("outlineFrame");
		assertEquals(216, outline.getY());
		// A tap on a row past the unlocked ones leaves the outline where it was.
		game.tap(150, 360);
		assertEquals(216, outline.getY());
		game.tap(150, 300);
		assertEquals(278, outline.getY());
		assertEquals(1, game.page());
		// A second tap on the outlined row picks it; state 6 comes before play, and currentLevel
		// then reads 2.
		game.tap(150, 300);
		assertEquals(6, game.state());
		Game.waitUntil("play after the battlefield scroll", () -> game.state() == 3);
		assertEquals(2, ((Integer) Game.get(game.screen, "currentLevel")).intValue());
	}

	@Test
	public void settingsDragMovesTheVolumeBetweenZeroAndTen() throws Exception
	{
		Game game = Game.launch();
		game.toMainMenu();
		game.pick(150, 290);
		assertEquals(2, game.page());
		Sprite volume = game.sprite("volumeBar");
		// Each drag event is expected to move the frame by one. Nine events to the right from 5
		// would pass 10, and nineteen to the left would pass 0, so both asserts check that the bar
		// stops at its ends.
		game.screen.pointerPressed(100, 290);
		for (int x = 101; x < 110; x++)
		{
			game.screen.pointerDragged(x, 290);
		}
		assertEquals(10, volume.getFrame());
		for (int x = 99; x > 80; x--)
		{
			game.screen.pointerDragged(x, 290);
		}
		assertEquals(0, volume.getFrame());
	}

	@Test
	public void controlsPageOpensMissionAndControlTextAndBackReturns() throws Exception
	{
		Game game = Game.launch();
		game.toMainMenu();
		// pick taps twice: the first tap selects the row, the second activates it.
		game.pick(150, 320);
		assertEquals(3, game.page());
		game.tap(150, 260);
		assertEquals(4, game.page());
		assertNotNull(game.sprite("missionText"));
		// A tap at the corner at 330, 620 takes each sub-page back one level.
		game.tap(330, 620);
		assertEquals(3, game.page());
		game.pick(150, 380);
		assertEquals(5, game.page());
		assertNotNull(game.sprite("controlText"));
		game.tap(330, 620);
		assertEquals(3, game.page());
		game.tap(330, 620);
		assertEquals(0, game.page());
		assertEquals(315, game.sprite("menuBar").getY());
	}

	@Test
	public void logoPageAndBack() throws Exception
	{
		Game game = Game.launch();
		game.toMainMenu();
		game.pick(150, 350);
		assertEquals(7, game.page());
		game.tap(330, 620);
		assertEquals(0, game.page());
		assertEquals(346, game.sprite("menuBar").getY());
	}

	@Test
	public void exitSavesTheVolumeAndDestroysTheMidlet() throws Exception
	{
		Game game = Game.launch();
		game.toMainMenu();
		// The volume goes from 5 to 7 before exit, so a first value of "7" shows that exit wrote
		// the current volume.
		game.raiseVolumeByTwo();
		game.pick(150, 380);
		// Exit destroys the MIDlet, so MIDletBridge no longer returns the one that was launched.
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
		SaveData store = new SaveData();
		store.loadRecords();
		assertEquals("7", store.firstValue);
	}

	@Test
	public void firstSaveOnAnEmptyStoreKeepsItsValue() throws Exception
	{
		Game.launch();
		// One saveRecord call into a store that nothing has written yet must leave both values
		// readable.
		new SaveData().saveRecord("9", 1);
		SaveData reopened = new SaveData();
		reopened.loadRecords();
		assertEquals("9", reopened.firstValue);
		assertEquals("1", reopened.secondValue);
	}
}

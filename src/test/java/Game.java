import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts NukeDefender in MicroEmulator's Headless mode, in this JVM, with a new in-memory record
 * store, and drives its GameScreen through the screen's own pointer handlers.
 */
final class Game
{
	final NukeDefender midlet;
	final GameScreen screen;

	private Game(NukeDefender midlet)
	{
		this.midlet = midlet;
		this.screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/** A new player: launches the MIDlet and waits for the sound page after the intro. */
	static Game launch() throws Exception
	{
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--resizableDevice", "360", "640", "--appclassloader", "system", "NukeDefender" });
		waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof NukeDefender
				&& MIDletBridge.getCurrentMIDlet() != before
				&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen);
		Game game = new Game((NukeDefender) MIDletBridge.getCurrentMIDlet());
		waitUntil("the sound page", () -> game.state() == 2 && game.page() == 8);
		return game;
	}

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitUntil(String what, Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	void tap(int x, int y)
	{
		screen.pointerPressed(x, y);
		screen.pointerReleased(x, y);
	}

	/** Taps twice: the first tap selects a row, the second activates it. */
	void pick(int x, int y)
	{
		tap(x, y);
		tap(x, y);
	}

	/** Presses the centre of an on-screen key and keeps the pointer down. */
	void hold(String key)
	{
		Sprite sprite = sprite(key);
		screen.pointerPressed(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	void release(String key)
	{
		Sprite sprite = sprite(key);
		screen.pointerReleased(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
	}

	int state()
	{
		return ((Integer) get(screen, "state")).intValue();
	}

	int page()
	{
		return ((Integer) get(screen, "menuPage")).intValue();
	}

	Sprite sprite(String name)
	{
		return (Sprite) get(screen, name);
	}

	GameWorld world()
	{
		return (GameWorld) get(screen, "world");
	}

	/** From the sound page, sound on and English (the language page opens on its row), to the main menu. */
	void toMainMenu()
	{
		tap(150, 300);
		tap(150, 205);
	}

	/**
	 * From the main menu with the bar on level select, or from play, which the cancel key pauses
	 * first, to level select for a new game.
	 */
	void openLevelSelect()
	{
		if (state() == 3)
		{
			hold("cancelKey");
			release("cancelKey");
			tap(150, 260);
		}
		tap(150, 260);
	}

	/** A new game on level 1, through the battlefield scroll the first time. */
	void playLevel1() throws Exception
	{
		openLevelSelect();
		tap(150, 240);
		waitUntil("play", () -> state() == 3);
	}

	/** From the main menu: the settings page, a drag that raises the volume two frames, and back. */
	void raiseVolumeByTwo()
	{
		pick(150, 290);
		screen.pointerPressed(100, 290);
		screen.pointerDragged(110, 290);
		screen.pointerDragged(120, 290);
		tap(330, 620);
	}

	static Object get(Object owner, String name)
	{
		try
		{
			return field(owner, name).get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value)
	{
		try
		{
			field(owner, name).set(owner, value);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException
	{
		Class type = owner.getClass();
		while (true)
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
				{
					throw e;
				}
				type = type.getSuperclass();
			}
		}
	}
}

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class NukeDefender extends MIDlet{
	private GameScreen gameScreen;
	/** The display handled by the MIDlet. */
	private Display display;
	Sprite splashSprite;
	Sprite logoSprite;
	Sprite ballSprite;
	Sprite buffSprite;
	int startState = 1;
	private int lives = 3;
	/**
	 * Load the images and show the game screen.
	 */
	public void startApp() {
		// startState is 1 only before the first call, which loads the images and builds the
		// GameScreen; a later call resumes that GameScreen after the host paused it.
		if(startState==1)
		{
			try
			{
				splashSprite = new Sprite(Image.createImage("/res/splash_new.jpg"));
				
				logoSprite = new Sprite(Image.createImage("/res/Logo.jpg"));
				
				ballSprite = new Sprite(Image.createImage("/res/ball.png"));
				ballSprite.setPosition(0,-6);
				
				buffSprite = new Sprite(Image.createImage("/res/playbuff.png"),142,25);
				
			}catch(Exception e)
			{
				System.out.println("Exception in Image loading "+e);
				
			}
	
			display = Display.getDisplay(this);
			gameScreen = new GameScreen(this, display);
			startState = 3;
			display.setCurrent(gameScreen);
		}
		else
		{
			gameScreen.showNotify();
		}
		
	}

	
	public void pauseApp() {
		
		GameScreen.haltAll();
	}

	
	public void destroyApp(boolean unconditional) {
		gameScreen.stop();
		notifyDestroyed();
	}
	
	
	final synchronized void release() {
	}
}

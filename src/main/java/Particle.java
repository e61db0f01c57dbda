import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A short animation, such as a muzzle flash, played once from frame 0 at an origin: each frame is
 * shown for delay ticks and the sprite hides itself after its last frame.
 */
public final class Particle extends Sprite
{
	private int delay = 1;
	private int ticks = 0;
	
	public Particle(Image image)
	{
		this(image, image.getWidth(), image.getHeight());
	}
	
	public Particle(Image image, int frameWidth, int frameHeight)
	{
		super(image, frameWidth, frameHeight);
		defineReferencePixel(frameWidth / 2, frameHeight / 2);
		setVisible(false);
	}
	
	public final void setDelay(int delay)
	{
		this.delay = delay;
	}
	
	/**
	 * Centres the particle on x, y and starts it again from frame 0.
	 */
	public final void setOrigin(int x, int y)
	{
		setRefPixelPosition(x, y);
		setFrame(0);
		ticks = 0;
		setVisible(true);
	}
	
	/**
	 * One tick of play: after delay ticks on a frame it moves to the next one, or hides once the
	 * last frame has had its time.
	 */
	public final void update()
	{
		if (!isVisible() || ++ticks < delay)
		{
			return;
		}
		ticks = 0;
		if (getFrame() == getFrameSequenceLength() - 1)
		{
			setVisible(false);
		}
		else
		{
			nextFrame();
		}
	}
}

/*
 * A single-frame sprite with a centered reference pixel, placed at the given position.
 * wrapPosition moves it to the opposite edge when it leaves x -91..500 or y -340..640, and to the
 * top when inactive. initLeaves fills its four Particle slots.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tree extends Sprite
{
	private static final int[] frameSequence = {  0  };	
	private Particle[] leaves = new Particle[4];
	
	private boolean active = true;
	
	public Tree(Image imgSource, int w, int h, int x, int y) {
		super(imgSource, w, h);
		
		setFrameSequence(frameSequence);
		defineReferencePixel(w / 2, h / 2);
		setPosition(x, y);
		System.out.println("Tree Tree Tree.......");
	}
	
	
	public final void initLeaves(Image img) {
		for(int i = 0; i < 4 ; i++) {
			leaves[i] = new Particle(img);
		}
	}
	
	
	
	public final void wrapPosition() {
		
		if(getX() < -91)
			setPosition(500,getY() );
		
		if(getY() > 640 || active==false)
			setPosition(getX(), -340);
		if(getY() < -340)
			setPosition(getX(),640);
		if(getX() > 500)
			setPosition(-91, getY());
	}
}

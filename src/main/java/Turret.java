/*
 * A 70x84 turret sprite that steps through sixteen images forward or backward. spinForward and
 * spinBackward choose a frame sequence and mirror the current index when the direction flips. They
 * advance at most one frame per frameDelay window, then record the shown image in the static
 * angle. getFrameSprite positions one of two particles at the turret's reference pixel.
 * clampPosition keeps that pixel within screen-relative limits.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Turret extends Sprite{
	private int frameDelay = 3;
	private static int defaultDelay = 4;
	
	
	private int frameWidth;
	private int frameHeight;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * reverseOrder is 0 followed by forwardOrder read backward, so reverseOrder[i] equals
	 * forwardOrder[(16-i)%16]. Index 3 shows image 11 forward, and index 13 shows image 11 in
	 * reverse.
	 */
	private static final int[] forwardOrder = { 0, 10, 1, 11, 4, 12, 5, 13, 3, 14, 6, 15, 7, 8, 2, 9 };
	private static final int[] reverseOrder = { 0, 9, 2, 8, 7, 15, 6, 14, 3, 13, 5, 12, 4, 11, 1, 10 };
	private int[] allFrames = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	private int lastTick = 0;
	
	private boolean stopped = false;
	/**
	 * Static, so every turret shares angle and lastDirection.
	 */
	private static int angle = 0;
	
	/**
	 * -1 before any spin, 0 after spinForward, 1 after spinBackward.
	 */
	private static int lastDirection = -1;
	
	
	private Particle rightImage;
	private Particle leftImage;
	
	private boolean selected = false;
	
	/**
	 * maxX and maxY are the screen size used by clampPosition; the frame size is always 70x84.
	 */
	public Turret(Image turretImage, int size, int nFrames, int maxX, int maxY) {
		super(turretImage, 70, 84);
		
		
		this.frameWidth = 70;
		this.frameHeight = 84;
		
		defineReferencePixel(frameWidth / 2, frameHeight / 2);
		
		this.screenWidth = maxX;
		this.screenHeight = maxY;
	}
	
		
	/**
	 * Must run before getFrameSprite, which uses both particles.
	 */
	public final void initImages(Image rightImg, Image leftImg, int rightWidth, int leftWidth, int rightSpeed, int leftSpeed) {
		
		rightImage = new Particle(rightImg, 19, 19);
		
		leftImage = new Particle(leftImg, 19, 19);
		
	}
	
	
	/**
	 * Clears angle; t is ignored.
	 */
	public static void resetAngle(int t) {
		angle = 0;
	}
	
	public static int getAngle() {
		return angle;
	}
	
	public final void spinForward(int tickCount) {
		
		// Acts only while the reference pixel x is above 0.
		if( getRefPixelX() > 0) {	
			// Read before setFrameSequence, which resets the index to 0.
			int actualFrame = getFrame();
			
			setFrameSequence(forwardOrder);
			
			// Coming from reverse, index i maps to 16-i (0 stays 0), so the same image stays on
			// screen.
			if(lastDirection == 1) {
				
				switch(actualFrame) {
					case 0:
						setFrame(0);
						break;
						
					case 1:
						setFrame(15);
						break;
						
					case 2:
						setFrame(14);
						break;
						
					case 3:
						setFrame(13);
						break;
					
					case 4:
						setFrame(12);
						break;
					
					case 5:
						setFrame(11);
						break;
						
					case 6:
						setFrame(10);
						break;
						
					case 7:
						setFrame(9);
						break;
						
					case 8:
						setFrame(8);
						break;
						
					case 9:
						setFrame(7);
						break;
						
					case 10:
						setFrame(6);
						break;
						
					case 11:
						setFrame(5);
						break;
						
					case 12:
						setFrame(4);
						break;
						
					case 13:
						setFrame(3);
						break;
						
					case 14:
						setFrame(2);
						break;
						
					case 15:
						setFrame(1);
						break;
				}
			} else {
				setFrame(actualFrame);
			}
	
			lastDirection = 0;
			
			// Steps only when more than three ticks have passed, so at most once every four ticks.
			if(tickCount - lastTick > frameDelay) {
				lastTick = tickCount;
				nextFrame();
			}
			
			// Each case sets angle to forwardOrder at the current index, the raw image number now
			// shown.
			switch(getFrame()) {
				case 0:
					angle = 0;
					break;
				case 1:
					angle = 10;
					break;
				
				case 2:
					angle = 1;
					break;
					
				case 3:
					angle = 11;
					break;
					
				case 4:
					angle = 4;
					break;
					
				case 5:
					angle = 12;
					break;
					
				case 6:
					angle = 5;
					break;
				
				case 7:
					angle = 13;
					break;
					
				case 8:
					angle = 3;
					break;
					
				case 9:
					angle = 14;
					break;
					
				case 10:
					angle = 6;
					break;
					
				case 11:
					angle = 15;
					break;
					
				case 12:
					angle = 7;
					break;
					
				case 13:
					angle = 8;
					break;
					
				case 14:
					angle = 2;
					break;
					
				case 15:
					angle = 9;
					break;
			}
			
			
		}
	}
	
	
	public final void spinBackward(int tickCount, int mPosX) {
		// Acts only while the reference pixel x is left of mPosX.
		if( getRefPixelX()  < mPosX) {
			int actualFrame = getFrame();
		
			setFrameSequence(reverseOrder);
			
			if(lastDirection == 0) {
				switch(actualFrame) {
					case 0:
						setFrame(0);
						break;
						
					case 1:
						setFrame(15);
						break;
						
					case 2:
						setFrame(14);
						break;
						
					case 3:
						setFrame(13);
						break;
					
					case 4:
						setFrame(12);
						break;
					
					case 5:
						setFrame(11);
						break;
						
					case 6:
						setFrame(10);
						break;
						
					case 7:
						setFrame(9);
						break;
						
					case 8:
						setFrame(8);
						break;
						
					case 9:
						setFrame(7);
						break;
						
					case 10:
						setFrame(6);
						break;
						
					case 11:
						setFrame(5);
						break;
						
					case 12:
						setFrame(4);
						break;
						
					case 13:
						setFrame(3);
						break;
						
					case 14:
						setFrame(2);
						break;
						
					case 15:
						setFrame(1);
						break;
				}
			} else {
				setFrame(actualFrame);
			}
			
			lastDirection = 1;
			
			if(tickCount - lastTick > frameDelay) {
				lastTick = tickCount;
				nextFrame();
			}
				
			// Each case sets angle to reverseOrder at the current index, again the image shown.
			switch(getFrame()) {
				case 0:
					angle = 0;
					break;
				case 1:
					angle = 9;
					break;
				
				case 2:
					angle = 2;
					break;
					
				case 3:
					angle = 8;
					break;
					
				case 4:
					angle = 7;
					break;
					
				case 5:
					angle = 15;
					break;
					
				case 6:
					angle = 6;
					break;
				
				case 7:
					angle = 14;
					break;
					
				case 8:
					angle = 3;
					break;
					
				case 9:
					angle = 13;
					break;
					
				case 10:
					angle = 5;
					break;
					
				case 11:
					angle = 12;
					break;
					
				case 12:
					angle = 4;
					break;
					
				case 13:
					angle = 11;
					break;
					
				case 14:
					angle = 1;
					break;
					
				case 15:
					angle = 10;
					break;
			}
		}
	}
	
	
	public static void setDefaultDelay(int value) {
		defaultDelay = value;
	}
	
	
	/**
	 * The right particle also gets the full 0..15 sequence; the left keeps its own.
	 */
	public final Particle getFrameSprite(int tickCount, boolean moveRight) {
		
		if(!moveRight) {
			leftImage.setDelay(defaultDelay);
			leftImage.setOrigin(getRefPixelX(), getRefPixelY());
			return leftImage;
		} else {
			rightImage.setDelay( defaultDelay);
			rightImage.setOrigin(getRefPixelX(), getRefPixelY());
			rightImage.setFrameSequence(allFrames);
			return rightImage;
		}
	}

	
	
	public final void stop() {
		stopped = true;
	}
	
	
	public final void start() {
		stopped = false;
	}
	
	
	public final boolean isStopped() {
		return stopped;
	}
	
	public final boolean isSelected() {
		return selected;
	}
	
	public final void setSelected(boolean state) {
		selected = state;
	}
	
	/**
	 * When idle (0,0), x is clamped to width/4..width-44 and y to 5*height/8 ±2. On a 240x320
	 * screen that is x 60..196 and y 198..202.
	 */
	public final void clampPosition(int xdir, int ydir) {
		if(xdir == 0 && ydir == 0 ) {	
			if(getRefPixelX()  <  screenWidth/4) {
				setRefPixelPosition(screenWidth/4, getRefPixelY());
			}
	
			if(getRefPixelX()  >  screenWidth-44) {
				setRefPixelPosition(screenWidth-44, getRefPixelY());
			}
			
			if(getRefPixelY() <  ((5*screenHeight/8)-2)) {
				setRefPixelPosition(getRefPixelX(), ((5*screenHeight/8)-2));
			}
		
			if(getRefPixelY() >  (5*screenHeight/8+2)) {
				setRefPixelPosition(getRefPixelX(), (5*screenHeight/8+2));
			}
		
			if(getRefPixelX() > screenWidth) {
				setRefPixelPosition(screenWidth - 50, getRefPixelY());
			}
		}
		
		if(getRefPixelX() > screenWidth) {
			setRefPixelPosition(screenWidth - 50, getRefPixelY());
		}
		
		
		if(xdir == -1 && getRefPixelX() <  screenWidth/4) {
			setRefPixelPosition(screenWidth/4, getRefPixelY());
		}


		if(xdir == 1  && getRefPixelX() >  screenWidth-44) {
			setRefPixelPosition(screenWidth-44, getRefPixelY());
		}
		
		
		
		// Moving up with y below 420 snaps y to 400.
		if(ydir == -1 && getRefPixelY() <  420) {
			setRefPixelPosition(getRefPixelX(), 400);
		}

	
		// The downward cap for height 320 is 200+20-40 = 180.
		if(ydir == 1  && getRefPixelY() >  5*screenHeight/8 + screenHeight/16 - 40) {
			setRefPixelPosition(getRefPixelX(), 5*screenHeight/8 + screenHeight/16 - 40);
		}
	
	
		
	}
	
	public final void reset() {
		angle = 0;
		// -5 lets the next call at tick 0 step at once, since 0-(-5) > 3.
		lastTick = -5;
	}
}

/*
 * A sprite that only repositions itself and never moves. update wraps it between x -133 and 260.
 * When it drops below y 640, is inactive, or rises above y -120, update restarts it at the
 * opposite vertical edge with a random x.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Meteor extends Sprite {
	/**
	 * Static, so each constructor call overwrites width and height for every Meteor.
	 */
	private static int width = 10;
	private static int height = 10;
	private int startX = 0;
	private int startY = 0;
	private boolean active = true;
	private Random random = new Random(System.currentTimeMillis());
	private int speed;

	public Meteor(Image imgSource, int w, int h, int x, int y, int speed, int mType) {
		super(imgSource, w, h);
		width = w;
		height = h;
		defineReferencePixel(width / 2, height / 2);
		startX = x;
		startY = y;
		this.speed = speed;
	}
	
	public final int getStartX() {
		return startX;
	}
	
	public final int getStartY() {
		return startY;
	}
	
	public final void update() {
		if(getX() < -133)
			setPosition(260,getY() );
		if(getX() > 260)
			setPosition(-133, getY());
		if(getY() > 640 || !active) 
			setPosition(randomRange(-speed, 2*speed), -120);
		if(getY() < -120)
			setPosition(randomRange(-speed, 2*speed),640);
	
	}
	
	private int randomRange(int start, int end) {
		return Math.abs(random.nextInt()) % (end - start) + start ;
	}
}

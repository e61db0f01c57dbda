/*
 * Runs a touch-driven tank game on one full-screen canvas. A background thread in run steps an
 * integer state through a ball-and-logo animation (0), a splash that loads the menu art (1), the
 * menu pages (2), a scrolling battlefield intro (6) and gameplay (3), ending on the failed (4) or
 * cleared (5) screen. paint draws whatever state and menuPage select, while the pointer callbacks
 * change those fields, so the thread, paint and the pointer handlers all share the same sprite
 * fields. Most menu rows need two taps: the first moves menuBar onto the row and the second, with
 * menuBar already there, acts. Volume and the highest unlocked level are kept in SaveData records
 * 1 and 2, and GameWorld updates and paints the play itself.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener
{
	/**
	 * Host MIDlet; besides lifecycle calls, its intro sprites and startState field are read here
	 * and nulled by releaseState.
	 */
	private NukeDefender midlet;
	/**
	 * Created by initWorld and not replaced afterwards; update, paint, reset and setLevel drive
	 * play, and the menu sets its powerLevel and shotCount.
	 */
	private GameWorld world;
	/**
	 * Record wrapper: after loadRecords, firstValue holds the saved volume frame and secondValue
	 * the unlocked level, both as strings parsed with Integer.parseInt; saveRecord writes record 1
	 * (volume) or 2 (unlock).
	 */
	private SaveData saveStore;
	private boolean running;
	/**
	 * Set when hideNotify leaves gameplay for the menu; paint then draws the resume button, and
	 * only then can a tap settle menuBar on row 220.
	 */
	private boolean paused;
	/**
	 * Set when a result screen is left; together with paused it makes the level-select entry
	 * reread the unlock record before the page opens.
	 */
	private boolean unlocked;
	/**
	 * Becomes true when the opening ball finishes its path; from then on paint also draws the
	 * midlet's buffSprite.
	 */
	private boolean tankArrived = false;
	/**
	 * Chosen on the sound prompt (menuPage 8); when true, quitting from the menu or a result
	 * screen first saves the volume bar frame as record 1.
	 */
	private boolean soundEnabled = false;
	public TiledLayer bgLayer;
    public TiledLayer leftBoundary;
    public TiledLayer rightBoundary;
    /**
     * Gameplay tick count, advanced once per gameplay pass in run; key press times are stored
     * against it, and loadLevel, layoutControls, finishLevel and the level-select tap reset it to
     * 0. Static, so shared by every instance.
     */
    private static int frameCounter = 0;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Static score shown on both result screens; finishLevel sets it and the level-select tap
     * clears it.
     */
    private static int score = 0;
    /**
     * Score as a whole percentage of score plus hits, set by finishLevel and shown on both result
     * screens.
     */
    private long hitRatio = 0;
    private Image leftBoundaryImage;
    private Image rightBoundaryImage;
	private Image bgImage;
	public Meteor[] meteors = new Meteor[3];
	private Sprite menuText;
	private Sprite menuBar;
	private Sprite resumeButton;
	private Sprite menuBackground;
	private Sprite tickIcon;
	private Sprite cancelIcon;
	private Sprite backButton;
	private Sprite settingsTitle;
	private Sprite volumeTitle;
	private Sprite languageTitle;
	private Sprite volumeBar;
	private Sprite level1Sprite;
	private Sprite level2Sprite;
	private Sprite level3Sprite;
	private Sprite soundIcon;
	private Sprite soundTick;
	private Sprite soundCancel;
	private Sprite languageIcon;
	private Sprite controlMessage;
	private Sprite missionText;
	private Sprite controlText;
	private Sprite logo;
	private Sprite terrainGrass;
	private Sprite terrainDesert;
	private Sprite terrainSnow;
	private Sprite nuclearPlantSprite;
	private Sprite playerTank;
	private Sprite bossTank;
	private Sprite outlineFrame;
	private Sprite chineseHint1;
	private Sprite chineseHint2;
	private Sprite chineseHint3;
	private Sprite chineseHint4;
	private Sprite chineseHint5;
	private Sprite chineseHint6;
	private Sprite chineseHint7;
	private Sprite japaneseHint1;
	private Sprite japaneseHint2;
	private Sprite japaneseHint3;
	private Sprite japaneseHint4;
	private Sprite japaneseHint5;
	private Sprite japaneseHint6;
	private Sprite japaneseHint7;
	/**
	 * Tall layer scrolled upward during the intro (state 6); releaseState drops it on each
	 * gameplay pass.
	 */
	private TiledLayer battlefield;
	/**
	 * Intro-only decoration, three of each kind, built together with the battlefield and nulled by
	 * releaseState once gameplay runs.
	 */
	private Sprite[] enemyTanks = new Sprite[3];
	private Sprite[] bunkers = new Sprite[3];
	private Sprite[] shooterWalls = new Sprite[3];
	private boolean levelBonusA = false;
	private boolean levelBonusB = false;
	/**
	 * Current screen: 0 opening animation, 1 splash and menu loading, 2 menu, 3 gameplay, 4
	 * failed, 5 cleared, 6 battlefield intro. run, paint and the pointer handlers all branch on
	 * it.
	 */
	private int state = 0;
	/**
	 * Codes for the failed, cleared and intro screens, compared against state. run has no case for
	 * 4 or 5, so while those screens show, the loop only repaints.
	 */
	private int stateFailed = 4;
	private int stateCleared = 5;
	private int stateIntro = 6;
	/**
	 * Sub-page while state is 2: 0 main menu, 1 level select, 2 settings, 3 help choice, 4 mission
	 * text, 5 control text, 7 logo page, 8 sound prompt, 9 language chooser; 10 paints like 9, and
	 * any other value paints as the main menu.
	 */
	private int menuPage = 0;
	/**
	 * Index 0 to 7 that picks image sets and result-screen text; the language chooser is the only
	 * place that sets it.
	 */
	private int languageIndex = 0;
	/**
	 * Volume frame read from record 1 at the splash and put back into volumeBar when sound is
	 * switched on.
	 */
	private int volumeLevel = 0;
	/**
	 * Highest selectable level, 1 to 3, parsed from record 2; icons at or below it show frame 0
	 * and accept taps.
	 */
	private int unlockedLevel = 1;
	private static boolean firePressed;
	private static boolean halted = false;
	private int savedVolume;
	/**
	 * Level 1 to 3 set by loadLevel; picks the battlefield picture and the cleared-screen text,
	 * and gates the level 3 unlock.
	 */
	private int currentLevel = 0;
	/**
	 * Sleep in milliseconds after each gameplay pass; 70 until loadLevel sets 40 for every level.
	 */
	private int frameDelay = 70;
	private String savedVolumeText;
	private Font font;
	/**
	 * Set after the first battlefield intro is built. Nothing in this class sets it back to false,
	 * so later level starts skip the intro and go straight to state 3.
	 */
	private boolean battlefieldBuilt = false;
	private Thread gameThread;
	private Runtime runtime = Runtime.getRuntime();
	private Sprite softKey;
	private Sprite cancelKey;
	public Sprite upKey;
	public Sprite rightKey;
	public Sprite downKey;
	public Sprite leftKey;
	public Sprite fireKey;
	private Sprite background;
	public int lastPointerX;
	public int lastPointerY;
	boolean pointerDown;
	/**
	 * True only after the second tap on an unlocked level icon; decides whether the level-select
	 * tap leaves the menu.
	 */
	private boolean levelSelected;
	/**
	 * x of the press that began a drag on the settings page; every later drag event is measured
	 * from this point, not from the previous event.
	 */
	private int dragStartX = 0;
	/**
	 * frameCounter value at each keypad key's last press; with the matching held flag, run turns
	 * the key's pressed frame back to 0 a few ticks later.
	 */
	private int leftPressTime = 0;
	private int upPressTime = 0;
	private int cancelPressTime = 0;
	private int rightPressTime = 0;
	private int softPressTime = 0;
	private int firePressTime = 0;
	private int downPressTime = 0;
	/**
	 * Set by a press on the key in gameplay and cleared by run's timer, not by pointerReleased.
	 */
	private boolean fireHeld = false;
	private boolean upHeld = false;
	private boolean cancelHeld = false;
	private boolean rightHeld = false;
	private boolean softHeld = false;
	private boolean leftHeld = false;
	private boolean downHeld = false;
    /**
     * 8 rows by 3 columns, all tile 1; with 360x640 tiles the gameplay background is 1080 pixels
     * wide and 5120 tall.
     */
    private int[][] levelMap = {
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    		{1,1,1},
    };
	
	/**
	 * 4 rows by 1 column of the single 360x640 tile: a 360 by 2560 strip that the intro scrolls
	 * upward.
	 */
	private int[][] battlefieldMap =
	{
	        {1},
	        {1},
	        {1},
	        {1},
	        
	};
	
	/**
	 * 8 rows by 1 column for each side boundary; with 44x640 tiles each boundary is 44 by 5120
	 * pixels, the same height as the background.
	 */
	private int[][] borderMap =
	{
	        {1},
	        {1},
	        {1},
	        {1},
	        {1},
	        {1},
	        {1},
	        {1},
	        
	};
	
	/**
	 * Builds the save store, takes over the display and starts the game thread in state 0. The
	 * thread is started last, so the fields run reads are set before it begins.
	 */
	public GameScreen(NukeDefender nukeDefender, Display display)
	{
		// false means key events still reach the key callbacks instead of being readable only
		// through getKeyStates.
		super(false);
		
		// Errors are ignored here. If construction fails, saveStore stays null; the splash state
		// and the menu call loadRecords again before reading values.
		try
		{
        saveStore = new SaveData(); // Create a SaveData object
		}
		catch(Exception e) {}
		try
		{
        saveStore.loadRecords();  // Load previously saved records
		}
        catch(Exception e) {}
        
		midlet = nukeDefender;
		// Full screen mode is set before the canvas is shown, so the sizes read later cover the
		// whole display.
		setFullScreenMode(true);
        display.setCurrent(this);
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        
        this.gameThread = new Thread(this);
        this.state = 0;
        
        System.out.println("CONSTR CALLED");
        // running must be true before start, because run's loop tests it first.
        running=true;
        gameThread.start();
        
	}
	/**
	 * Replaces controlMessage with the help-choice image for the language index, placed at x 125
	 * and centred in a 210-pixel band that starts at y 220. A 50-pixel-tall image lands at 220 +
	 * (210 - 50) / 2 = 300. An index outside 0 to 7 leaves the previous sprite in place, which can
	 * be null after the help page has been left.
	 */
	private void loadControlImage(int language) {
		 // Load the control message image for the chosen language
        try {
            switch (language) {
                case 0:
                    controlMessage = new Sprite(Image.createImage("/res/English_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 1:
                    controlMessage = new Sprite(Image.createImage("/res/French_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 2:
                    controlMessage = new Sprite(Image.createImage("/res/German_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 3:
                    controlMessage = new Sprite(Image.createImage("/res/Spanish_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 4:
                    controlMessage = new Sprite(Image.createImage("/res/Italian_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 5:
                    controlMessage = new Sprite(Image.createImage("/res/Russian_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 6:
                    controlMessage = new Sprite(Image.createImage("/res/chinese_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
                case 7:
                    controlMessage = new Sprite(Image.createImage("/res/japanese_cm.png"));
                    controlMessage.setPosition(125, 220+(210 - controlMessage.getHeight()) / 2);
                    break;
            }
        } catch (Exception e) {
        // A failed load is printed and swallowed, so controlMessage keeps its previous value.
        e.printStackTrace();
    }
	}
	/**
	 * Rebuilds every language-dependent menu sprite for the index and lays out the level-select
	 * page. It needs menuBar from the splash state, because positions are centred on its width,
	 * and it reads record 2 to mark locked levels. Language sprites are dropped and reloaded on
	 * each call. Terrain icons, the logo, the outline and the Chinese and Japanese hint images are
	 * loaded once and kept.
	 */
	private void loadLanguageMenu(int language){
		 try {
		
		        // The old language's sprites are released first, so their images can be collected
		        // before the next set loads.
		        resumeButton = null;
		        if (menuText != null) {
		            menuText = null;
		        }
		        if (level1Sprite != null) {
		        level1Sprite = null;
		        }
		        if (level2Sprite != null) {
		        level2Sprite = null;
		        }
		        if (level3Sprite != null) {
		        level3Sprite = null;
		        }
		        if (settingsTitle != null) {
		        settingsTitle = null;
		        }
		        if (volumeTitle != null) {
		        volumeTitle = null;
		        }
		        if (languageTitle != null) {
		        languageTitle = null;
		        }
		      
		        
		        // Terrain icons are strips of 52x52 frames. Frame 1 marks a locked level, and the
		        // level-select handler accepts a tap only on frame 0.
		        if (terrainGrass==null)
		        	{
		        	 terrainGrass = new Sprite(Image.createImage("/res/icon-grass.png"),52,52);
		        	 terrainGrass.setFrame(0);
		        	}
		        if (terrainDesert==null)
		        	{
		        	terrainDesert = new Sprite(Image.createImage("/res/icon-desert.png"),52,52);
		            terrainDesert.setFrame(0);
		        	}
		        if (terrainSnow==null)
		        	{
		        	terrainSnow = new Sprite(Image.createImage("/res/icon-snow.png"),52,52);
		        	terrainSnow.setFrame(0);
		        	}
		        if (logo== null){
		        	logo = new Sprite(Image.createImage("/res/1.01.png"));
		        	}
		        if (outlineFrame==null)
		        {
		        outlineFrame = new Sprite(Image.createImage("/res/outline-frame.png"),61,61);
		        }
		        
		        switch (language) {
		            case 0:
		                menuText = new Sprite(Image.createImage("/res/menutext.png"));
		                level1Sprite = new Sprite(Image.createImage("/res/english-1.png"));
		                // Level 2 and 3 labels are cut into frames of the given size so they can
		                // switch frames with the lock state; the level 1 label is a single image.
		                level2Sprite = new Sprite(Image.createImage("/res/english-2.png"),59,33);
		                level3Sprite = new Sprite(Image.createImage("/res/english-3.png"),52,33);
		                settingsTitle = new Sprite(Image.createImage("/res/settings-english.png"));
		                resumeButton = new Sprite(Image.createImage("/res/resume.png"));
		                volumeTitle = new Sprite(Image.createImage("/res/volume.png"));
		                languageTitle = new Sprite(Image.createImage("/res/language-english.png"));
		                // Only x shifts by a few pixels per language. The menu text stays at y 256
		                // and the resume button at y 223.
		                menuText.setPosition(125, 256);
		                resumeButton.setPosition(127, 223);
		                break;
		            case 1:
		            	menuText = new Sprite(Image.createImage("/res/French.png"));
		            	level1Sprite = new Sprite(Image.createImage("/res/french-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/french-2.png"),73,33);
		            	level3Sprite = new Sprite(Image.createImage("/res/french-3.png"),52,33);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-french.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/RESUME_FRENCH.png"));	
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-french.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-french.png"));
		            	menuText.setPosition(121, 256);
		            	resumeButton.setPosition(123, 223);
		            	break;
		            case 2:
		            	 menuText = new Sprite(Image.createImage("/res/menu_german.png"));
		                 level1Sprite = new Sprite(Image.createImage("/res/english-1.png"));
		                 level2Sprite = new Sprite(Image.createImage("/res/english-2.png"),59,33);
		                 level3Sprite = new Sprite(Image.createImage("/res/english-3.png"),52,33);
		                 settingsTitle = new Sprite(Image.createImage("/res/settings-german.png"));
		                 resumeButton = new Sprite(Image.createImage("/res/RESUME_GERMAN.png"));
		                 volumeTitle = new Sprite(Image.createImage("/res/volume-german.png"));
		                 languageTitle = new Sprite(Image.createImage("/res/language-german.png"));
		                 menuText.setPosition(114, 256);
		                 resumeButton.setPosition(116, 223);
		            	break;
		            case 3:
		            	menuText = new Sprite(Image.createImage("/res/menu_spanish.png"));
		            	level1Sprite = new Sprite(Image.createImage("/res/spanish-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/spanish-2.png"),66,33);
		            	level3Sprite = new Sprite(Image.createImage("/res/spanish-3.png"),73,33);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-spanish.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/RESUME_SPANISH.png"));
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-spanish.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-spanish.png"));
		            	menuText.setPosition(114, 256);
		            	resumeButton.setPosition(116, 223);
		            	break;
		            case 4:
		            	menuText = new Sprite(Image.createImage("/res/ITALIAN.png"));
		            	level1Sprite = new Sprite(Image.createImage("/res/italian-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/italian-2.png"),68,33);
		            	level3Sprite = new Sprite(Image.createImage("/res/italian-3.png"),89,33);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-italian.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/resume-italian.png"));	
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-italian.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-italian.png"));
		            	menuText.setPosition(121, 256);
		            	resumeButton.setPosition(123, 223);
		            	break;
		            case 5:
		            	menuText = new Sprite(Image.createImage("/res/RUSSIAN.png"));
		            	level1Sprite = new Sprite(Image.createImage("/res/russian-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/russian-2.png"),57,33);
		            	level3Sprite = new Sprite(Image.createImage("/res/russian-3.png"),69,33);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-russian.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/RESUME_RUSSIAN.png"));
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-russian.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-russian.png"));
		            	menuText.setPosition(124, 256);
		            	resumeButton.setPosition(126, 223);
		            	break;
		            case 6:
		            	menuText = new Sprite(Image.createImage("/res/chinese.png")); 
		            	level1Sprite = new Sprite(Image.createImage("/res/chinese-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/chinese-2.png"),71,35);
		            	level3Sprite = new Sprite(Image.createImage("/res/chinese-3.png"),43,35);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-chinese.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/Resume-chinese.png"));
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-chinese.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-chinese.png"));
		            	menuText.setPosition(125, 256);
		            	resumeButton.setPosition(127, 223);
		            	// Hints 1 to 5 are stacked at y 221, 251, 281, 311 and 341 for the cleared
		            	// screen. Hints 6 and 7 reuse 221 and 281 and are drawn with 4 and 5 on
		            	// the failed screen. All are centred on menuBar's width from x 110.
		            	if (chineseHint1==null)
		                	{
		                	chineseHint1 = new Sprite(Image.createImage("/res/c1.png")); 
		                    chineseHint1.setPosition(110+(menuBar.getWidth()-chineseHint1.getWidth())/2, 221);
		                	}
		            	if (chineseHint2==null)
	                	{
		            	chineseHint2 = new Sprite(Image.createImage("/res/c2.png")); 
	                    chineseHint2.setPosition(110+(menuBar.getWidth()-chineseHint2.getWidth())/2, 251);
	                	}
		            	if (chineseHint3==null)
	                	{
		            	chineseHint3 = new Sprite(Image.createImage("/res/c3.png")); 
	                    chineseHint3.setPosition(110+(menuBar.getWidth()-chineseHint3.getWidth())/2, 281);
	                	}
		            	if (chineseHint4==null)
	                	{
		            	chineseHint4 = new Sprite(Image.createImage("/res/c4.png")); 
	                    chineseHint4.setPosition(110+(menuBar.getWidth()-chineseHint4.getWidth())/2, 311);
	                	}
		            	if (chineseHint5==null)
	                	{
		            	chineseHint5 = new Sprite(Image.createImage("/res/c5.png")); 
	                    chineseHint5.setPosition(110+(menuBar.getWidth()-chineseHint5.getWidth())/2, 341);
	                	}
		            	if (chineseHint6==null)
	                	{
		            	chineseHint6 = new Sprite(Image.createImage("/res/c6.png")); 
	                    chineseHint6.setPosition(110+(menuBar.getWidth()-chineseHint6.getWidth())/2, 221);
	                	}
		            	if (chineseHint7==null)
	                	{
		            	chineseHint7 = new Sprite(Image.createImage("/res/c7.png")); 
	                    chineseHint7.setPosition(110+(menuBar.getWidth()-chineseHint7.getWidth())/2, 281);
	                	}
		            	break;
		            case 7:
		            	menuText = new Sprite(Image.createImage("/res/Japanese.png"));
		            	level1Sprite = new Sprite(Image.createImage("/res/japanese-1.png"));
		            	level2Sprite = new Sprite(Image.createImage("/res/japanese-2.png"),71,35);
		            	level3Sprite = new Sprite(Image.createImage("/res/japanese-3.png"),54,35);
		            	settingsTitle = new Sprite(Image.createImage("/res/settings-japanese.png"));
		            	resumeButton = new Sprite(Image.createImage("/res/RESUME_JAPANESE.png"));
		            	volumeTitle = new Sprite(Image.createImage("/res/volume-japanese.png"));
		            	languageTitle = new Sprite(Image.createImage("/res/language-japanese.png"));
		            	menuText.setPosition(124, 256);
		            	resumeButton.setPosition(126, 223);
		            	
		            	// The Japanese hints use the same rows and pairing as the Chinese ones.
		            	if (japaneseHint1==null)
	                	{
		            	japaneseHint1 = new Sprite(Image.createImage("/res/J1.png")); 
		                japaneseHint1.setPosition(110+(menuBar.getWidth()-japaneseHint1.getWidth())/2, 221);
	                	}
		            	if (japaneseHint2==null)
	                	{
		            	japaneseHint2 = new Sprite(Image.createImage("/res/J2.png")); 
		                japaneseHint2.setPosition(110+(menuBar.getWidth()-japaneseHint2.getWidth())/2, 251);
	                	}
		            	if (japaneseHint3==null)
	                	{
		            	japaneseHint3 = new Sprite(Image.createImage("/res/J3.png")); 
		                japaneseHint3.setPosition(110+(menuBar.getWidth()-japaneseHint3.getWidth())/2, 281);
	                	}
		            	if (japaneseHint4==null)
	                	{
		            	japaneseHint4 = new Sprite(Image.createImage("/res/J4.png")); 
		                japaneseHint4.setPosition(110+(menuBar.getWidth()-japaneseHint4.getWidth())/2, 311);
	                	}
		            	if (japaneseHint5==null)
	                	{
		            	japaneseHint5 = new Sprite(Image.createImage("/res/J5.png")); 
		                japaneseHint5.setPosition(110+(menuBar.getWidth()-japaneseHint5.getWidth())/2, 341);
	                	}
		            	if (japaneseHint6==null)
	                	{
		            	japaneseHint6 = new Sprite(Image.createImage("/res/J6.png")); 
		                japaneseHint6.setPosition(110+(menuBar.getWidth()-japaneseHint6.getWidth())/2, 221);
	                	}
		            	if (japaneseHint7==null)
	                	{
		            	japaneseHint7 = new Sprite(Image.createImage("/res/J7.png")); 
		                japaneseHint7.setPosition(110+(menuBar.getWidth()-japaneseHint7.getWidth())/2, 281);
	                	}
		            	break;
		        }
		    } catch (Exception e) {
		    // A load failure stops the switch midway; the positioning below still runs on whatever
		    // was built.
		    e.printStackTrace();
		}
		
		// This runs after the try block, so it depends on every sprite above having loaded, and on
		// menuBar.
		settingsTitle.setPosition(100+(menuBar.getWidth()-settingsTitle.getWidth())/2, 210);
        logo.setPosition(90+(menuBar.getWidth() - logo.getWidth()) / 2, 220);
        terrainGrass.setPosition(130, 220);
        // Level rows sit at y 220, 282 and 344, 62 apart. Each label is centred on its 52-pixel
        // icon, so a 33-pixel label gets y 220 + 19 / 2 = 229.
        level1Sprite.setPosition(192, 220+(terrainGrass.getHeight()-level1Sprite.getHeight())/2);
        terrainDesert.setPosition(130, 282);
        level2Sprite.setPosition(192, 282+(terrainDesert.getHeight()-level2Sprite.getHeight())/2);
        terrainSnow.setPosition(130, 344);
        level3Sprite.setPosition(192, 344+(terrainSnow.getHeight()-level3Sprite.getHeight())/2);
        
        
        // The 61-pixel outline overhangs the 52-pixel icon by (61 - 52) / 2 = 4 pixels on each
        // side, giving 126, 216 for grass. The level-select handler compares outlineFrame.getY()
        // with this same formula to tell which row is marked.
        outlineFrame.setPosition(terrainGrass.getX() - (outlineFrame.getWidth() - terrainGrass.getWidth()) / 2,terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2);
        
        try
        {
        saveStore.loadRecords();
        }
        catch(Exception e) {}
        // secondValue holds the highest unlocked level. A value other than 1, 2 or 3 leaves the
        // frames as they were.
        unlockedLevel = Integer.parseInt(saveStore.secondValue);
        if (unlockedLevel==1)
        	{
        	level2Sprite.setFrame(1);
        	level3Sprite.setFrame(1);
        	terrainDesert.setFrame(1);
        	terrainSnow.setFrame(1);
        	}
        if (unlockedLevel==2)
        	{
        	level2Sprite.setFrame(0);
        	level3Sprite.setFrame(1);
        	terrainDesert.setFrame(0);
        	terrainSnow.setFrame(1);
        	}
        if (unlockedLevel==3)
        	{
        	level2Sprite.setFrame(0);
        	level3Sprite.setFrame(0);
        	terrainSnow.setFrame(0);
        	}
        
        
        // Settings rows: the volume title at y 270 and the language title at 355. pointerPressed
        // and pointerDragged place and test menuBar relative to these.
        volumeTitle.setPosition(90+(menuBar.getWidth()-volumeTitle.getWidth())/2, 270);
        languageTitle.setPosition(90+(menuBar.getWidth()-languageTitle.getWidth())/2, 355);
        
	}
	
	/**
	 * Caches the canvas size in the static fields, makes the GameWorld (passing height before
	 * width) and opens the menu on the sound prompt page. Called from the splash, this is what
	 * brings up the first menu. Called from level select, the same tap handler overwrites state
	 * before it returns.
	 */
	private void initWorld(){
        //Initialize screen dimensions
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        // Initialize world only once
        if (world == null) {
            world = new GameWorld(0, 0, getHeight(), getWidth(), this);
        }
        
        // Configure game state
        this.state = 2;
        this.menuPage = 8;
        
        // Render once to update display
        repaint();
	}
	
    /**
     * Places the gameplay layers and the on-screen keypad for the current size, then lets the
     * world resize and restarts frameCounter. The keypad is two rows of 90x70 keys: soft, up,
     * cancel and the 140-pixel-tall fire key on top at y H - 138, and left, down and right below
     * at H - 68. With H 640 the rows start at 502 and 572, and the columns at x 0, 90, 180 and
     * 270. loadLevel must have built these sprites first.
     */
    private void layoutControls()
    {
    	// The background starts one screen width to the left and about seven heights up. With a
    	// 640-pixel screen and a 5120-pixel height, its top is at -4475 and its bottom at 645,
    	// just past the lower edge.
    	this.bgLayer.setPosition(-screenWidth, -7*screenHeight+5);
    	this.leftBoundary.setPosition(-screenWidth, -7*screenHeight);
    	// The right boundary's right edge lines up with x 2W; on a 360-pixel-wide screen that is
    	// the right edge of the 1080-pixel background.
    	this.rightBoundary.setPosition(2*screenWidth-44, -7*screenHeight);
        background.setPosition(0, getHeight()-(background.getHeight()));
        softKey.setPosition(0, getHeight()-(2*softKey.getHeight()-2));
        leftKey.setPosition(0, getHeight()-(softKey.getHeight()-2));
        upKey.setPosition(softKey.getWidth(), getHeight()-(2*softKey.getHeight()-2));
        downKey.setPosition(softKey.getWidth(), getHeight()-(softKey.getHeight()-2));
        cancelKey.setPosition(softKey.getWidth()+softKey.getWidth(), getHeight()-(2*softKey.getHeight()-2));
        rightKey.setPosition(softKey.getWidth()+downKey.getWidth(), getHeight()-(softKey.getHeight()-2));
        fireKey.setPosition(3*softKey.getWidth(), getHeight()-(2*softKey.getHeight()-2));
        // The null check covers a call made before initWorld has created the world; errors from
        // resize are printed and ignored.
        try {
			if(world !=null)
				world.resize();
		} catch (Exception e) {
			e.printStackTrace();
		}
        frameCounter = 0;       
    }
    
    
    /**
     * Ends a level. It records the bonus flags, score and hit ratio, resets the world, chooses the
     * failed or cleared screen, stores unlock progress and lays the controls out again. menuPage
     * goes to 0, so leaving the result screen lands on the main menu.
     */
    public final void finishLevel(int finalScore, int finalHits, boolean victory, boolean bonusA, boolean bonusB)
    {
    	levelBonusA = bonusA;
    	levelBonusB = bonusB;
    	frameCounter = 0;
    	score = finalScore;
    	try
    	{
    	// Score and hits both zero give a ratio of 0 rather than a division by zero.
    	if (finalScore+finalHits == 0)
    		{
    		hitRatio = 0;
    		}
    	else
    		{
    		// Integer division rounds down: score 30 with 10 hits gives 3000 / 40 = 75.
    		hitRatio = (100*finalScore)/(finalScore+finalHits);
    		}
    	}
    	catch(Exception e)
    	{e.printStackTrace();}
    	world.reset();
    	if (!victory)
    		{
    		state = stateFailed;
    		}
    	else
    	{
    		// A win from unlockedLevel 1 stores "2" in record 2. A win of level 2 stores "3"
    		// only when both bonus flags are set. The same rule runs again when the player
    		// confirms the cleared screen.
    		if (unlockedLevel ==1)
    			{
    			try {
					saveStore.saveRecord("2", 2);
				} 
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}
    			}
    		else if (unlockedLevel==2 && currentLevel==2 && bonusA && bonusB)
    		{
    			try {
					saveStore.saveRecord("3", 2);
				} 
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}
    		}
    		state = stateCleared;
    	}
    	menuPage = 0;
        repaint();
        
        
        layoutControls();

    }
    /**
     * Drives the state machine on the game thread until stop clears running. Each handled pass
     * does the work for the current state and then repaints. The splash, menu and intro states
     * sleep 50 to 70 ms, the opening animation sleeps inside its own steps, gameplay sleeps
     * frameDelay, and states 4 and 5 have no case. An exception in a pass is printed and the loop
     * goes on.
     */
    public final void run()
    {
    	while(running==true)
        {
    		// Only work while the midlet is started or resumed
    		if (midlet.startState!=1 && midlet.startState !=3)
    		{
    			// continue skips both the sleep and the repaint, so the loop checks startState
    			// again at once until it is 1 or 3.
    			continue;
    		}
    		try
    		{
    			
    			switch(state)
    			{ 
    			case 0:
    			{
    				try
    				{
    	        // The ball first drops steeply, 2 right and 8 down per pass with a 15 ms pause,
    	        // until its x reaches 72.
    	        if (midlet.ballSprite.getX() < 72)
    	        {
    		        midlet.ballSprite.move(2, 8);
    		        repaint();
    		        try {Thread.sleep(15);} catch (Exception e) {e.printStackTrace();}
    	        }
    	        else if (midlet.ballSprite.getX() < 127)
    	        	{
    	        	// Once x is between 72 and 126, a single pass plays the rest of the path in
    	        	// fixed steps: 27 up-right, 7 right, 31 down-right, 3 down-left and one last
    	        	// step. That is a net 61 right and 11 down, which carries x past 127, so this
    	        	// branch runs once. If x is already 127 or more, neither branch runs and the
    	        	// state stays 0.
    	        	for (int k=0;k<27;k++)
    	        	{
    	        		midlet.ballSprite.move(1, -1);
	    		        repaint();
	    		        try {Thread.sleep(5);} catch (Exception e) {e.printStackTrace();}
    	        	}
    	        	for (int l=0;l<7;l++)
    	        	{
	    	    		midlet.ballSprite.move(1, 0);		
	    	    		repaint();
	    		        try {Thread.sleep(5);} catch (Exception e) {e.printStackTrace();}
    	        	}
    	        	for (int m=0;m<31;m++)
    	        	{
	    	    		midlet.ballSprite.move(1, 1);		
	    	    		repaint();
	    		        try {Thread.sleep(5);} catch (Exception e) {e.printStackTrace();}
    	        	}
    	        	for (int n=0;n<3;n++)
    	        	{
	    	    		midlet.ballSprite.move(-1, 2);		
	    	    		repaint();
	    		        try {Thread.sleep(5);} catch (Exception e) {e.printStackTrace();}
    	        	}
    	        	midlet.ballSprite.move(-1, 1);	
    	        	// The buff sprite is placed only now; paint checks tankArrived before drawing
    	        	// it.
    	        	midlet.buffSprite.setPosition(180, 325);
    	        	tankArrived=true;
    	        	repaint();
    	        	// Steps the buff animation every 200 ms until its frame index is 4, then holds
    	        	// that picture for 3.5 s before the splash.
    	        	do {
	    		        try {Thread.sleep(200);} catch (Exception e) {e.printStackTrace();}
    	        	midlet.buffSprite.nextFrame();
	    	        	repaint();
    	        	}while(midlet.buffSprite.getFrame()!=4);
    	        	try
    	        	{
    	        		Thread.sleep(3500);
    	        		state = 1;
    	        	}
    	        	catch(Exception ex) {}
    	        	}
    				}
    			catch(Exception ex) {}
    			break;
    			}   	     
    	     
    			case 1:
    			{
    	    		// Normally runs in a single pass. It frees the opening animation, loads the
    	    		// shared menu art and saved settings, and initWorld moves to state 2. If
    	    		// positioning throws before initWorld, state stays 1 and the whole case runs
    	    		// again.
    	    		try{Thread.sleep(50);}catch(Exception e){}
    				try {
    	                // With state still 1, this nulls the midlet's opening sprites.
    	                releaseState();
    	            } 
    	            catch (Exception ex) 
    	            {
    	            	ex.printStackTrace();
    	            }
    				try {
    				try {
    					soundIcon = new Sprite(Image.createImage("/res/sound_icon.png"));
    		            soundTick = new Sprite(Image.createImage("/res/tick.png"));
    		            soundCancel = new Sprite(Image.createImage("/res/cancel.png"));
    		            languageIcon = new Sprite(Image.createImage("/res/language.png"));
    		            menuBackground = new Sprite(Image.createImage("/res/menuscreen.jpg"));
    		            menuBar = new Sprite(Image.createImage("/res/MENU_BAR2.png"));
    		            tickIcon = new Sprite(Image.createImage("/res/tick.png"));
    		            cancelIcon = new Sprite(Image.createImage("/res/cancel.png"));
    		            resumeButton = new Sprite(Image.createImage("/res/resume.png"));
    		            backButton = new Sprite(Image.createImage("/res/back2.png"));
    		            // Strip of 100x20 frames; the frame index is the volume step, which
    		            // pointerDragged keeps within 0 to 10 and the menu turns into
    		            // world.powerLevel at 10 per step.
    		            volumeBar = new Sprite(Image.createImage("/res/volumebar.png"),100,20);
    		            
    		            volumeBar.setPosition(85+(menuBar.getWidth()-volumeBar.getWidth())/2, 310);
    		            
    		            saveStore.loadRecords();
    		            
    		            // If either parse throws, the rest of this block is skipped and volumeBar
    		            // stays on frame 0.
    		            volumeLevel = Integer.parseInt(saveStore.firstValue);
    		            unlockedLevel = Integer.parseInt(saveStore.secondValue);
    		            volumeBar.setFrame(volumeLevel);
    				} catch (Exception ex) {
    					ex.printStackTrace();
    				}
    				
    	            // Icons are centred on menuBar's width; moving menuBar afterwards does not
    	            // change that width.
    	            soundIcon.setPosition(85+(menuBar.getWidth()-soundIcon.getWidth())/2, 230);
    	            soundTick.setPosition(85+(menuBar.getWidth()-soundTick.getWidth())/2, 295);
    	            soundCancel.setPosition(85+(menuBar.getWidth()-soundTick.getWidth())/2, 331);
    	            languageIcon.setPosition(90+(menuBar.getWidth()-languageIcon.getWidth())/2, 200);
    	            // tickIcon goes in the bottom-left corner, and backButton and cancelIcon in
    	            // the bottom-right; the result screens and the back handler hit-test these
    	            // corners.
    	            tickIcon.setPosition(0, getHeight()-tickIcon.getHeight());
    	            menuBar.setPosition(82, 295);
    	            backButton.setPosition(getWidth()-backButton.getWidth() , getHeight()-(backButton.getHeight()));
    	            cancelIcon.setPosition(getWidth()-cancelIcon.getWidth() , getHeight()-(cancelIcon.getHeight()));
    	    		// Sets state 2 with the sound prompt page, so the next pass takes the menu
    	    		// case.
    	    		initWorld();	
    	            }
    	            catch (Exception ex) 
    	            {
    	            	ex.printStackTrace();
    	            }
    				
    				
    				try{Thread.sleep(50);}catch(Exception e){}
    	            
    			break;
    			}
    			
    			case 2:
    			{
    				try
    				{
    				// Repeats every pass while the menu is up. It frees the splash image and, once
    				// menuPage is 0, the sound prompt icons, which paint draws only on page 8.
    				this.releaseState();
    				}
    				catch(Exception ex)
    				{
    					ex.printStackTrace();
    				}
    	    		try{Thread.sleep(70);}catch(Exception e){}
    			
    				break;
    			}
    			
    			case 3:
    			{
    				
    				try
    				{
    				// Frees the intro battlefield sprites; paint draws them only in state 6, so
    				// they are not needed once play starts.
    				this.releaseState();
    				}
    				catch(Exception ex)
    				{
    					ex.printStackTrace();
    				}
    				// world.update receives the value before the increment, so it sees 0, 1, 2 and
    				// so on after each reset of frameCounter.
    				int currentFrame = frameCounter++;
    				
    				
    				if (state == stateCleared)
    				{
    					int keyState = getKeyStates();
    					if((keyState & FIRE_PRESSED) != 0)
    					{
    						firePressed=true;
    						state = stateFailed;
    					}
    				}   					
    				else
    				{
    					// firePressed is static and never cleared in this class; halted holds while
    					// the host has the MIDlet paused. Either one skips world.update.
    					if (firePressed==false && halted==false)
    					{
    					world.update(currentFrame);
    					}
    				}
    				
    				// Only the first held key in this order is checked per pass, so a second held
    				// key waits until the first clears. For a press at tick 10, fire and down
    				// return to frame 0 on the pass where frameCounter reaches 14, and the other
    				// keys at 15.
    				if (fireHeld)
    				{
    					if ((frameCounter-firePressTime)>3)
    					{
    					fireKey.setFrame(0);
    					fireHeld=false;
    					}
    				}
    				else if (upHeld)
    				{
    					if ((frameCounter-upPressTime)>4)
    					{
    					upKey.setFrame(0);
    					upHeld=false;
    					}
    				}
    				else if (cancelHeld)
    				{
    					if ((frameCounter-cancelPressTime)>4)
    					{
    					cancelKey.setFrame(0);
    					cancelHeld=false;
    					}
    				}
    				else if (rightHeld)
    				{
    					if ((frameCounter-rightPressTime)>4)
    					{
    					rightKey.setFrame(0);
    					rightHeld=false;
    					}
    				}
    				else if (softHeld)
    				{
    					if ((frameCounter-softPressTime)>4)
    					{
    					softKey.setFrame(0);
    					softHeld=false;
    					}
    				}
    				else if (downHeld)
    				{
    					if ((frameCounter-downPressTime)>3)
    					{
    					downKey.setFrame(0);
    					downHeld=false;
    					}
    				}
    				else if (leftHeld)
    				{
    					if ((frameCounter-leftPressTime)>4)
    					{
    					leftKey.setFrame(0);
    					leftHeld=false;
    					}
    				}
    		     	
    		    	
    				
    				// Sets the gameplay pace: frameDelay, 40 ms after loadLevel, plus the time the
    				// pass itself took.
    				try{Thread.sleep(frameDelay);}catch(Exception e){}
    				
    			break;
    			}  		
    			case 6:
    			{
    				// Intro scroll: one 14-pixel step per pass, about 50 ms apart.
    				this.scrollBattle();
    				try{Thread.sleep(50);}catch(Exception e){}
    				break;
    			}
    			}
    		// Runs after every handled pass and on every pass for states without a case.
    		repaint();
    		}
    		catch (Exception ex) 
    		{
    			ex.printStackTrace();
		}
        }
    }
    
    /**
     * Lifts the intro battlefield and every sprite on it 14 pixels per call until the layer's top
     * is at or above -3 screen heights, then starts gameplay. With a 640-pixel screen the limit is
     * -1920: 137 moves leave -1918, the 138th reaches -1932, and the following call sets state 3.
     * The 2560-pixel strip's bottom then sits at 628, and a player tank that started at 2276 is at
     * 344.
     */
    private void scrollBattle(){
    	int scrollStep=14;
    
    	
    	// The test comes before the move, so the last step can overshoot the limit by up to 13
    	// pixels.
    	if (battlefield.getY()<=-3*screenHeight)
    		{
    		state = 3;
    		}
    	else
    	{
        battlefield.move(0, -scrollStep);
        nuclearPlantSprite.move(0, -scrollStep);
        bossTank.move(0, -scrollStep);
        for (int k=0; k<3; k++)
        {
        bunkers[k].move(0, -scrollStep);
        shooterWalls[k].move(0, -scrollStep);
        enemyTanks[k].move(0, -scrollStep);
        }
        playerTank.move(0, -scrollStep);
    	}
	
}
	
    
    /**
     * Draws the screen chosen by state and, in state 2, by menuPage. Each branch clears or covers
     * the whole screen first. Every sprite a branch paints must already have been built by the
     * state that leads to it.
     */
    public final void paint(Graphics g)
    {
    	g.setFont(font);
		g.setColor(0x00000000);
    	if (state==0)
    	{
			// The logo is reset to the top-left on each paint, and the ball is drawn over it
			// wherever run has moved it.
			midlet.logoSprite.setPosition(0, 0);
			midlet.logoSprite.paint(g);
			midlet.ballSprite.paint(g);
			
			if(tankArrived==true)
			{
				midlet.buffSprite.paint(g);
        	}
    	}
    	else if (state==1)
    	{
    		try {
    			
    			midlet.splashSprite.paint(g);
    	    	
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	    	
    	}
    	else if (state==2)
    	{
        	// Each menu page clears to white and draws the shared background before its own
        	// sprites.
        	if (menuPage ==1)
        	{
               	g.setColor(0xffffff);
            	g.fillRect(0, 0, screenWidth, screenHeight); 
            	menuBackground.paint(g);
            	outlineFrame.paint(g);
            	terrainGrass.paint(g);
            	level1Sprite.paint(g);
            	terrainDesert.paint(g);
            	level2Sprite.paint(g);
            	terrainSnow.paint(g);
            	level3Sprite.paint(g);
            	backButton.paint(g);
        	}
        	else if(menuPage == 2) // Settings screen
        	{
            	g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuBackground.paint(g);
                backButton.paint(g);
                menuBar.paint(g);
                settingsTitle.paint(g);
                volumeTitle.paint(g);
                languageTitle.paint(g);
                volumeBar.paint(g);
        	}
        	else if (menuPage == 3)
            {
            	g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuBackground.paint(g);
                menuBar.paint(g);
                controlMessage.paint(g);
                backButton.paint(g);
            }
        	else if (menuPage ==4)
        	{
        		g.setColor(0xffffff);
        		g.fillRect(0, 0, screenWidth, screenHeight);
        		menuBackground.paint(g);
        		missionText.paint(g);
        		backButton.paint(g);
        	}
        	else if (menuPage==5)
        	{
        		g.setColor(0xffffff);
        		g.fillRect(0, 0, screenWidth, screenHeight);
        		menuBackground.paint(g);
        		controlText.paint(g);
        		backButton.paint(g);
        	}
        	else if (menuPage ==7)
        	{
        		g.setColor(0xffffff);
        		g.fillRect(0, 0, screenWidth, screenHeight);
        		menuBackground.paint(g);
        		logo.paint(g);
        		backButton.paint(g);
        	}
        	else if (menuPage == 8)
        	{
        		g.setColor(0xffffff);
        		g.fillRect(0, 0, screenWidth, screenHeight);
        		menuBackground.paint(g);
        		menuBar.paint(g);
                soundIcon.paint(g);
                soundTick.paint(g);
                soundCancel.paint(g);
        	}
        	else if (menuPage == 9)
        	{
        		g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuBackground.paint(g);
                menuBar.paint(g);
                languageIcon.paint(g);
        	}
        	else if (menuPage == 10)
        	{
        		g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuBackground.paint(g);
                menuBar.paint(g);
                languageIcon.paint(g);
        	}
        	else
        	{
            	g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                menuBackground.paint(g);
    			// The main menu switches menuBar and menuText back on, because the gameplay branch
    			// hides them.
    			menuBar.setVisible(true);
    			menuText.setVisible(true);
    			menuBar.paint(g);
                menuText.paint(g);
                // Resume appears only after hideNotify has paused a game.
                if (paused)
                {
                	resumeButton.paint(g);
                }
    		}
    	}
    	else if (state==3)
		{
    		menuText.setVisible(false);
    		menuBar.setVisible(false);
    		// The size is read again on each gameplay frame, so the static fields follow any
    		// change in canvas size.
    		screenWidth = getWidth();
    		screenHeight = getHeight();
    		g.setColor(0xffffff);
    		g.fillRect(0, 0, screenWidth-1, screenHeight-1);
    		// Drawn back to front: background, both boundaries, the world, then the keypad
    		// backdrop and keys, so play never covers the controls.
    		bgLayer.paint(g);
    		leftBoundary.paint(g);
    		rightBoundary.paint(g);
    		try
    		{
    			world.paint(g);
    		}
    		catch (Exception ex) 
    		{
    			ex.printStackTrace();
		}
    		background.paint(g);
    		upKey.paint(g);
    		rightKey.paint(g);
    		downKey.paint(g);
    		leftKey.paint(g);
    		fireKey.paint(g);
    		softKey.paint(g);
    		cancelKey.paint(g);
		}
    	else if (state==stateFailed)
    	{
    		g.setColor(0x000000);
    		g.fillRect(0, 0, screenWidth, screenHeight);
    		menuBackground.paint(g);
    		g.setColor(0x000000);

            // Languages 0 to 5 draw five lines of text 30 pixels apart. They are centred on
            // volumeTitle's x plus 30, starting 10 pixels below settingsTitle's y. Languages 6 and
            // 7 draw prepared images instead: hints 6, 7, 4 and 5 at y 221, 281, 311 and 341.
            switch (languageIndex)
            {
            case 0:
            	g.drawString("ALAS!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("You Failed. ", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Try again  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" HIT RATIO  "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 1:
            	g.drawString("H\u00c3\u00a9las!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Vous n'avez pas.", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Try again  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" HIT RATION "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 2:
            	g.drawString("Ach!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Sie scheiterte.", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Proberen  Weer", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" HIT RATIO  "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 3:
            	g.drawString("\u00c2\u00a1ay! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Usted no. ", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Int\u00e9ntalo de nuevo  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Puntuaci\u00f3n  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Proporci\u00f3n de aciertos  "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 4:
            	g.drawString("Ahim\u00c3\u00a8!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Hai fallito. ", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Riprovare  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Punteggio  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" Colpire  Di nuovo  "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 5:
            	g.drawString("Y\u00d0\u00b2\u00d1\u2039!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("\u00d0\u2019\u00d1\u2039 \u00d0\u00bd\u00d0\u00b5. ", volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" \u041f\u0440\u043e\u0431\u043e\u0432\u0430\u0442\u044c \u0415\u0449\u0435 \u0440\u0430\u0437 ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" \u0421\u0447\u0435\u0442  "+score,volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" \u0421\u0447\u0435\u0442 \u0421\u043e\u043e\u0442\u043d\u043e\u0448\u0435\u043d\u0438\u0435 "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 6:
            	chineseHint6.paint(g);
            	chineseHint7.paint(g);
            	chineseHint4.paint(g);
            	chineseHint5.paint(g);
            	break;
            case 7:
            	japaneseHint6.paint(g);
            	japaneseHint7.paint(g);
            	japaneseHint4.paint(g);
            	japaneseHint5.paint(g);
            	break;
          
    		}
    		// These mark the two tap targets handled in pointerPressed: the tick returns to the
    		// menu, and the bottom-right area quits.
    		tickIcon.paint(g);
    		cancelIcon.paint(g);
        }
    	else if (state==stateCleared)
    	{
    		g.setColor(0x000000);
    		g.fillRect(0, 0, screenWidth, screenHeight);
    		menuBackground.paint(g);
    		
            // Same layout as the failed screen, with a sixth line at +160. Once currentLevel is 3,
            // English shows a closing message in place of the two advance lines, while the other
            // text languages leave those lines out. Languages 6 and 7 show hints 1 to 5.
            switch (languageIndex)
            {
            case 0:
            	g.drawString("Congrats!!! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("You cleared level "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  Now advance  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  to the next level  ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  HIT RATIO "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
	    			}
	    		else
	    			{
	    			g.drawString("  You are truly  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  The Defender!! ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  HIT RATIO "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
	    			}
            	
            	break;
            case 1:
            	g.drawString("F\u00c3\u00a9licitations! ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Vous avez d\u00c3\u00a9sactiv\u00c3\u00a9 le niveau "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  Maintenant l'avance  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  au niveau suivant  ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    			}
		    		g.drawString("  SCORE  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  TAUX DE R\u00c3\u2030USSITE "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 2:
            	g.drawString("Herzlichen Gl\u00c3\u00bcckwunsch!", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString("Sie ger\u00c3\u00a4umt Ebene "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  Nun Voraus  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  zum n\u00c3\u00a4chsten level  ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    			}
		    		g.drawString("  PARTITUR  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
		    		g.drawString("  TREFFERQUOTE "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 3:
            	g.drawString("  Felicidades!  ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString(" Desactiv\u00c3\u00b3 el nivel "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  Ahora adelantado  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  al siguiente nivel  ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    			}
	    		g.drawString("  PUNTUACI\u00c3\u201cN  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" RAZ\u00c3\u201cN DE ACIERTO "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 4:
            	g.drawString("  Congrats!  ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString(" Desactiv\u00c3\u00b3 el nivel "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  Ahora adelantado  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("  al siguiente nivel  ", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    			}
	    		g.drawString("  PUNTUACI\u00c3\u201cN  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString(" RAZ\u00c3\u201cN DE ACIERTO "+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 5:
            	g.drawString("  \u00d0\u0178\u00d0\u00be\u00d0\u00b7\u00d0\u00b4\u00d1\u20ac\u00d0\u00b0\u00d0\u00b2\u00d0\u00bb\u00d1\u008f\u00d1\u017d!  ", volumeTitle.getX()+30, settingsTitle.getY()+10, Graphics.HCENTER | Graphics.BASELINE);		
	    		g.drawString(" C\u00d0\u00bd\u00d1\u008f\u00d1\u201a\u00d1\u2039\u00d1\u2026 \u00d1\u0192\u00d1\u20ac\u00d0\u00be\u00d0\u00b2\u00d0\u00bd\u00d0\u00b5 "+currentLevel, volumeTitle.getX()+30, settingsTitle.getY()+40, Graphics.HCENTER | Graphics.BASELINE);
	    		if(currentLevel< 3)
	    			{
	    			g.drawString("  \u00d0\u00a2\u00d0\u00b5\u00d0\u00bf\u00d0\u00b5\u00d1\u20ac\u00d1\u0152 \u00d0\u00b7\u00d0\u00b0\u00d1\u20ac\u00d0\u00b0\u00d0\u00bd\u00d0\u00b5\u00d0\u00b5  ", volumeTitle.getX()+30, settingsTitle.getY()+70, Graphics.HCENTER | Graphics.BASELINE);
	    			g.drawString("\u00d0\u00bd\u00d0\u00b0 \u00d1\u0081\u00d0\u00bb\u00d0\u00b5\u00d0\u00b4\u00d1\u0192\u00d1\u017d\u00d1\u2030\u00d0\u00b8\u00d0\u00b9 \u00d1\u0192\u00d1\u20ac\u00d0\u00be\u00d0\u00b2\u00d0\u00b5\u00d0\u00bd\u00d1\u0152", volumeTitle.getX()+30, settingsTitle.getY()+100, Graphics.HCENTER | Graphics.BASELINE);
	    			}
	    		g.drawString("  \u00d0\u00a1\u00d0\u00a7\u00d0\u2022\u00d0\u00a2  "+score,volumeTitle.getX()+30, settingsTitle.getY()+130, Graphics.HCENTER | Graphics.BASELINE);
	    		g.drawString("\u00d0\u0161\u00d0\u017e\u00d0\u00ad\u00d0\u00a4\u00d0\u00a4\u00d0\u02dc\u00d0\u00a6\u00d0\u02dc\u00d0\u2022\u00d0\u009d\u00d0\u00a2 \u00d0\u0178\u00d0\u017e\u00d0\u0178\u00d0\u0090\u00d0\u201d\u00d0\u0090\u00d0\u009d\u00d0\u02dc\u00d0\u00af \u00d0\u2019"+hitRatio+" % ",volumeTitle.getX()+30, settingsTitle.getY()+160, Graphics.HCENTER | Graphics.BASELINE);
            	break;
            case 6:
            	chineseHint1.paint(g);
            	chineseHint2.paint(g);
            	chineseHint3.paint(g);
            	chineseHint4.paint(g);
            	chineseHint5.paint(g);
            	break;
            case 7:
            	japaneseHint1.paint(g);
            	japaneseHint2.paint(g);
            	japaneseHint3.paint(g);
            	japaneseHint4.paint(g);
            	japaneseHint5.paint(g);
            	break;
            
            }
    		
    		
    		tickIcon.paint(g);
    		cancelIcon.paint(g);
    	}
    	else if (state==stateIntro)
    	{
    		g.setColor(0x000000);
    		g.fillRect(0, 0, screenWidth, screenHeight);

    		// The intro paints the battlefield first and the player tank last, so the tank sits on
    		// top.
    		battlefield.paint(g);
        	nuclearPlantSprite.paint(g);
        	bossTank.paint(g);
        	for (int k=0;k<3;k++)
        	{
        		enemyTanks[k].paint(g);
        		bunkers[k].paint(g);
        		shooterWalls[k].paint(g);
        	}
        	playerTank.paint(g);
    	}
    	else if (state==stateCleared)
    	{
    		Font currentFont = g.getFont();
    		int textHeight = currentFont.getHeight() + 40;
    		int textWidth = currentFont.stringWidth("High score") + 40;
    		g.setColor(250, 250, 250);
    		g.drawString("Score "+score, (screenWidth-textWidth)/2, (screenHeight-textHeight)/2, Graphics.LEFT | Graphics.TOP);
    		running=true;
    	}
    	else if (state==stateIntro)
    	{
    		menuText.setVisible(false);
    		menuBar.setVisible(false);
    		g.setColor(0xffffff);
    		g.fillRect(0, 0, screenWidth-1, screenHeight-1);
    		g.setColor(0x00000000);
    	}
    }
   
    /**
     * Keeps a layer from moving too far right or down by holding its x at -2 or less and its y at
     * 0 or less. A layer at x 5 moves to -2, and one at y 30 moves to 0. rightBoundary is capped
     * separately: x at 3 screen widths minus 2, and when its y is above 0 it is moved to the
     * layer's x and y 0.
     */
    public final void clampLayer(TiledLayer aLayer)
    {
        if (aLayer.getX() > -2)
        {
            aLayer.setPosition(-2, aLayer.getY());
        }

        if (aLayer.getY() > 0)
        {
            aLayer.setPosition(aLayer.getX(), 0);
        }
        
        if (rightBoundary.getX() > 3*screenWidth-2)
        {
        	rightBoundary.setPosition(3*screenWidth-2, aLayer.getY());
        }

        if (rightBoundary.getY() > 0)
        {
        	rightBoundary.setPosition(aLayer.getX(), 0);
        }
    }
    
    /**
     * Routes a tap by state: menu rows and level icons in state 2, keypad hits in state 3, and
     * continue taps on the result screens. Last of all it checks the bottom-right back area in
     * every state. The row checks are separate if statements run in order, so a row that has just
     * acted may move menuBar before the later rows are tested.
     */
    protected final void pointerPressed(int x, int y)
    {
    	pointerDown = true;
    	
    	if (state == 2 && menuPage ==2)
    	{
    		// Stored before the state check so that pointerDragged has a starting point for the
    		// volume drag.
    		dragStartX = x;
    	}
    	
    	// menuBar and the keys are read on every tap, so taps wait until state 1 has built them.
    	if (state < 2)
    	{
    		return;
    	}
    	System.out.println("The menu bar X is "+menuBar.getX()+" Y  is :"+menuBar.getY());
        System.out.println("The X coo-ordinate is : "+x);
        System.out.println("The Y coo-ordinate is : "+y);
        if (state == 2)
        {
        // Sound prompt: the row at 295 turns sound on with the saved volume, and the row at 328
        // turns it off with volume 0. Either action opens the language chooser with menuBar at 215
        // + (206 - icon height) / 2.
        if (menuPage==8)
        {
        	if (menuBar.getY() == 295 && y>275 && y<(295+menuBar.getHeight()-5))
            {
            	volumeBar.setFrame(volumeLevel);
            	soundEnabled=true;
            	menuPage = 9;
            	menuBar.setPosition(menuBar.getX(), (215+(206-languageIcon.getHeight())/2));
            }
            else if (y>280 && y<295+menuBar.getHeight()-5)
            {
            	menuBar.setPosition(menuBar.getX(), 295);
            }            
            if (menuBar.getY() == 328 && y >323 && y <328+menuBar.getHeight()+15 )
            {		 	
            	volumeBar.setFrame(0);
            	soundEnabled=false;
            	menuPage = 9;
            	menuBar.setPosition(menuBar.getX(), 215+(206-languageIcon.getHeight())/2);
             }  
            else if (y>323 && y<328+menuBar.getHeight()+15)
            {
            	menuBar.setPosition(menuBar.getX(), 328);
            } 
        }     
        else if (menuPage ==9)
        {
        	// Language chooser rows start at 197 and step by 31 up to 414, for indexes 0 to 7.
        	// Choosing one reloads the language sprites and opens the main menu with menuBar one
        	// bar height below 220, which is row 253 when the bar is 33 pixels tall.
        	if (menuBar.getY() == 197 && y>197 && y<(197+menuBar.getHeight()-3))
            {
            	languageIndex = 0;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(),220+menuBar.getHeight());
            }
            else if (y>197 && y<197+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(),197);
            }
            if (menuBar.getY()==228 && y>228 && y<(228+menuBar.getHeight()-3))
            {
            	languageIndex = 1;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>228 && y<228+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 228);
            }
            if (menuBar.getY()==259 && y>259 && y<(259+menuBar.getHeight()-3))
            {
            	languageIndex = 2;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y >259 && y<259+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 259);
            }
            if (menuBar.getY()==290 && y>290 && y<(290+menuBar.getHeight()-3))
            {
            	languageIndex = 3;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>290 && y<290+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 290);
            }
            if (menuBar.getY()==321 && y >321 && y <321+menuBar.getHeight()-3)
            {
            	languageIndex = 4;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>321 && y<321+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 321);
            }
            if (menuBar.getY()==352 && y >352 && y <(352+menuBar.getHeight()-3))
            {
            	languageIndex = 5;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>352 && y<352+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 352);
            }
            if (menuBar.getY()==383 && y>383 && y<383+menuBar.getHeight()-3)
            {
            	languageIndex = 6;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>383 && y<383+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 383);
            }
            if (menuBar.getY()==414 && y>414 && y<414+menuBar.getHeight()-3)
            {
            	languageIndex = 7;
            	menuPage = 0;
            	loadLanguageMenu(languageIndex);
            	menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            }
            else if (y>414 && y<414+menuBar.getHeight()-3)
            {
            	menuBar.setPosition(menuBar.getX(), 414);
            }
        }
            
            else if (menuPage==0)
            {
            	// Main menu rows: 220 resume, 253 levels, 284 settings, 315 help, 346 logo page,
            	// 377 quit. Resume sets power from the volume bar at 10 per step and returns to
            	// gameplay without resetting the world.
            	if (menuBar.getY()==220 && y>220 && y<(220+menuBar.getHeight()))
                {
                		midlet.resumeRequest();
                		world.powerLevel=10*volumeBar.getFrame();
                		
                		state = 3;
                		paused=false;
                		menuBar.setPosition(menuBar.getX(), 220-(menuBar.getHeight()-resumeButton.getHeight())/2 +23);
                }
                else if ((y>220) && (y<(220+menuBar.getHeight())) && (paused==true))
                {
                	// Only a paused game lets menuBar settle on row 220, so Resume cannot be
                	// reached otherwise.
                	menuBar.setPosition(menuBar.getX(), 220);
                }
                
                if (menuBar.getY()==253 && y>253 && y<(253+menuBar.getHeight()))
                {
                	// After a result screen or a pause the unlock record may have changed, so it
                	// is read again and the locked frames refreshed before the level page opens.
                	if (unlocked || paused)
                	{
                   		try
                    	{
                    	saveStore.loadRecords();
                    	}
                        catch(Exception e) {}
                        unlockedLevel = Integer.parseInt(saveStore.secondValue);
                        System.out.println("UNLOCKED LEVEL: "+unlockedLevel);
                    	if (unlockedLevel==1)
                    	{
                    		level2Sprite.setFrame(1);
                    		level3Sprite.setFrame(1);
                    		terrainDesert.setFrame(1);
                    		terrainSnow.setFrame(1);
                    	}
                    	if (unlockedLevel==2)
                    	{
                    		level2Sprite.setFrame(0);
                    		level3Sprite.setFrame(1);
                    		terrainDesert.setFrame(0);
                    		terrainSnow.setFrame(1);
                    	}
                    	if (unlockedLevel==3)
                    	{
                    		level2Sprite.setFrame(0);
                    		level3Sprite.setFrame(0);
                    		terrainSnow.setFrame(0);
                    	}
                    	repaint();  
                    	// Clearing the field drops only the reference; the thread carries on,
                    	// because run loops on running.
                    	gameThread = null;
                    	System.gc();
                	}
                	// Each entry to level select starts from a fresh score, hit ratio and world,
                	// with power at 10 per volume step and the outline back on the grass row.
                	frameCounter = 0;
                	score = 0;
                	hitRatio = 0;
                	paused=false;
                	world.reset();
                	world.shotCount=0;
                	world.powerLevel=10*volumeBar.getFrame();
                	outlineFrame.setPosition(terrainGrass.getX() - (outlineFrame.getWidth() - terrainGrass.getWidth()) / 2,terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2);
                	levelSelected = false;
                	menuPage = 1;
                }
                else if (y>253 && y<(253+menuBar.getHeight()))
                {
                	menuBar.setPosition(menuBar.getX(), 253);
                }
                // Settings opens with menuBar centred on the volume title row.
                if (menuBar.getY()==284 && y>284 && y<(284+menuBar.getHeight()))
                {
                	menuPage = 2;
                	menuBar.setPosition(menuBar.getX(), volumeTitle.getY()-(menuBar.getHeight()-volumeTitle.getHeight())/2);
                } 
                else if (y>284 && y<(284+menuBar.getHeight()))
                {
                	menuBar.setPosition(menuBar.getX(), 284);
                }
                if (menuBar.getY()==315 && y>315 && y<(315+menuBar.getHeight()))
                {
                	// Asks for garbage collection before loading the help image; the freeMemory
                	// result is not kept.
                	runtime.gc();
                	runtime.freeMemory();
                	System.out.println("Nuclear Plant not null"+world.nuclearPlant);
                	loadControlImage(languageIndex);
                	menuBar.setPosition(menuBar.getX(), (controlMessage.getY()-4));
                	menuPage = 3;
                }
                else if (y>315 && y<(315+menuBar.getHeight()))
                {
                	menuBar.setPosition(menuBar.getX(), 315);
                }
                
                if (menuBar.getY()==346 && y>346 && y<(346+menuBar.getHeight()))
                {
                	menuPage = 7;
                	
                }
                else if (y>346 && y<(346+menuBar.getHeight()))
                {
                	menuBar.setPosition(menuBar.getX(), 346);
                }
                // Quit saves the volume frame as record 1 only when sound was switched on, then
                // asks the midlet to destroy itself.
                if (menuBar.getY()==377 && y>377 && y<(377+menuBar.getHeight()))
        		{  
        			if (soundEnabled)
        			{
        				savedVolume = volumeBar.getFrame();
        				savedVolumeText = String.valueOf(savedVolume);
        				try 
        				{
        					saveStore.saveRecord(savedVolumeText, 1);
        				} 
        				catch (Exception e) {}
        			}
        			
        			try 
        			{
					midlet.destroyApp(true);
					} catch (Exception ex) 
					{
						ex.printStackTrace();
					}
        		}
        		else if (y>377 && y<377+(menuBar.getHeight()))
        		{
        			menuBar.setPosition(menuBar.getX(), 377);
        		} 
                
            }
          
            else if (menuPage==1)
            {
            	
            	// Level select uses outlineFrame as the cursor. A tap on an unlocked icon whose
            	// row the outline already marks starts that level; otherwise the outline moves
            	// there. The outline's y for grass, desert and snow is the grass formula plus 0,
            	// 62 and 124, which gives 216, 278 and 340.
            	if (outlineFrame.getY() == terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2 && terrainGrass.getFrame()==0 && y>terrainGrass.getY() && y<(terrainGrass.getY()+terrainGrass.getHeight()))
                {
                	try {
        				// initWorld sets state 2 and menuPage 8 here, but the code below
        				// overwrites state later in this same call, since levelSelected is true.
        				initWorld();
        				loadLevel(1);
        			}
        			catch (Exception ex) {ex.printStackTrace();}
                	levelSelected = true;
                	
                }
                else if (terrainGrass.getFrame()==0 && y>terrainGrass.getY() && y<(terrainGrass.getY()+terrainGrass.getHeight()))
                {
                	outlineFrame.setPosition(outlineFrame.getX(), terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2);
                	levelSelected = false;
                }
                else if (outlineFrame.getY() == terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2 +62 && terrainDesert.getFrame()==0 && y>terrainDesert.getY() && y<(terrainDesert.getY()+terrainDesert.getHeight()))
                {
                	try {
        				initWorld();
        				loadLevel(2);
        			}
        			catch (Exception ex) {ex.printStackTrace();}
                	levelSelected = true;
                }
                else if (terrainDesert.getFrame()==0 && y>terrainDesert.getY() && y<(terrainDesert.getY()+terrainDesert.getHeight()))
                {
                	outlineFrame.setPosition(outlineFrame.getX(), terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2 +62);
                	levelSelected = false;
                }
                else if (outlineFrame.getY() == terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2 +124 && terrainSnow.getFrame()==0 && y>terrainSnow.getY() && y<(terrainSnow.getY()+terrainSnow.getHeight()))
             	{
                	try {
        				initWorld();
        				loadLevel(3);
        			}
        			catch (Exception ex) {ex.printStackTrace();}
                	levelSelected = true;
                }
                else if (terrainSnow.getFrame()==0 && y>terrainSnow.getY() && y<(terrainSnow.getY()+terrainSnow.getHeight()))
                {
                	outlineFrame.setPosition(outlineFrame.getX(), terrainGrass.getY() - (outlineFrame.getHeight() - terrainGrass.getHeight()) / 2 +124);
                	levelSelected = false;
                }
            
            // The battlefield layer is rebuilt on every tap on this page, whether or not a level
            // was chosen. A currentLevel other than 1 or 2, including 0 before any level is
            // loaded, gets the snow picture.
            try
            {
            	if (currentLevel==1)
            		{
            		battlefield = new TiledLayer(battlefieldMap[0].length, battlefieldMap.length, Image.createImage("/res/grass.jpg"),360,640);
            		}
            	else if (currentLevel==2)
            		{
            		battlefield = new TiledLayer(battlefieldMap[0].length, battlefieldMap.length, Image.createImage("/res/desert.jpg"),360,640);
            		}
            	else
            		{
            		battlefield = new TiledLayer(battlefieldMap[0].length, battlefieldMap.length, Image.createImage("/res/snow.jpg"),360,640);
            		}
            }
            catch(Exception e) {e.printStackTrace();}
            
            // A tap that only moved the outline stops here and leaves the page open.
            if (levelSelected)
            {
            if (battlefieldBuilt==false)
            {
            try
            {
            	for (int i = 0; i < battlefieldMap.length; i++) 
            	{
            	    for (int j = 0; j < battlefieldMap[0].length; j++) 
            	    {
            	    	battlefield.setCell(j, i, battlefieldMap[i][j]); 
            	    }
            	}
            }
            catch (Exception ex) {ex.printStackTrace();}
            
            try
            {
            	playerTank = new Sprite(Image.createImage("/res/tank_new1.png"),70,84);
            	nuclearPlantSprite = new Sprite(Image.createImage("/res/nuclear-plant-opt.jpg"));
            	bossTank = new Sprite(Image.createImage("/res/enemy-tank-final.png"),80,66);
            	for (int k=0; k<3; k++)
                {
            	enemyTanks[k] = new Sprite(Image.createImage("/res/EnemyTank.png"),70,84);
            	bunkers[k] = new Sprite(Image.createImage("/res/bunker.png"));
            	shooterWalls[k] = new Sprite(Image.createImage("/res/shooter+wall.png"),49,40);
                }
            	
            	// Intro sprites are spread one to three screen heights below the top, so they
            	// scroll into view as scrollBattle lifts everything. On a 640-pixel screen the
            	// player tank starts lowest, at y 2276, about 3.56 heights down.
            	battlefield.setPosition(0, 0);
            	nuclearPlantSprite.setPosition(-screenWidth, -50);
            	bossTank.setPosition(screenWidth/2-30, 236);
            	bossTank.setFrame(4);
            	
            	bunkers[0].setPosition(screenWidth/3, screenHeight);
            	bunkers[1].setPosition(2*screenWidth/3, 2*screenHeight);
            	bunkers[2].setPosition(screenWidth/2+50, screenHeight+screenHeight/2+20);
            	
            	shooterWalls[0].setPosition(screenWidth/2, screenHeight+screenHeight/2);
            	shooterWalls[1].setPosition(screenWidth/3, 2*screenHeight);
            	shooterWalls[2].setPosition(2*screenWidth/3, screenHeight+10);
            	
            	enemyTanks[0].setPosition(screenWidth/2-20, 2*screenHeight+screenHeight/2);
            	enemyTanks[0].setFrame(3);
            	enemyTanks[1].setPosition(screenWidth/3, screenHeight+screenHeight/2+70);
            	enemyTanks[1].setFrame(6);
            	enemyTanks[2].setPosition(2*screenWidth/3+20, 2*screenHeight+50);
            	enemyTanks[2].setFrame(5);
            	
            	playerTank.setPosition(screenWidth/2-playerTank.getWidth()/2, 3*screenHeight+(5*screenHeight/8+screenHeight/16) -2 -playerTank.getHeight()/2-40);
            }
            catch (Exception ex) {ex.printStackTrace();}
           state = stateIntro; // scroll the battlefield intro
           battlefieldBuilt=true;
            }
            else
            {
            state = 3;
            }
            	
            }
                         	
            }
                      
            else if (menuPage==2) //SETTINGS PAGE
            {
               	// Tapping the volume row only moves menuBar onto it; the volume itself changes by
               	// dragging.
               	if ((menuBar.getY()==volumeTitle.getY()-(menuBar.getHeight()-volumeTitle.getHeight())/2) && y > volumeTitle.getY()-10 && (y < volumeTitle.getY()+volumeTitle.getHeight()))
                {
                	// Already on the volume row
                }
                else if (y > volumeTitle.getY()-10 && (y < volumeTitle.getY()+volumeTitle.getHeight()))
                {
                	menuBar.setPosition(menuBar.getX(), volumeTitle.getY()-(menuBar.getHeight()-volumeTitle.getHeight())/2);
                }
                
                // A second tap on the language row opens the chooser with menuBar on its first
                // row, 197.
                if (menuBar.getY()==languageTitle.getY()-(menuBar.getHeight()-languageTitle.getHeight())/2 &&  y>languageTitle.getY() && y<(languageTitle.getY()+languageTitle.getHeight()+10))
                {
                	menuPage = 9;
                	menuBar.setPosition (menuBar.getX(), 197);
                }
                else if (y>languageTitle.getY() && y<(languageTitle.getY()+languageTitle.getHeight()+10))
                {
                	menuBar.setPosition(menuBar.getX(), languageTitle.getY()-(menuBar.getHeight()-languageTitle.getHeight())/2);
                }
          
            }
                 
            else if (state == 2 && menuPage ==3)
            {
            	// The help choice has two rows around controlMessage. The upper row, at its y
            	// minus 4, opens the mission text (page 4). The lower row, at its y plus half its
            	// height, opens the control text (page 5). controlMessage is nulled before the new
            	// image loads, and the back handler rebuilds it.
            	if ((menuPage == 3 && menuBar.getY() == controlMessage.getY() +(controlMessage.getHeight()/2)) && y>(controlMessage.getY() +(controlMessage.getHeight()/2)-4) && y<(controlMessage.getY() +(controlMessage.getHeight()/2)+controlMessage.getHeight()+10))
            	{
            		try
            		{	controlMessage = null;
            			menuPage = 5;
	            		switch(languageIndex)
	            		{
	            		case 0:
	            			controlText = new Sprite(Image.createImage("/res/control-english.png"));
	            			break;
	            		case 1:
	            			controlText = new Sprite(Image.createImage("/res/control-french.png"));
	            			break;
	            		case 2:
	            			controlText = new Sprite(Image.createImage("/res/control-german.png"));
	            			break;
	            		case 3:
	            			controlText = new Sprite(Image.createImage("/res/control-spanish.png"));
	            			break;
	            		case 4:
	            			controlText = new Sprite(Image.createImage("/res/control-italian.png"));
	            			break;
	            		case 5:
	            			controlText = new Sprite(Image.createImage("/res/control-russian.png"));
	            			break;
	            		case 6:
	            			controlText = new Sprite(Image.createImage("/res/control-chinese.png"));
	            			break;
	            		case 7:
	            			controlText = new Sprite(Image.createImage("/res/control-japanese.png"));
	            			break;
	            			
	            		}
	            		// The control and mission texts share the position 120, 230.
	            		controlText.setPosition(120,230);
            		}
	            	catch(Exception ex) 
	            	{
	            		ex.printStackTrace();
	            	}
            		menuPage =5;
            	}
            	else if (menuPage == 3 && y>(controlMessage.getY() +(controlMessage.getHeight()/2)) && y<(controlMessage.getY() +(controlMessage.getHeight()/2)+controlMessage.getHeight()+10))
            	{
            		menuBar.setPosition(menuBar.getX(), controlMessage.getY() +(controlMessage.getHeight()/2));
                }
                else if (menuPage == 3 && menuBar.getY() == controlMessage.getY() - 4 && y>(controlMessage.getY() - 4-10) && y<(controlMessage.getY() +(controlMessage.getHeight()/2) -2))
                {
            		try
            		{	controlMessage = null;
            		switch(languageIndex)
            		{
            		case 0:
            			missionText = new Sprite(Image.createImage("/res/mission_eng.png"));
            			break;
            		case 1:
            			missionText = new Sprite(Image.createImage("/res/mission_french.png"));
            			break;
            		case 2:
            			missionText = new Sprite(Image.createImage("/res/mission_german.png"));
            			break;
            		case 3:
            			missionText = new Sprite(Image.createImage("/res/mission_spanish.png"));
            			break;
            		case 4:
            			missionText = new Sprite(Image.createImage("/res/mission_italian.png"));
            			break;
            		case 5:
            			missionText = new Sprite(Image.createImage("/res/mission_russian.png"));
            			break;
            		case 6:
            			missionText = new Sprite(Image.createImage("/res/mission_chinese.png"));
            			break;
            		case 7:
            			missionText = new Sprite(Image.createImage("/res/mission_japanese.png"));
            			break;
            		}
            		missionText.setPosition(120,230);
            		}
            		catch(Exception ex) {ex.printStackTrace();}
            		menuPage =4;
                }
                else if (menuPage == 3 && y>(controlMessage.getY() - 4-10) && y<(controlMessage.getY() +(controlMessage.getHeight()/2)))
                {
                	menuBar.setPosition(menuBar.getX(), controlMessage.getY() - 4);
                }
            	
                
             
            }
            }
            else if (state == 3)
            {
            	// Keys are hit-tested in the order up, down, left, right, fire, soft, cancel, with
            	// strict inequalities, so a tap exactly on an edge misses. The pressed key shows
            	// frame 1, the rest are forced to 0, and its press tick starts run's release
            	// timer.
            	lastPointerX = x;
            	lastPointerY = y;
            	
            	if((x > upKey.getX())&&(x < (upKey.getX() + upKey.getWidth()))
            			&&(y > upKey.getY())&&(y < (upKey.getY() + upKey.getHeight())))
            	{
            		upKey.setFrame(1);
            		downKey.setFrame(0);
            		leftKey.setFrame(0);
            		rightKey.setFrame(0);
            		fireKey.setFrame(0);
            		softKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		upPressTime = frameCounter;
    				upHeld = true;
            	}
            	else if((x > downKey.getX())&&(x < (downKey.getX() + downKey.getWidth()))
            			&&(y > downKey.getY())&&(y < (downKey.getY() + downKey.getHeight())))
            	{
            		downKey.setFrame(1);
            		upKey.setFrame(0);
            		leftKey.setFrame(0);
            		rightKey.setFrame(0);
            		fireKey.setFrame(0);
            		softKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		downPressTime = frameCounter;
    				downHeld = true;
            	}
            	else if((x > leftKey.getX())&&(x < (leftKey.getX() + leftKey.getWidth()))
            			&&(y > leftKey.getY())&&(y < (leftKey.getY() + leftKey.getHeight())))
            	{
            		leftKey.setFrame(1);
            		upKey.setFrame(0);
            		downKey.setFrame(0);
            		rightKey.setFrame(0);
            		fireKey.setFrame(0);
            		softKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		leftPressTime = frameCounter;
    				leftHeld = true;
            	}
            	else if((x > rightKey.getX())&&(x < (rightKey.getX() + rightKey.getWidth()))
            			&&(y > rightKey.getY())&&(y < (rightKey.getY() + rightKey.getHeight())))
            	{
            		rightKey.setFrame(1);
            		upKey.setFrame(0);
            		downKey.setFrame(0);
            		leftKey.setFrame(0);
            		fireKey.setFrame(0);
            		softKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		rightPressTime = frameCounter;
    				rightHeld = true;
            	}
            	else if((x > fireKey.getX())&&(x < (fireKey.getX() + fireKey.getWidth()))
            			&&(y > fireKey.getY())&&(y < (fireKey.getY() + fireKey.getHeight())))
            	{
            		fireKey.setFrame(1);
            		upKey.setFrame(0);
            		downKey.setFrame(0);
            		leftKey.setFrame(0);
            		rightKey.setFrame(0);
            		softKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		firePressTime = frameCounter;
    				fireHeld = true;
            		
            		
            	}
            	else if((x > softKey.getX())&&(x < (softKey.getX() + softKey.getWidth()))
            			&&(y > softKey.getY())&&(y < (softKey.getY() + softKey.getHeight())))
            	{
            		softKey.setFrame(1);
            		upKey.setFrame(0);
            		downKey.setFrame(0);
            		leftKey.setFrame(0);
            		rightKey.setFrame(0);
            		fireKey.setFrame(0);
            		cancelKey.setFrame(0);
            		
            		softPressTime = frameCounter;
    				softHeld = true;
            	}
            	else if((x > cancelKey.getX())&&(x < (cancelKey.getX() + cancelKey.getWidth()))
            			&&(y > cancelKey.getY())&&(y < (cancelKey.getY() + cancelKey.getHeight())))
            	{
            		cancelKey.setFrame(1);
            		upKey.setFrame(0);
            		downKey.setFrame(0);
            		leftKey.setFrame(0);
            		rightKey.setFrame(0);
            		fireKey.setFrame(0);
            		softKey.setFrame(0);
            		
            		cancelPressTime = frameCounter;
    				cancelHeld = true;
    				// Cancel pauses to the menu: hideNotify switches to state 2 with paused set,
    				// and the showNotify right after sets startState 3 so run keeps serving the
    				// menu.
    				runtime.freeMemory();
            		hideNotify();
                	showNotify();
            	}
            }
            else if (state == stateFailed)
            {
            	// On the failure screen, a tap on the fire key area above the cancel icon or on the
            	// tick icon, each widened by 10 pixels, returns to the main menu.
            	if (((x >(fireKey.getX()-10))&&(x < (fireKey.getX() + fireKey.getWidth()))
                	&&(y > (fireKey.getY()-10))&&(y < cancelIcon.getY()))
                	|| ((x > tickIcon.getX() ) & (x<tickIcon.getX()+tickIcon.getWidth()+10) && y > tickIcon.getY()-10 && y < tickIcon.getY() + tickIcon.getHeight())
                	)
            	{
            		unlocked=true;
            		// menuPage is already 0 from finishLevel, so the main menu opens with menuBar
            		// one bar height below 220.
            		menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            		state = 2;	
            	}
            }
            else if (state == stateCleared)
            {
            	if (((x >(fireKey.getX()-10))&&(x < (fireKey.getX() + fireKey.getWidth()))
                	&&(y > (fireKey.getY()-10))&&(y < cancelIcon.getY()))
                	|| ((x > tickIcon.getX()) & (x<tickIcon.getX()+tickIcon.getWidth()+10) && y > tickIcon.getY()-10 && y < tickIcon.getY() + tickIcon.getHeight())
                	)
            	{
            		unlocked=true;
            		if (unlockedLevel ==1)
        			{
        			try {
    					saveStore.saveRecord("2", 2);
    				} 
        			catch (Exception e) 
        			{
        				e.printStackTrace();
        			}
        			}
        		else if (unlockedLevel==2 && currentLevel==2 && levelBonusA && levelBonusB)
        		{
        			try {
    					saveStore.saveRecord("3", 2);
    				} 
        			catch (Exception e) 
        			{
        				e.printStackTrace();
        			}
        		}
            		menuBar.setPosition(menuBar.getX(), 220+menuBar.getHeight());
            		state = 2;			
            	}
            }
            // The back area is everything right of and below a point 20 pixels up and left of
            // backButton's corner. It is tested after the state handling above, so a tap that has
            // just left a result screen arrives here in state 2 with menuPage 0, which has no
            // branch.
            if ((x > backButton.getX()-20) && (y > backButton.getY()-20))
            {
            	if (state == 2)
            	{
                	if (menuPage == 1)
                    {
                		menuBar.setPosition(menuBar.getX(), 253);
                		menuPage = 0;
                    }
                	else if (menuPage == 2)
                	{
                		menuBar.setPosition(menuBar.getX(), 284);
                    	menuPage = 0;
                	}
                	else if (menuPage == 3)
                	{
                		menuBar.setPosition(menuBar.getX(), 315);
                    	menuPage = 0;
                	}
                	else if (menuPage == 7)
                	{
                		menuBar.setPosition(menuBar.getX(), 346);
                    	menuPage = 0;
                	}
                	else if (menuPage==4)
                	{
                		// Mission and control text go back to the help choice, with menuBar on the
                		// row that opened them.
                		missionText = null;
                    	loadControlImage(languageIndex);
                    	menuBar.setPosition(menuBar.getX(), (controlMessage.getY()-4));
                    	menuPage = 3;
                	}
                	else if (menuPage==5)
                	{
                		controlText = null;
                    	loadControlImage(languageIndex);
                    	menuBar.setPosition(menuBar.getX(), (controlMessage.getY() + (controlMessage.getHeight()/2)));
                    	menuPage = 3;
                	}
            	}
            	else if (state == stateFailed || state == stateCleared)
            	{
            		// On a result screen this corner quits, saving the volume first when sound was
            		// on.
            		if (soundEnabled)
        			{
        				savedVolume = volumeBar.getFrame();
        				savedVolumeText = String.valueOf(savedVolume);
        				try 
        				{
        					saveStore.saveRecord(savedVolumeText, 1);
        				} 
        				catch (Exception e) {}
        			}
                	try 
                	{
					midlet.destroyApp(true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
            	}
                	
            }
            
            
    }

    /**
     * In gameplay, returns the key under the release point to frame 0. The held flag stays set
     * until run's timer clears it.
     */
    protected final void pointerReleased(int x, int y)
    {
    	pointerDown = false;
    	 
		if (state == 3)
		{		
        	if((x > upKey.getX())&&(x < (upKey.getX() + upKey.getWidth()))
        			&&(y > upKey.getY())&&(y < (upKey.getY() + upKey.getHeight())))
        	{
        		upKey.setFrame(0);
        	}
        	else if((x > downKey.getX())&&(x < (downKey.getX() + downKey.getWidth()))
        			&&(y > downKey.getY())&&(y < (downKey.getY() + downKey.getHeight())))
        	{
        		downKey.setFrame(0);
        		// Releasing on the down key also stops the world's downward movement.
        		world.downPressed = false;
        		world.downMoving = false;
        	}
        	else if((x > leftKey.getX())&&(x < (leftKey.getX() + leftKey.getWidth()))
        			&&(y > leftKey.getY())&&(y < (leftKey.getY() + leftKey.getHeight())))
        	{
        		leftKey.setFrame(0);
        	}
        	else if((x > rightKey.getX())&&(x < (rightKey.getX() + rightKey.getWidth()))
        			&&(y > rightKey.getY())&&(y < (rightKey.getY() + rightKey.getHeight())))
        	{
        		rightKey.setFrame(0);
        	}
        	else if((x > fireKey.getX())&&(x < (fireKey.getX() + fireKey.getWidth()))
        			&&(y > fireKey.getY()-20)&&(y < (fireKey.getY() + fireKey.getHeight())))
        	{
        		fireKey.setFrame(0);
        	}
        	else if((x > cancelKey.getX())&&(x < (cancelKey.getX() + cancelKey.getWidth()))
        			&&(y > cancelKey.getY())&&(y < (cancelKey.getY() + cancelKey.getHeight())))
        	{
        		cancelKey.setFrame(0);
        	}
        	else if((x > softKey.getX())&&(x < (softKey.getX() + softKey.getWidth()))
        			&&(y > softKey.getY())&&(y < (softKey.getY() + softKey.getHeight())) )
        	{
        		softKey.setFrame(0);
        	}
        	}
    }
    
    /**
     * On the settings page, with menuBar on the volume row, moves the volume bar one frame per
     * drag event, within 0 to 10. A point right of the press goes up; left or level goes down.
     * dragStartX does not move during the drag, so a press at 100 followed by events at 105, 110
     * and 115 adds three steps.
     */
    protected final void pointerDragged(int x, int y) 
    {
    	
        if (state == 2 && menuPage ==2)
    	{
        	// The y band accepted for the drag reaches 100 pixels below the volume title, so a
        	// finger can stray down while dragging.
        	int direction = x-dragStartX;
        	if (direction > 0)
        	{
        		if (menuBar.getY() == volumeTitle.getY()-(menuBar.getHeight()-volumeTitle.getHeight())/2 && y> volumeTitle.getY()-10 && y<(volumeTitle.getY()+volumeTitle.getHeight()+100) && volumeBar.getFrame()!=10)
            	{
            		volumeBar.nextFrame();
            	}
        	}
        	else
        	{
        		if (menuBar.getY() == volumeTitle.getY()-(menuBar.getHeight()-volumeTitle.getHeight())/2 && y> volumeTitle.getY()-10 && y<(volumeTitle.getY()+volumeTitle.getHeight()+100) && volumeBar.getFrame()!=0)
            	{
            		volumeBar.prevFrame();
            	}
        	}
    	}
   	}

    /**
     * Empty; taps, not commands, drive every screen.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
    //Do nothing
    }
    /**
     * Called by the platform when the canvas is hidden, and by the cancel key. Only gameplay
     * reacts. It marks the midlet paused through release and notifyPaused, returns to the main
     * menu with menuBar on the Resume row so one tap resumes, and sets paused. The world is not
     * reset, so Resume continues the level.
     */
    public final void hideNotify()
    {
    	if(state == 3)
    	{
    	midlet.startState = 2;
    	midlet.release();
    	midlet.notifyPaused();
    	world.hideState = 0;
    	cancelKey.setFrame(0);
    	state = 2;
    	menuPage = 0;
    	menuBar.setPosition(menuBar.getX(), 220);
    	paused=true;
    	
    	// releaseState now sees state 2 with menuPage 0, so it drops the splash image and the
    	// sound prompt icons, not the gameplay sprites.
    	releaseState();
    	}
    	
    	
    }
       
    /**
     * Frees sprites that the current state no longer needs, so their images can be collected.
     * State 1 frees the opening animation, state 2 the splash and, on the main menu, the sound
     * prompt, and state 3 the intro battlefield. It switches on the current state, so callers set
     * state first.
     */
    private void releaseState()
    {
    	
        switch (state)
        {
        case 1: // SPLASH STATE
        {
        	midlet.buffSprite = null;
        	midlet.ballSprite = null;
        	midlet.logoSprite = null;
        }
        break;

        case 2: // MENU STATE
        {
        	midlet.splashSprite = null;
        	if (menuPage==0)
        	{
        		soundIcon = null;
                soundTick = null;
                soundCancel = null;
        	}
        }
        break;

        case 3: // GAME PLAY STATE
        {

        	battlefield = null;
        	bossTank = null;
        	nuclearPlantSprite = null;
        	playerTank = null;
        	
        	for (int k=0; k<3; k++)
            {
            	bunkers[k] = null;
            	shooterWalls[k] = null;
                enemyTanks[k] = null;
            }
        }
        break;
        }
    }
    
    /**
     * The loop ends after its current pass.
     */
    public final void stop()
    {
    	running=false;
    	gameThread=null;
    }    

    /**
     * Builds the gameplay background, the side boundaries and the keypad for level 1, 2 or 3; the
     * levels differ only in their three images. It then tells the world the level and lays out the
     * controls. Each call creates new sprites, so keypad frames and positions start fresh.
     */
    private void loadLevel(int level)
    {
    	frameCounter=0;
    	currentLevel = level;
    	if(level == 1) // Grass level
        {
        	if (bgLayer != null ) {
                bgLayer = null ;
            }
        	if (leftBoundary != null ) {
        		leftBoundary = null ;
            }
        	if (rightBoundary != null ) {
        		rightBoundary = null ;
            }
        	try
            {
        	bgImage = Image.createImage("/res/grass.jpg");
        	background = new Sprite(Image.createImage("/res/bckgrnd.png"));
        	// Keypad keys use 90x70 frames, and fire uses 90x140 to span both rows. Frame 0 is the
        	// resting look and frame 1 the pressed one, as the pointer handlers set them.
        	softKey = new Sprite(Image.createImage("/res/softkey.png"),90,70);
        	leftKey = new Sprite(Image.createImage("/res/left.png"),90,70);
        	upKey = new Sprite(Image.createImage("/res/up.png"),90,70);
        	downKey = new Sprite(Image.createImage("/res/down.png"),90,70);
        	cancelKey = new Sprite(Image.createImage("/res/bcancel.png"),90,70);
        	rightKey = new Sprite(Image.createImage("/res/right.png"),90,70);
        	fireKey = new Sprite(Image.createImage("/res/fire.png"),90,140);
            }
        	catch(Exception ex) {ex.printStackTrace();}
            // Background of 3 by 8 tiles of 360x640, all tile 1.
            bgLayer = new TiledLayer(levelMap[0].length, levelMap.length, bgImage,360,640);
            try
            {
            for (int i = 0; i < levelMap.length; i++)
            {
           	    for (int j = 0; j < levelMap[0].length; j++) 
           	    {
           	    	bgLayer.setCell(j, i, levelMap[i][j]); 
           	    }
           	}
            }
            catch (Exception ex) {ex.printStackTrace();}
            try
            {
        	leftBoundaryImage = Image.createImage("/res/Boundry.png");
        	rightBoundaryImage = Image.createImage("/res/Boundryright.png");
            }
            catch (Exception ex) {ex.printStackTrace();}
            // Each boundary is one column of 8 tiles, 44 pixels wide.
            leftBoundary = new TiledLayer(borderMap[0].length, borderMap.length, leftBoundaryImage, 44, 640);
            rightBoundary = new TiledLayer(borderMap[0].length, borderMap.length, rightBoundaryImage, 44, 640);
            for (int i = 0; i < borderMap.length; i++)
            {
           	    for (int j = 0; j < borderMap[0].length; j++) 
           	    {
           	    	leftBoundary.setCell(j, i, borderMap[i][j]);
           	    	rightBoundary.setCell(j, i, borderMap[i][j]);
           	    }
           	}
            // Gameplay sleeps 40 ms per pass on this level.
            frameDelay = 40;
            
        }
    	
    	else if(level == 2) // Desert level
        {
        	// Desert: the same build as level 1, with the desert background and boundary images.
        	if (bgLayer != null ) {
                bgLayer = null ;
            }
        	if (leftBoundary != null ) {
        		leftBoundary = null ;
            }
        	if (rightBoundary != null ) {
        		rightBoundary = null ;
            }
        	try
            {
        	bgImage = Image.createImage("/res/desert.jpg");
        	background = new Sprite(Image.createImage("/res/bckgrnd.png"));
        	softKey = new Sprite(Image.createImage("/res/softkey.png"),90,70);
        	leftKey = new Sprite(Image.createImage("/res/left.png"),90,70);
        	upKey = new Sprite(Image.createImage("/res/up.png"),90,70);
        	downKey = new Sprite(Image.createImage("/res/down.png"),90,70);
        	cancelKey = new Sprite(Image.createImage("/res/bcancel.png"),90,70);
        	rightKey = new Sprite(Image.createImage("/res/right.png"),90,70);
        	fireKey = new Sprite(Image.createImage("/res/fire.png"),90,140);
            }
        	catch(Exception ex) {ex.printStackTrace();}
            bgLayer = new TiledLayer(levelMap[0].length, levelMap.length, bgImage,360,640);
            try
            {
            for (int i = 0; i < levelMap.length; i++)
            {
           	    for (int j = 0; j < levelMap[0].length; j++) 
           	    {
           	    	bgLayer.setCell(j, i, levelMap[i][j]); 
           	    }
           	}
            }
            catch (Exception ex) {ex.printStackTrace();}
            try
            {
        	leftBoundaryImage = Image.createImage("/res/left_desertboundry.png");
        	rightBoundaryImage = Image.createImage("/res/right_desertboundry.png");
            }
            catch (Exception ex) {ex.printStackTrace();}
            leftBoundary = new TiledLayer(borderMap[0].length, borderMap.length, leftBoundaryImage, 44, 640);
            rightBoundary = new TiledLayer(borderMap[0].length, borderMap.length, rightBoundaryImage, 44, 640);
            for (int i = 0; i < borderMap.length; i++)
            {
           	    for (int j = 0; j < borderMap[0].length; j++) 
           	    {
           	    	leftBoundary.setCell(j, i, borderMap[i][j]);
           	    	rightBoundary.setCell(j, i, borderMap[i][j]);
           	    }
           	}
            frameDelay = 40;
            
        }
    	
    	else if(level == 3) // Snow level
        {
        	if (bgLayer != null ) {
                bgLayer = null ;
            }
        	if (leftBoundary != null ) {
        		leftBoundary = null ;
            }
        	if (rightBoundary != null ) {
        		rightBoundary = null ;
            }
        	try
            {
        	bgImage = Image.createImage("/res/snow.jpg");
        	background = new Sprite(Image.createImage("/res/bckgrnd.png"));
        	softKey = new Sprite(Image.createImage("/res/softkey.png"),90,70);
        	leftKey = new Sprite(Image.createImage("/res/left.png"),90,70);
        	upKey = new Sprite(Image.createImage("/res/up.png"),90,70);
        	downKey = new Sprite(Image.createImage("/res/down.png"),90,70);
        	cancelKey = new Sprite(Image.createImage("/res/bcancel.png"),90,70);
        	rightKey = new Sprite(Image.createImage("/res/right.png"),90,70);
        	fireKey = new Sprite(Image.createImage("/res/fire.png"),90,140);
            }
        	catch(Exception ex) {ex.printStackTrace();}
            bgLayer = new TiledLayer(levelMap[0].length, levelMap.length, bgImage,360,640);
            try
            {
        	for (int i = 0; i < levelMap.length; i++)
            {
           	    for (int j = 0; j < levelMap[0].length; j++) 
           	    {
           	    	bgLayer.setCell(j, i, levelMap[i][j]); 
           	    }
           	}
            }
            catch (Exception ex) {ex.printStackTrace();}
            try
            {
        	leftBoundaryImage = Image.createImage("/res/snow_left_Boundry.png");
        	rightBoundaryImage = Image.createImage("/res/snow_right_Boundry.png");
            }
            catch (Exception ex) {ex.printStackTrace();}
            leftBoundary = new TiledLayer(borderMap[0].length, borderMap.length, leftBoundaryImage, 44, 640);
            rightBoundary = new TiledLayer(borderMap[0].length, borderMap.length, rightBoundaryImage, 44, 640);
            for (int i = 0; i < borderMap.length; i++)
            {
           	    for (int j = 0; j < borderMap[0].length; j++) 
           	    {
           	    	leftBoundary.setCell(j, i, borderMap[i][j]);
           	    	rightBoundary.setCell(j, i, borderMap[i][j]);
           	    }
           	}
            frameDelay = 40;
            
        }
    	// The world learns the level before layoutControls calls world.resize.
    	world.setLevel(level);
    	layoutControls();
    }
    
    /**
     * Stops world updates while the host has the MIDlet paused; showNotify lets them go on.
     */
    public static void haltAll()
    {
    	halted = true;
    }
    
    /**
     * Lets run's loop and world updates go on again, also when startApp resumes the MIDlet. The
     * cancel key also calls this right after hideNotify.
     */
    public final void showNotify()
    {
    	halted = false;
    	midlet.startState = 3;
    }
    
    }

/*
 * Runs a 7x7 match-three game on a 240x320 full-screen canvas, along with its splash, menus,
 * story, help, gallery, high-score and pause screens, each picked by the byte field screen. A
 * java.util.Timer calls tick() every delay ms. tick starts or stops music and asks for a repaint,
 * and paint() dispatches on screen; on the play screen it calls update() before draw(), so game
 * logic moves once per painted frame. keyPressed and the two soft-key handlers map keys to keypad
 * numbers, set the pressed flags that moveCursor consumes, and move between screens. Images are
 * loaded and released in groups by load() and release(), and load(9) must run before start()
 * because start() reads imgCombo and the animation map. Progress is kept as ten string records
 * written by saveRecords, which loadRecords reads back into the saved* fields that start() and
 * resume() parse.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

//////////////////////////////////////////////////////////////////////
//Bikini Bombshells game main canvas class
//////////////////////////////////////////////////////////////////////
public final class BikiniCanvas extends FullCanvas {

	/**
	 * loadRecords sets this from the tenth saved record, and the pause menu's main-menu choice
	 * sets it too; a new game or any end-of-game screen clears it. start() parses the saved
	 * strings only while it is true, and saveRecords writes board digits only while it is true.
	 */
	public boolean savedGame = false; // a saved game is being continued
	/**
	 * Set when the player leaves a paused game for the main menu. While it is true, CONTINUE
	 * returns to the board already in memory instead of calling start(), and the up key on the
	 * main menu may reach item 0.
	 */
	public boolean gameInMemory = false;
	/**
	 * Combo overlay state. removeGems sets comboShown, with comboBlink at 8, when one pass finds
	 * run sizes totalling 4 or more. animateGems cycles comboBlink and clears the overlay once the
	 * drop finishes. comboX and comboY place the image and are set in start().
	 */
	public boolean comboShown;
	public int comboBlink;
	public int comboX;
	public int comboY;
	/**
	 * Counts paints between blink toggles. The title screen and drawPressFive share it and blink,
	 * and flip blink every 5 counts.
	 */
	public int blinkCounter = 0;
	/**
	 * Points shown under the combo image, computed in removeGems as (total - 3) * 50.
	 */
	public int comboPoints;
	/**
	 * Gallery picture on show, 0 to 14; the up and down keys wrap it at both ends.
	 */
	public int galleryIndex;
	/**
	 * Sound calls pass volume * 30 as the level, so 3 gives 90; at 0 tick() skips its play calls.
	 */
	public int volume = 2; // 0 to 3
	public Image imgCombo;
	public Image imgComboDigits;
	public int bonus;
	public int gemKinds;
	/**
	 * Seeded with a fixed value, so every launch draws the same sequence of values.
	 */
	public Random rand = new Random(50000L);
	/**
	 * Timer period in milliseconds. Game clocks count in these steps, so 1000 / delay = 10 steps
	 * make a second, and maxTime = 600 * 10 = 6000 steps is 600 seconds at one step per tick.
	 */
	public int delay = 100;
	/**
	 * Slots for the 15 gallery pictures, loaded from "/imgs/gallery/m" + index + ".png" and nulled
	 * again by release(10).
	 */
	public Image[] imgGallery = new Image[15];
	public Image imgArrow;
	public Image imgHudIcon;
	public Image imgScoreDigits;
	public Image imgScoreLabel;
	public Image imgTimeCap;
	public Image imgTimeBar;
	public Image imgTimeIcon;
	public Image imgPearl;
	public Image imgShell;
	public Image imgShellScreenBg;
	public Image imgGameOverCard;
	public Image imgWinCard;
	public Image imgCutsceneBg;
	public Image imgCard;
	public Image imgCutsceneTile;
	public Image imgMenuBg;
	public Image imgGalleryBg;
	public Image imgMenuPointer;
	public Image imgMenuBar;
	public Image imgLogo;
	public Image imgTitle;
	public Image imgTitleBar;
	public Image imgPlayBg;
	public Image imgAnimations;
	public Image imgPop;
	/**
	 * Score at which the next shell screen opens. It starts at 1000, and each shell screen and
	 * each shell payout raise it by 1000.
	 */
	public int level;
	/**
	 * Index 0 to 3 that picks the pearl colour on the shell screen and the thank-you message. The
	 * shell handlers advance it and wrap 3 to 0.
	 */
	public int pearl;
	/**
	 * How far the shell has opened, 1 to 5. Each shell screen below 5 adds one; at 5 the shell
	 * pays out and this returns to 1.
	 */
	public int shellStage;
	/**
	 * Set by update() when no move is left or the rush clock is at 0, which hands control to
	 * outOfMoves(). The reshuffle confirmation clears it.
	 */
	public boolean over;
	/**
	 * Shuffles left: 9 in normal mode and 7 in rush mode. outOfMoves spends one each time it sends
	 * play to the reshuffle dialog.
	 */
	public int reshuffle;
	/**
	 * Set once the score passes 90000; the game-over handler then skips the game-over card.
	 */
	public boolean won;
	public int points;
	/**
	 * 0 is normal mode and 1 is rush mode with the countdown clock. On the mode menu it follows
	 * the highlighted row.
	 */
	public int mode;
	/**
	 * Number of equal neighbours found by checkRun, one less than the run size. removeGems sets it
	 * back to 0 after each check.
	 */
	public int runLength;
	/**
	 * Pop phase. At 0 the pop sprite plays over marked gems, at 1 the emptied cell frames animate,
	 * and at 3 gems drop into the gaps. animateGems moves it along, and removeGems sets it to 0
	 * for new runs.
	 */
	public int popping;
	/**
	 * True while a swap or a pop-and-drop sequence is in progress. While it holds, cursor moves
	 * are dropped, the cursor is hidden and the rush clock stops.
	 */
	public boolean explodes;
	/**
	 * Updates counted within the current pop phase; it is reset to 0 at each phase change.
	 */
	public int timer;
	/**
	 * Flips on each drop update. On its true half-step marked gems are only drawn half a cell
	 * lower; on its false half-step they move down a row, so gems fall one row per two updates.
	 */
	public boolean dropPhase;
	/**
	 * Kinds waiting to enter row 0, one per column. update() rolls them once per drop sequence.
	 */
	public int[] newTopRow;
	public boolean topRowRolled;
	/**
	 * Offsets that centre each of the three pop frames inside a cell, filled in start().
	 */
	public int[] popOffsetX;
	public int[] popOffsetY;
	/**
	 * Pixel position of the board's top-left cell, computed in start() from the cell sprite size.
	 */
	public int gridX;
	public int gridY;
	public MapLevel animations = new MapLevel(this); //all animations inside
	/**
	 * The 7x7 board indexed [row][column]. Each entry holds a gem kind, its pixel position and run
	 * flags.
	 */
	public GameState[][] board;
	/**
	 * Per-kind offsets that centre a gem sprite in its cell, indexed by gem kind 0 to 6.
	 */
	public int[] gemOffsetX;
	public int[] gemOffsetY;
	/**
	 * True after the first select press. cells[1] then holds that cell, and the next select tries
	 * a swap.
	 */
	public boolean firstPicked;
	/**
	 * cells[0] is the cursor and cells[1] is the first picked cell.
	 */
	public Cell[] cells;
	/**
	 * Pending key flags: 0 left, 1 right, 2 up, 3 down, 4 select. keyPressed sets them and
	 * moveCursor consumes them.
	 */
	public boolean[] pressed;
	/**
	 * Swap animation step: 0 when idle, 1 after a valid pick, then 2 and 3 in update() before runs
	 * are checked.
	 */
	public int swapStep;
	/**
	 * Current on/off state of the blinking "Press 5" prompts.
	 */
	public boolean blink = true;
	/**
	 * Frame covering the whole 240x320 screen, used for most single-line texts.
	 */
	public Text defaultFrame;
	public MessageRenderer textRenderer;
	/**
	 * Holds the exit prompt's text, set each time the prompt is drawn.
	 */
	public String gameScreen = "";
	/**
	 * menuAnimating blocks menu keys while the selection bar animates. movingUp and movingDown
	 * give the direction, and pointerStep gives the animation step.
	 */
	public boolean menuAnimating = false;
	public boolean movingUp = false;
	public boolean movingDown = false;
	public int pointerStep = 0;
	public GameMidlet midlet;
	public SoundManager sm;
	/**
	 * Current screen number; paint, draw, keyPressed and both soft-key handlers switch on it.
	 * Examples: 1 logo, 2 sound prompt, 3 title, 4 main menu, 9 play, 11 pause, 13 shell, 24 game
	 * over.
	 */
	public byte screen;
	/**
	 * Counter with several uses: splash ticks on screen 1, the cursor flicker frame during play,
	 * and the lid frame on the shell screen. Several screen changes reset it to 0.
	 */
	public int stateTimer;
	/**
	 * Largest value of time, 6000 with delay 100. Combo bonuses are capped at it, and the HUD
	 * scales the clock bar by it.
	 */
	public int maxTime;
	/**
	 * Remaining rush-mode clock in update steps; update() only counts it down in mode 1.
	 */
	public int time;
	/**
	 * Highlighted pause-menu row: 0 resume, 1 sound, 2 main menu.
	 */
	public int pauseItem;
	/**
	 * Menu labels per menu, filled by initMenu(): row 0 is the main menu, 1 the game modes, 2 help
	 * and about, and 3 the phone list.
	 */
	public String[][] menuText = new String[12][13];
	/**
	 * The row of menuText currently drawn as menu items.
	 */
	public String[] menuLabels;
	/**
	 * Item counts for menus 0 to 3; moving down stops at the last item.
	 */
	public byte[] menuSize = {7, 2, 2, 2};
	/**
	 * Selected item per menu, kept while switching between menus.
	 */
	public byte[] menuSel = {0, 0, 0, 0};
	/**
	 * Which menu menuSel and menuLabels refer to.
	 */
	public int menuIndex;
	/**
	 * exitBox and exitChoice drive a yes/no box inside the menu key handling, where exitChoice 0
	 * means yes.
	 */
	public boolean exitBox;
	public byte exitChoice;
	/**
	 * listActive, listSize, listIndex and listPending describe a selectable list. During play the
	 * up and down keys wrap listIndex through 0 to listSize - 1 while listActive is set.
	 */
	public boolean listActive;
	public int listSize = 3;
	public int listIndex;
	public boolean listPending;
	/**
	 * Point at the high-score arrays of midlet.prefs once addScore or the HIGH SCORES menu item
	 * sets them; drawHighScores reads them.
	 */
	public String[] names;
	public int[] scores;
	/**
	 * When set, the high-score screen shows Submit on the left soft key.
	 */
	public boolean submitVisible;
	/**
	 * Name-entry form shown after a high score; its Submit and Cancel commands go to the midlet.
	 */
	public Form nameForm;
	public Command cmdSubmit;
	public Command cmdCancel;
	public TextField nameField;
	public StringItem resultItem;
	/**
	 * Opened and closed again within each loadRecords and saveRecords call.
	 */
	public RecordStore recordStore;
	/**
	 * Saved values read as text from records 1 to 9; start() and resume() parse them.
	 */
	public String savedBoard = "";
	public String savedScore = "";
	public String savedMode = "";
	public String savedTime = "";
	public String savedPearl = "";
	public String savedShellStage = "";
	public String savedBonus = "";
	public String savedLevel = "";
	public String savedShuffles = "";
	/**
	 * Value of record 10; 1 means a saved game exists.
	 */
	public int recordFlag;
	/**
	 * Drives tick() through GameTask for the life of the canvas.
	 */
	public Timer gameTimer;
	/**
	 * Pointer offsets for the menu move animation, indexed by pointerStep - 1.
	 */
	public static final int[] wobbleTable = {-2, -2, -10, -10, -13, -13};
	/**
	 * Pop frame to show for each timer value 0 to 4 while popping is 0: small, medium, large,
	 * medium, small.
	 */
	public static final int[] frameSeq = {0, 1, 2, 1, 0};
	/**
	 * Rows are the three frames of imgPop from small to large. drawGems clips to w by h and shifts
	 * the sheet back by x and y.
	 */
	public static final int[][] popFrames = {
		//x, y, w, h
		{0, 1, 6, 9},
		{6, 0, 7, 12},
		{13, 0, 10, 13}
	};
	/**
	 * Soft-key captions indexed by drawSoftKeys; the last entry is a blank.
	 */
	public String[] softLabels = {"Yes", "No", "Select", "Exit", "Menu", "Back", "Next", "Score", "Continue", "Next Level",
			"Cancel", "Submit", "Pause", " "};
	/**
	 * Index of the blank caption, used to leave a soft key empty.
	 */
	public final int blankLabel = softLabels.length - 1;
	/**
	 * Set while the canvas is not 240x320. paint then shows a prompt instead of the game, and tick
	 * holds back the music.
	 */
	public boolean isSizePrompted;
	/**
	 * Set by hideNotify and cleared by showNotify; tick() starts no music while it is set.
	 */
	public boolean pausedFlag = false;
	/**
	 * Name of the record store that holds the saved game.
	 */
	public String recordStoreName = "Bikini";

	////////////////////////////////////////////////////////////////////// HIGHSCORE
	public final void addScore(String playerName) {
		// An empty name adds nothing. Otherwise the score goes into prefs, and the leading filled
		// entries of the shared tables, at most five, are sorted by score.
		if (!playerName.equals("")) {
			midlet.prefs.addScore(playerName, points);
			// names and scores refer to the same arrays as midlet.prefs, so the sort below reorders
			// those arrays too.
			names = midlet.prefs.names;
			scores = midlet.prefs.scores;
			// count stops at the first null entry or at 5. Example: three names and then null give
			// 3; five names give 5.
			int count = 0;
			while (names[count] != null && ++count != 5) {}
			// sort the table by score, highest first
			for (int i = 0; i < count - 1; i++) {
				for (int j = i + 1; j < count; j++) {
					if (scores[j] > scores[i]) {
						int tempScore = scores[i];
						scores[i] = scores[j];
						scores[j] = tempScore;
						String tempName = names[i];
						names[i] = names[j];
						names[j] = tempName;
					}
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////// CONSTRUCTOR
	public BikiniCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		textRenderer = new MessageRenderer(this);
		defaultFrame = new Text();
		defaultFrame.left = 0;
		defaultFrame.top = 0;
		defaultFrame.width = 240;
		defaultFrame.height = 320;
		defaultFrame.borderColor = 500;
		defaultFrame.fillColor = 500;
		defaultFrame.flags = 4;
		defaultFrame.rounded = false;
		sm = new SoundManager(this);
		// The name form is built here once and rebuilt by buildForm() before each high-score
		// entry.
		resultItem = new StringItem("", "");
		cmdSubmit = new Command("Submit", Command.OK, 1);
		cmdCancel = new Command("Cancel", Command.OK, 2);
		nameForm = new Form("");
		// Names are capped at 6 characters of any text.
		nameField = new TextField("Enter Your Name", "", 6, TextField.ANY);
		nameForm.append(nameField);
		nameForm.append(resultItem);
		nameForm.addCommand(cmdSubmit);
		nameForm.addCommand(cmdCancel);
		// The midlet receives the form's Submit and Cancel commands.
		nameForm.setCommandListener(midlet);
		gameTimer = new Timer();
		// GameTask runs every delay ms, starting after one delay.
		gameTimer.schedule(new GameTask(this), delay, delay);
	}

	///////////Timer//////////////////
	public final void tick() {
		// Runs on each timer firing. Any exception inside is caught here, so none leaves tick().
		try {
			if (screen == 3 && volume > 0 && screen != 4 && !isSizePrompted && !pausedFlag) {
				// Volume is volume * 30, from 0 to 90. Music stays off while the size prompt or a
				// background pause is active.
				sm.play((byte) 0, volume * 30);
			}
			// Screen 9 is play and uses track 1; the title screen uses track 0.
			if (screen == 9 && volume > 0 && !isSizePrompted && !pausedFlag) {
				sm.play((byte) 1, volume * 30);
			}
			// On the main menu (screen 4) each tick stops the music.
			if (screen == 4) {
				sm.stop();
			}
			switch (screen) {
				// Logo screen: stateTimer counts ticks and stops at 40, the value drawSplash waits
				// for before moving on.
				case 1:
					stateTimer++;
					if (stateTimer >= 40) {
						stateTimer = 40;
					}
					break;
				default:
					break;
			}
			// Every tick repaints, and paint() runs update() on the play screen, so the game
			// advances one step per painted frame.
			repaint();
		} catch (Exception ex) {
		}
	}

	////////////////////////////////////////////////////////////////////// BUILD FORM
	private void buildForm() { //for Highscore
		// New objects each time, so the name field starts empty for every high-score entry.
		resultItem = new StringItem("", "");
		nameForm = new Form("");
		cmdSubmit = new Command("Submit", Command.OK, 1);
		cmdCancel = new Command("Cancel", Command.OK, 2);
		nameField = new TextField("Enter Your Name", "", 6, TextField.ANY);
		nameForm.append(nameField);
		nameForm.append(resultItem);
		nameForm.addCommand(cmdSubmit);
		nameForm.addCommand(cmdCancel);
		nameForm.setCommandListener(midlet);
	}

	////////////////////////////////////////////////////////////////////// INITIALIZATION
	private void initMenu() {
		// The four rows match menuSize: 7 main-menu items, then 2 items for each of the other
		// menus.
		menuText[0][0] = "CONTINUE";
		menuText[0][1] = "NEW GAME";
		menuText[0][2] = "HELP";
		menuText[0][3] = "GALLERY";
		menuText[0][4] = "SOUND";
		menuText[0][5] = "HIGH SCORES";
		menuText[0][6] = "EXIT";

		menuText[1][0] = "NORMAL MODE";
		menuText[1][1] = "RUSH MODE";

		menuText[2][0] = "HELP";
		menuText[2][1] = "ABOUT";

		menuText[3][0] = "PHONE";
		menuText[3][1] = "R-WORLD";
		System.gc();
	}

	/**
	 * Reads the animation map and attaches the sprite sheet to it; any exception is swallowed.
	 */
	private void loadAnimations() {
		try {
			animations.loadMap("/ani/allanimations.ani");
			animations.setImage(imgAnimations);
		} catch (Exception ex) {
		}
	}

	////////////////////////////////////////////////////////////////////// LOAD
	public final void load(byte load) {
		// Groups match screen numbers: 1 logo, 3 title, 4 menu, 9 play; any other value loads
		// nothing. An exception skips the rest of the group without notice.
		try {
			switch (load) {
				case 1:
					imgLogo = Image.createImage("/imgs/menuimgs/4.png");
					break;

				case 3:
					imgTitle = Image.createImage("/imgs/menuimgs/6.png");
					imgTitleBar = Image.createImage("/imgs/menuimgs/1.png");
					break;

				case 4: //menu
					// Null checks keep images another group already loaded; imgCutsceneBg and imgCutsceneTile
					// are shared by groups 4 and 9.
					if (imgMenuBg == null) {
						imgMenuBg = Image.createImage("/imgs/menuimgs/2.png");
					}
					// The gallery background is reloaded on every call, unlike the other group-4
					// images.
					imgGalleryBg = Image.createImage("/imgs/menuimgs/7.png");
					if (imgCutsceneBg == null) {
						imgCutsceneBg = Image.createImage("/imgs/cutscene/2.png");
					}
					if (imgMenuBar == null) {
						imgMenuBar = Image.createImage("/imgs/menuimgs/5.png");
					}
					if (imgMenuPointer == null) {
						imgMenuPointer = Image.createImage("/imgs/menuimgs/0.png");
					}
					if (imgCutsceneTile == null) {
						imgCutsceneTile = Image.createImage("/imgs/cutscene/1.png");
					}
					if (imgArrow == null) {
						imgArrow = Image.createImage("/imgs/gallery/arrow.png");
					}
					return;

				case 9: //gameplay
					if (imgPlayBg == null) {
						imgPlayBg = Image.createImage("/imgs/ingame/2.png");
					}
					if (imgGameOverCard == null) {
						imgGameOverCard = Image.createImage("/imgs/cutscene/4.png");
					}
					if (imgWinCard == null) {
						imgWinCard = Image.createImage("/imgs/cutscene/5.png");
					}
					if (imgShellScreenBg == null) {
						imgShellScreenBg = Image.createImage("/imgs/cutscene/shellbg.png");
					}
					if (imgCutsceneBg == null) {
						imgCutsceneBg = Image.createImage("/imgs/cutscene/2.png");
					}
					if (imgShell == null) {
						imgShell = Image.createImage("/imgs/cutscene/3.png");
					}
					if (imgAnimations == null) {
						imgAnimations = Image.createImage("/imgs/ingame/3.png");
					}
					if (imgPearl == null) {
						imgPearl = Image.createImage("/imgs/cutscene/0.png");
					}
					if (imgPop == null) {
						imgPop = Image.createImage("/imgs/ingame/4.png");
					}
					if (imgHudIcon == null) {
						imgHudIcon = Image.createImage("/imgs/icon1.png");
					}
					if (imgTimeIcon == null) {
						imgTimeIcon = Image.createImage("/imgs/hud/4.png");
					}
					if (imgTimeCap == null) {
						imgTimeCap = Image.createImage("/imgs/hud/3.png");
					}
					if (imgTimeBar == null) {
						imgTimeBar = Image.createImage("/imgs/hud/1.png");
					}
					if (imgScoreLabel == null) {
						imgScoreLabel = Image.createImage("/imgs/hud/0.png");
					}
					if (imgCombo == null) {
						imgCombo = Image.createImage("/imgs/ingame/1.png");
					}
					if (imgComboDigits == null) {
						imgComboDigits = Image.createImage("/imgs/ingame/0.png");
					}
					if (imgScoreDigits == null) {
						imgScoreDigits = Image.createImage("/imgs/hud/2.png");
					}
					if (imgCutsceneTile == null) {
						imgCutsceneTile = Image.createImage("/imgs/cutscene/1.png");
					}
					// Called last because the animation map uses imgAnimations, loaded just above.
					loadAnimations();
					break;

				default:
					return;
			}
		} catch (Exception ex) {
		}
	}

	////////////////////////////////////////////////////////////////////// RELEASE
	private void release(byte rel) {
		// Nulling the fields lets the images be collected. release(4) also drops imgCutsceneBg and
		// imgCutsceneTile, which load(9) recreates when null.
		try {
			// Group 10 frees the gallery pictures; group 2 matches no case and frees nothing.
			switch (rel) {
				case 1:
					imgLogo = null;
					break;

				case 3:
					imgTitle = null;
					imgTitleBar = null;
					break;

				case 4: //menu
					imgMenuBg = null;
					imgCutsceneBg = null;
					imgMenuBar = null;
					imgMenuPointer = null;
					imgCutsceneTile = null;
					imgArrow = null;
					break;

				case 9:
					imgPlayBg = null;
					imgGameOverCard = null;
					imgWinCard = null;
					imgShellScreenBg = null;
					imgCutsceneBg = null;
					imgShell = null;
					imgAnimations = null;
					imgPearl = null;
					imgPop = null;
					imgHudIcon = null;
					imgTimeIcon = null;
					imgTimeCap = null;
					imgTimeBar = null;
					imgScoreLabel = null;
					imgCombo = null;
					imgComboDigits = null;
					imgScoreDigits = null;
					break;

				case 10:
					for (int i = 0; i < 15; i++) {
						imgGallery[i] = null;
					}
					return;

				default:
					return;
			}
		} catch (Exception ex) {
		}
	}

	////////////////////////////////////////////////////////////////////// INTRO
	private void intro(Graphics g) {
		// Screen 20, the page after the story: the cutscene background with a boxed message.
		g.setClip(0, 0, 240, 320);
		Text text = new Text((short) 4, (short) 30, (short) 100, (short) 100, 500, 500, (byte) 4, false, (short) 0);
		g.setColor(74832);
		g.fillRect(0, 0, 240, 320);
		// Centres the cutscene background: (240 - width) / 2 and (320 - height) / 2.
		g.drawImage(imgCutsceneBg, (240 - imgCutsceneBg.getWidth()) >> 1, (320 - imgCutsceneBg.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawRoundRect(22, 93, 123, 132, 10, 10);
		textRenderer.text(g, "Rid me of|this curse.|Find the|magical pearls!", 37, 86, 0, 16, text, null);
	}

	////////////////////////////////////////////////////////////////////// HOW TO PLAY
	private void howToPlay(Graphics g) {
		// Screen 22, shown between the intro and the mode menu.
		Text text = new Text((short) 0, (short) 20, (short) 240, (short) 294, 500, 500, (byte) 2, false, (short) 0);
		g.setClip(0, 0, 240, 320);
		g.setColor(6, 101, 145);
		g.fillRect(0, 0, 240, 320);
		g.setColor(3, 66, 108);
		g.fillRect(0, 0, 240, 17);
		textRenderer.text(g, "HOW TO PLAY", 0, 2, 0, 32, defaultFrame, null);
		textRenderer.text(g,
				"You need to line up the|same kind of sea elements|together. Swap any two|adjacent elements by|selecting them with a|cursor to ensure that at|least 3 or more elements|of the same type get|lined up. As soon as you|score high, you will get|pearls.",
				-5, 20, 0, 32, text, null);
	}

	///////////////////////////////////////////////////////////////////// STORY
	private void story(Graphics g) {
		// Screen 19, the first page after NEW GAME.
		Text text = new Text((short) 11, (short) 8, (short) 130, (short) 102, 500, 500, (byte) 2, false, (short) 0);
		g.setClip(0, 0, 240, 320);
		g.drawImage(imgMenuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
		textRenderer.text(g,
				"Get all the HOT!|Action from|bikini now|on your mobile.|Make matches|of three or|more and clear|the board of|all the various|sea creatures|and shells. Find|and collect|pearls to gift to|the bombshells|and Unlock! all|the hot bikini|images in the|gallery.",
				64, 128, 0, 16, text, null);
	}

	private void unlockGallery() {
		// Each band of 6000 points from 5000 unlocks one more gallery picture.
		int pictures = 0;
		// Thresholds are tested from the top, so the first band met wins. Example: 30000 points
		// meets 29000 and gives 5 pictures, which unlocks 0 to 4.
		if (points >= 89000) {
			pictures = 15;
		} else if (points >= 83000) {
			pictures = 14;
		} else if (points >= 77000) {
			pictures = 13;
		} else if (points >= 71000) {
			pictures = 12;
		} else if (points >= 65000) {
			pictures = 11;
		} else if (points >= 59000) {
			pictures = 10;
		} else if (points >= 53000) {
			pictures = 9;
		} else if (points >= 47000) {
			pictures = 8;
		} else if (points >= 41000) {
			pictures = 7;
		} else if (points >= 35000) {
			pictures = 6;
		} else if (points >= 29000) {
			pictures = 5;
		} else if (points >= 23000) {
			pictures = 4;
		} else if (points >= 17000) {
			pictures = 3;
		} else if (points >= 11000) {
			pictures = 2;
		} else if (points >= 5000) {
			pictures = 1;
		}
		// This loop only raises flags; start() clears them for a new game.
		for (int i = 0; i < pictures; i++) {
			midlet.prefs.unlocked[i] = true;
		}
	}

	//////////////////////////////////////////////////////////////////////GALLERY
	private void drawGallery(Graphics g) {
		// Screen 10. Draws the selected picture, a cover with its unlock score when it is locked,
		// and the scroll arrows.
		g.setClip(0, 0, 240, 320);
		Text gal = new Text();
		gal.left = -20;
		gal.top = -27;
		gal.width = 200;
		gal.height = 169;
		gal.flags = 2;
		gal.borderColor = 500;
		gal.fillColor = 500;
		g.drawImage(imgGalleryBg, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The picture is drawn first, and the cover below paints over it when it is locked.
		g.drawImage(imgGallery[galleryIndex], 21, 77, 0);

		if (!midlet.prefs.unlocked[galleryIndex]) {
			g.setColor(681361);
			g.setClip(21, 77, 200, 169);
			g.fillRect(21, 77, 200, 169);

			// Each message shows 5000 + 6000 * index, the band unlockGallery uses. Example: index
			// 2 shows 17000.
			switch (galleryIndex) {
				case 0:
					textRenderer.text(g, "SCORE 5000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 1:
					textRenderer.text(g, "SCORE 11000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 2:
					textRenderer.text(g, "SCORE 17000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 3:
					textRenderer.text(g, "SCORE 23000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 4:
					textRenderer.text(g, "SCORE 29000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 5:
					textRenderer.text(g, "SCORE 35000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 6:
					textRenderer.text(g, "SCORE 41000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 7:
					textRenderer.text(g, "SCORE 47000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 8:
					textRenderer.text(g, "SCORE 53000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 9:
					textRenderer.text(g, "SCORE 59000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 10:
					textRenderer.text(g, "SCORE 65000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 11:
					textRenderer.text(g, "SCORE 71000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 12:
					textRenderer.text(g, "SCORE 77000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 13:
					textRenderer.text(g, "SCORE 83000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				case 14:
					textRenderer.text(g, "SCORE 89000|POINTS TO|UNLOCK.", 37, 160, 0, 32, gal, null);
					break;
				default:
					break;
			}
		}

		// up and down arrows, both halves of one image
		for (int i = 0; i < 2; i++) {
			// The top arrow at y 55 shows the sheet's upper half. The bottom one at y 260 is
			// shifted up by half the image height, so its clip shows the lower half.
			int arrowY;
			if (i == 0) {
				arrowY = 55;
			} else {
				arrowY = 260;
			}
			g.setClip(113, arrowY, imgArrow.getWidth(), imgArrow.getHeight() >> 1);
			g.drawImage(imgArrow, 113, arrowY - (i * (imgArrow.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);
		}
	}

	////////////////////////////////////////////////////////////////////// ABOUT
	private void about(Graphics g) {
		Text text = new Text((short) 0, (short) 20, (short) 240, (short) 294, 500, 500, (byte) 2, false, (short) 0);
		g.setColor(6, 101, 145);
		g.fillRect(0, 0, 240, 320);
		g.setColor(3, 66, 108);
		g.fillRect(0, 0, 240, 17);
		textRenderer.text(g, "ABOUT", 0, 2, 0, 32, defaultFrame, null);
		textRenderer.text(g,
				"Copyright :|Example Studio Co.||URL :|www.studio.example||SUPPORT :|support@studio.example||Bikini Bombshells|Version 1.0.8",
				-5, 20, 0, 32, text, null);
	}

	////////////////////////////////////////////////////////////////////// EXIT GAME SCREEN
	private void drawExitPrompt(Graphics g) {
		// Screen 23 overlay, which paint() draws over the main menu.
		g.setColor(6, 101, 145);
		g.fillRoundRect(73, 155, 100, 60, 10, 10);
		g.setColor(255, 255, 255);
		g.drawRoundRect(73, 155, 100, 60, 10, 10);
		gameScreen = "Do you want|to exit?";
		System.out.println("i m here in displayExitScreen ");
		textRenderer.text(g, gameScreen, 4, 168, 0, 32, defaultFrame, null);
	}

	private void help(Graphics g) {
		Text help = new Text((short) 0, (short) 20, (short) 240, (short) 294, 500, 500, (byte) 2, false, (short) 0);
		g.setColor(6, 101, 145);
		g.fillRect(0, 0, 240, 320);
		g.setColor(3, 66, 108);
		g.fillRect(0, 0, 240, 17);
		textRenderer.text(g, "HELP", 0, 2, 0, 32, defaultFrame, null);
		String helpText = "To get to the pearls you have|to make the oysters open their|mouths wide. To do so, you|must line up the same kind of|sea elements together|horizontally or vertically. You|can swap any two adjacent|elements by selecting them with|a cursor to ensure at least 3 or|more elements of the same type|get lined up. But don't stop at|a chain of 3. Because the longer|the chain, the stronger your|game and the higher your score.|If you don't have any possible|moves left the game board will| be locked. It will shuffle only|9 times in normal mode and 7|times in rush mode.Controls:|Move Cursor Left:|Press 4/Navigation Key Left|Move Cursor Right:|Press 6/Navigation Key Right|Move Cursor Up:|Press 2/Navigation Key Up|Move Cursor Down:|Press 8/Navigation Key Down|To Select The Sea Elements:|Press 5/Central Navigation Key||Game Pause: Press Left Soft Key";
		textRenderer.text(g, helpText, 17, 10, 0, 16, help, null);
	}

	////////////////////////////////////////////////////////////////////// SHUFFLE THE BOARD
	private void shuffle() {
		// The first pass gives every cell a new random kind and clears its state with reset().
		for (int rc = 0; rc < 7; rc++) {
			for (int cc = 0; cc < 7; cc++) {
				board[rc][cc].reset();
				board[rc][cc].kind = rand(gemKinds);
			}
		}

		// break up runs of three that are already on the board
		for (int rc = 0; rc < 7; rc++) {
			for (int cc = 0; cc < 7; cc++) {
				// The cc < 5 and rc < 5 tests keep cc + 2 and rc + 2 inside the board. Example
				// with 6 kinds: 2, 2, 2 becomes 2, 2, 3, and 5, 5, 5 becomes 5, 5, 0.
				if (cc < 5 && cc >= 0 && board[rc][cc + 1].kind == board[rc][cc].kind && board[rc][cc + 2].kind == board[rc][cc].kind) {
					// Bumping the third cell to the next kind, wrapping at gemKinds, breaks the
					// run.
					board[rc][cc + 2].kind++;
					board[rc][cc + 2].kind %= gemKinds;
				}
				if (rc < 5 && rc >= 0 && board[rc + 1][cc].kind == board[rc][cc].kind && board[rc + 2][cc].kind == board[rc][cc].kind) {
					board[rc + 2][cc].kind++;
					board[rc + 2][cc].kind %= gemKinds;
				}
			}
		}

		// swap random cells while no move is possible
		for (int rc = 0; rc < 15; rc++) {
			// noMoveLeft() returns false as soon as a move exists, which ends the loop. After 15
			// swaps it stops whatever the board holds.
			if (!noMoveLeft()) {
				return;
			}
			// Swaps cell [t1][t] with its mirror [t][t1] across the main diagonal; when t equals
			// t1 nothing changes.
			int t = rand(7);
			int t1 = rand(7);
			int tempC = board[t1][t].kind;
			board[t1][t].kind = board[t][t1].kind;
			board[t][t1].kind = tempC;
		}
	}

	////////////////////////////////////////////////////////////////////// START A GAME
	private void start() {
		// Any exception ends setup silently at that point, so the load(9) images, imgCombo above
		// all, and the animation map must already be in place.
		try {
			bonus = 0;
			comboShown = false;
			comboBlink = 0;
			// comboX centres the combo image horizontally; comboY fixes its top at 160.
			comboX = (240 - imgCombo.getWidth()) >> 1;
			comboY = 160;
			// The first shell screen opens at 1000 points.
			level = 1000;
			pearl = 0;
			over = false;
			shellStage = 1;
			points = 0;
			// Gem kinds are 0..gemKinds-1; 9 is kept free as the empty marker.
			gemKinds = 6;
			newTopRow = new int[7];
			popOffsetX = new int[3];
			popOffsetY = new int[3];

			if (savedGame) {
				mode = Integer.parseInt(savedMode);
			}

			// Normal mode (0) gets 9 shuffles and rush mode (1) gets 7. The saved mode is read first
			// so a continued game gets the count of its own mode.
			reshuffle = 9;
			if (mode == 1) {
				reshuffle = 7;
			}

			// A parse failure here leaves the later fields as they were set above or before the
			// call.
			if (savedGame) {
				try {
					time = Integer.parseInt(savedTime);
					System.out.println("timeCntr" + time);
					points = Integer.parseInt(savedScore);
					// level is the next multiple of 1000 above the score, and shellStage is the
					// shell stage within the current 5000. Points 12345 give level 13000 and shellStage
					// 12 % 5 + 1 = 3.
					level = ((points / 1000) + 1) * 1000;
					shellStage = ((points / 1000) % 5) + 1;
					// 600 * (1000 / 100) = 6000 steps.
					maxTime = 600 * (1000 / delay);
					pearl = Integer.parseInt(savedPearl);
					// bonus is rebuilt as 6000 per pearl collected, the amount each shell payout
					// adds. A stored pearl above 3 has 4 taken off.
					bonus = pearl * 6000;
					if (pearl > 3) {
						pearl -= 4;
					}
				} catch (Exception ex) {
					System.out.println("here,,," + ex.toString());
				}
			} else {
				bonus = 0;
				shellStage = 1;
				level = 1000;
				maxTime = time = 600 * (1000 / delay);
				points = 0;
				// A new game locks every gallery picture again.
				for (int i = 0; i < 15; i++) {
					midlet.prefs.unlocked[i] = false;
				}
			}

			gridX = 0;
			gridY = 0;
			gemOffsetX = new int[7];
			gemOffsetY = new int[7];
			pressed = new boolean[5];
			cells = new Cell[2];
			for (int i = 0; i < 2; i++) {
				cells[i] = new Cell();
			}
			board = new GameState[7][7];
			for (int rc = 0; rc < 7; rc++) {
				for (int cc = 0; cc < 7; cc++) {
					board[rc][cc] = new GameState();
				}
			}

			firstPicked = false;
			stateTimer = 0;
			swapStep = 0;
			explodes = false;
			topRowRolled = false;
			runLength = 0;
			timer = 0;

			// Frame 0 of animation 8 is the cell background sprite. Its size sets the grid pitch
			// to width + 1 and height + 1.
			Rect rct = animations.getSize(8, 0);
			// Centres the 7 columns across 240 pixels. Example: a 30-pixel cell gives (240 - 31 *
			// 7) / 2 = 11. The rows are centred within the 300 pixels below a 20-pixel top band.
			gridX = (240 - ((rct.width + 1) * 7)) >> 1;
			gridY = 20;
			gridY += (300 - ((rct.height + 1) * 7)) >> 1;

			int row = 0;
			int column = 0;
			if (savedGame) {
				// saved board: one digit per gem, '*' ends a row
				for (int i = 0; i < savedBoard.length(); i++) {
					// Each kind must be a single character, so kinds are limited to 0..9. The
					// '*' after row 6 moves row to 7, with no digits after it.
					if (savedBoard.charAt(i) == '*') {
						row++;
						column = 0;
					} else {
						// Cell positions are fixed here; later moves only change a cell's kind.
						board[row][column].x = gridX + (column * (1 + rct.width));
						board[row][column].y = gridY + (row * (1 + rct.height));
						board[row][column].reset();
						// Each digit character becomes one gem kind.
						board[row][column].kind = Integer.parseInt("" + savedBoard.charAt(i));
						column++;
					}
				}
			} else {
				for (int rc = 0; rc < 7; rc++) {
					for (int cc = 0; cc < 7; cc++) {
						board[rc][cc].x = gridX + (cc * (1 + rct.width));
						board[rc][cc].y = gridY + (rc * (1 + rct.height));
						board[rc][cc].reset();
						board[rc][cc].kind = rand(gemKinds);
					}
				}
			}

			// A continued game keeps its saved board.
			if (!savedGame) {
				shuffle();
			}

			// gemOffsetX holds one entry per gem kind 0 to 6, so gemKinds may not exceed 7.
			for (int i = 0; i < 7; i++) {
				Rect r = animations.getSize(8, 0);
				Rect r1 = animations.getSize(i, 0);
				// center each gem inside its cell
				gemOffsetX[i] = (r.width - r1.width) >> 1;
				gemOffsetY[i] = (r.height - r1.height) >> 1;

				// this is for explosion
				if (i < 3) {
					// Example: a 30-pixel cell and pop frame 2 of width 10 give an offset of (30 -
					// 10) / 2 = 10.
					popOffsetX[i] = (r.width - popFrames[i][2]) >> 1;
					popOffsetY[i] = (r.height - popFrames[i][3]) >> 1;
				}
			}

			// The cursor starts on the top-left cell.
			cells[0].row = 0;
			cells[0].column = 0;

			for (int i = 0; i < 5; i++) {
				pressed[i] = false;
			}
		} catch (Exception ex) {
		}
	}

	////////////////////////////////////////////////////////////////////// LOAD SAVED STATE
	private void resume() {
		// Called from the title screen when a saved game exists. It reads all nine values as
		// stored, whereas start() rebuilds level and shellStage from the score. A parse failure
		// stops at that field and keeps the earlier ones.
		try {
			mode = Integer.parseInt(savedMode);
			time = Integer.parseInt(savedTime);
			points = Integer.parseInt(savedScore);
			maxTime = 600 * (1000 / delay);
			pearl = Integer.parseInt(savedPearl);
			shellStage = Integer.parseInt(savedShellStage);
			level = Integer.parseInt(savedLevel);
			bonus = Integer.parseInt(savedBonus);
			reshuffle = Integer.parseInt(savedShuffles);
		} catch (Exception ex) {
			System.out.println(".......Error here " + ex);
		}
	}

	////////////////////////////////////////////////////////////////////// RANDOMIZATION
	private int rand(int index) {
		// nextLong() % index lies between -(index - 1) and index - 1, and Math.abs folds it into 0
		// to index - 1. Example with index 6: a remainder of -4 gives 4.
		return Math.abs((int) (rand.nextLong() % index));
	}

	////////////////////////////////////////////////////////////////////// UPDATE THE GAME
	private void update() {
		// noMoveLeft() returns true when the board is locked. Play continues while a move exists
		// and time is not 0, or while a pop/drop animation is running. Otherwise over is set and
		// outOfMoves() chooses between a reshuffle and game over.
		if (!noMoveLeft() && time != 0 || explodes) {
			// animateGems runs only when no swap step is pending, so the pop sequence starts after
			// the swap has finished.
			if (explodes && swapStep == 0) {
				// The new top-row gems are rolled once per drop sequence, when popping first
				// reaches 3. topRowRolled is cleared again when row 0 takes its value from newTopRow.
				if (!topRowRolled && popping == 3) {
					for (int i = 0; i < 7; i++) {
						newTopRow[i] = rand(gemKinds);
					}
					topRowRolled = true;
				}
				animateGems();
			}
			// swapStep steps 1, 2, 3 over three updates. At 1 drawGems shows the two gems halfway,
			// at 2 they are really swapped and the explosion state starts, and at 3 removeGems may
			// run. The 2 test sits before the 1 test so one update never advances swapStep twice.
			if (swapStep == 2) {
				swapStep++;
				swapCells(cells[0].row, cells[0].column, cells[1].row, cells[1].column);
				explodes = true;
				popping = 0;
			}
			if (swapStep == 1) {
				swapStep++;
				explodes = true;
			}
			// Runs when idle or once the swap animation reaches step 3, and only if the score has
			// not reached the next shell. removeGems' result becomes explodes, so a new run starts
			// the pop cycle and chain reactions repeat until no run is left. moveCursor then
			// applies one pending key.
			if ((!explodes || swapStep == 3) && !checkLevelOver()) {
				explodes = removeGems();
				swapStep = 0;
				moveCursor();
			}
		} else {
			over = true;
		}

		if (over) {
			outOfMoves();
		}
		// The rush clock runs only on the play screen and stops during animations.
		if (mode == 1 && time >= 0 && screen == 9 && !explodes) {
			time--;
		}
		// Above 90000 points every picture unlocks, the win card (screen 15) opens and a seventh
		// gem kind is added.
		if (points > 90000) {
			for (int i = 0; i < 15; i++) {
				midlet.prefs.unlocked[i] = true;
			}
			screen = 15;
			won = true;
			gemKinds = 7;
		}
	}

	////////////////////////////////////////////////////////////////ANIMATION
	private void animateGems() {
		try {
			timer++;

			// comboBlink cycles 0 to 7 while the combo shows; drawCursor hides the overlay on 6
			// and 7.
			if (comboShown) {
				comboBlink++;
				if (comboBlink >= 8) {
					comboBlink = 0;
				}
			}

			// Pop timing: for 5 updates with popping 0 the pop sprite plays. Then every cell in a
			// run takes kind 9, the empty marker that drawGems skips.
			if (timer == 5 && popping == 0) {
				popping = 1;
				timer = 0;

				//set all the gems that were detected to be included in a chain to pop
				for (int rc = 0; rc < 7; rc++) {
					for (int cc = 0; cc < 7; cc++) {
						if (board[rc][cc].marked) {
							board[rc][cc].kind = 9;
						}
					}
				}
				return;
			}

			// 4 more updates with popping 1 animate the empty cell frames in drawCells(), then
			// dropping starts.
			if (timer == 4 && popping == 1) {
				timer = 0;
				popping = 3;
				dropPhase = false;
				return;
			}

			// popping 3 repeats once per update until no kind 9 is left anywhere on the board.
			if (popping == 3) {
				//register if any gems still need to be dropped, else cleanup after the pop animation is finished
				boolean gemsDropped = false;
				for (int rc = 0; rc < 7; rc++) {
					for (int cc = 0; cc < 7; cc++) {
						if (board[rc][cc].kind == 9) {
							gemsDropped = true;
							break;
						}
					}
					if (gemsDropped) {
						break;
					}
				}

				// No empty marker is left, so every run flag is cleared and the sequence ends; the
				// next update() checks for new runs.
				if (!gemsDropped) {
					for (int rc = 0; rc < 7; rc++) {
						for (int cc = 0; cc < 7; cc++) {
							board[rc][cc].inRowRun = false;
							board[rc][cc].inColumnRun = false;
							board[rc][cc].marked = false;
							board[rc][cc].rowRun = 0;
							board[rc][cc].columnRun = 0;
						}
					}
					timer = 0;
					explodes = false;
					comboBlink = 0;
					comboShown = false;
					return;
				}

				if (gemsDropped) {
					// Scanning from the bottom row up lets each cell copy the kind from the row
					// above before that row is overwritten in the same pass.
					dropPhase = !dropPhase;
					for (int rc = 6; rc >= 0; rc--) {
						for (int cc = 0; cc < 7; cc++) {
							if (board[rc][cc].marked && !dropPhase) {
								// Row 0 has nothing above it, so it takes the pre-rolled gem for
								// its column.
								if (rc == 0) {
									board[rc][cc].kind = newTopRow[cc];
									topRowRolled = false;
								} else {
									board[rc][cc].kind = board[rc - 1][cc].kind;
								}

								// A cell keeps its marked flag, and keeps falling, while any empty
								// marker remains at or below it in the same column.
								boolean canDropThis = true;
								for (int b = rc; b < 7; b++) {
									if (board[b][cc].kind == 9) {
										canDropThis = false;
										break;
									}
								}

								if (canDropThis) {
									board[rc][cc].inRowRun = false;
									board[rc][cc].inColumnRun = false;
									board[rc][cc].marked = false;
									board[rc][cc].rowRun = 0;
									board[rc][cc].columnRun = 0;
								}
							}

							// everything above a popped gem has to fall as well
							if (board[rc][cc].marked && board[rc][cc].kind == 9 && rc > 0) {
								// Marks cells upward until one already marked is reached.
								for (int above = rc - 1; above >= 0 && !board[above][cc].marked; above--) {
									board[above][cc].marked = true;
								}
							}
						}
					}
				}
				return;
			}
		} catch (Exception ex) {
		}
	}

	// returns true when no move is left on the board
	private boolean noMoveLeft() {
		// Looks for any single swap that would complete a run of three and returns false at the
		// first one it finds. An index error also counts as a locked board.
		try {
			for (int rc = 0; rc < 7; rc++) {
				for (int cc = 0; cc < 7; cc++) {
					// Pair at cc and cc + 1: a move exists if the same kind sits one step past
					// either end, straight on or diagonally. Example: kinds X X Y X along a row,
					// where the far X can swap into the gap.
					if (cc != 6 && board[rc][cc].kind == board[rc][cc + 1].kind) {
						if (cc < 4 && board[rc][cc].kind == board[rc][cc + 3].kind) {
							return false;
						}
						if (cc < 5 && rc != 0 && board[rc][cc].kind == board[rc - 1][cc + 2].kind) {
							return false;
						}
						if (cc < 5 && rc != 6 && board[rc][cc].kind == board[rc + 1][cc + 2].kind) {
							return false;
						}
						if (cc > 1 && board[rc][cc].kind == board[rc][cc - 2].kind) {
							return false;
						}
						if (cc != 0 && rc != 0 && board[rc][cc].kind == board[rc - 1][cc - 1].kind) {
							return false;
						}
						if (cc != 0 && rc != 6 && board[rc][cc].kind == board[rc + 1][cc - 1].kind) {
							return false;
						}
					}
					// Split pair X ? X: a move exists if X sits directly above or below the gap.
					if (cc < 5 && board[rc][cc].kind == board[rc][cc + 2].kind) {
						if (cc != 6 && rc != 0 && board[rc][cc].kind == board[rc - 1][cc + 1].kind) {
							return false;
						}
						if (cc != 6 && rc != 6 && board[rc][cc].kind == board[rc + 1][cc + 1].kind) {
							return false;
						}
					}
					// The same tests turned for a vertical pair at rc and rc + 1.
					if (rc != 6 && board[rc][cc].kind == board[rc + 1][cc].kind) {
						if (rc < 4 && board[rc][cc].kind == board[rc + 3][cc].kind) {
							return false;
						}
						if (rc < 5 && cc != 0 && board[rc][cc].kind == board[rc + 2][cc - 1].kind) {
							return false;
						}
						if (rc < 5 && cc != 6 && board[rc][cc].kind == board[rc + 2][cc + 1].kind) {
							return false;
						}
						if (rc > 1 && board[rc][cc].kind == board[rc - 2][cc].kind) {
							return false;
						}
						if (rc != 0 && cc != 0 && board[rc][cc].kind == board[rc - 1][cc - 1].kind) {
							return false;
						}
						if (rc != 0 && cc != 6 && board[rc][cc].kind == board[rc - 1][cc + 1].kind) {
							return false;
						}
					}
					// Vertical split pair, with X to the left or right of the gap.
					if (rc < 5 && board[rc][cc].kind == board[rc + 2][cc].kind) {
						if (rc != 6 && cc != 0 && board[rc][cc].kind == board[rc + 1][cc - 1].kind) {
							return false;
						}
						if (rc != 6 && cc != 6 && board[rc][cc].kind == board[rc + 1][cc + 1].kind) {
							return false;
						}
					}
				}
			}
			return true;
		} catch (Exception ex) {
			return true;
		}
	}

	//////////////////////////////////////////////////////////////////////DRAW THE CURRENT STATE
	private void draw(Graphics g) {
		// Any exception while drawing is swallowed, which leaves the frame partly drawn.
		try {
			switch (screen) {
				case 2:
					// The sound prompt is drawn by drawSplash, so draw() adds nothing for it.
					return;

				case 9: {
					// Layers are drawn back to front: background, HUD, cell frames, gems, cursor.
					g.drawImage(imgPlayBg, 0, 0, Graphics.TOP | Graphics.LEFT);
					headsUp(g);
					drawCells(g);
					drawGems(g);
					drawCursor(g);
					// Counts play frames; drawCursor alternates the cursor frame with stateTimer %
					// 2.
					stateTimer++;
					g.setClip(0, 0, 240, 320);
					int width = 1;
					int left = 4;
					int top = 317;
					// Draws three stacked white outlines, each one pixel higher, one pixel further
					// left and two pixels wider, near the bottom-left corner.
					for (int i = 0; i < 3; i++) {
						g.setColor(16777215);
						g.drawRect(left, top, width, 1);
						left--;
						top--;
						width += 2;
					}
					return;
				}

				case 10:
					drawGallery(g);
					return;

				// The pause and confirmation screens draw the board without update(), so play
				// stays frozen under the dialog.
				case 11: //paused
					g.drawImage(imgPlayBg, 0, 0, Graphics.TOP | Graphics.LEFT);
					headsUp(g);
					drawCells(g);
					drawGems(g);
					drawCursor(g);
					drawPauseMenu(g);
					return;

				case 12:
					g.drawImage(imgPlayBg, 0, 0, Graphics.TOP | Graphics.LEFT);
					headsUp(g);
					drawCells(g);
					drawGems(g);
					drawCursor(g);
					drawMainMenuPrompt(g);
					return;

				case 13:
					drawShell(g);
					return;

				case 14:
				case 15:
					// Screens 14 and 15 share card(), which draws whatever imgCard holds.
					imgCard = screen == 14 ? imgGameOverCard : imgWinCard;
					card(g);
					return;

				case 16:
					try {
						drawPearlMessage(g);
						return;
					} catch (Exception ex) {
						return;
					}

				case 17:
					drawNewPicture(g);
					return;

				case 18: //reshuffle
					sm.stop();
					g.drawImage(imgPlayBg, 0, 0, Graphics.TOP | Graphics.LEFT);
					headsUp(g);
					drawCells(g);
					drawGems(g);
					drawCursor(g);
					drawShuffleDialog(g);
					break;

				case 19: //story
					story(g);
					return;

				case 20:
					intro(g);
					return;

				case 21:
					drawSubMenu(g);
					return;

				case 22:
					howToPlay(g);
					return;

				case 23: //exit
					drawExitPrompt(g);
					return;

				case 24: //game over
					sm.stop();
					g.drawImage(imgPlayBg, 0, 0, Graphics.TOP | Graphics.LEFT);
					headsUp(g);
					drawCells(g);
					drawGems(g);
					drawCursor(g);
					drawGameOver(g);
					return;

				case 25:
					drawSubMenu(g);
					return;

				default:
					break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Draws the current screen and, on the play screen, advances the game first.
	 */
	public final void paint(Graphics g) {
		// Only the full 240x320 portrait size draws the game; any other size shows a prompt.
		if (240 == getWidth() && 320 == getHeight()) {
			isSizePrompted = false;
			switch (screen) {
				case 1:
				case 2:
				case 3:
					drawSplash(g);
					break;
				case 4:
					menu(g);
					break;
				case 5:
					drawHighScores(g);
					break;
				case 6:
					about(g);
					break;
				case 7:
					help(g);
					break;
				// Only the play screen runs update(), so game logic moves only while screen 9 is
				// painted.
				case 9:
					update();
					draw(g);
					break;
				case 13:
					// The shell screen steps its lid animation once per paint before the shared
					// draw.
					advanceShell();
					// falls through
				case 10:
				case 14:
				case 15:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 24:
				case 25:
					draw(g);
					break;
				case 11:
				case 12:
					draw(g);
					break;
				case 16:
					draw(g);
					break;
				// The exit prompt needs the main menu beneath it, so both are drawn here instead
				// of through draw().
				case 23:
					g.setClip(0, 0, 240, 320);
					menu(g);
					drawExitPrompt(g);
					break;
				default:
					break;
			}
			// Soft-key captions go on top of whatever screen was drawn above.
			drawSoftKeys(g);
			return;
		}

		// only the 240x320 portrait layout is supported
		if (!isSizePrompted) {
			// isSizePrompted keeps hideNotify from running again until the size is right; every
			// paint redraws the prompt. tick() also mutes music while it is set.
			isSizePrompted = true;
			hideNotify();
		}
		g.setColor(0);
		g.setClip(0, 0, 320, 320);
		g.fillRect(0, 0, 320, 320);
		g.setColor(255, 255, 255);
		textRenderer.text(g, "PLEASE SWITCH THE SCREEN", 30, 90, 0, 32, defaultFrame, null);
		// Each line is drawn twice, one pixel apart, to thicken the text.
		textRenderer.text(g, "PLEASE SWITCH THE SCREEN", 31, 90, 0, 32, defaultFrame, null);
		textRenderer.text(g, "BACK TO PORTRAIT MODE", 30, 110, 0, 32, defaultFrame, null);
		textRenderer.text(g, "BACK TO PORTRAIT MODE", 31, 110, 0, 32, defaultFrame, null);
	}

	private void drawHighScores(Graphics g) {
		g.setColor(6, 101, 145);
		g.fillRect(0, 0, 240, 320);
		g.setColor(3, 66, 108);
		g.fillRect(0, 0, 240, 17);

		Text frame = new Text((short) 0, (short) 17, (short) 240, (short) 294, 500, 500, (byte) 4, false, (short) 0);
		textRenderer.text(g, "HIGH SCORES", 0, 2, 0, 32, defaultFrame, null);

		// names must be set before this screen opens; changeState and addScore fill them from
		// midlet.prefs.
		for (int i = 0; i < names.length; i++) {
			try {
				// An empty first slot means no score has been stored yet, so only the message is
				// drawn.
				if (names[0] == null) {
					g.setColor(255, 255, 255);
					g.drawString("No Scores Exist", 120, 135, Graphics.HCENTER | Graphics.TOP);
					return;
				}

				if (names[i] != null) {
					String stringScore = String.valueOf(scores[i]);
					// Rows are 30 pixels apart, with the name at x 62 and the score at x 140.
					textRenderer.text(g, names[i], 62, 15 + i * 30, 0, 16, frame, null);
					textRenderer.text(g, ": " + stringScore, 140, 15 + i * 30, 0, 16, frame, null);
				}
			} catch (Exception ex) {
			}
		}
	}

	////////////////////////////////////////////////////////////////////// SPLASH SCREENS
	private void drawSplash(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, 240, 320);
		switch (screen) {
			case 1: {
				// Centres the logo on the point 120, 160.
				int logoX = 120 - (imgLogo.getWidth() >> 1);
				int logoY = 160 - (imgLogo.getHeight() >> 1);
				g.drawImage(imgLogo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
				// After 40 ticks the logo is released and the sound prompt (screen 2) follows;
				// load(2) matches no group and does nothing.
				if (stateTimer >= 40) {
					release((byte) 1);
					screen = 2;
					stateTimer = 0;
					load((byte) 2);
				}
				return;
			}

			case 2: { // sound box screen
				g.setColor(6, 101, 145);
				g.fillRect(0, 0, 240, 320);
				textRenderer.text(g, "Enable Sound?", 0, 155, 0, 32, defaultFrame, null);
				return;
			}

			// Title screen: background, bottom bar and a blinking "Press 5" box.
			case 3:
				g.drawImage(imgTitle, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);
				g.fillRect(0, 309, 240, 11);
				g.drawImage(imgTitleBar, 120 - (imgTitleBar.getWidth() / 2), 320 - imgTitleBar.getHeight(), Graphics.TOP | Graphics.LEFT);
				if (blink) {
					g.setColor(255, 255, 255);
					g.drawRoundRect(94, 223, 57, 14, 10, 10);
					g.setColor(6, 101, 145);
					g.fillRoundRect(95, 224, 56, 13, 10, 10);
					textRenderer.text(g, "Press 5", 0, 224, 0, 32, defaultFrame, null);
					textRenderer.text(g, "Press 5", 1, 224, 0, 32, defaultFrame, null);
				}
				// Flips blink every 5 paints, using the counter drawPressFive also uses.
				blinkCounter++;
				if (blinkCounter >= 5) {
					blink = !blink;
					blinkCounter = 0;
				}
				break;

			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////////////// CURSOR MOVEMENT
	private void moveCursor() {
		// pressed indexes: 0 left, 1 right, 2 up, 3 down, 4 select, as keyPressed sets them. The
		// cursor wraps at the board edges.
		if (pressed[0]) {
			if (cells[0].column == 0) {
				cells[0].column = 6;
			} else {
				cells[0].column--;
			}
		} else if (pressed[1]) {
			if (cells[0].column == 6) {
				cells[0].column = 0;
			} else {
				cells[0].column++;
			}
		} else if (pressed[2]) {
			if (cells[0].row == 0) {
				cells[0].row = 6;
			} else {
				cells[0].row--;
			}
		} else if (pressed[3]) {
			if (cells[0].row == 6) {
				cells[0].row = 0;
			} else {
				cells[0].row++;
			}
		} else if (pressed[4]) {
			// The first select remembers the cell. The second asks checkSwap whether the pair can
			// swap; a result of 1 in swapStep starts the swap animation in update().
			if (!firstPicked) {
				firstPicked = true;
				cells[1].row = cells[0].row;
				cells[1].column = cells[0].column;
			} else {
				firstPicked = false;
				swapStep = checkSwap();
			}
		}

		// Every flag is cleared after one is used, so each press acts once.
		pressed[0] = false;
		pressed[1] = false;
		pressed[2] = false;
		pressed[3] = false;
		pressed[4] = false;
	}

	/**
	 * Only kinds move; the x and y positions stay with the cells.
	 */
	private void swapCells(int row1, int column1, int row2, int column2) {
		try {
			int count = board[row1][column1].kind;
			board[row1][column1].kind = board[row2][column2].kind;
			board[row2][column2].kind = count;
		} catch (Exception ex) {
		}
	}

	// 1 when swapping the two selected cells makes a run of three, else 0
	private int checkSwap() {
		try {
			// A pair differing in both row and column is refused. Pairs sharing a row or column go
			// on to the pattern tests below, each of which returns 1 when one of the two gems
			// would land next to two of its own kind.
			if (cells[0].column != cells[1].column && cells[0].row != cells[1].row) {
				return 0;
			}
			// cells[1] is one column right of the cursor, and the cursor's gem would join the
			// matches at columns + 2 and + 3. Example: cursor at column 1, pick at column 2, and
			// columns 3 and 4 equal to the cursor's kind.
			if (cells[0].column <= 3 && cells[0].column >= 0 && cells[1].column == cells[0].column + 1 && cells[1].row == cells[0].row
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row][cells[0].column + 2].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row][cells[0].column + 3].kind) {
				return 1;
			}
			// Mirror case to the left: the cursor's gem would join columns - 2 and - 3.
			if (cells[0].column >= 3 && cells[0].column <= 6 && cells[1].column == cells[0].column - 1 && cells[1].row == cells[0].row
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row][cells[0].column - 2].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row][cells[0].column - 3].kind) {
				return 1;
			}
			// Vertical versions: cells[1] one row above with matches at rows - 2 and - 3, then one
			// row below with matches at + 2 and + 3.
			if (cells[0].row >= 3 && cells[0].row <= 6 && cells[1].column == cells[0].column && cells[1].row == cells[0].row - 1
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row - 2][cells[0].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row - 3][cells[0].column].kind) {
				return 1;
			}
			if (cells[0].row <= 3 && cells[0].row >= 0 && cells[1].column == cells[0].column && cells[1].row == cells[0].row + 1
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row + 2][cells[0].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[0].row + 3][cells[0].column].kind) {
				return 1;
			}
			// The same four straight-line tests with the roles of the two cells exchanged.
			if (cells[1].column <= 3 && cells[1].column >= 0 && cells[0].column == cells[1].column + 1 && cells[0].row == cells[1].row
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row][cells[1].column + 2].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row][cells[1].column + 3].kind) {
				return 1;
			}
			if (cells[1].column >= 3 && cells[1].column <= 6 && cells[0].column == cells[1].column - 1 && cells[0].row == cells[1].row
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row][cells[1].column - 2].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row][cells[1].column - 3].kind) {
				return 1;
			}
			if (cells[1].row >= 3 && cells[1].row <= 6 && cells[0].column == cells[1].column && cells[0].row == cells[1].row - 1
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row - 2][cells[1].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row - 3][cells[1].column].kind) {
				return 1;
			}
			if (cells[1].row <= 3 && cells[1].row >= 0 && cells[0].column == cells[1].column && cells[0].row == cells[1].row + 1
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row + 2][cells[1].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[1].row + 3][cells[1].column].kind) {
				return 1;
			}
			// Vertical swap: cells[0]'s gem lands in cells[1]'s row and meets two matches to the
			// right of cells[1]; the next test looks to the left.
			if ((cells[0].row == cells[1].row - 1 || cells[0].row == cells[1].row + 1) && cells[1].column <= 4 && cells[1].column >= 0
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column + 1].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column + 2].kind) {
				return 1;
			}
			if ((cells[0].row == cells[1].row - 1 || cells[0].row == cells[1].row + 1) && cells[1].column >= 2 && cells[1].column <= 7
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column - 1].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column - 2].kind) {
				return 1;
			}
			// Horizontal swap: cells[0]'s gem lands in cells[1]'s column and meets two matches
			// below cells[1]; the next two tests look above it.
			if ((cells[0].column == cells[1].column - 1 || cells[0].column == cells[1].column + 1) && cells[1].row >= 0 && cells[1].row <= 4
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row + 1][cells[1].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row + 2][cells[1].column].kind) {
				return 1;
			}
			if (cells[0].column == cells[1].column + 1 && cells[1].row >= 2 && cells[1].column >= 0 && cells[1].column <= 5 && cells[1].row <= 6
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 1][cells[1].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 2][cells[1].column].kind) {
				return 1;
			}
			if (cells[0].column == cells[1].column - 1 && cells[1].row >= 2 && cells[1].column >= 1 && cells[1].column <= 6 && cells[1].row <= 6
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 1][cells[1].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 2][cells[1].column].kind) {
				return 1;
			}
			// From here on, the gem of cells[1] moves into cells[0]'s place and is checked against
			// the two cells beyond cells[0] in each direction.
			if (cells[1].row == cells[0].row + 1 && cells[0].row >= 0 && cells[0].row <= 5 && cells[0].column <= 4 && cells[0].column >= 0
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column + 1].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column + 2].kind) {
				return 1;
			}
			if (cells[1].row == cells[0].row - 1 && cells[0].column <= 4 && cells[0].column >= 0 && cells[0].row >= 1 && cells[0].row <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column + 1].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column + 2].kind) {
				return 1;
			}
			if (cells[1].row == cells[0].row - 1 && cells[0].column >= 2 && cells[0].row <= 6 && cells[0].row >= 1 && cells[0].column <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column - 1].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column - 2].kind) {
				return 1;
			}
			if (cells[1].row == cells[0].row + 1 && cells[0].row >= 0 && cells[0].row <= 5 && cells[0].column >= 2 && cells[0].column <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column - 1].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column - 2].kind) {
				return 1;
			}
			if (cells[1].column == cells[0].column - 1 && cells[0].row >= 0 && cells[0].row <= 4 && cells[0].column >= 1 && cells[0].column <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 2][cells[0].column].kind) {
				return 1;
			}
			if (cells[1].column == cells[0].column + 1 && cells[0].row >= 0 && cells[0].row <= 4 && cells[0].column >= 0 && cells[0].column <= 5
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 2][cells[0].column].kind) {
				return 1;
			}
			if (cells[1].column == cells[0].column - 1 && cells[0].row >= 2 && cells[0].row <= 6 && cells[0].column >= 1 && cells[0].column <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 2][cells[0].column].kind) {
				return 1;
			}
			if (cells[1].column == cells[0].column + 1 && cells[0].row >= 2 && cells[0].row <= 6 && cells[0].column >= 0 && cells[0].column <= 5
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 2][cells[0].column].kind) {
				return 1;
			}
			// Middle cases: the moving gem lands between one match on each side, above and below
			// or left and right.
			if (cells[1].column == cells[0].column - 1 && cells[1].column >= 0 && cells[1].column <= 5 && cells[1].row >= 1 && cells[1].row <= 5
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 1][cells[1].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row + 1][cells[1].column].kind) {
				return 1;
			}
			if (cells[1].column == cells[0].column + 1 && cells[1].column >= 1 && cells[1].column <= 6 && cells[1].row >= 1 && cells[1].row <= 5
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row - 1][cells[1].column].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row + 1][cells[1].column].kind) {
				return 1;
			}
			if (cells[0].column == cells[1].column + 1 && cells[0].column >= 1 && cells[0].row >= 1 && cells[0].row <= 5 && cells[0].column <= 6
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 1][cells[0].column].kind) {
				return 1;
			}
			if (cells[0].column == cells[1].column - 1 && cells[0].column >= 0 && cells[0].column <= 5 && cells[0].row >= 1 && cells[0].row <= 5
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row - 1][cells[0].column].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row + 1][cells[0].column].kind) {
				return 1;
			}
			if (cells[1].row == cells[0].row + 1 && cells[1].row >= 1 && cells[1].row <= 6 && cells[1].column >= 1 && cells[1].column <= 5
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column - 1].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column + 1].kind) {
				return 1;
			}
			if (cells[1].row == cells[0].row - 1 && cells[1].row >= 0 && cells[1].row <= 5 && cells[1].column >= 1 && cells[1].column <= 5
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column - 1].kind
					&& board[cells[0].row][cells[0].column].kind == board[cells[1].row][cells[1].column + 1].kind) {
				return 1;
			}
			if (cells[0].row == cells[1].row + 1 && cells[0].row >= 1 && cells[0].row <= 6 && cells[0].column >= 1 && cells[0].column <= 5
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column - 1].kind
					&& board[cells[1].row][cells[1].column].kind == board[cells[0].row][cells[0].column + 1].kind) {
				return 1;
			}
			// The last middle case is written negated: it returns 0 unless its pattern holds, and
			// 1 otherwise.
			if (cells[0].row != cells[1].row - 1 || cells[0].row < 0 || cells[0].row > 5 || cells[0].column < 1 || cells[0].column > 5
					|| board[cells[1].row][cells[1].column].kind != board[cells[0].row][cells[0].column - 1].kind
					|| board[cells[1].row][cells[1].column].kind != board[cells[0].row][cells[0].column + 1].kind) {
				return 0;
			}
			return 1;
		} catch (Exception ex) {
			// An index outside the board ends the search with 0, which refuses the swap.
			return 0;
		}
	}

	//////////////////////////////////////////////////////////////////////DRAW GEM SPRITES
	private void drawGems(Graphics g) {
		// Draws each non-empty cell's gem at its cell position plus its centring offset, shifted
		// for the swap and drop animations, with the pop sprite over marked gems.
		try {
			int frame = 0;
			for (int rc = 0; rc < 7; rc++) {
				for (int cc = 0; cc < 7; cc++) {
					// kind 9 is the empty marker and must never reach gemOffsetX, which holds
					// only 7 entries.
					if (board[rc][cc].kind != 9) {
						if (board[rc][cc].marked) {
							// During the pop phase marked gems step through frame timer - 1; other
							// gems use frame 0.
							if (popping == 0 && timer <= 1) {
								frame = 0;
							} else if (popping == 0 && timer > 1) {
								frame = timer - 1;
							}
						}
						int lx = board[rc][cc].x + gemOffsetX[board[rc][cc].kind];
						int ly = board[rc][cc].y + gemOffsetY[board[rc][cc].kind];
						// Frame n is placed by adding the x and y offsets of frames 0 to n from
						// the animation map.
						for (int n = 0; n <= frame; n++) {
							Rect rec = animations.getSize(board[rc][cc].kind, n);
							lx += rec.x;
							ly += rec.y;
						}
						// halfway position of the two gems being swapped
						if (swapStep == 2) {
							if (rc == cells[0].row && cc == cells[0].column) {
								if (cells[0].row == cells[1].row) {
									if (cells[0].column > cells[1].column) {
										// Half the column pitch, taken from the first two cells.
										// Example: cells 31 pixels apart give a 15-pixel shift
										// toward the partner.
										lx -= (board[0][1].x - board[0][0].x) >> 1;
									} else {
										lx += (board[0][1].x - board[0][0].x) >> 1;
									}
								} else if (cells[0].column == cells[1].column) {
									if (cells[0].row > cells[1].row) {
										ly -= (board[1][0].y - board[0][0].y) >> 1;
									} else {
										ly += (board[1][0].y - board[0][0].y) >> 1;
									}
								}
							} else if (rc == cells[1].row && cc == cells[1].column) {
								if (cells[1].row == cells[0].row) {
									if (cells[1].column > cells[0].column) {
										lx -= (board[0][1].x - board[0][0].x) >> 1;
									} else {
										lx += (board[0][1].x - board[0][0].x) >> 1;
									}
								} else if (cells[1].column == cells[0].column) {
									if (cells[1].row > cells[0].row) {
										ly -= (board[1][0].y - board[0][0].y) >> 1;
									} else {
										ly += (board[1][0].y - board[0][0].y) >> 1;
									}
								}
							}
						}
						// On the drop half-step marked gems are drawn half a row lower, between
						// their old and new rows.
						if (dropPhase && popping == 3 && board[rc][cc].marked) {
							int half = (board[1][0].y - board[0][0].y) >> 1;
							animations.drawLayer(g, false, board[rc][cc].kind, frame, lx, ly + half);
						} else {
							animations.drawLayer(g, false, board[rc][cc].kind, frame, lx, ly);
						}
						if (board[rc][cc].marked && popping == 0) {
							// timer stays in 0..4 while popping is 0, because animateGems resets it on
							// reaching 5, so frameSeq[timer] stays inside its 5 entries.
							g.setClip(board[rc][cc].x + popOffsetX[frameSeq[timer]], board[rc][cc].y + popOffsetY[frameSeq[timer]],
									popFrames[frameSeq[timer]][2], popFrames[frameSeq[timer]][3]);
							g.drawImage(imgPop, board[rc][cc].x + popOffsetX[frameSeq[timer]] - popFrames[frameSeq[timer]][0],
									board[rc][cc].y + popOffsetY[frameSeq[timer]] - popFrames[frameSeq[timer]][1], Graphics.TOP | Graphics.LEFT);
						}
						// frame is reset so the next cell starts from frame 0.
						frame = 0;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	//////////////////////////////////////////////////////////////////////CURSOR AND COMBO SCORE
	private void drawCursor(Graphics g) {
		// The cursor (layer 7) is hidden while a swap or pop runs. Frame stateTimer % 2 makes it
		// flicker, and the first pick is marked with frame 0.
		if (!explodes) {
			animations.drawLayer(g, false, 7, stateTimer % 2, board[cells[0].row][cells[0].column].x, board[cells[0].row][cells[0].column].y);
			if (firstPicked) {
				animations.drawLayer(g, false, 7, 0, board[cells[1].row][cells[1].column].x, board[cells[1].row][cells[1].column].y);
			}
		}

		// comboBlink is set to 8 on a combo and then wraps through 0..7 in animateGems. The combo
		// shows for 0 to 5 and hides for 6 and 7, giving a blink.
		if (explodes && comboShown && comboBlink <= 5) {
			g.setClip(0, 0, 240, 320);
			g.drawImage(imgCombo, comboX, comboY, Graphics.TOP | Graphics.LEFT);
			drawDigits(g, comboPoints, comboX + 10, comboY + imgCombo.getHeight() + 5);
		}
	}

	// draws a value of up to 3 digits, leading zeros skipped
	private void drawDigits(Graphics g, int value, int left, int top) {
		// imgComboDigits is a strip of 10 glyphs. Each glyph is shown by clipping to one slot and
		// shifting the strip left by digit * w. Values above 999 put a digit above 9 in the first
		// slot. Example: 50 draws a blank slot, then 5 and 0.
		int p = 100;
		int w = imgComboDigits.getWidth() / 10;
		int flag = 0;
		int rest = value;

		for (int i = 0; i < 3; i++) {
			int digit;
			// A slot is drawn once a non-zero digit has appeared, so leading zeros stay blank. The
			// last slot is drawn even for 0.
			if ((digit = rest / p) != 0) {
				flag = 1;
			}
			if (flag == 1 || i == 2) {
				g.setClip(left + (i * (w + 1)), top, w, imgComboDigits.getHeight());
				g.drawImage(imgComboDigits, left + (i * (w + 1)) - (digit * w), top, Graphics.TOP | Graphics.LEFT);
			}
			rest %= p;
			p /= 10;
		}
	}

	////////////////////////////////////////////////////////////////////// BOARD
	private boolean removeGems() {
		// Marks every run of three or more across and down, adds 50 points per gem beyond the
		// first, and reports whether any run was found.
		int total = 0;
		boolean removed = false;
		try {
			for (byte rc = 0; rc < 7; rc++) {
				for (byte cc = 0; cc < 7; cc++) {
					// inRowRun marks cells already inside a horizontal run, so a run is only counted
					// from its leftmost cell. cc < 5 because a run of 3 needs two more columns to
					// the right.
					if (!board[rc][cc].inRowRun && cc < 5) { // horizontal check
						checkRun(rc, cc, 1);
						// rowRun is reset before the check and set to the run size only in the
						// cell where a run starts, so total counts each run once.
						board[rc][cc].rowRun = 0;
						if (runLength >= 2) {
							for (byte ic = 0; ic <= runLength; ic++) {
								board[rc][cc + ic].inRowRun = true;
								board[rc][cc + ic].marked = true;
								// Resetting popping and timer starts the pop animation for the new
								// run.
								popping = 0;
								timer = 0;
							}
							board[rc][cc].rowRun = runLength + 1;
							// Example: a run of 4 has runLength 3 and scores 150; a run of 3
							// scores 100.
							points += runLength * 50;
							removed = true;
						}
						runLength = 0;
					}
					// inColumnRun plays the same role for vertical runs, counted from the topmost
					// cell.
					if (rc < 5 && !board[rc][cc].inColumnRun) { // vertical check
						checkRun(rc, cc, 3);
						board[rc][cc].columnRun = 0;
						if (runLength >= 2) {
							removed = true;
							for (byte ic = 0; ic <= runLength; ic++) {
								board[rc + ic][cc].inColumnRun = true;
								board[rc + ic][cc].marked = true;
								popping = 0;
								timer = 0;
							}
							board[rc][cc].columnRun = runLength + 1;
							points += runLength * 50;
						}
						runLength = 0;
					}
					total += board[rc][cc].rowRun + board[rc][cc].columnRun;
				}
			}

			// total sums the run sizes; 4 or more means one run of 4+ or two runs. Example: two
			// runs of 3 give total 6 and comboPoints (6 - 3) * 50 = 150. drawCursor() shows it while
			// comboShown is set.
			if (total >= 4) {
				comboShown = true;
				comboBlink = 8;
				// bonus time for a combo
				time += 1000 / delay * 10;
				if (time > maxTime) {
					time = maxTime;
				}
				comboPoints = (total - 3) * 50;
			}
			return removed;
		} catch (Exception ex) {
			return removed;
		}
	}

	////////////////////////////////////////////////////////////////////// LEVEL COMPLETE
	private boolean checkLevelOver() {
		// Example: at 1050 points with level 1000, the shell screen opens and the next threshold
		// becomes 2000.
		if (points >= level) {
			stateTimer = 0;
			screen = 13;
			sm.stop();
			level += 1000;
			return true;
		}
		return false;
	}

	////////////////////////////////////////////////////////////////////// SHELL SCREEN
	private void drawShell(Graphics g) {
		try {
			// imgPearl holds four pearls in a 2x2 grid, and the quadrant is picked by shifting the
			// sheet left by pearlW and up by pearlH: white top-right, purple bottom-left, blue
			// bottom-right, black top-left.
			int pearlW = imgPearl.getWidth() / 2;
			int pearlH = imgPearl.getHeight() / 2;
			// shell frames: source x, y, width, height, offset x, offset y
			int[][] shellFrames = {{46, 14, 42, 15, 1, -3}, {46, 29, 42, 11, 1, -4}, {46, 0, 44, 14, 0, -11},
					{46, 0, 44, 14, 0, -11}, {0, 0, 46, 28, -1, -26}, {0, 28, 46, 17, 0, 0}};
			int[] frameOrder = {0, 1, 2, 3, 4};
			// The shell sits around x 120, just above y 194, and every part is drawn 30 pixels
			// lower.
			int shellX = 120 - (shellFrames[5][2] >> 2) - 7;
			int shellY = 194 - shellFrames[5][3] - 5;
			g.setColor(74832);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(imgShellScreenBg, (240 - imgShellScreenBg.getWidth()) >> 1, (320 - imgShellScreenBg.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
			// The shell base (frame 5) and the pearl go first, so the lid frame drawn after covers
			// them.
			g.setClip(shellX, shellY + 30, shellFrames[5][2], shellFrames[5][3]);
			g.drawImage(imgShell, shellX - shellFrames[5][0], shellY - shellFrames[5][1] + 30, Graphics.TOP | Graphics.LEFT);

			switch (pearl) {
				case 0:
					g.setClip(shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30, pearlW, pearlH);
					g.drawImage(imgPearl, shellX + ((shellFrames[5][2] - pearlW) >> 1) - pearlW, shellY + 2 + 30 - 0, Graphics.TOP | Graphics.LEFT);
					textRenderer.text(g, "White Pearl", 0, 77, 0, 32, defaultFrame, null);
					break;
				case 1:
					g.setClip(shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30, pearlW, pearlH);
					g.drawImage(imgPearl, shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30 - pearlH, Graphics.TOP | Graphics.LEFT);
					textRenderer.text(g, "Purple Pearl", 0, 77, 0, 32, defaultFrame, null);
					break;
				case 2:
					g.setClip(shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30, pearlW, pearlH);
					g.drawImage(imgPearl, shellX + ((shellFrames[5][2] - pearlW) >> 1) - pearlW, shellY + 2 + 30 - pearlH, Graphics.TOP | Graphics.LEFT);
					textRenderer.text(g, "Blue Pearl", 0, 77, 0, 32, defaultFrame, null);
					break;
				case 3:
					g.setClip(shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30, pearlW, pearlH);
					g.drawImage(imgPearl, shellX + ((shellFrames[5][2] - pearlW) >> 1), shellY + 2 + 30 - 0, Graphics.TOP | Graphics.LEFT);
					textRenderer.text(g, "Black Pearl", 0, 77, 0, 32, defaultFrame, null);
					break;
				default:
					break;
			}

			// stateTimer / 2 picks lid frame 0..4. advanceShell keeps stateTimer at most shellStage * 2
			// - 1, so only shellStage 5 reaches frame 4, the open shell with the bonus line.
			g.setClip(shellX + shellFrames[stateTimer / 2][4], shellY + shellFrames[stateTimer / 2][5] + 30,
					shellFrames[stateTimer / 2][2], shellFrames[stateTimer / 2][3]);
			g.drawImage(imgShell, shellX + shellFrames[stateTimer / 2][4] - shellFrames[stateTimer / 2][0],
					shellY + shellFrames[stateTimer / 2][5] - shellFrames[stateTimer / 2][1] + 30, Graphics.TOP | Graphics.LEFT);
			// Frame 4, the open shell, replaces the stage message with the bonus line.
			if (stateTimer / 2 == 4) {
				textRenderer.text(g, "Bonus = 1000 Points", 0, 229, 0, 32, defaultFrame, null);
			} else {
				switch (shellStage) {
					case 1:
						textRenderer.text(g, "Wow! You got a shell.", 0, 229, 0, 32, defaultFrame, null);
						break;
					case 2:
						textRenderer.text(g, "Open sesame!", 0, 229, 0, 32, defaultFrame, null);
						break;
					case 3:
						textRenderer.text(g, "Yes! Keep it up!", 0, 229, 0, 32, defaultFrame, null);
						break;
					case 4:
						textRenderer.text(g, "Wow, It is almost open!", 0, 229, 0, 32, defaultFrame, null);
						break;
					default:
						break;
				}
			}
			drawPressFive(g);
		} catch (Exception ex) {
		}
	}

	// opens the shell one step further per completed level
	private void advanceShell() {
		// Example: shellStage 3 lets stateTimer reach 5, which is frame 5 / 2 = 2.
		if (stateTimer < shellStage * 2 - 1) {
			stateTimer++;
		}
	}

	/**
	 * Screen 18 dialog drawn over the frozen board.
	 */
	private void drawShuffleDialog(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(6, 101, 145);
		g.fillRoundRect(67, 125, 105, 65, 10, 10);
		g.setColor(16777215);
		g.drawRoundRect(67, 125, 105, 65, 10, 10);

		// outOfMoves() has already taken one shuffle off, so 0 here means this is the last one.
		switch (reshuffle) {
			case 0:
				textRenderer.text(g, "Careful! This|is your|last shuffle.", 0, 130, 0, 32, defaultFrame, null);
				break;
			case 1:
				textRenderer.text(g, "You have|got 2 more|shuffles left.", 0, 130, 0, 32, defaultFrame, null);
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				textRenderer.text(g, "No moves|left.|Shuffling now!", -3, 130, 0, 32, defaultFrame, null);
				break;
			default:
				break;
		}
		drawPressFive(g);
	}

	// no moves left: shuffle again or end the game
	private void outOfMoves() {
		// Called by update() once the board is locked or the clock has run out.
		switch (mode) {
			case 0:
				// Mode 0 ends only when shuffles run out; mode 1 also ends when the clock is at 0.
				// Otherwise one shuffle is spent and the reshuffle dialog (screen 18) waits for 5.
				if (reshuffle == 0) {
					screen = 24;
					return;
				}
				reshuffle--;
				screen = 18;
				return;
			// Rush mode: an empty clock ends the game even with shuffles left.
			case 1:
				if (time == 0) {
					screen = 24;
					return;
				}
				if (reshuffle == 0) {
					screen = 24;
					return;
				}
				reshuffle--;
				screen = 18;
				break;
			default:
				break;
		}
	}

	//////////////////////////////////////////////////////////////////////OVER DIALOG
	private void drawGameOver(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(6, 101, 145);
		g.fillRoundRect(44, 112, 132, 75, 10, 10);
		g.setColor(16777215);
		g.drawRoundRect(44, 112, 132, 75, 10, 10);
		// The message follows the reason, checking for no shuffles left first and then for an
		// empty clock.
		if (reshuffle == 0) {
			textRenderer.text(g, "You have made all|your moves! The|game is over!", -15, 124, 0, 32, defaultFrame, null);
		} else if (time == 0) {
			textRenderer.text(g, "Oh! Your time|and my fate|have run out!", -14, 124, 0, 32, defaultFrame, null);
		}
		drawPressFive(g);
	}

	/**
	 * Any exception here is swallowed.
	 */
	private void card(Graphics g) {
		try {
			g.setColor(74832);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(imgCard, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawPressFive(g);
		} catch (Exception ex) {
		}
	}

	private void drawMainMenuPrompt(Graphics g) {
		g.setClip(0, 0, 240, 320);
		// Screen 12 confirmation box over the frozen board.
		Rect rct = new Rect(43, 127, 153, 72);
		rct.drawBox(g, 1, 3, 66, 108, 0, 117, 165);
		textRenderer.text(g, "Do you want|to go on|main menu?", 0, rct.y + 8, 0, 32, defaultFrame, null);
		g.setColor(6, 101, 145);
		g.fillRect(0, 309, 240, 11);
	}

	/////////////////////////////////////////////////////////////////UNLOCKED PICTURE
	private void drawNewPicture(Graphics g) {
		int picture = -1;
		// The shell payout adds 1000 points after unlocking in the band 5000 + 6000 * k, so here
		// the score lies in 6000 + 6000 * k and picks picture k. Example: 35400 at the shell
		// becomes 36400 and shows picture 5.
		if (points >= 6000 && points < 7000) {
			picture = 0;
		} else if (points >= 12000 && points < 13000) {
			picture = 1;
		} else if (points >= 18000 && points < 19000) {
			picture = 2;
		} else if (points >= 24000 && points < 25000) {
			picture = 3;
		} else if (points >= 30000 && points < 31000) {
			picture = 4;
		} else if (points >= 36000 && points < 37000) {
			picture = 5;
		} else if (points >= 42000 && points < 43000) {
			picture = 6;
		} else if (points >= 48000 && points < 49000) {
			picture = 7;
		} else if (points >= 54000 && points < 55000) {
			picture = 8;
		} else if (points >= 60000 && points < 61000) {
			picture = 9;
		} else if (points >= 66000 && points < 67000) {
			picture = 10;
		} else if (points >= 72000 && points < 73000) {
			picture = 11;
		} else if (points >= 78000 && points < 79000) {
			picture = 12;
		} else if (points >= 84000 && points < 85000) {
			picture = 13;
		} else if (points >= 90000 && points < 91000) {
			picture = 14;
		} else {
			// show the last unlocked picture
			if (midlet.prefs.unlocked[0]) {
				picture = 0;
			}
			if (midlet.prefs.unlocked[1]) {
				picture = 1;
			}
			if (midlet.prefs.unlocked[2]) {
				picture = 2;
			}
			if (midlet.prefs.unlocked[3]) {
				picture = 3;
			}
			if (midlet.prefs.unlocked[4]) {
				picture = 4;
			}
			if (midlet.prefs.unlocked[5]) {
				picture = 5;
			}
			if (midlet.prefs.unlocked[6]) {
				picture = 6;
			}
			if (midlet.prefs.unlocked[7]) {
				picture = 7;
			}
			if (midlet.prefs.unlocked[8]) {
				picture = 8;
			}
			if (midlet.prefs.unlocked[9]) {
				picture = 9;
			}
			if (midlet.prefs.unlocked[10]) {
				picture = 10;
			}
			if (midlet.prefs.unlocked[11]) {
				picture = 11;
			}
			if (midlet.prefs.unlocked[12]) {
				picture = 12;
			}
			if (midlet.prefs.unlocked[13]) {
				picture = 13;
			}
			if (midlet.prefs.unlocked[14]) {
				picture = 14;
			}
		}

		// picture stays -1 if no flag is set. Screen 17 is only entered after the shell handler has set
		// one.
		g.drawImage(imgGalleryBg, 0, 0, 0);
		// The shell handler loaded this picture before opening the screen.
		g.drawImage(imgGallery[picture], 21, 77, Graphics.TOP | Graphics.LEFT);
		g.setColor(16777215);
		g.drawRect(21, 206, 199, 32);
		g.setColor(681361);
		g.fillRect(22, 207, 198, 31);
		textRenderer.text(g, "Pick my pic!", 0, 207, 0, 32, defaultFrame, null);
		textRenderer.text(g, "It is now your's, my dear!", 0, 222, 0, 32, defaultFrame, null);
		drawPressFive(g);
	}

	/**
	 * Shared blinking "Press 5" box at the bottom of the card and dialog screens.
	 */
	private void drawPressFive(Graphics g) {
		g.setClip(0, 0, 240, 320);
		if (blink) {
			g.setColor(255, 255, 255);
			g.drawRoundRect(94, 305, 57, 14, 10, 10);
			g.setColor(0, 102, 153);
			g.fillRoundRect(95, 306, 56, 13, 10, 10);
			textRenderer.text(g, "Press 5", 0, 306, 0, 32, defaultFrame, null);
			textRenderer.text(g, "Press 5", 1, 306, 0, 32, defaultFrame, null);
		}
		// Shares blinkCounter and blink with the title screen; toggles every 5 draws.
		blinkCounter++;
		if (blinkCounter >= 5) {
			blink = !blink;
			blinkCounter = 0;
		}
	}

	/**
	 * Screen 11: a box with three rows, the highlighted row on a dark bar, and volume bars after
	 * SOUND.
	 */
	private void drawPauseMenu(Graphics g) {
		String[] items = {"RESUME", "SOUND", "MAIN MENU"};

		g.setClip(0, 0, 240, 320);

		Rect box = new Rect(60, 125, 120, 70);
		box.drawBox(g, 1, 3, 66, 108, 0, 117, 165);

		for (int i = 0; i < 3; i++) {
			// Rows sit 20 pixels apart, at 132, 152 and 172.
			int top = 135 + (i * 20) - 3;
			//draw cursor
			if (i == pauseItem) {
				Rect bar = new Rect(0, 0, 0, 0);
				bar.setBounds(60, top + 3, 120, 13);
				bar.drawBox(g, 0, 3, 66, 108, 3, 66, 108);
			}

			if (i == 1) {
				textRenderer.text(g, items[i], -5, top + 4, 0, 32, defaultFrame, null);
				// volume bars
				g.setColor(115, 156, 177);
				g.fillRect(144, top + 2 + 5, 3, 6);
				g.fillRect(149, top + 1 + 5, 3, 8);
				g.fillRect(154, top + 5, 3, 10);

				switch (volume) {
					case 1:
						g.setColor(255, 255, 255);
						g.fillRect(144, top + 2 + 5, 3, 6);
						break;
					case 2:
						g.setColor(255, 255, 255);
						g.fillRect(144, top + 2 + 5, 3, 6);
						g.fillRect(149, top + 1 + 5, 3, 8);
						break;
					case 3:
						g.setColor(255, 255, 255);
						g.fillRect(144, top + 2 + 5, 3, 6);
						g.fillRect(149, top + 1 + 5, 3, 8);
						g.fillRect(154, top + 5, 3, 10);
						break;
					default:
						break;
				}
			} else {
				textRenderer.text(g, items[i], 0, top + 4, 0, 32, defaultFrame, null);
			}
		}

		g.setColor(6, 101, 145);
		g.fillRect(0, 309, 240, 11);
	}

	/**
	 * Screen 16, shown after a pearl is earned without a new picture and after leaving the
	 * new-picture screen.
	 */
	private void drawPearlMessage(Graphics g) {
		try {
			String[] messages = {"Thanks! You did|so well, you've|broken my spell!|Play more to get|a high score.",
					"Thanks!|I see hope!|Please find|more pearls!", "Thanks!|Do continue|your search|for pearls!",
					"Only you can|free me!|Do find more|pearls!"};
			g.setClip(0, 0, 240, 320);
			g.setColor(74832);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(imgCutsceneBg, (240 - imgCutsceneBg.getWidth()) >> 1, (320 - imgCutsceneBg.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
			drawPressFive(g);
			g.setColor(255, 255, 255);
			g.drawRoundRect(22, 103, 120, 114, 10, 10);
			// pearl was advanced before this screen, wrapping 3 to 0. Message 0 therefore
			// follows the fourth pearl, and the others follow pearls 1 to 3.
			textRenderer.text(g, messages[pearl], 30, 113, 0, 16, defaultFrame, null);
		} catch (Exception ex) {
		}
	}

	//////////////////////////////////////////////////////////////////////SUBCHECK
	// counts equal neighbours to the right (1) or below (3) into runLength
	private void checkRun(int row, int column, int direction) {
		// The recursion moves one cell at a time and stops at the board edge or at a different
		// kind, so it goes at most 6 deep. Example: kinds 4, 4, 4, 2 from column 0 leave runLength
		// at 2.
		try {
			switch (direction) {
				case 1:
					if (column < 6 && board[row][column].kind == board[row][column + 1].kind) {
						runLength++;
						checkRun(row, column + 1, direction);
					}
					break;
				case 3:
					if (row < 6 && board[row][column].kind == board[row + 1][column].kind) {
						runLength++;
						checkRun(row + 1, column, direction);
					}
					break;
				default:
					break;
			}
		} catch (Exception ex) {
		}
	}

	//////////////////////////////////////////////////////////////////////DRAW BOARD CELLS
	private void drawCells(Graphics g) {
		// Draws the cell background (animation 8) for all 49 cells. While popping is 1, marked
		// cells show frame timer and the others frame 0.
		int frame = 0;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				if (board[i][j].marked && popping == 1) {
					frame = timer;
				}

				int lx = board[i][j].x;
				int ly = board[i][j].y;
				for (int n = 0; n <= frame; n++) {
					Rect rec = animations.getSize(8, n);
					lx += rec.x;
					ly += rec.y;
				}
				animations.drawLayer(g, false, 8, frame, lx, ly);
				frame = 0;
			}
		}
	}

	/////
	private void drawSubMenu(Graphics g) {
		// Draws the sub-menus (screens 21 and 25) in the same layout as menu(), but lists every
		// item from 0 and lights the volume bars in red.
		Text menuFrame = new Text((short) 10, (short) 0, (short) 140, (short) 320, 500, 500, (byte) 4, false, (short) 0);
		int point = 8;
		// point is 8 for the main menu outside the phone list and 48 otherwise, which moves the
		// list down 40 pixels.
		if ((screen != 4 || menuIndex == 3) && screen != 23) {
			point += 40;
		}

		int offSetX = 10 + ((140 - imgMenuBar.getWidth()) >> 1);
		// Example: with point 48 and item 1 selected, the bar top is 68 minus half of (bar height
		// - 10).
		int offSetY = point + (menuSel[menuIndex] * 20) - ((imgMenuBar.getHeight() - 10) >> 1);
		int pointerX = 10 + ((imgMenuBar.getWidth() - imgMenuPointer.getWidth()) >> 1);

		g.drawImage(imgMenuBg, 0, 0, Graphics.TOP | Graphics.LEFT);

		if (!movingUp && !movingDown) {
			g.drawImage(imgMenuBar, offSetX + 3 + 25 + 12, offSetY - 6 + 30 + 80 + 17, Graphics.TOP | Graphics.LEFT);
		} else {
			// For the first two steps the bar is drawn 10 pixels toward the old item, then at its
			// new place.
			if (pointerStep < 2) {
				offSetY += movingUp ? 10 : -10;
			}
			g.drawImage(imgMenuBar, offSetX + 3 + 25 + 12, offSetY - 6 + 30 + 80 + 17, Graphics.TOP | Graphics.LEFT);
			// pointerStep walks through wobbleTable. At its last index the animation ends and clearing
			// menuAnimating lets keys through again.
			if (pointerStep < wobbleTable.length - 1) {
				pointerStep++;
			} else {
				movingUp = false;
				movingDown = false;
				menuAnimating = false;
			}
		}

		//menuitems
		for (int i = 0; i < menuSize[menuIndex]; i++) {
			int offx = 0;

			if (i == 4) {
				offx = -12;

				//volume bars
				g.setColor(255, 255, 255);
				g.fillRect(143, 210, 3, 6);
				g.fillRect(148, 209, 3, 8);
				g.fillRect(153, 208, 3, 10);

				switch (volume) {
					case 1:
						g.setColor(255, 0, 0);
						g.fillRect(143, 210, 3, 6);
						break;
					case 2:
						g.setColor(255, 0, 0);
						g.fillRect(143, 210, 3, 6);
						g.fillRect(148, 209, 3, 8);
						break;
					case 3:
						g.setColor(255, 0, 0);
						g.fillRect(143, 210, 3, 6);
						g.fillRect(148, 209, 3, 8);
						g.fillRect(153, 208, 3, 10);
						break;
					default:
						break;
				}
			}
			// Items are 20 pixels apart; the SOUND row (index 4) is pulled 12 pixels left to make
			// room for its bars.
			textRenderer.text(g, menuLabels[i], offx + 5 + 25 + 15, point - 6 + i * 20 + 30 + 80 + 15, 0, 32, menuFrame, null);
		}

		if (movingUp || movingDown) {
			// pointerStep was already raised to at least 1 above, so pointerStep - 1 stays in range.
			g.drawImage(imgMenuPointer, pointerX + 5 + 25 + 40, offSetY + wobbleTable[pointerStep - 1] - 6 + 30 + 80 + 15, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Main-menu drawing for screens 4 and 23; item 0, CONTINUE, is drawn separately.
	 */
	private void menu(Graphics g) {
		Text menuFrame = new Text((short) 10, (short) 0, (short) 140, (short) 320, 500, 500, (byte) 4, false, (short) 0);
		int point = 8;
		if ((screen != 4 || menuIndex == 3) && screen != 23) {
			point += 40;
		}

		int offSetX = 10 + ((140 - imgMenuBar.getWidth()) >> 1);
		int offSetY = point + (menuSel[menuIndex] * 20) - ((imgMenuBar.getHeight() - 10) >> 1);
		int pointerX = 10 + ((imgMenuBar.getWidth() - imgMenuPointer.getWidth()) >> 1);

		g.drawImage(imgMenuBg, 0, 0, Graphics.TOP | Graphics.LEFT);

		if (!movingUp && !movingDown) {
			g.drawImage(imgMenuBar, offSetX + 3 + 25 + 12, offSetY - 6 + 30 + 80 + 17, Graphics.TOP | Graphics.LEFT);
		} else {
			if (pointerStep < 2) {
				offSetY += movingUp ? 10 : -10;
			}
			g.drawImage(imgMenuBar, offSetX + 3 + 25 + 12, offSetY - 6 + 30 + 80 + 17, Graphics.TOP | Graphics.LEFT);
			if (pointerStep < wobbleTable.length - 1) {
				pointerStep++;
			} else {
				movingUp = false;
				movingDown = false;
				menuAnimating = false;
			}
		}

		// "CONTINUE" is only shown when a saved game exists
		if (savedGame) {
			textRenderer.text(g, menuLabels[0], 45, point - 6 + 0 + 30 + 80 + 15, 0, 32, menuFrame, null);
		}

		// The other items are drawn from index 1 up, with dim volume bars lit white up to the
		// current volume.
		for (int i = 1; i < menuSize[menuIndex]; i++) {
			int offx = 0;

			if (i == 4) {
				offx = -12;

				//volume bars
				g.setColor(115, 156, 177);
				g.fillRect(143, 210, 3, 6);
				g.fillRect(148, 209, 3, 8);
				g.fillRect(153, 208, 3, 10);

				switch (volume) {
					case 1:
						g.setColor(16777215);
						g.fillRect(143, 210, 3, 6);
						break;
					case 2:
						g.setColor(16777215);
						g.fillRect(143, 210, 3, 6);
						g.fillRect(148, 209, 3, 8);
						break;
					case 3:
						g.setColor(16777215);
						g.fillRect(143, 210, 3, 6);
						g.fillRect(148, 209, 3, 8);
						g.fillRect(153, 208, 3, 10);
						break;
					default:
						break;
				}
			}
			textRenderer.text(g, menuLabels[i], offx + 5 + 25 + 15, point - 6 + i * 20 + 30 + 80 + 15, 0, 32, menuFrame, null);
		}

		if (movingUp || movingDown) {
			g.drawImage(imgMenuPointer, pointerX + 5 + 25 + 40, offSetY + wobbleTable[pointerStep - 1] - 6 + 30 + 80 + 15, Graphics.TOP | Graphics.LEFT);
		}
	}

	// maps key codes and game actions to the keypad numbers used by the game
	private static int correctKeyCode(int key) {
		// Game actions and the digit key codes map onto keypad digits. -6 and -7 are the left and
		// right soft keys, returned as 11 and 12. 100 means unmapped.
		switch (key) {
			case -7:
				return 12;
			case -6:
				return 11;
			// UP, LEFT, RIGHT, DOWN and FIRE are Canvas game-action constants; keyPressed passes
			// getGameAction results through here as a second try.
			case UP:
			case KEY_NUM2:
				return 2;
			case LEFT:
			case KEY_NUM4:
				return 4;
			case RIGHT:
			case KEY_NUM6:
				return 6;
			case DOWN:
			case KEY_NUM8:
				return 8;
			case FIRE:
			case KEY_NUM5:
				return 5;
			case KEY_POUND:
				return 35;
			case KEY_STAR:
				return 42;
			case KEY_NUM0:
				return 0;
			case KEY_NUM1:
				return 1;
			case KEY_NUM3:
				return 3;
			case KEY_NUM7:
				return 7;
			case KEY_NUM9:
				return 9;
			default:
				return 100;
		}
	}

	////////////////////////////////////event ///////////////////////
	public final void keyPressed(int keyCode) {
		// Key code -10 is ignored outright.
		if (keyCode == -10) {
			return;
		}
		int key;
		// The raw key code is tried first, then its game action.
		if ((key = correctKeyCode(keyCode)) == 100) {
			key = correctKeyCode(getGameAction(keyCode));
		}
		// Soft keys are handled before, and apart from, the per-screen switch.
		if (key == 11) {
			softKey1();
			return;
		}
		if (key == 12) {
			softKey2();
			return;
		}

		switch (screen) {
			// Title screen: 5 frees the title images, builds the menu labels and reads the saved
			// records. It then opens the main menu on CONTINUE when a save exists, or on NEW GAME
			// otherwise.
			case 3:
				switch (key) {
					case 5:
						release((byte) 3);
						sm.stop();
						initMenu();
						menuIndex = 0;
						menuLabels = menuText[menuIndex];
						loadRecords();
						if (savedGame) {
							resume();
							menuSel[menuIndex] = 0;
						} else {
							menuSel[menuIndex] = 1;
						}
						load((byte) 4);
						screen = 4;
						break;
					default:
						break;
				}
				break;

			case 4: //main menu
				// menuAnimating blocks menu keys while the pointer animation runs.
				if (!menuAnimating) {
					switch (key) {
						case 2:
							// While the exit box is open, up and down only toggle exitChoice
							// between 0 and 1.
							if (exitBox) {
								if (exitChoice == 0) {
									exitChoice = 1;
									break;
								}
								exitChoice = 0;
								break;
							}
							if (!savedGame && !gameInMemory) {
								// "CONTINUE" cannot be selected without a saved game
								if (menuSel[menuIndex] > 1) {
									menuSel[menuIndex]--;
									movingUp = true;
									movingDown = false;
									pointerStep = 0;
									menuAnimating = true;
									if (screen == 21) {
										mode = menuSel[menuIndex];
									}
								}
								break;
							}
							if (menuSel[menuIndex] > 0) {
								menuSel[menuIndex]--;
								movingUp = true;
								movingDown = false;
								pointerStep = 0;
								menuAnimating = true;
								if (screen == 21) {
									mode = menuSel[menuIndex];
								}
							}
							break;

						case 5:
							if (screen == 21) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							if (screen == 25) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							if (!exitBox) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							// exitChoice 0 is Yes, which saves and quits; 1 closes the box.
							if (exitChoice == 0) {
								saveRecords();
								midlet.destroyApp(false);
								midlet.notifyDestroyed();
								break;
							}
							exitBox = false;
							exitChoice = 0;
							break;

						case 8:
							if (exitBox) {
								if (exitChoice == 0) {
									exitChoice = 1;
									break;
								}
								exitChoice = 0;
								break;
							}
							// Down stops at the last item, and each move restarts the pointer
							// animation.
							if (menuSel[menuIndex] < menuSize[menuIndex] - 1) {
								menuSel[menuIndex]++;
								movingUp = false;
								movingDown = true;
								pointerStep = 0;
								menuAnimating = true;
								if (screen == 21) {
									mode = menuSel[menuIndex];
								}
							}
							break;

						default:
							break;
					}
				}
				break;

			// Text screens page up and down through the renderer's page flags; on the story page,
			// 5 moves on to screen 20.
			case 6: //about
			case 7: //help
			case 19: //story
				switch (key) {
					case 2: //scroll up
						textRenderer.pageState.goBack = true;
						textRenderer.pageState.goForward = false;
						break;
					case 5:
						if (screen == 19) {
							screen = 20;
						}
						break;
					case 8:
						textRenderer.pageState.goForward = true;
						textRenderer.pageState.goBack = false;
						break;
					default:
						break;
				}
				break;

			// Play keys only set one pressed flag after clearing the others, and moveCursor acts
			// on it in a later update(). While explodes is set, the press is dropped.
			case 9: //gameplay
				switch (key) {
					case 2:
						if (listActive) {
							if (listIndex > 0) {
								listIndex--;
							} else {
								listIndex = listSize - 1;
							}
						}
						for (int i = 0; i < 5; i++) {
							pressed[i] = false;
						}
						if (!explodes) {
							pressed[2] = true;
						}
						break;
					case 4:
						for (int i = 0; i < 5; i++) {
							pressed[i] = false;
						}
						if (!explodes) {
							pressed[0] = true;
						}
						break;
					case 5:
						for (int i = 0; i < 5; i++) {
							pressed[i] = false;
						}
						if (!explodes) {
							pressed[4] = true;
						}
						break;
					case 6:
						for (int i = 0; i < 5; i++) {
							pressed[i] = false;
						}
						if (!explodes) {
							pressed[1] = true;
						}
						break;
					case 8:
						if (listActive) {
							if (listIndex < listSize - 1) {
								listIndex++;
							} else {
								listIndex = 0;
							}
						}
						for (int i = 0; i < 5; i++) {
							pressed[i] = false;
						}
						if (!explodes) {
							pressed[3] = true;
						}
						break;
					default:
						break;
				}
				break;

			// Gallery up and down wrap between 0 and 14.
			case 10: //gallery
				switch (key) {
					case 2:
						if (galleryIndex == 0) {
							galleryIndex = 14;
							break;
						}
						galleryIndex--;
						break;
					case 8:
						if (galleryIndex == 14) {
							galleryIndex = 0;
							break;
						}
						galleryIndex++;
						break;
					default:
						break;
				}
				break;

			// Pause menu: up and down wrap through the three rows, and left and right on SOUND
			// step the volume, wrapping between 0 and 3.
			case 11: //pause menu
				switch (key) {
					case 2:
						if (pauseItem == 0) {
							pauseItem = 2;
							break;
						}
						pauseItem--;
						break;
					case 4:
						if (pauseItem == 1) {
							if (volume < 1) {
								volume = 3;
							} else {
								volume--;
							}
						}
						break;
					// 5 resumes play, steps the volume, or opens the main-menu confirmation with
					// savedGame set.
					case 5:
						switch (pauseItem) {
							case 0:
								if (volume > 0) {
									sm.play((byte) 1, 30 * volume);
								}
								screen = 9;
								break;
							case 1:
								if (pauseItem == 1) {
									if (volume < 3) {
										volume++;
									} else if (volume == 3) {
										volume = 0;
									}
								}
								break;
							case 2:
								// savedGame marks a saved game, so the main menu offers CONTINUE.
								savedGame = true;
								screen = 12;
								break;
							default:
								break;
						}
						break;
					case 6:
						if (pauseItem == 1) {
							if (volume < 3) {
								volume++;
							} else if (volume == 3) {
								volume = 0;
							}
						}
						break;
					case 8:
						if (pauseItem == 2) {
							pauseItem = 0;
							break;
						}
						pauseItem++;
						break;
					default:
						break;
				}
				break;

			// Confirming the main-menu prompt saves the game, frees the play images and keeps the
			// board in memory for CONTINUE.
			case 12:
				switch (key) {
					case 5:
						saveRecords();
						release((byte) 9);
						menuIndex = 0;
						menuLabels = menuText[menuIndex];
						gameInMemory = true;
						screen = 4;
						sm.stop();
						load((byte) 4);
						break;
					default:
						break;
				}
				break;

			case 13: //shell screen
				switch (key) {
					case 5: {
						// picked becomes 1 once a gallery picture is unlocked and loaded.
						int picked = 0;
						// shellStage 5 means the shell is fully open and pays out. A score within 1000
						// of a threshold 5000 + 6000 * k unlocks pictures 0..k and loads picture
						// k. Otherwise the first still-locked picture is taken.
						if (shellStage == 5) {
							if (points >= 89000 && points < 90000) {
								for (int i = 0; i < 15; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[14] == null) {
										imgGallery[14] = Image.createImage("/imgs/gallery/m14.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 83000 && points < 84000) {
								for (int i = 0; i < 14; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[13] == null) {
										imgGallery[13] = Image.createImage("/imgs/gallery/m13.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 77000 && points < 78000) {
								for (int i = 0; i < 13; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[12] == null) {
										imgGallery[12] = Image.createImage("/imgs/gallery/m12.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 71000 && points < 72000) {
								for (int i = 0; i < 12; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[11] == null) {
										imgGallery[11] = Image.createImage("/imgs/gallery/m11.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 65000 && points < 66000) {
								for (int i = 0; i < 11; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[10] == null) {
										imgGallery[10] = Image.createImage("/imgs/gallery/m10.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 59000 && points < 60000) {
								for (int i = 0; i < 10; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[9] == null) {
										imgGallery[9] = Image.createImage("/imgs/gallery/m9.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 53000 && points < 54000) {
								for (int i = 0; i < 9; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[8] == null) {
										imgGallery[8] = Image.createImage("/imgs/gallery/m8.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 47000 && points < 48000) {
								for (int i = 0; i < 8; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[7] == null) {
										imgGallery[7] = Image.createImage("/imgs/gallery/m7.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 41000 && points < 42000) {
								for (int i = 0; i < 7; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[6] == null) {
										imgGallery[6] = Image.createImage("/imgs/gallery/m6.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 35000 && points < 36000) {
								for (int i = 0; i < 6; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[5] == null) {
										imgGallery[5] = Image.createImage("/imgs/gallery/m5.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 29000 && points < 30000) {
								for (int i = 0; i < 5; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[4] == null) {
										imgGallery[4] = Image.createImage("/imgs/gallery/m4.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 23000 && points < 24000) {
								for (int i = 0; i < 4; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[3] == null) {
										imgGallery[3] = Image.createImage("/imgs/gallery/m3.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 17000 && points < 18000) {
								for (int i = 0; i < 3; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[2] == null) {
										imgGallery[2] = Image.createImage("/imgs/gallery/m2.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 11000 && points < 12000) {
								for (int i = 0; i < 2; i++) {
									midlet.prefs.unlocked[i] = true;
								}
								try {
									if (imgGallery[1] == null) {
										imgGallery[1] = Image.createImage("/imgs/gallery/m1.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (points >= 5000 && points < 6000) {
								midlet.prefs.unlocked[0] = true;
								try {
									if (imgGallery[0] == null) {
										imgGallery[0] = Image.createImage("/imgs/gallery/m0.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[0]) {
								midlet.prefs.unlocked[0] = true;
								try {
									if (imgGallery[0] == null) {
										imgGallery[0] = Image.createImage("/imgs/gallery/m0.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[1]) {
								midlet.prefs.unlocked[1] = true;
								try {
									if (imgGallery[1] == null) {
										imgGallery[1] = Image.createImage("/imgs/gallery/m1.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[2]) {
								midlet.prefs.unlocked[2] = true;
								try {
									if (imgGallery[2] == null) {
										imgGallery[2] = Image.createImage("/imgs/gallery/m2.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[3]) {
								midlet.prefs.unlocked[3] = true;
								try {
									if (imgGallery[3] == null) {
										imgGallery[3] = Image.createImage("/imgs/gallery/m3.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[4]) {
								midlet.prefs.unlocked[4] = true;
								try {
									if (imgGallery[4] == null) {
										imgGallery[4] = Image.createImage("/imgs/gallery/m4.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[5]) {
								midlet.prefs.unlocked[5] = true;
								try {
									if (imgGallery[5] == null) {
										imgGallery[5] = Image.createImage("/imgs/gallery/m5.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[6]) {
								midlet.prefs.unlocked[6] = true;
								try {
									if (imgGallery[6] == null) {
										imgGallery[6] = Image.createImage("/imgs/gallery/m6.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[7]) {
								midlet.prefs.unlocked[7] = true;
								try {
									if (imgGallery[7] == null) {
										imgGallery[7] = Image.createImage("/imgs/gallery/m7.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[8]) {
								midlet.prefs.unlocked[8] = true;
								try {
									if (imgGallery[8] == null) {
										imgGallery[8] = Image.createImage("/imgs/gallery/m8.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[9]) {
								midlet.prefs.unlocked[9] = true;
								try {
									if (imgGallery[9] == null) {
										imgGallery[9] = Image.createImage("/imgs/gallery/m9.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[10]) {
								midlet.prefs.unlocked[10] = true;
								try {
									if (imgGallery[10] == null) {
										imgGallery[10] = Image.createImage("/imgs/gallery/m10.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[11]) {
								midlet.prefs.unlocked[11] = true;
								try {
									if (imgGallery[11] == null) {
										imgGallery[11] = Image.createImage("/imgs/gallery/m11.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[12]) {
								midlet.prefs.unlocked[12] = true;
								try {
									if (imgGallery[12] == null) {
										imgGallery[12] = Image.createImage("/imgs/gallery/m12.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[13]) {
								midlet.prefs.unlocked[13] = true;
								try {
									if (imgGallery[13] == null) {
										imgGallery[13] = Image.createImage("/imgs/gallery/m13.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							} else if (!midlet.prefs.unlocked[14]) {
								midlet.prefs.unlocked[14] = true;
								try {
									if (imgGallery[14] == null) {
										imgGallery[14] = Image.createImage("/imgs/gallery/m14.png");
									}
								} catch (Exception ex) {
								}
								picked = 1;
							}

							// With no new picture, the pearl index advances, wrapping 3 to 0, and
							// the pearl message follows. With a picture, the new-picture screen
							// follows, and leaving it advances the pearl there.
							if (picked == 0) {
								if (pearl == 3) {
									pearl = 0;
									screen = 16;
								} else {
									pearl++;
									screen = 16;
								}
								sm.stop();
							} else {
								screen = 17;
								sm.stop();
							}
							// Example: a payout at 5400 points, after checkLevelOver raised level
							// to 6000, leaves 6400 points and level 7000, so the next shell needs
							// 7000. bonus grows by 6000, so headsUp measures progress from the new
							// cycle.
							shellStage = 1;
							level += 1000;
							points += 1000;
							bonus += 6000;
						} else {
							// The shell is not open yet: it gains one stage, and play resumes with
							// its music.
							shellStage++;
							screen = 9;
							sm.play((byte) 1, 30 * volume);
						}
						stateTimer = 0;
						break;
					}
					default:
						break;
				}
				break;

			case 14:
				switch (key) {
					case 5: {
						// Ending the game clears both saved-game flags and deletes a record store
						// before leaving the card.
						gameInMemory = false;
						savedGame = false;
						try {
							RecordStore.deleteRecordStore("ma");
						} catch (Exception ex) {
						}
						try {
							if (points > 0) {
								release((byte) 9);
								// A qualifying score puts the name form on the display and leaves
								// screen as it is; otherwise the main menu returns. The menu
								// images are loaded on both paths.
								if (midlet.prefs.isHighScore(points)) {
									buildForm();
									midlet.display.setCurrent(nameForm);
								} else {
									menuIndex = 0;
									menuLabels = menuText[menuIndex];
									screen = 4;
									sm.stop();
								}
								load((byte) 4);
								break;
							}
							release((byte) 9);
							menuIndex = 0;
							menuLabels = menuText[menuIndex];
							screen = 4;
							sm.stop();
							load((byte) 4);
							break;
						} catch (Exception ex) {
							break;
						}
					}
					default:
						break;
				}
				break;

			// Win card: the same ending as the game-over card, but it deletes the store named by
			// recordStoreName.
			case 15:
				switch (key) {
					case 5:
						gameInMemory = false;
						savedGame = false;
						try {
							RecordStore.deleteRecordStore(recordStoreName);
						} catch (Exception ex) {
						}
						if (points > 0) {
							release((byte) 9);
							if (midlet.prefs.isHighScore(points)) {
								buildForm();
								midlet.display.setCurrent(nameForm);
							} else {
								menuIndex = 0;
								menuLabels = menuText[menuIndex];
								screen = 4;
								sm.stop();
							}
							load((byte) 4);
							break;
						}
						release((byte) 9);
						menuIndex = 0;
						menuLabels = menuText[menuIndex];
						screen = 4;
						sm.stop();
						load((byte) 4);
						break;
					default:
						break;
				}
				break;

			case 16:
				switch (key) {
					case 5:
						// Back to play with the gameplay track.
						screen = 9;
						sm.play((byte) 1, 30 * volume);
						break;
					default:
						break;
				}
				break;

			case 17:
				switch (key) {
					case 5:
						// Advances the pearl as the shell handler does, then frees the gallery
						// pictures loaded for this screen.
						if (pearl == 3) {
							pearl = 0;
							sm.stop();
							shellStage = 1;
							screen = 16;
						} else {
							pearl++;
							sm.stop();
							screen = 16;
						}
						release((byte) 10);
						break;
					default:
						break;
				}
				break;

			case 18: //reshuffle
				switch (key) {
					case 5:
						if (volume > 0) {
							sm.play((byte) 1, 30 * volume);
						}
						// The confirmed reshuffle clears over, so the next update() checks the new
						// board from shuffle() instead of calling outOfMoves again.
						time++;
						over = false;
						shuffle();
						screen = 9;
						break;
					default:
						break;
				}
				break;

			case 20:
				switch (key) {
					case 2: //scroll up
						textRenderer.pageState.goBack = true;
						textRenderer.pageState.goForward = false;
						break;
					case 5:
						// 5 resets paging and opens the how-to-play page.
						textRenderer.pageState.position = 0;
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = false;
						screen = 22;
						break;
					case 8:
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = true;
						break;
					default:
						break;
				}
				break;

			case 21: //secondary menu
			case 25:
				// The mode and help/about menus share the main menu's navigation; moving on the
				// mode menu sets mode to the highlighted row.
				if (!menuAnimating) {
					switch (key) {
						case 2:
							if (exitBox) {
								if (exitChoice == 0) {
									exitChoice = 1;
									break;
								}
								exitChoice = 0;
								break;
							}
							if (menuSel[menuIndex] > 0) {
								menuSel[menuIndex]--;
								movingUp = true;
								movingDown = false;
								pointerStep = 0;
								menuAnimating = true;
								if (screen == 21) {
									mode = menuSel[menuIndex];
								}
							}
							if (menuSel[menuIndex] > 0) {
								menuSel[menuIndex]--;
								movingUp = true;
								movingDown = false;
								pointerStep = 0;
								menuAnimating = true;
								if (screen == 21) {
									mode = menuSel[menuIndex];
								}
							}
							break;

						case 5:
							if (screen == 21) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							if (screen == 25) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							if (!exitBox) {
								changeState(menuIndex, menuSel[menuIndex]);
								break;
							}
							if (exitChoice == 0) {
								saveRecords();
								midlet.destroyApp(false);
								midlet.notifyDestroyed();
								break;
							}
							exitBox = false;
							exitChoice = 0;
							break;

						case 8:
							if (exitBox) {
								if (exitChoice == 0) {
									exitChoice = 1;
									break;
								}
								exitChoice = 0;
								break;
							}
							if (menuSel[menuIndex] < menuSize[menuIndex] - 1) {
								menuSel[menuIndex]++;
								movingUp = false;
								movingDown = true;
								pointerStep = 0;
								menuAnimating = true;
								if (screen == 21) {
									mode = menuSel[menuIndex];
								}
							}
							break;

						default:
							break;
					}
				}
				break;

			case 22:
				switch (key) {
					case 2: //scroll up
						textRenderer.pageState.goBack = true;
						textRenderer.pageState.goForward = false;
						break;
					case 5:
						// 5 opens the mode menu with normal mode highlighted and selected.
						screen = 21;
						menuIndex = 1;
						mode = 0;
						menuLabels = menuText[menuIndex];
						menuSel[menuIndex] = 0;
						break;
					case 8:
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = true;
						break;
					default:
						break;
				}
				break;

			case 24: //game over
				switch (key) {
					case 5:
						gameInMemory = false;
						savedGame = false;
						try {
							RecordStore.deleteRecordStore(recordStoreName);
						} catch (Exception ex) {
						}
						// Unless the game was won, the game-over card (screen 14) comes first and
						// handles the return.
						if (!won) {
							screen = 14;
							break;
						}
						// A won game goes straight to the high-score check, as the end cards do.
						if (points > 0) {
							release((byte) 9);
							if (midlet.prefs.isHighScore(points)) {
								buildForm();
								midlet.display.setCurrent(nameForm);
							} else {
								menuIndex = 0;
								menuLabels = menuText[menuIndex];
								screen = 4;
								sm.stop();
							}
							load((byte) 4);
							break;
						}
						release((byte) 9);
						menuIndex = 0;
						menuLabels = menuText[menuIndex];
						screen = 4;
						sm.stop();
						load((byte) 4);
						break;
					default:
						break;
				}
				break;

			default:
				break;
		}

		// left/right change the volume while "SOUND" is selected
		switch (menuSel[menuIndex]) {
			// Runs after the screen handling on any screen whose current menu has item 4 selected;
			// left and right then step volume, wrapping between 0 and 3.
			case 4:
				switch (key) {
					case 4:
					case KEY_NUM4:
						if (volume < 1) {
							volume = 3;
							return;
						}
						volume--;
						return;
					case 6:
					case KEY_NUM6:
						if (volume < 3) {
							volume++;
							return;
						}
						if (volume == 3) {
							volume = 0;
						}
						return;
					default:
						return;
				}
			default:
				break;
		}
	}

	/**
	 * Left soft key: confirm or select on the current screen.
	 */
	private void softKey1() {
		switch (screen) {
			case 2: //enable sound: yes
				// Yes to sound: the title screen opens with its music. release(2) frees nothing,
				// and load(3) loads the title images.
				release((byte) 2);
				sm.play((byte) 0, 30 * volume);
				screen = 3;
				load((byte) 3);
				return;

			case 4: //main menu
				// Acts like 5 on the main menu, without the exit-box handling.
				changeState(menuIndex, menuSel[menuIndex]);
				return;

			case 5:
				screen = 5;
				break;

			case 9: //game play
				// Pausing stops the music and opens the pause menu on RESUME.
				screen = 11;
				pauseItem = 0;
				sm.stop();
				return;

			case 11: //pause menu
				// Offers the same choices as 5 in the pause menu.
				switch (pauseItem) {
					case 0:
						if (volume > 0) {
							sm.play((byte) 1, 30 * volume);
						}
						screen = 9;
						return;
					case 1:
						if (volume < 3) {
							volume++;
							return;
						}
						if (volume == 3) {
							volume = 0;
						}
						break;
					case 2:
						savedGame = true;
						screen = 12;
						return;
					default:
						break;
				}
				return;

			case 12: { //back to main menu, game saved
				saveRecords();
				release((byte) 9);
				menuIndex = 0;
				menuLabels = menuText[menuIndex];
				menuSel[menuIndex] = 0;
				// gameInMemory marks the game as still in memory, so CONTINUE resumes it without start().
				gameInMemory = true;
				screen = 4;
				sm.stop();
				load((byte) 4);
				return;
			}

			case 19: //story
				// The story and intro pages skip ahead; leaving the intro also resets paging for
				// how-to-play.
				screen = 20;
				return;

			case 20:
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				screen = 22;
				return;

			case 21: //secondary menu
			case 25:
				// Selects the highlighted sub-menu item.
				changeState(menuIndex, menuSel[menuIndex]);
				return;

			case 22:
				// Skips ahead to the mode menu with normal mode chosen.
				screen = 21;
				menuIndex = 1;
				menuSel[menuIndex] = 0;
				mode = 0;
				menuLabels = menuText[menuIndex];
				return;

			case 23: { //exit
				// Yes on the exit prompt saves and ends the midlet.
				saveRecords();
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
				return;
			}

			default:
				break;
		}
	}

	/**
	 * Right soft key: back or no on the current screen.
	 */
	private void softKey2() {
		switch (screen) {
			case 2: //enable sound: no
				release((byte) 2);
				volume = 0;
				screen = 3;
				load((byte) 3);
				return;

			// From the phone list it goes back to the main list; from the main list it opens the
			// exit prompt.
			case 4:
				if (menuIndex == 3) {
					menuIndex = 0;
					menuLabels = menuText[menuIndex];
					return;
				}
				if (menuIndex == 0) {
					screen = 23;
					return;
				}
				break;

			case 5: //high scores
				// High scores: back to the main menu with HIGH SCORES selected on either path.
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				menuIndex = 0;
				menuLabels = menuText[menuIndex];
				screen = 4;
				if (!savedGame && !gameInMemory) {
					menuSel[menuIndex] = 5;
					return;
				}
				menuSel[menuIndex] = 5;
				return;

			case 6: //about
			case 7: //help
				// Help and about return to their sub-menu, screen 25.
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				menuIndex = 2;
				menuLabels = menuText[menuIndex];
				screen = 25;
				return;

			case 8:
				menuIndex = 3;
				menuLabels = menuText[menuIndex];
				screen = 4;
				// falls through
			case 9:
				// A pending list is activated and the music stops.
				if (listPending) {
					listPending = false;
					listActive = true;
					sm.stop();
				}
				break;

			case 10: //gallery
				// Gallery goes back to the main menu, and the pictures are freed when points is
				// above 0.
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				if (screen == 5) {
					submitVisible = false;
				}
				menuIndex = 0;
				menuLabels = menuText[menuIndex];
				screen = 4;
				if (points > 0) {
					release((byte) 10);
					return;
				}
				break;

			case 12:
				// No on the main-menu prompt returns to the pause menu.
				screen = 11;
				sm.stop();
				return;

			case 19: //story
				// Back links: story to the main menu, intro to story, mode menu to how-to-play,
				// how-to-play to intro.
				menuIndex = 0;
				menuLabels = menuText[menuIndex];
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				screen = 4;
				return;

			case 20:
				textRenderer.pageState.position = 0;
				textRenderer.pageState.goBack = false;
				textRenderer.pageState.goForward = false;
				screen = 19;
				return;

			case 21:
				screen = 22;
				return;

			case 22:
				screen = 20;
				return;

			case 23:
			case 25:
				// The exit prompt and the help list both return to the main menu; leaving the help
				// list also restores the main labels.
				if (screen == 25) {
					menuIndex = 0;
					menuLabels = menuText[menuIndex];
				}
				screen = 4;
				return;

			default:
				break;
		}
	}

	//////////////////////////////////////////////////////////////////////HEADS UP DISPLAY
	private void headsUp(Graphics g) {
		// progress is the score earned in the current pearl cycle: points minus the 6000 per
		// earned pearl kept in bonus. Example: 2500 points with no bonus fill 127 * 2500 / 5000 =
		// 63 pixels.
		int progress = points - bonus;
		Rect r = new Rect(40, 8, 97, 4); //time bar
		Rect r1 = new Rect(40, 2, 127, 2); //level progress bar
		// Example: time 3000 of 6000 fills 97 * 3000 / 6000 = 48 pixels of the clock bar.
		int timeWidth = (r.width * time) / maxTime;

		int span;
		// The first cycle spans 5000 points and later ones 6000, matching the spacing of shell
		// payouts.
		if (bonus == 0) {
			span = 5000;
		} else {
			span = 6000;
		}

		g.setClip(0, 0, 240, 320);
		g.drawImage(imgHudIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgScoreLabel, 62, 8, Graphics.TOP | Graphics.LEFT);

		int progressWidth;
		// A width from 0 to 89 is used as computed. Otherwise a fixed width is used: 10 at shell
		// stage 1 or 5, and 147 at stages 2 to 4.
		if ((progressWidth = (r1.width * progress) / span) < 90 && progressWidth > -1) {
			r1.width = progressWidth;
		} else {
			if (shellStage < 2) {
				r1.width = 10;
			} else {
				r1.width += 20;
			}
			if (shellStage == 5) {
				r1.width = 10;
			}
		}

		System.out.println("..Width....." + r1.width);
		g.setColor(102, 217, 242);
		g.fillRect(r1.x + 64, r1.y + 5, r1.width, r1.height);

		// Only rush mode draws the clock icon and bar.
		if (mode == 1) { // rush mode
			g.drawImage(imgTimeIcon, 101, 15, Graphics.TOP | Graphics.LEFT);
			g.drawImage(imgTimeCap, r.x + 76, r.y - 2 + 5 + 7, Graphics.TOP | Graphics.LEFT);
			g.setColor(245, 134, 10);
			r.width = timeWidth;
			g.fillRect(r.x + 1 + 76, r.y + 5 + 7, r.width, r.height);
		}
		// The score is drawn at 56, 20, below the progress bar.
		drawScore(g, points, 56, 20);
	}

	/////////Menu selection////////////
	private void changeState(int menuId, byte item) {
		// menuId picks the menu and item the highlighted row.
		switch (menuId) {
			case 0: //MainMenu
				switch (item) {
					case 0: //continue
						// The gameplay images load first, since start() needs imgCombo and the
						// animation map that load(9) provides.
						load((byte) 9);
						// With gameInMemory the in-memory game is resumed as is. Otherwise start()
						// rebuilds it, reading the saved values because savedGame is set.
						if (!gameInMemory) {
							start();
						}
						sm.stop();
						sm.play((byte) 1, 30 * volume);
						screen = 9;
						break;

					case 1: //NewGame
						gameInMemory = false;
						savedGame = false;
						// A new game runs through the story (19), intro (20) and how-to-play (22)
						// pages before the mode menu.
						screen = 19;
						textRenderer.pageState.position = 0;
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = false;
						repaint();
						break;

					case 2: //help
						screen = 25;
						menuIndex = 2;
						menuLabels = menuText[menuIndex];
						menuSel[menuIndex] = 0;
						break;

					case 3: { //gallery
						// unlockGallery raises flags from the score, then all 15 pictures load; a
						// failing load stops at that index.
						unlockGallery();
						int i = 0;
						try {
							for (; i < 15; i++) {
								imgGallery[i] = Image.createImage("/imgs/gallery/m" + i + ".png");
							}
						} catch (Exception ex) {
						}
						screen = 10;
						galleryIndex = 0;
						break;
					}

					case 4: //sound
						// SOUND steps volume from 0 to 3 and wraps back to 0.
						if (volume < 3) {
							volume++;
							break;
						}
						if (volume == 3) {
							volume = 0;
							break;
						}
						break;

					case 5: //high score
						// drawHighScores() dereferences these arrays, so they are set before screen 5 is
						// drawn.
						names = midlet.prefs.names;
						scores = midlet.prefs.scores;
						screen = 5;
						menuIndex = 3;
						menuLabels = menuText[menuIndex];
						menuSel[menuIndex] = 0;
						screen = 5;
						break;

					case 6: //exit
						// EXIT opens the prompt drawn over the menu.
						screen = 23;
						break;

					default:
						break;
				}
				return;

			case 1: //game mode selected
				// Choosing a mode frees the menu images, loads the play images and starts a new
				// board; mode already holds the chosen row.
				release((byte) 4);
				sm.stop();
				sm.play((byte) 1, 30 * volume);
				load((byte) 9);
				start();
				screen = 9;
				break;

			case 2:
				switch (item) {
					case 0: //help
						// Help (screen 7) and about (screen 6) open at their first page.
						textRenderer.pageState.position = 0;
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = false;
						screen = 7;
						break;
					case 1: //about
						textRenderer.pageState.position = 0;
						textRenderer.pageState.goBack = false;
						textRenderer.pageState.goForward = false;
						screen = 6;
						break;
					default:
						break;
				}
				return;

			default:
				break;
		}
	}

	public final void keyReleased(int keyCode) {}

	private void drawSoftKeys(Graphics g) {
		// Caption indexes: 0 Yes, 1 No, 2 Select, 3 Exit, 5 Back, 6 Next, 11 Submit, plus the
		// blank entry.
		switch (screen) {
			case 2:
				drawSoftLabels(g, 0, 1);
				return;
			case 3:
				drawSoftLabels(g, blankLabel, blankLabel);
				return;
			case 4:
				if (menuIndex == 3) {
					drawSoftLabels(g, 2, 5);
					return;
				}
				drawSoftLabels(g, 2, 3);
				return;
			case 5:
				if (submitVisible) {
					drawSoftLabels(g, 11, 5);
					return;
				}
				drawSoftLabels(g, blankLabel, 5);
				break;
			case 6:
			case 7:
			case 10:
				drawSoftLabels(g, blankLabel, 5);
				return;
			case 11:
				drawSoftLabels(g, 2, blankLabel);
				return;
			case 12:
				drawSoftLabels(g, 0, 1);
				return;
			case 19:
				drawSoftLabels(g, 6, 5);
				return;
			case 20:
				drawSoftLabels(g, 6, 5);
				return;
			case 21:
				drawSoftLabels(g, 2, 5);
				return;
			case 22:
				drawSoftLabels(g, 6, 5);
				return;
			case 23:
				drawSoftLabels(g, 0, 1);
				return;
			case 25:
				drawSoftLabels(g, 2, 5);
				return;
			default:
				break;
		}
	}

	private void drawSoftLabels(Graphics g, int left, int right) {
		// Both captions are drawn 12 pixels above the bottom edge, the left one at x 2 and the
		// right one at x -2.
		textRenderer.text(g, softLabels[left], 2, getHeight() - 10 - 2, 0, 16, defaultFrame, null);
		textRenderer.text(g, softLabels[right], -2, getHeight() - 10 - 2, 0, 64, defaultFrame, null);
	}

	// draws a value of up to 6 digits, leading zeros skipped
	private void drawScore(Graphics g, int value, int left, int top) {
		// Works the same way as drawDigits, with six slots. Example: 12345 leaves slot 0 blank and
		// draws 1, 2, 3, 4, 5.
		int p = 100000;
		int w = imgScoreDigits.getWidth() / 10;
		int flag = 0;
		int rest = value;

		for (int i = 0; i < 6; i++) {
			int digit;
			if ((digit = rest / p) != 0) {
				flag = 1;
			}
			if (flag == 1 || i == 5) {
				g.setClip(left + (i * (w + 1)), top, w, imgScoreDigits.getHeight());
				g.drawImage(imgScoreDigits, left + (i * (w + 1)) - (digit * w), top, Graphics.TOP | Graphics.LEFT);
			}
			rest %= p;
			p /= 10;
		}
	}

	/**
	 * Called when the canvas is hidden, and by paint() on a wrong screen size. Play becomes the
	 * pause menu and is saved; on the shell and pearl screens the game is saved and stateTimer is
	 * reset.
	 */
	public final void hideNotify() {
		sm.stop();
		if (screen == 9) {
			screen = 11;
			pauseItem = 0;
			sm.stop();
			saveRecords();
		} else if (screen == 13 || screen == 16) {
			stateTimer = 0;
			saveRecords();
		}
		// pausedFlag keeps tick() from restarting music until showNotify clears it.
		pausedFlag = true;
		repaint();
	}

	/**
	 * Clears only the pause flag; the pause menu stays until the player resumes.
	 */
	public final void showNotify() {
		if (pausedFlag) {
			pausedFlag = false;
		}
	}

	//Database rms
	private boolean loadRecords() {
		try {
			try {
				// Opens the store, creating it when missing.
				recordStore = RecordStore.openRecordStore(recordStoreName, true);
			} catch (Exception ex) {
				System.out.println("Exception in getRecords " + ex.toString());
			}
			System.out.println("recordStore.getNumRecords()" + recordStore.getNumRecords());
			// A new store has no records, so the saved strings keep their values and savedGame is
			// left unchanged.
			if (recordStore.getNumRecords() > 0) {
				try {
					// Records 1 to 10 hold board, mode, time, score, pearl, shell stage, bonus, level,
					// shuffles and the saved-game flag, in the order saveRecords writes them.
					savedBoard = new String(recordStore.getRecord(1));
					savedMode = new String(recordStore.getRecord(2));
					savedTime = new String(recordStore.getRecord(3));
					savedScore = new String(recordStore.getRecord(4));
					savedPearl = new String(recordStore.getRecord(5));
					savedShellStage = new String(recordStore.getRecord(6));
					savedBonus = new String(recordStore.getRecord(7));
					savedLevel = new String(recordStore.getRecord(8));
					savedShuffles = new String(recordStore.getRecord(9));
					recordFlag = Integer.parseInt(new String(recordStore.getRecord(10)));
					// Flag 1 marks a saved game; savedGame carries that flag.
					if (recordFlag == 1) {
						savedGame = true;
					} else {
						savedGame = false;
					}
				} catch (Exception ex) {
					System.out.println("Exception e" + ex.toString());
				}
			}
			// The store is closed after each read.
			recordStore.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	private boolean saveRecords() {
		String boardText = "";
		boolean avail;

		try {
			try {
				recordStore = RecordStore.openRecordStore(recordStoreName, true);
			} catch (Exception ex) {
				System.out.println("exception" + ex.toString());
			}

			// Each row adds its seven kinds as digits followed by '*'. Example: a row 0 1 2 3 4 5
			// 0 gives "0123450*". When savedGame is false, only the seven '*' are written.
			for (int rc = 0; rc < 7; rc++) {
				for (int cc = 0; cc < 7; cc++) {
					if (savedGame) {
						boardText = boardText + board[rc][cc].kind;
					}
				}
				boardText = boardText + "*"; //for new row
			}

			String scoreText = "" + points;
			String modeText = "" + mode;
			String timeText = "" + time;
			String pearlText = "" + pearl;
			String shellStageText = "" + shellStage;
			String bonusText = "" + bonus;
			String levelText = "" + level;
			String shufflesText = "" + reshuffle;
			int savedFlag = savedGame ? 1 : 0;

			// The first save adds the ten records in order; in a new store they get IDs 1 to 10,
			// which the else branch and loadRecords rely on.
			if (recordStore.getNumRecords() <= 0) {
				recordStore.addRecord(boardText.getBytes(), 0, boardText.length());
				recordStore.addRecord(modeText.getBytes(), 0, modeText.length());
				recordStore.addRecord(timeText.getBytes(), 0, timeText.length());
				recordStore.addRecord(scoreText.getBytes(), 0, scoreText.length());
				recordStore.addRecord(pearlText.getBytes(), 0, pearlText.length());
				recordStore.addRecord(shellStageText.getBytes(), 0, shellStageText.length());
				recordStore.addRecord(bonusText.getBytes(), 0, bonusText.length());
				recordStore.addRecord(levelText.getBytes(), 0, levelText.length());
				recordStore.addRecord(shufflesText.getBytes(), 0, shufflesText.length());
				recordStore.addRecord(Integer.toString(savedFlag).getBytes(), 0, Integer.toString(savedFlag).length());
			} else {
				recordStore.setRecord(1, boardText.getBytes(), 0, boardText.length());
				recordStore.setRecord(2, modeText.getBytes(), 0, modeText.length());
				recordStore.setRecord(3, timeText.getBytes(), 0, timeText.length());
				recordStore.setRecord(4, scoreText.getBytes(), 0, scoreText.length());
				recordStore.setRecord(5, pearlText.getBytes(), 0, pearlText.length());
				recordStore.setRecord(6, shellStageText.getBytes(), 0, shellStageText.length());
				recordStore.setRecord(7, bonusText.getBytes(), 0, bonusText.length());
				recordStore.setRecord(8, levelText.getBytes(), 0, levelText.length());
				recordStore.setRecord(9, shufflesText.getBytes(), 0, shufflesText.length());
				recordStore.setRecord(10, Integer.toString(savedFlag).getBytes(), 0, Integer.toString(savedFlag).length());
			}

			System.out.println("......Save Successfully........");
			recordStore.closeRecordStore();
			avail = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			avail = false;
		}
		// true when every record was written, false if any step threw.
		return avail;
	}
}

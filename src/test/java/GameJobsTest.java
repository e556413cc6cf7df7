/*
 * Plays GameMidlet through one MicroEmulator session as a fixed sequence of tests, where each test
 * starts from the screen and state the previous one left, so the NAME_ASCENDING order matters. The
 * helpers queue key presses on the display's event thread through run, which blocks on a latch
 * until the work has run. key then waits for the menu pointer animation to end, and move also
 * waits until the game's update has consumed the key. board writes gem kinds straight into
 * c.board, and snapshot with assertBoardSaved compares the board and points across a failed swap,
 * a resume or a restart.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The jobs of shared/JOBS.md, played in one session the way a player plays them: GameMidlet run by
 * MicroEmulator and driven by keys. Each test goes on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

	/**
	 * Shared by every test; attach refreshes both after t19 starts a new MIDlet.
	 */
	static GameMidlet midlet;
	static BikiniCanvas c;
	/**
	 * Filled by snapshot and compared by assertBoardSaved, sized to match the 7x7 loops over
	 * c.board.
	 */
	static int[][] saved = new int[7][7];
	static int savedPoints;

	@BeforeClass
	public static void boot() {
		// The in-memory record store outlives the MIDlet, and t19 relies on that when it reads
		// back the score table and the saved game after the restart.
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "GameMidlet"});
		attach();
	}

	static void attach() {
		midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		c = midlet.canvas;
	}

	/** Runs on the event thread, between two paints, as the host's own events do. */
	static void run(final Runnable r) throws Exception {
		// The finally counts the latch down even if r throws, so the wait below does not run into
		// its timeout in that case.
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		// Fails the test if the event thread has not run r within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	static void key(int code) throws Exception {
		run(() -> c.keyPressed(code));
		// The menu pointer animation blocks keys until it ends.
		waitFor("menu animation", () -> !c.menuAnimating);
	}

	/** In play a key is taken by the next update. */
	static void move(int code) throws Exception {
		key(code);
		// The game clears its five pressed flags when an update consumes a key, so waiting for all
		// of them keeps consecutive moves from merging.
		waitFor("key taken", () -> !(c.pressed[0] || c.pressed[1] || c.pressed[2] || c.pressed[3] || c.pressed[4]));
	}

	static void waitFor(String what, BooleanSupplier done) throws Exception {
		// Polls every 20 ms for up to ten seconds; the failure message shows the current screen
		// number.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (screen " + c.screen + ")");
			}
		}
	}

	static void menuTo(int item) throws Exception {
		// Steps down with 8 (code 56) while the selected item number is below the target, and up
		// with 2 (code 50) while it is above; going from item 1 to item 4 sends 56 three times.
		while (c.menuSel[c.menuIndex] != item) {
			key(c.menuSel[c.menuIndex] < item ? 56 : 50);
		}
	}

	static void board(final int[][] counts) throws Exception {
		run(() -> {
			// Changes only kind and leaves each gem's other state alone; running on the event
			// thread keeps a game update from seeing a half-written board.
			for (int r = 0; r < 7; r++) {
				for (int col = 0; col < 7; col++) {
					c.board[r][col].kind = counts[r][col];
				}
			}
		});
	}

	static int[][] pattern(int rowStep, int columnDivisor) {
		int[][] b = new int[7][7];
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				// For example, pattern(1, 2) gives row 0 as 0 0 1 1 2 2 3 and row 1 as 1 1 2 2 3 3
				// 4, with no run of three anywhere, while pattern(2, 1) gives rows 0 1 2 3 4 5 0
				// and 2 3 4 5 0 1 2.
				b[r][col] = (col / columnDivisor + rowStep * r) % 6;
			}
		}
		return b;
	}

	/**
	 * Records the board and score so that a later assertBoardSaved can show they came through
	 * unchanged.
	 */
	static void snapshot() {
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				saved[r][col] = c.board[r][col].kind;
			}
		}
		savedPoints = c.points;
	}

	static void assertBoardSaved() {
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				assertEquals("cell " + r + "," + col, saved[r][col], c.board[r][col].kind);
			}
		}
		assertEquals(savedPoints, c.points);
	}

	/** Main menu, NEW GAME, the three texts (the story scrolled on), then the mode menu's item. */
	static void newGame(int modeItem) throws Exception {
		// Item 1 is NEW GAME (t01 checks its label); the story on screen 19 must move before key
		// -6 walks on through screens 20, 22 and 21.
		menuTo(1);
		key(53);
		assertEquals(19, c.screen);
		key(56);
		waitFor("story scrolled", () -> c.textRenderer.pageState.position > 0);
		key(-6);
		assertEquals(20, c.screen);
		key(-6);
		assertEquals(22, c.screen);
		key(-6);
		assertEquals(21, c.screen);
		assertEquals("NORMAL MODE", c.menuLabels[0]);
		menuTo(modeItem);
		key(53);
		assertEquals(9, c.screen);
		assertEquals(modeItem, c.mode);
	}

	static void settle() throws Exception {
		// The board counts as at rest when nothing is exploding and no swap step is running; tests
		// wait for this before they overwrite cells or scores.
		waitFor("board at rest", () -> !c.explodes && c.swapStep == 0);
	}

	@Test
	public void t01StartSplashSoundPromptAndTitle() throws Exception {
		assertEquals(1, c.screen);
		// Screen 2 comes on its own after the opening screen.
		waitFor("sound prompt", () -> c.screen == 2);
		// Key -7 here leaves volume at 0 and no menu music; the test then puts screen 2 back with
		// volume 2 so that key -6 can show the music starting.
		key(-7);
		assertEquals(3, c.screen);
		assertEquals(0, c.volume);
		// Gives the player time to start, so a wrongly started player would be caught.
		Thread.sleep(300);
		assertNotEquals(Player.STARTED, c.sm.menuPlayer.getState());

		run(() -> {
			c.screen = 2;
			c.volume = 2;
		});
		key(-6);
		assertEquals(3, c.screen);
		waitFor("menu music", () -> c.sm.menuPlayer.getState() == Player.STARTED);
		// Seeing blink change proves the prompt on screen 3 is blinking.
		boolean blink = c.blink;
		waitFor("Press 5 blinking", () -> c.blink != blink);
		key(53);
		assertEquals(4, c.screen);
		assertEquals("NEW GAME", c.menuLabels[1]);
	}

	@Test
	public void t02MainMenuMovesAndExitPrompt() throws Exception {
		// No saved game: NEW GAME is selected and CONTINUE can't be reached.
		assertEquals(1, c.menuSel[0]);
		key(50);
		assertEquals(1, c.menuSel[0]);
		// Sent without key() so the test can see menuAnimating set before the animation ends.
		run(() -> c.keyPressed(56));
		assertEquals(2, c.menuSel[0]);
		assertTrue(c.menuAnimating);
		waitFor("pointer animation", () -> !c.menuAnimating);
		key(50);
		assertEquals(1, c.menuSel[0]);
		// Key -7 opens screen 23 and a second -7 goes back; in t18, -6 on screen 23 ends the
		// MIDlet.
		key(-7);
		assertEquals(23, c.screen);
		key(-7);
		assertEquals(4, c.screen);
	}

	@Test
	public void t03HelpAndAboutPageWithTwoAndEight() throws Exception {
		menuTo(2);
		key(-6);
		assertEquals(25, c.screen);
		key(53);
		assertEquals(7, c.screen);
		// Waits until the renderer has recorded a lastPosition above 0 before paging on with 8 and
		// back with 2.
		waitFor("help drawn", () -> c.textRenderer.pageState.lastPosition > 0);
		key(56);
		waitFor("next page", () -> c.textRenderer.pageState.position > 0);
		key(50);
		waitFor("first page", () -> c.textRenderer.pageState.position == 0);
		key(-7);
		assertEquals(25, c.screen);
		menuTo(1);
		key(53);
		assertEquals(6, c.screen);
		// The two -7 presses go back from screen 6 through screen 25 to the menu.
		key(-7);
		key(-7);
		assertEquals(4, c.screen);
	}

	@Test
	public void t04GalleryBrowsesAndWraps() throws Exception {
		menuTo(3);
		key(53);
		assertEquals(10, c.screen);
		assertEquals(0, c.galleryIndex);
		// Index 14 is the last picture: key 2 from index 0 wraps to 14, and two presses of 8 wrap
		// through 0 to 1.
		assertNotNull(c.imgGallery[14]);
		// t08 later checks that a pearl payout sets this flag.
		assertFalse(midlet.prefs.unlocked[0]);
		key(50);
		assertEquals(14, c.galleryIndex);
		key(56);
		key(56);
		assertEquals(1, c.galleryIndex);
		key(-7);
		assertEquals(4, c.screen);
	}

	@Test
	public void t05SoundCyclesVolume() throws Exception {
		// The volume runs from 0 to 3 and wraps: 5 and 6 step it up (2→3→0→1), and 4 steps it down
		// (1→0→3→2).
		menuTo(4);
		assertEquals(2, c.volume);
		key(53);
		assertEquals(3, c.volume);
		key(53);
		assertEquals(0, c.volume);
		key(54);
		assertEquals(1, c.volume);
		key(52);
		key(52);
		assertEquals(3, c.volume);
		key(52);
		assertEquals(2, c.volume);
	}

	@Test
	public void t06NewGameDealsNormalBoard() throws Exception {
		newGame(0);
		// Mode item 0 starts with 9 shuffles; t16 shows that item 1 starts with 7.
		assertEquals(9, c.reshuffle);
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				assertTrue(c.board[r][col].kind >= 0 && c.board[r][col].kind < 6);
			}
		}
		waitFor("game music", () -> c.sm.gamePlayer.getState() == Player.STARTED);
	}

	@Test
	public void t07PlayMovesWrapAndSwapsOnlyARun() throws Exception {
		settle();
		board(pattern(1, 2));
		// From (0,0), key 4 wraps the cursor to column 6 and 6 brings it back; key 2 wraps to row
		// 6 and 8 brings it back to row 0.
		move(52);
		assertEquals(6, c.cells[0].column);
		move(54);
		move(50);
		assertEquals(6, c.cells[0].row);
		move(56);
		assertEquals(0, c.cells[0].row);
		assertEquals(0, c.cells[0].column);

		// (0,0) with (1,0) lines up nothing
		snapshot();
		// 5 picks a cell, 8 moves down, and 5 picks the second cell; swapping 0 and 1 makes no
		// three alike, so the board and points must still match the snapshot.
		move(53);
		move(56);
		move(53);
		// Long enough for an accepted swap to have started exploding.
		Thread.sleep(300);
		assertFalse(c.explodes);
		assertBoardSaved();

		// (0,2) down to (1,2) makes 1 1 1 in row 1
		move(50);
		move(54);
		move(54);
		move(53);
		move(56);
		move(53);
		waitFor("run popped", () -> c.points >= 100);
		settle();
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				assertTrue(c.board[r][col].kind < 6);
			}
		}
	}

	@Test
	public void t08ShellOpensEveryThousandAndPaysAtStageFive() throws Exception {
		settle();
		// Setting points equal to level opens screen 13 at stage 1, and key 5 advances shellStage
		// to 2.
		run(() -> c.points = c.level);
		waitFor("shell screen", () -> c.screen == 13);
		assertEquals(1, c.shellStage);
		key(53);
		assertEquals(9, c.screen);
		assertEquals(2, c.shellStage);

		// At stage 5 with 5000 points, key 5 adds 1000 (6000 in all), unlocks picture 0 and shows
		// screen 17, then screen 16 with pearl set to 1.
		run(() -> {
			c.shellStage = 5;
			c.points = c.level = 5000;
		});
		waitFor("shell screen", () -> c.screen == 13);
		key(53);
		assertEquals(17, c.screen);
		assertEquals(6000, c.points);
		assertTrue(midlet.prefs.unlocked[0]);
		key(53);
		assertEquals(16, c.screen);
		assertEquals(1, c.pearl);
		key(53);
		assertEquals(9, c.screen);

		// every picture unlocked: the pearl message comes at once
		run(() -> {
			java.util.Arrays.fill(midlet.prefs.unlocked, true);
			c.shellStage = 5;
			c.points = c.level = 7000;
		});
		waitFor("shell screen", () -> c.screen == 13);
		key(53);
		assertEquals(16, c.screen);
		// Each payout raises pearl by one.
		assertEquals(2, c.pearl);
		key(53);
		assertEquals(9, c.screen);
	}

	@Test
	public void t09PauseMenuSoundAndSaveToMainMenu() throws Exception {
		settle();
		// Key -6 opens pause screen 11; 8 then 6 raises the volume from 2 to 3, and 8 with 5
		// reaches the save prompt on screen 12.
		key(-6);
		assertEquals(11, c.screen);
		key(56);
		key(54);
		assertEquals(3, c.volume);
		key(56);
		key(53);
		assertEquals(12, c.screen);
		snapshot();
		key(-6);
		assertEquals(4, c.screen);
		assertTrue(c.savedGame);
		// With a game saved, the main menu selects item 0, which t10 enters with 5.
		assertEquals(0, c.menuSel[0]);
		RecordStore rs = RecordStore.openRecordStore("Bikini", false);
		// Record 4 of the "Bikini" store holds the points as decimal text.
		assertEquals(String.valueOf(savedPoints), new String(rs.getRecord(4)));
		rs.closeRecordStore();
	}

	@Test
	public void t10ContinueResumesTheGameInMemory() throws Exception {
		key(53);
		assertEquals(9, c.screen);
		assertBoardSaved();
	}

	@Test
	public void t11HiddenOrPausedGameGoesToPauseMenuAndIsSaved() throws Exception {
		settle();
		// Adding points just before hiding the game shows that the hide itself wrote the save.
		run(() -> c.points += 50);
		// Showing another Displayable hides the canvas, as an incoming call would.
		run(() -> midlet.display.setCurrent(new Form("call")));
		waitFor("pause menu", () -> c.screen == 11);
		RecordStore rs = RecordStore.openRecordStore("Bikini", false);
		assertEquals(String.valueOf(c.points), new String(rs.getRecord(4)));
		rs.closeRecordStore();
		run(() -> midlet.display.setCurrent(c));
		key(53);
		assertEquals(9, c.screen);

		// The pause through MIDletAccess switches to screen 11 before returning, so no wait is
		// needed.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertEquals(11, c.screen);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		key(53);
		assertEquals(9, c.screen);
	}

	@Test
	public void t12NoMovesShufflesThenEndsTheGame() throws Exception {
		settle();
		// This board has no move left, so one shuffle is spent (9 becomes 8) and screen 18 is
		// shown.
		board(pattern(2, 1));
		waitFor("shuffle dialog", () -> c.screen == 18);
		assertEquals(8, c.reshuffle);
		key(53);
		assertEquals(9, c.screen);
		settle();
		// With no shuffles left, the same locked board ends the game on screen 24.
		run(() -> c.reshuffle = 0);
		board(pattern(2, 1));
		waitFor("game over", () -> c.screen == 24);
	}

	@Test
	public void t13GameOverCardThenNameForm() throws Exception {
		// This game scored points, so the second 5 leads to the name form rather than back to the
		// menu, unlike in t16.
		key(53);
		assertEquals(14, c.screen);
		key(53);
		waitFor("name form", () -> midlet.display.getCurrent() == c.nameForm);
	}

	@Test
	public void t14NameEntryRefusesBadNamesAndAddsAGoodOne() throws Exception {
		String[] bad = {"", "ab1"};
		for (final String name : bad) {
			run(() -> {
				midlet.display.setCurrent(c.nameForm);
				c.nameField.setString(name);
				midlet.commandAction(c.cmdSubmit, c.nameForm);
			});
			waitFor("alert", () -> midlet.display.getCurrent() instanceof Alert);
			assertNull(midlet.prefs.names[0]);
		}
		run(() -> {
			midlet.display.setCurrent(c.nameForm);
			c.nameField.setString("Ann");
			midlet.commandAction(c.cmdSubmit, c.nameForm);
		});
		// Screen 5 is set at once, but the display returns to the canvas later, so that part is
		// waited for.
		assertEquals(5, c.screen);
		waitFor("canvas", () -> midlet.display.getCurrent() == c);
		assertEquals("Ann", midlet.prefs.names[0]);
		assertEquals(c.points, midlet.prefs.scores[0]);
	}

	@Test
	public void t15HighScoresFromTheMenu() throws Exception {
		// After the score is entered, the menu selects item 5, which opens the score table.
		key(-7);
		assertEquals(4, c.screen);
		assertEquals(5, c.menuSel[0]);
		key(53);
		assertEquals(5, c.screen);
		assertEquals("Ann", c.names[0]);
		key(-7);
		assertEquals(4, c.screen);
	}

	@Test
	public void t16RushClockRunsOutAndEndsTheGame() throws Exception {
		newGame(1);
		assertEquals(7, c.reshuffle);
		int start = c.time;
		waitFor("clock running", () -> c.time < start);
		// With time set to 3, the running clock soon reaches 0 and ends the game.
		run(() -> c.time = 3);
		waitFor("game over", () -> c.screen == 24);
		assertEquals(0, c.time);
		key(53);
		assertEquals(14, c.screen);
		// no points: the card returns to the menu
		key(53);
		assertEquals(4, c.screen);
	}

	@Test
	public void t17WinCardThenNameFormCancel() throws Exception {
		newGame(0);
		settle();
		// A score this high brings the win card and sets won; cancelling the name form clears won
		// and returns to menu item 1.
		run(() -> c.points = 90001);
		waitFor("win card", () -> c.screen == 15);
		assertTrue(c.won);
		key(53);
		waitFor("name form", () -> midlet.display.getCurrent() == c.nameForm);
		run(() -> midlet.commandAction(c.cmdCancel, c.nameForm));
		assertEquals(4, c.screen);
		assertEquals(1, c.menuSel[0]);
		assertFalse(c.won);
	}

	@Test
	public void t18ExitSavesAndEndsTheMidlet() throws Exception {
		newGame(1);
		settle();
		run(() -> c.points = 300);
		// Key -6, then 8, 8 and 5, reaches the save prompt through the pause menu.
		key(-6);
		key(56);
		key(56);
		key(53);
		snapshot();
		// 5 on the prompt keeps the game in memory too
		key(53);
		assertEquals(4, c.screen);
		// Continuing proves the game stayed in memory; saving again with -6 on the prompt, as in
		// t09, returns to the menu.
		menuTo(0);
		key(53);
		assertEquals(9, c.screen);
		assertBoardSaved();
		key(-6);
		key(56);
		key(56);
		key(53);
		key(-6);
		assertEquals(4, c.screen);
		snapshot();
		key(-7);
		assertEquals(23, c.screen);
		key(-7);
		assertEquals(4, c.screen);

		// With this MicroEmulator flag off, destroying the MIDlet does not end the JVM, so t19 can
		// start a new one.
		Field exit = Common.class.getDeclaredField("exitOnMIDletDestroy");
		exit.setAccessible(true);
		exit.setBoolean(MIDletBridge.getMicroEmulator(), false);
		key(-7);
		// Sent through run alone, without key()'s wait for the menu animation, since the MIDlet
		// ends here.
		run(() -> c.keyPressed(-6));
		waitFor("MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void t19RestartKeepsScoresAndContinuesTheSavedGame() throws Exception {
		// a new run loads the score table again from the record store
		Field instance = TopScoreStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		GameMidlet ended = midlet;
		waitFor("new MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet && MIDletBridge.getCurrentMIDlet() != ended);
		attach();
		assertEquals("Ann", midlet.prefs.names[0]);
		waitFor("sound prompt", () -> c.screen == 2);
		// Key -6 at the sound prompt and 5 at the title reach the main menu with CONTINUE
		// selected, because the save from t18 was found.
		key(-6);
		key(53);
		assertTrue(c.savedGame);
		assertEquals(0, c.menuSel[0]);
		key(53);
		assertEquals(9, c.screen);
		assertEquals(1, c.mode);
		// Mode 1, 7 shuffles and the snapshot taken in t18 all come back from the record store.
		assertEquals(7, c.reshuffle);
		assertBoardSaved();
	}
}

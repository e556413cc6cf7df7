import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The rules the jobs rest on, called on the game's own objects inside a running MicroEmulator. */
public class GameRulesTest {

	static GameMidlet midlet;
	static BikiniCanvas c;

	@BeforeClass
	public static void boot() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "GameMidlet"});
		midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		c = midlet.canvas;
		c.load((byte) 9);
		call("start");
	}

	static Object call(String method) throws Exception {
		// Finds a no-argument method declared on BikiniCanvas, private or not, and invokes it on
		// the shared canvas; boolean and int results come back boxed.
		Method m = BikiniCanvas.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(c);
	}

	/** A board of (column / columnDivisor + rowStep * row) % 6, every cell at rest. */
	static void board(int rowStep, int columnDivisor) {
		for (int r = 0; r < 7; r++) {
			for (int col = 0; col < 7; col++) {
				// Unlike GameJobsTest.board, this writes from the test thread and resets every
				// cell before setting its kind.
				c.board[r][col].reset();
				c.board[r][col].kind = (col / columnDivisor + rowStep * r) % 6;
			}
		}
	}

	static void set(int kind, int row, int column) {
		c.board[row][column].kind = kind;
	}

	static int pick(int firstRow, int firstColumn, int row, int column) throws Exception {
		// cells[1] is the first pick and cells[0] the second; the assertions below read 1 from
		// checkSwap as an accepted swap and 0 as a refused one.
		c.cells[1].row = firstRow;
		c.cells[1].column = firstColumn;
		c.cells[0].row = row;
		c.cells[0].column = column;
		return (Integer) call("checkSwap");
	}

	/** The host shows a new screen a little later; waits for the alert that is expected. */
	static String shownAlert(String expected) throws Exception {
		Displayable shown = null;
		// Tries up to 250 times at 20 ms, about five seconds, and stops early on the expected
		// Alert; otherwise it returns whatever is shown, so the assertion message names it.
		for (int i = 0; i < 250; i++, Thread.sleep(20)) {
			shown = midlet.display.getCurrent();
			if (shown instanceof Alert && ((Alert) shown).getString().equals(expected)) {
				break;
			}
		}
		return shown instanceof Alert ? ((Alert) shown).getString() : String.valueOf(shown);
	}

	static TopScoreStore freshScores() throws Exception {
		// The constructor is not public; building through it gives a store that reads the saved
		// table again, apart from any shared instance.
		Constructor<TopScoreStore> k = TopScoreStore.class.getDeclaredConstructor(MIDlet.class);
		k.setAccessible(true);
		return k.newInstance(midlet);
	}

	static void table(TopScoreStore t, int... scores) {
		for (int i = 0; i < scores.length; i++) {
			t.names[i] = "p" + scores[i];
			t.scores[i] = scores[i];
		}
		// count follows the number of scores given; slots beyond it keep what they held.
		t.count = (byte) scores.length;
	}

	@Test
	public void checkSwapAcceptsOnlyASideBySideSwapThatLinesUpThree() throws Exception {
		// rows 0 and 1: 0 0 1 1 2 2 3 / 1 1 2 2 3 3 4
		board(1, 2);
		// Swapping (0,2)=1 with (1,2)=2 in either pick order makes 1 1 1 in row 1; (0,0) with
		// (1,0) lines up nothing, (0,2) with (1,3) is diagonal, and (0,2) with (2,2) is two rows
		// apart.
		assertEquals(1, pick(0, 2, 1, 2));
		assertEquals(1, pick(1, 2, 0, 2));
		assertEquals(0, pick(0, 0, 1, 0));
		assertEquals(0, pick(0, 2, 1, 3));
		assertEquals(0, pick(0, 2, 2, 2));
	}

	@Test
	public void noMoveLeftReportsALockedBoard() throws Exception {
		// With kind = (col + 2*row) % 6, neighbours in a row differ by 1 and in a column by 2, and
		// the check confirms that no swap lines up three.
		board(2, 1);
		assertTrue((Boolean) call("noMoveLeft"));
		// 0 0 in row 0 and a 0 below-right of the pair
		set(0, 0, 1);
		set(0, 1, 2);
		// Swapping (0,2) with (1,2) would now make 0 0 0 in row 0, so a move exists.
		assertFalse((Boolean) call("noMoveLeft"));
	}

	@Test
	public void removeGemsScoresRunsAndCombos() throws Exception {
		board(2, 1);
		c.points = 0;
		c.comboShown = false;
		set(5, 0, 0);
		set(5, 0, 1);
		set(5, 0, 2);
		assertTrue((Boolean) call("removeGems"));
		// One run of three pays 100 and marks its own cells only; a single run is no combo.
		assertEquals(100, c.points);
		assertTrue(c.board[0][2].marked);
		assertFalse(c.board[0][3].marked);
		assertFalse(c.comboShown);

		board(2, 1);
		for (int col = 0; col < 5; col++) {
			set(5, 1, col);
		}
		call("removeGems");
		// Five 5s in a row add 200 to the 100 already held.
		assertEquals(300, c.points);

		// a row and a column at once
		board(2, 1);
		c.comboShown = false;
		c.time = 1000;
		set(5, 0, 0);
		set(5, 0, 1);
		set(5, 0, 2);
		set(1, 2, 6);
		set(1, 3, 6);
		set(1, 4, 6);
		// The row run in row 0 and a column run in column 6 (rows 2 to 4) add 200 (300 to 500),
		// show a combo worth 150, and add 100 to the time (1000 to 1100).
		call("removeGems");
		assertEquals(500, c.points);
		assertTrue(c.comboShown);
		assertEquals(150, c.comboPoints);
		assertEquals(1100, c.time);

		board(2, 1);
		// A fresh board(2, 1) has no run, so removeGems reports false.
		assertFalse((Boolean) call("removeGems"));
	}

	@Test
	public void outOfMovesSpendsAShuffleOrEndsTheGamePerMode() throws Exception {
		c.mode = 0;
		c.time = 0;
		c.reshuffle = 1;
		// In mode 0 with time at 0, a shuffle is spent while reshuffle is above 0 (screen 18); at
		// 0 the game ends (screen 24).
		call("outOfMoves");
		assertEquals(18, c.screen);
		assertEquals(0, c.reshuffle);
		call("outOfMoves");
		assertEquals(24, c.screen);

		c.mode = 1;
		c.reshuffle = 3;
		c.time = 0;
		// In mode 1 a clock at 0 ends the game and keeps the shuffles; with time 10 one shuffle is
		// spent (3 to 2).
		call("outOfMoves");
		assertEquals(24, c.screen);
		assertEquals(3, c.reshuffle);
		c.time = 10;
		call("outOfMoves");
		assertEquals(18, c.screen);
		assertEquals(2, c.reshuffle);
		c.screen = 2;
	}

	@Test
	public void savedGameComesBackFromTheRecordStore() throws Exception {
		board(1, 2);
		c.savedGame = true;
		c.points = 4200;
		c.mode = 1;
		c.time = 1234;
		c.pearl = 2;
		c.shellStage = 3;
		c.bonus = 6000;
		c.level = 5000;
		c.reshuffle = 4;
		// After the save, every field is zeroed so that only loadRecords and resume can bring the
		// values back.
		assertTrue((Boolean) call("saveRecords"));
		c.savedGame = false;
		c.points = c.mode = c.time = c.pearl = c.shellStage = c.bonus = c.level = c.reshuffle = 0;
		call("loadRecords");
		call("resume");
		assertTrue(c.savedGame);
		// The board is stored as seven digit rows, each ending in '*'; row 0 of board(1, 2) is
		// 0011223.
		assertEquals("0011223*1122334*2233445*3344550*4455001*5500112*0011223*", c.savedBoard);
		assertArrayEquals(new int[] {4200, 1, 1234, 2, 3, 6000, 5000, 4},
				new int[] {c.points, c.mode, c.time, c.pearl, c.shellStage, c.bonus, c.level, c.reshuffle});
	}

	@Test
	public void nameFormRefusesBlankLongAndNonLetterNames() throws Exception {
		String[][] cases = {{"  ", "Your Name is blank."}, {"abcdefgh", "Name should not be more than 6 characters."},
				{"ab1", "Only alphabets are allowed."}};
		for (String[] bad : cases) {
			// The three refusals are a blank name, a name over six characters and a name with a
			// digit, each with its own Alert text; submit reads whichever field c.nameField holds.
			c.nameField = new TextField("", bad[0], 10, 0);
			midlet.commandAction(c.cmdSubmit, c.nameForm);
			assertEquals(bad[0], bad[1], shownAlert(bad[1]));
		}
		// A valid name moves to screen 5 at once, while the canvas is shown again only later.
		c.points = 777;
		c.nameField.setString("Zed");
		midlet.commandAction(c.cmdSubmit, c.nameForm);
		assertEquals(5, c.screen);
		for (int i = 0; i < 250 && midlet.display.getCurrent() != c; i++) {
			Thread.sleep(20);
		}
		assertSame(c, midlet.display.getCurrent());
		assertEquals("Zed", midlet.prefs.names[0]);

		midlet.commandAction(c.cmdCancel, c.nameForm);
		assertEquals(4, c.screen);
		assertEquals(1, c.menuSel[0]);
		c.screen = 2;
	}

	@Test
	public void scoreTableKeepsTheBestFiveSortedThroughTheRecordStore() throws Exception {
		// Saving 10, 30, 20 and reading into a fresh store gives them sorted high to low, with
		// empty slots as 0 and null.
		TopScoreStore t = freshScores();
		table(t, 10, 30, 20);
		t.save();
		TopScoreStore loaded = freshScores();
		assertArrayEquals(new int[] {30, 20, 10, 0, 0}, loaded.scores);
		assertArrayEquals(new String[] {"p30", "p20", "p10", null, null}, loaded.names);
		assertEquals(3, loaded.count);

		// the same name and score is not added twice
		loaded.addScore("p20", 20);
		assertEquals(3, loaded.count);
		assertNull(loaded.names[3]);

		// With five entries, a score must beat the lowest (10) to count; 15 pushes out 10, and 5
		// leaves the table as it was.
		table(t, 50, 40, 30, 20, 10);
		assertFalse(t.isHighScore(10));
		assertTrue(t.isHighScore(11));
		t.addScore("new", 15);
		assertArrayEquals(new int[] {50, 40, 30, 20, 15}, t.scores);
		assertEquals("new", t.names[4]);
		t.addScore("low", 5);
		assertArrayEquals(new int[] {50, 40, 30, 20, 15}, t.scores);
		// A fresh store reads a count of 5; table() saves nothing, so this count came from
		// addScore writing the table.
		assertEquals(5, freshScores().count);
	}

	@Test
	public void animationDataLoadsLowByteFirst() throws Exception {
		// readShort takes the low byte first: 0x34 0x12 gives 0x1234, 0xfe 0xff gives -2, and a
		// stream that ends after one byte gives 0.
		assertEquals(0x1234, StreamUtil.readShort(new DataInputStream(new ByteArrayInputStream(new byte[] {0x34, 0x12}))));
		assertEquals(-2, StreamUtil.readShort(new DataInputStream(new ByteArrayInputStream(new byte[] {(byte) 0xfe, (byte) 0xff}))));
		assertEquals(0, StreamUtil.readShort(new DataInputStream(new ByteArrayInputStream(new byte[] {0x34}))));

		// getSize reports size 0 for layers out of range, such as 9 and -1.
		MapLevel map = new MapLevel(c);
		map.loadMap("/ani/allanimations.ani");
		assertEquals(9, map.layerCount);
		Rect cell = map.getSize(8, 3);
		assertEquals(30, cell.width);
		assertEquals(30, cell.height);
		assertEquals(24, map.getSize(6, 0).width);
		assertEquals(0, map.getSize(7, 2).width);
		assertEquals(0, map.getSize(9, 0).height);
		assertEquals(0, map.getSize(-1, 0).width);
	}

	@Test
	public void textPagesForwardAndBack() throws Exception {
		// Flags 2 pages the text, with '|' as a line break; goForward or goBack set before a call
		// moves position by one page, and the second page starts at an 'f', so pages break between
		// lines.
		MessageRenderer renderer = new MessageRenderer(c);
		Text frame = new Text((short) 0, (short) 20, (short) 240, (short) 100, 500, 500, (byte) 2, false, (short) 0);
		Graphics g = Image.createImage(240, 320).getGraphics();
		String text = "one|two|three|four|five|six|seven|eight|nine|ten";
		renderer.text(g, text, 0, 0, 0, 32, frame, null);
		assertEquals(0, renderer.pageState.position);
		renderer.pageState.goForward = true;
		renderer.text(g, text, 0, 0, 0, 32, frame, null);
		int second = renderer.pageState.position;
		assertTrue(second > 0 && text.charAt(second) == 'f');
		renderer.pageState.goForward = true;
		renderer.text(g, text, 0, 0, 0, 32, frame, null);
		assertTrue(renderer.pageState.position > second);
		renderer.pageState.goBack = true;
		renderer.text(g, text, 0, 0, 0, 32, frame, null);
		assertEquals(second, renderer.pageState.position);
		renderer.pageState.goBack = true;
		renderer.text(g, text, 0, 0, 0, 32, frame, null);
		assertEquals(0, renderer.pageState.position);
	}

	@Test
	public void textWrapsInsideItsFrameStopsAtNullAndBoxesTakeTheirColours() throws Exception {
		MessageRenderer renderer = new MessageRenderer(c);
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		String text = "aaaa bbbb cccc dddd eeee ffff";
		// At width 80 the renderer writes '|' into buffer where it wraps, and a frame moved to
		// left 100 wraps the same way, so wrapping depends on the width and not the position.
		Text atLeft = new Text((short) 0, (short) 0, (short) 80, (short) 200, 500, 500, (byte) 4, false, (short) 0);
		renderer.text(g, text, 0, 0, 0, 16, atLeft, null);
		String atLeftEdge = new String(renderer.buffer, 0, text.length());
		assertTrue(atLeftEdge.indexOf('|') > 0);
		renderer.text(g, text, 0, 0, 0, 16, new Text((short) 100, (short) 0, (short) 80, (short) 200, 500, 500, (byte) 4, false, (short) 0), null);
		assertEquals(atLeftEdge, new String(renderer.buffer, 0, text.length()));

		// A NUL character ends the copy: the buffer keeps A, B and the NUL but not C.
		renderer.text(g, "AB\0C", 0, 0, 0, 16, atLeft, null);
		assertEquals("AB\0", new String(renderer.buffer));

		// An empty text still draws the frame's box, so the pixel at (10,10) takes the fill colour
		// 0x0000ff.
		renderer.text(g, "", 0, 0, 0, 16, new Text((short) 0, (short) 0, (short) 50, (short) 50, 0xff0000, 0x0000ff, (byte) 4, false, (short) 0), null);
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, 10, 10, 1, 1);
		assertEquals(0x0000ff, pixel[0] & 0xffffff);
	}
}

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Job 18: on a screen other than 240x320 the game asks for portrait mode instead of drawing. */
public class WrongScreenTest {

	@Test
	public void landscapeScreenShowsThePortraitPrompt() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "320", "240", "--appclassloader", "system", "GameMidlet"});
		GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		final BikiniCanvas c = midlet.canvas;
		assertEquals(320, c.getWidth());
		for (int i = 0; i < 250 && !c.isSizePrompted; i++) {
			Thread.sleep(20);
		}
		assertTrue(c.isSizePrompted);
		assertTrue(c.pausedFlag);

		// the prompt is white text on black, where the splash would be white
		final Image shot = Image.createImage(320, 240);
		final boolean[] drawn = new boolean[1];
		midlet.display.callSerially(() -> {
			c.paint(shot.getGraphics());
			drawn[0] = true;
		});
		for (int i = 0; i < 250 && !drawn[0]; i++) {
			Thread.sleep(20);
		}
		int[] band = new int[320 * 40];
		shot.getRGB(band, 0, 320, 0, 90, 320, 40);
		int white = 0;
		for (int p : band) {
			if ((p & 0xffffff) == 0xffffff) {
				white++;
			}
		}
		assertTrue(white > 0 && white < band.length / 4);
	}
}

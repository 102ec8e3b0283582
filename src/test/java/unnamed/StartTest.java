/*
 * Checks the sound prompt shown at start-up and the framework's text images. The class starts the
 * emulator answering the prompt with the right soft key, then checks the stored sound option, how
 * each key and screen corner sets the prompt's choice, and that text images are measured from the
 * configured fonts and cached until a clearti message.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.jmAsyncMessage;
import com.jarbull.jbf.jmGlobals;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		// NO, by the right soft key
		Emulator.start(-7);
	}

	@Test
	public void theAnswerIsStoredAsTheSoundOptionAndTheMainMenuFollows() {
		// Answering no leaves the sound option OFF in the game config, and the main menu comes
		// next.
		assertEquals("OFF", jmGlobals.gc().gameConfig.getAttribute("M2-sound"));
		assertTrue(Emulator.current() instanceof com.jarbull.jbf.MenuCanvas);
	}

	@Test
	public void eachKeyAndCornerAnswersThePrompt() {
		int[] yes = { Canvas.KEY_NUM1, -6 };
		int[] no = { Canvas.KEY_NUM3, -7 };
		for (int i = 0; i < yes.length; i++) {
			// A fresh prompt for each pair; pressing no before yes shows that each key sets the
			// choice rather than a default being read.
			SoundPromptCanvas prompt = new SoundPromptCanvas(Emulator.midlet);
			prompt.keyPressed(no[i]);
			assertEquals(0, prompt.getChoice());
			prompt.keyPressed(yes[i]);
			assertEquals(1, prompt.getChoice());
		}
		SoundPromptCanvas prompt = new SoundPromptCanvas(Emulator.midlet);
		// The bottom-left corner means yes and the bottom-right no; a tap in the middle keeps the
		// last choice, 0.
		prompt.pointerPressed(5, prompt.getHeight() - 5);
		assertEquals(1, prompt.getChoice());
		prompt.pointerPressed(prompt.getWidth() - 5, prompt.getHeight() - 5);
		assertEquals(0, prompt.getChoice());
		prompt.pointerPressed(prompt.getWidth() / 2, prompt.getHeight() / 2);
		assertEquals(0, prompt.getChoice());
	}

	@Test
	public void textIsDrawnWithTheConfigFontsAndCachedUntilClearti() {
		Image digits = jmGlobals.gc().createTextImage("12", "font-rakam4");
		Image text = jmGlobals.gc().createTextImage("NO <3>", "turko-font");
		// the HEX font's glyphs are 7 pixels wide, the bitmap font's cells 7; one pixel is added
		assertEquals(15, digits.getWidth());
		// Six characters of 7 pixels plus one give 6 × 7 + 1 = 43, as "12" gives 2 × 7 + 1 = 15.
		assertEquals(43, text.getWidth());
		// The same text and font return the very same image until the clearti message, after which
		// a new one is built.
		assertSame(text, jmGlobals.gc().createTextImage("NO <3>", "turko-font"));
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "clearti"));
		assertNotSame(text, jmGlobals.gc().createTextImage("NO <3>", "turko-font"));
	}
}

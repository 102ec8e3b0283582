package unnamed;

import java.io.File;
import java.net.Socket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once in MicroEmulator inside the test JVM, sends it keys and taps, and starts
 * the score server's stand-in from stubs/ on the port that score.server names.
 */
public final class Emulator {
	public static HiddenNumbers midlet;

	/** Starts the MIDlet and answers its sound prompt with keyCode. */
	public static HiddenNumbers start(int keyCode) throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "unnamed.HiddenNumbers" });
		midlet = (HiddenNumbers) MIDletBridge.getCurrentMIDlet();
		waitFor(SoundPromptCanvas.class);
		key(keyCode);
		waitFor(com.jarbull.jbf.MenuCanvas.class);
		return midlet;
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	public static void key(int keyCode) throws InterruptedException {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
		settle();
	}

	public static void tap(int x, int y) throws InterruptedException {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerPressed(x, y);
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().pointerReleased(x, y);
		settle();
	}

	/** Waits until the emulator has handled the events sent so far, and two frames more. */
	private static void settle() throws InterruptedException {
		final boolean[] done = { false };
		Display.getDisplay(midlet).callSerially(() -> {
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			if (!done[0])
				done.wait(10000);
		}
		Thread.sleep(100);
	}

	/** The number of the level that runs. */
	public static int level() {
		return GameScreen.levelNumber;
	}

	/** Waits, ten seconds at most, until the screen shown is of the given class. */
	public static void waitFor(Class screen) throws InterruptedException {
		for (int i = 0; i < 100 && !screen.isInstance(current()); i++)
			Thread.sleep(100);
		if (!screen.isInstance(current()))
			throw new AssertionError("expected " + screen.getName() + ", shown " + current());
	}

	/** Starts a new game from the main menu and waits until level 1 runs. */
	public static GameScreen2 newGame() throws Exception {
		midlet.openPauseMenu();
		waitFor(com.jarbull.jbf.MenuCanvas.class);
		com.jarbull.jbf.jmGlobals.gc().performAsyncMessage(new com.jarbull.jbf.jmAsyncMessage(midlet, "CMD:newgame"));
		waitFor(GameScreen2.class);
		GameScreen2 level = (GameScreen2) current();
		for (int i = 0; i < 100 && (level.state == null || !LevelLoader.getInstance().loaded); i++)
			Thread.sleep(100);
		return level;
	}

	/** Puts the hand on the element of the running level at index, and presses FIRE. */
	public static GameObject select(int index) throws InterruptedException {
		Board board = ((LevelInfo) GameScreen2.objects.elementAt(0)).screen;
		GameObject element = (GameObject) board.objects.elementAt(index);
		GameObject background = (GameObject) board.objects.elementAt(0);
		GameScreen2.cursorSprite.setPosition(background.getLeft() + element.getLeft() + 4,
				background.getTop() + element.getTop() + 4);
		key(-5);
		return element;
	}

	/** The stand-in on score.server's port, with the game versions it knows (id=version). */
	public static Process startServer(String... versions) throws Exception {
		String port = System.getProperty("score.server").replaceAll(".*:(\\d+)/", "$1");
		String[] command = new String[3 + versions.length];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "stubs/ScoreServer.java";
		command[2] = port;
		System.arraycopy(versions, 0, command, 3, versions.length);
		Process server = new ProcessBuilder(command).inheritIO().start();
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", Integer.parseInt(port)).close();
				return server;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("the score server did not start");
	}
}

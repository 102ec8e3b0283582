/*
 * Full-screen canvas that asks whether to enable sounds, with the question centred and yes/no
 * labels in the bottom corners that change with the platform. show() displays it and starts a
 * worker that polls every 250 ms until a key or tap sets dismissed. The worker then detaches it
 * from InputMapper and restores the screen that was current at construction. waitForClose joins
 * that worker, so a caller can block and then read getChoice, 1 for yes and 0 for no.
 */
package unnamed;

import com.jarbull.jbf.jmGlobals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SoundPromptCanvas extends Canvas implements Runnable {

	private MIDlet midlet;

	private Displayable previous;

	/**
	 * Written on the input event thread and read by the worker thread.
	 */
	private volatile boolean dismissed = false;

	/**
	 * Stays 0, meaning no, unless a yes input arrives.
	 */
	private byte choice;

	private Thread worker;

	private final Image questionImage;

	private final Image yesImage;

	private final Image noImage;

	public SoundPromptCanvas(MIDlet midlet) {
		this.midlet = midlet;
		this.previous = Display.getDisplay(this.midlet).getCurrent();
		setFullScreenMode(true);
		questionImage = jmGlobals.gc().createTextImage("ENABLE SOUNDS?",
				"turko-font");
		InputMapper.getInstance().setCanvas(this);
		// Only the label text depends on the platform; keyPressed accepts the same mapped codes
		// either way.
		if (InputMapper.getInstance().getPlatform().equals("blackberry")) {
			yesImage = jmGlobals.gc().createTextImage("YES <q>",
					"turko-font");
			noImage = jmGlobals.gc().createTextImage("NO <p>",
					"turko-font");
		} else {
			yesImage = jmGlobals.gc().createTextImage("YES <1>",
					"turko-font");
			noImage = jmGlobals.gc().createTextImage("NO <3>",
					"turko-font");
		}

	}

	public final byte getChoice() {
		return choice;
	}

	public final void show() {
		Display.getDisplay(this.midlet).setCurrent(this);
		worker = new Thread(this);
		worker.start();
	}

	/**
	 * Must follow show(), because the worker is created there.
	 */
	public final void waitForClose() {
		try {
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	protected final void keyPressed(int keyCode) {
		// The mapped codes -201 and 201 both mean yes, and -202 and 203 both mean no; any other
		// code leaves the prompt open.
		switch (InputMapper.getInstance().mapKey(keyCode)) {
			case -201:

			case 201:
				// YES
				choice = 1;
				dismissed = true;
				return;

			case -202:

			case 203:
				// NO
				choice = 0;
				dismissed = true;
				break;
			default:
				break;
		}
	}

	protected final void pointerPressed(int x, int y) {
		// A tap in the 50-pixel square at the bottom left means yes and at the bottom right means
		// no, so on a 240x320 screen a tap at (20, 300) is yes.
		if (x < 50 && y > getHeight() - 50) {
			choice = 1;
			dismissed = true;
			return;
		} else if (x > getWidth() - 50 && y > getHeight() - 50) {
			choice = 0;
			dismissed = true;
		}
	}

	protected final void paint(Graphics g) {
		g.setColor(0x00);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.drawImage(questionImage, getWidth() / 2, getHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(yesImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(noImage, getWidth(), getHeight(), Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	public final void run() {
		while (!dismissed) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		InputMapper.getInstance().setCanvas(null);
		// Restores the screen captured in the constructor, not whatever was current when show()
		// ran.
		Display.getDisplay(this.midlet).setCurrent(previous);
	}
}

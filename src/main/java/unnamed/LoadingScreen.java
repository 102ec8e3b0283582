/*
 * Shows a full-screen black canvas with a centred "Loading..." text while a background thread runs
 * one step of the game flow. Phase 0 restarts the game and phase 1 opens the score submission
 * screen. The constructor makes the canvas current and starts the thread, which does the work and
 * then repaints.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends com.jarbull.jbf.JBCanvas implements Runnable{
	private HiddenNumbers game;
	private int phase;

	public LoadingScreen(HiddenNumbers game, int phase) {
		setFullScreenMode(true);

		this.game = game;
		this.phase = phase;

		Display.getDisplay(game).setCurrent(this);

		Thread t;
		t = new Thread(this);
		t.start();
	}

	public void paint(Graphics g) {
		// Phase 2 paints nothing here.
		if (phase != 2) {

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setColor(255, 255, 255);
			g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public void run() {
		try {
			// Short pause before the work starts.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (phase == 0) {
			this.game.restartGame(false);
		}
		else if (phase == 1) {
			System.out.println("submit score");
			this.game.initializeSubmitScoreScreen();
		}
		
		// Phases other than 0 and 1 only repaint.
		repaint();

		try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

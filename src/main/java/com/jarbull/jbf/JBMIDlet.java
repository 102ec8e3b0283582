package com.jarbull.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SoundPromptCanvas;

/**
 * The framework's MIDlet: it sets up jmGlobals, asks whether sounds are wanted, shows the main
 * menu M0 and runs the game's commands. activeScreen is the running level, or null.
 */
public abstract class JBMIDlet extends MIDlet implements Runnable {
	protected JBCanvas activeScreen;

	protected abstract void startLevel();

	protected abstract void pauseLevel();

	protected abstract void handleCommand(String s);

	protected void startApp() {
		if (jmGlobals.gc() == null)
			new Thread(this).start();
	}

	/** The start, away from the thread that delivers the keys the sound prompt waits for. */
	public void run() {
		try {
			new jmGlobals(this);
		} catch (Exception e) {
			e.printStackTrace();
			notifyDestroyed();
			return;
		}
		SoundPromptCanvas prompt = new SoundPromptCanvas(this);
		prompt.show();
		prompt.waitForClose();
		jmGlobals.gc().gameConfig.storeAttribute("M2-sound", prompt.getChoice() == 1 ? "ON" : "OFF");
		jmGlobals.gc().initializeOptionPages();
		jmGlobals.gc().showMenu("M0", null);
	}

	protected void pauseApp() {
	}

	/** Leaving during a level saves it, so that the next start offers Resume; then all is saved. */
	protected void destroyApp(boolean unconditional) {
		if (activeScreen != null)
			pauseLevel();
		jmGlobals.gc().gameState.save();
	}

	/** Shows the current menu, refreshed: the top list after a game, or the menu during a pause. */
	public void openPauseMenu() {
		jmGlobals.gc().showMenu(null, null);
	}

	/** "newgame" starts at level 1, "resume" at the running or the saved level, "exit" leaves. */
	void runCommand(String command) {
		if (command.equals("exit")) {
			destroyApp(true);
			notifyDestroyed();
		} else if (activeScreen != null && command.equals("resume")) {
			Display.getDisplay(this).setCurrent(activeScreen);
		} else if (activeScreen != null) {
			handleCommand("restartgame");
		} else {
			if (command.equals("newgame"))
				jmGlobals.gc().gameState.removeAttribute("level");
			startLevel();
			new Thread((Runnable) activeScreen).start();
			Display.getDisplay(this).setCurrent(activeScreen);
		}
	}
}

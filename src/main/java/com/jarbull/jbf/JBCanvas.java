package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The framework's full-screen game canvas: key events reach keyPressed and the key states
 * reach getKeyStates. alive stays true while the canvas's loop is meant to run.
 */
public class JBCanvas extends GameCanvas {
	public boolean alive;

	protected JBCanvas() {
		super(false);
		setFullScreenMode(true);
	}
}

package com.jarbull.jbf;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The framework's full-screen game canvas: key events reach keyPressed and the key states
 * reach getKeyStates. a stays true while the canvas's loop is meant to run.
 */
public class c extends GameCanvas {
	public boolean a;

	protected c() {
		super(false);
		setFullScreenMode(true);
	}
}

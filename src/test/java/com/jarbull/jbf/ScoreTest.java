package com.jarbull.jbf;

import static org.junit.Assert.*;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.MenuScreen;

public class ScoreTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(51);
	}

	/** Sends the stored best score as the game does after it ends, and waits for the answer. */
	private static String submit() throws Exception {
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(Emulator.midlet, "TOP:T0"));
		MenuScreen top = jmGlobals.gc().menuCanvas.menu;
		String start = top.getMessage();
		// Polls, ten seconds at most, until the message differs from the one shown when the
		// request started.
		for (int i = 0; i < 100 && top.getMessage().equals(start); i++)
			Thread.sleep(100);
		return top.getMessage();
	}

	@Test
	public void theNameIsAskedOnceAndTheScoreComesBackRankedInTheTopTen() throws Exception {
		Process server = Emulator.startServer();
		try {
			jmGlobals.gc().gameState.setAttribute("score:mytop", "4321");
			jmGlobals.gc().gameState.setAttribute("score:mylast", "1200");
			new Thread() {
				public void run() {
					try {
						Emulator.waitFor(TextBox.class);
						TextBox name = (TextBox) Emulator.current();
						name.setString("ANN");
						// commandAction reads only nameBox, so a null command is enough.
						jmGlobals.gc().commandAction(null, name);
					} catch (InterruptedException e) {
					}
				}
			}.start();
			assertEquals("ANN;LAST : 1200;BEST : 4321;;ANN : 4321", submit());
			assertEquals("ANN", jmGlobals.gc().gameState.getAttribute("score:myname"));

			jmGlobals.gc().gameState.setAttribute("score:myname", "BOB");
			jmGlobals.gc().gameState.setAttribute("score:mytop", "9999");
			assertEquals("BOB;LAST : 1200;BEST : 9999;;BOB : 9999;ANN : 4321", submit());
			assertEquals("ANN : 4321", jmGlobals.gc().gameState.getAttribute("score:top2"));
		} finally {
			server.destroy();
			server.waitFor();
		}
		assertEquals("THE SERVER CANNOT;BE REACHED.", submit());
	}
}

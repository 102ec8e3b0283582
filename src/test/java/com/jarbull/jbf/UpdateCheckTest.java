package com.jarbull.jbf;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.ScoreSubmitter;

public class UpdateCheckTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(51);
	}

	/** Runs the check as the main menu's item does; returns the answer's text and its items. */
	private static String check() throws Exception {
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(Emulator.midlet, "CHK:U0"));
		MenuScreen menu = jmGlobals.gc().menuCanvas.menu;
		for (int i = 0; i < 100 && menu.getMessage().equals("CHECKING FOR UPDATES..."); i++)
			Thread.sleep(100);
		StringBuffer answer = new StringBuffer(menu.getMessage());
		Vector items = menu.getVisibleItems();
		for (int i = 0; i < items.size(); i++)
			answer.append('|').append(((MenuItem) items.elementAt(i)).getAction());
		return answer.toString();
	}

	@Test
	public void eachAnswerOfTheServerAndItsErrorShowTheirTextAndItems() throws Exception {
		Process server = Emulator.startServer("hiddennumbers=3");
		try {
			assertEquals("YOUR VERSION IS UP TO DATE.|GO:download|VN:M0", check());
			ScoreSubmitter.gameVersion = "2";
			assertEquals("A NEW VERSION IS OUT.;SELECT DOWNLOAD TO GET IT.|GO:download|VN:M0", check());
		} finally {
			// Put back to 3 even when an assertion fails, so the later checks do not see version
			// 2.
			ScoreSubmitter.gameVersion = "3";
			server.destroy();
			server.waitFor();
		}
		assertEquals("THE SERVER CANNOT;BE REACHED.|VN:M0", check());
		server = Emulator.startServer();
		try {
			assertEquals("NO VERSION IS KNOWN;FOR THIS GAME.|VN:M0", check());
		} finally {
			server.destroy();
			server.waitFor();
		}
	}
}

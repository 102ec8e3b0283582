package com.jarbull.jbf;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.Emulator;

public class SavedGameTest {

	@Test
	public void resumeContinuesAtTheSavedLevelAndLeavingSavesTheLevelForTheNextStart() throws Exception {
		Emulator.start(51);
		// as a start finds it after leaving during level 2
		jmGlobals.gc().gameState.setAttribute("level", "2");
		jmGlobals.gc().gameState.setAttribute("resume", "true");
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "CMD:resume"));
		Emulator.waitFor(unnamed.GameScreen2.class);
		Thread.sleep(1000);
		assertEquals(Emulator.current(), Emulator.midlet.activeScreen);
		assertEquals(2, Emulator.level());

		// what the next start reads can only come from leaving the level
		jmGlobals.gc().gameState.removeAttribute("level");
		jmGlobals.gc().gameState.removeAttribute("resume");
		Emulator.midlet.destroyApp(true);
		Store next = new Store();
		assertEquals("2", next.getAttribute("level"));
		assertEquals("true", next.getAttribute("resume"));
	}
}

/*
 * Drives the one emulated MIDlet through its menus with key codes and checks the items shown, the
 * cursor's moves and the options kept. The MIDlet is started once, with key code 49 answering the
 * sound prompt. All tests share it and its Store, so a test that sets resume removes it again.
 */
package com.jarbull.jbf;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.MenuItem;
import unnamed.MenuScreen;

public class MenuTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(49);
	}

	private static String captions(MenuScreen menu) {
		StringBuffer captions = new StringBuffer();
		Vector items = menu.getVisibleItems();
		for (int i = 0; i < items.size(); i++)
			captions.append(((MenuItem) items.elementAt(i)).getCaption()).append('|');
		return captions.toString();
	}

	@Test
	public void resumeShowsOnlyWhileThereIsAGameToResume() {
		jmGlobals.gc().gameState.removeAttribute("resume");
		// With resume unset, the item whose condition is resume is filtered out. Setting resume
		// puts RESUME first.
		MenuScreen menu = jmGlobals.gc().showMenu("M0", null);
		assertEquals("NEW GAME|TOP SCORES|OPTIONS|CHECK FOR UPDATES|EXIT|", captions(menu));
		jmGlobals.gc().gameState.setAttribute("resume", "true");
		menu = jmGlobals.gc().showMenu("M0", null);
		assertEquals("RESUME|NEW GAME|TOP SCORES|OPTIONS|CHECK FOR UPDATES|EXIT|", captions(menu));
		jmGlobals.gc().gameState.removeAttribute("resume");
	}

	@Test
	public void upAndDownWrapAndFireRunsTheItem() throws Exception {
		MenuScreen menu = jmGlobals.gc().showMenu("M0", null);
		// From the first item, -1 wraps to the last and -2 comes back to the first. Two more -2
		// reach index 2, OPTIONS in the list above, and -5 runs its action to show M2.
		Emulator.key(-1);
		assertEquals(menu.getVisibleItems().size() - 1, menu.getIndex());
		Emulator.key(-2);
		assertEquals(0, menu.getIndex());
		Emulator.key(-2);
		Emulator.key(-2);
		Emulator.key(-5);
		assertEquals("M2", jmGlobals.gc().menuCanvas.menu.getName());
	}

	@Test
	public void anOptionMovesToItsNextValueAndIsKeptAcrossARestartOfTheStore() throws Exception {
		MenuScreen options = jmGlobals.gc().showMenu("M2", null);
		while (options.getIndex() != 1)
			Emulator.key(-2);
		Emulator.key(-5);
		assertEquals("MED", jmGlobals.gc().gameConfig.getAttribute("M2-volume"));
		Emulator.key(-5);
		Emulator.key(-5);
		assertEquals("HIGH", jmGlobals.gc().gameConfig.getAttribute("M2-volume"));
		Emulator.key(-2);
		Emulator.key(-5);
		assertEquals("VIBRATION OFF", ((MenuItem) options.getVisibleItems().elementAt(2)).getCaption());
		// new Store() rereads the saved record, so these show that each press stored its option at
		// once.
		assertEquals("OFF", new Store().getAttribute("M2-vibration"));
		assertEquals("HIGH", new Store().getAttribute("M2-volume"));
	}
}

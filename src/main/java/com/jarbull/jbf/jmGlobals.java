package com.jarbull.jbf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.FontConfig;
import unnamed.HexFont;
import unnamed.MenuItem;
import unnamed.MenuPage;
import unnamed.MenuScreen;
import unnamed.ResourceLoader;
import unnamed.ScoreSubmitter;

/**
 * The framework's globals: the state and options (both kept in the Store), the config's fonts and
 * menus, the cached text images, and the messages that menu items and the game send.
 */
public final class jmGlobals implements CommandListener {
	private static jmGlobals instance;

	public final Store gameState = Store.getInstance();
	public final Store gameConfig = gameState;

	private final JBMIDlet midlet;
	private final String config;
	private final FontConfig fontConfig;
	private final Hashtable menus = new Hashtable();
	private final Hashtable textImages = new Hashtable();
	final MenuCanvas menuCanvas = new MenuCanvas();
	private TextBox nameBox;

	jmGlobals(JBMIDlet midlet) throws IOException {
		this.midlet = midlet;
		config = ResourceLoader.readResourceText("/res/config.enc");
		fontConfig = new FontConfig(midlet.getAppProperty("MIDlet-Name"), System.getProperty("microedition.locale"));
		// each <menu> block: name, caption and its items; an item with <values> is an option page
		Vector menuBlocks = blocks(config, "menu");
		for (int m = 0; m < menuBlocks.size(); m++) {
			String block = (String) menuBlocks.elementAt(m);
			MenuScreen menu = new MenuScreen(HexFont.extractTag(block, "name"));
			menu.setCaption(HexFont.extractTag(block, "caption"));
			Vector items = blocks(block, "item");
			for (int i = 0; i < items.size(); i++) {
				String item = (String) items.elementAt(i);
				String caption = HexFont.extractTag(item, "caption");
				String action = HexFont.extractTag(item, "action");
				String values = HexFont.extractTag(item, "values");
				if (values == null) {
					menu.addItem(new MenuItem(caption, action, HexFont.extractTag(item, "condition")));
				} else {
					MenuPage page = new MenuPage(caption, action, ResourceLoader.split(values, ','));
					menu.addItem(page);
					menu.addPage(page);
				}
			}
			menus.put(menu.getName(), menu);
		}
		instance = this;
	}

	private static Vector blocks(String content, String tag) {
		Vector blocks = new Vector();
		String end = "</" + tag + ">";
		for (int at = content.indexOf(end); at != -1; at = content.indexOf(end)) {
			blocks.addElement(content.substring(content.indexOf("<" + tag + ">"), at + end.length()));
			content = content.substring(at + end.length());
		}
		return blocks;
	}

	public static jmGlobals gc() {
		return instance;
	}

	public FontConfig getFontConfig() {
		return fontConfig;
	}

	/** The text drawn with the font fontId on a transparent background, cached until "clearti". */
	public Image createTextImage(String text, String fontId) {
		String key = fontId + "\n" + text;
		Image image = (Image) textImages.get(key);
		if (image == null) {
			image = fontConfig.getFont(fontId).drawText(text);
			textImages.put(key, image);
		}
		return image;
	}

	/** Sets each option page of the options menu M2 to its value in gameConfig, the first value when it has none. */
	public void initializeOptionPages() {
		Vector pages = ((MenuScreen) menus.get("M2")).getPages();
		for (int i = 0; i < pages.size(); i++) {
			MenuPage page = (MenuPage) pages.elementAt(i);
			String key = page.getAction().substring("OPT:".length());
			gameConfig.setAttribute(key, page.select(gameConfig.getAttribute(key)));
		}
	}

	/**
	 * "clearti" drops the cached text images and fonts. The rest are menu actions: "VN:menu" or
	 * "VN:menu:event" shows a menu; "TOP:menu" shows the top list and sends the score;
	 * "CHK:menu" checks for a new version; "OPT:key" moves an option to its next value;
	 * "GO:name" opens the address that the config gives under name; "CMD:command" is a game command.
	 */
	public void performAsyncMessage(jmAsyncMessage message) {
		String text = message.message;
		if (text.equals("clearti")) {
			textImages.clear();
			fontConfig.clearFonts();
		} else if (text.startsWith("VN:")) {
			String menu = text.substring(3);
			int event = menu.indexOf(':');
			if (event == -1)
				showMenu(menu, null);
			else
				showMenu(menu.substring(0, event), menu.substring(event + 1));
		} else if (text.startsWith("TOP:")) {
			// the game has ended: there is nothing left to resume
			gameState.removeAttribute("resume");
			askName();
			new ScoreSubmitter(showMenu(text.substring(4), "top:start")).start();
		} else if (text.startsWith("CHK:")) {
			new ScoreSubmitter(showMenu(text.substring(4), "check:start"), true).start();
		} else if (text.startsWith("OPT:")) {
			Vector pages = menuCanvas.menu.getPages();
			for (int i = 0; i < pages.size(); i++) {
				MenuPage page = (MenuPage) pages.elementAt(i);
				if (page.getAction().equals(text))
					gameConfig.storeAttribute(text.substring(4), page.nextValue());
			}
			initializeOptionPages();
		} else if (text.startsWith("GO:")) {
			try {
				midlet.platformRequest(HexFont.extractTag(config, text.substring(3)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (text.startsWith("CMD:")) {
			midlet.runCommand(text.substring(4));
		}
	}

	/** Shows the menu canvas with the named menu (null: the current one) filtered by event. */
	MenuScreen showMenu(String name, String event) {
		if (name != null)
			menuCanvas.menu = (MenuScreen) menus.get(name);
		if (gameState.getAttribute("score:myname") != null)
			ScoreSubmitter.playerName = gameState.getAttribute("score:myname");
		menuCanvas.menu.filterByEvent(event);
		Display.getDisplay(midlet).setCurrent(menuCanvas);
		return menuCanvas.menu;
	}

	/** Asks the player's name once, in a TextBox, and waits until it is given. */
	private void askName() {
		if (gameState.getAttribute("score:myname") != null)
			return;
		nameBox = new TextBox("YOUR NAME", "", 12, TextField.ANY);
		nameBox.addCommand(new Command("OK", Command.OK, 1));
		nameBox.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(nameBox);
		synchronized (this) {
			while (gameState.getAttribute("score:myname") == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		synchronized (this) {
			gameState.storeAttribute("score:myname", nameBox.getString());
			notifyAll();
		}
	}
}

package com.jarbull.jbf;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.ResourceLoader;

/**
 * Draws the current menu: its caption, its message split at ';' a line each, and its visible
 * items with the cursor; up and down move the cursor, FIRE or 5 runs the item's action. While
 * shown it is redrawn every getDelay() ms, so that answers from the server appear.
 */
public final class MenuCanvas extends Canvas implements Runnable {
	private static final String FONT = "turko-font";
	MenuScreen menu;

	MenuCanvas() {
		setFullScreenMode(true);
		new Thread(this).start();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		jmGlobals globals = jmGlobals.gc();
		int y = menu.getPadding();
		y = drawLine(g, globals.createTextImage(menu.getCaption(), FONT), y) + menu.getSpacing();
		String[] lines = ResourceLoader.split(menu.getMessage(), ';');
		for (int i = 0; i < lines.length; i++)
			y = drawLine(g, globals.createTextImage(lines[i], FONT), y);
		y += menu.getSpacing();
		Vector items = menu.getVisibleItems();
		for (int i = 0; i < items.size(); i++) {
			Image caption = globals.createTextImage(((MenuItem) items.elementAt(i)).getCaption(), FONT);
			if (i == menu.getIndex()) {
				g.setColor(0x804000);
				g.fillRect(0, y - 1, getWidth(), caption.getHeight() + 2);
			}
			y = drawLine(g, caption, y);
		}
	}

	private int drawLine(Graphics g, Image line, int y) {
		g.drawImage(line, menu.getPadding(), y, Graphics.TOP | Graphics.LEFT);
		return y + line.getHeight() + menu.getSpacing();
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		Vector items = menu.getVisibleItems();
		if (action == UP)
			menu.previous();
		else if (action == DOWN)
			menu.next();
		else if ((action == FIRE || keyCode == KEY_NUM5) && items.size() > 0)
			jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, ((MenuItem) items.elementAt(menu.getIndex())).getAction()));
		repaint();
	}

	public void run() {
		while (true) {
			if (isShown())
				repaint();
			try {
				Thread.sleep(menu == null ? 100 : menu.getDelay());
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

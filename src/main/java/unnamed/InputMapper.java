package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps device key codes to the game's: -201 and -202 the left and right soft keys, 200 + n the
 * key n, 225 FIRE; on a BlackBerry q and p stand for 1 and 3.
 */
public final class InputMapper {
	private static final InputMapper INSTANCE = new InputMapper();
	private Canvas canvas;

	public static InputMapper getInstance() {
		return INSTANCE;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public String getPlatform() {
		String platform = System.getProperty("microedition.platform");
		if (platform == null)
			return "";
		return platform.toLowerCase().indexOf("blackberry") != -1 ? "blackberry" : platform;
	}

	public int mapKey(int keyCode) {
		if (keyCode == -6)
			return -201;
		if (keyCode == -7)
			return -202;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
			return 200 + keyCode - Canvas.KEY_NUM0;
		if (getPlatform().equals("blackberry") && (keyCode == 'q' || keyCode == 'p'))
			return keyCode == 'q' ? 201 : 203;
		if (canvas != null && canvas.getGameAction(keyCode) == Canvas.FIRE)
			return 225;
		return keyCode;
	}
}

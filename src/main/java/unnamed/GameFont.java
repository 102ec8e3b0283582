package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Text drawn from a PNG glyph sheet: each character is a strip of the sheet, at the x and with
 * the width that the font's index file gives.
 */
public abstract class GameFont {
	private Image sheet;
	/** Character to {x, width} on the sheet. */
	protected final Hashtable glyphs = new Hashtable();

	protected GameFont(String pngFile, String indexFile) {
		try {
			sheet = Image.createImage(pngFile);
			readIndex(ResourceLoader.readResourceText(indexFile), sheet.getWidth());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract void readIndex(String index, int sheetWidth);

	/** The text on a transparent background; characters the font lacks are left out. */
	public final Image drawText(String text) {
		int width = 1;
		for (int i = 0; i < text.length(); i++) {
			int[] glyph = (int[]) glyphs.get(new Character(text.charAt(i)));
			if (glyph != null)
				width += glyph[1];
		}
		int height = sheet.getHeight();
		int[] argb = new int[width * height];
		for (int i = 0, x = 0; i < text.length(); i++) {
			int[] glyph = (int[]) glyphs.get(new Character(text.charAt(i)));
			if (glyph != null) {
				sheet.getRGB(argb, x, width, glyph[0], 0, glyph[1], height);
				x += glyph[1];
			}
		}
		return Image.createRGBImage(argb, width, height, true);
	}
}

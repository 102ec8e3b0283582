package unnamed;

/**
 * A fixed-width font whose index file's first line lists the characters in the order of the
 * sheet; each has an equal share of the sheet's width.
 */
public final class BitmapFont extends GameFont {

	public BitmapFont(String pngFile, String indexFile) {
		super(pngFile, indexFile);
	}

	protected void readIndex(String index, int sheetWidth) {
		String chars = index.indexOf('\n') == -1 ? index : index.substring(0, index.indexOf('\n'));
		int cell = sheetWidth / chars.length();
		for (int i = 0; i < chars.length(); i++)
			glyphs.put(new Character(chars.charAt(i)), new int[] { i * cell, cell });
	}
}

package unnamed;

/**
 * A proportional font whose index file has a line a glyph: the character's code in hex, its x and
 * its width on the sheet.
 */
public final class HexFont extends GameFont {

	public HexFont(String pngFile, String indexFile) {
		super(pngFile, indexFile);
	}

	protected void readIndex(String index, int sheetWidth) {
		String[] lines = ResourceLoader.split(index.trim(), '\n');
		for (int i = 0; i < lines.length; i++) {
			String[] fields = ResourceLoader.split(lines[i].trim(), ' ');
			glyphs.put(new Character((char) Integer.parseInt(fields[0], 16)),
					new int[] { Integer.parseInt(fields[1]), Integer.parseInt(fields[2]) });
		}
	}

	/** The text between <tag> and </tag> in content, or null when content has no such tag. */
	public static String extractTag(String content, String tag) {
		int start = content.indexOf("<" + tag + ">");
		int end = content.indexOf("</" + tag + ">");
		if (start == -1 || end == -1)
			return null;
		return content.substring(start + tag.length() + 2, end);
	}
}

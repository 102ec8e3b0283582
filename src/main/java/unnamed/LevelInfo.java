/*
 * Holds a level's id, availability flag and loaded Board.
 */
package unnamed;

public final class LevelInfo {

	int levelId;	
	boolean available;
	Board screen;

	public LevelInfo(int _levelId, String levelTitle) {
		levelId = _levelId;
	}
}

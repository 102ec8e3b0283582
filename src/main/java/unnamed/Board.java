package unnamed;

import java.util.Vector;

/**
 * One screen of a level: its elements in file order (element 0 is the background) and the
 * correct answers still to be found.
 */
public final class Board {
	int screenID;
	String screenType;
	int levelId;
	Vector objects = new Vector();
	Vector remaining = new Vector();

	public Board(int screenID, String screenType, int levelId) {
		this.screenID = screenID;
		this.screenType = screenType;
		this.levelId = levelId;
	}
}

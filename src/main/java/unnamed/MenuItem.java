package unnamed;

/**
 * A menu entry: its caption, the action it sends, and the Store key that must be set for it to
 * show (null: always shown).
 */
public class MenuItem {
	private final String caption;
	private final String action;
	private final String condition;

	public MenuItem(String caption, String action, String condition) {
		this.caption = caption;
		this.action = action;
		this.condition = condition;
	}

	public String getCaption() {
		return caption;
	}

	public final String getAction() {
		return action;
	}

	public final String getCondition() {
		return condition;
	}
}

package unnamed;

/**
 * An option of a menu: an item that shows its current value, one of values.
 */
public final class MenuPage extends MenuItem {
	private final String[] values;
	private int selected;

	public MenuPage(String caption, String action, String[] values) {
		super(caption, action, null);
		this.values = values;
	}

	public String getCaption() {
		return super.getCaption() + " " + values[selected];
	}

	/** Shows value, or the first value when value is not one of them; returns the value shown. */
	public String select(String value) {
		selected = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value))
				selected = i;
		}
		return values[selected];
	}

	public String nextValue() {
		return values[(selected + 1) % values.length];
	}
}

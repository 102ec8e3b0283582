/*
 * Holds a board object's layer, depth, label, bounds, image and sprite, and tests whether the
 * shared cursor sprite overlaps it. The constructor stores only the layer and depth, so callers
 * set the bounds afterwards through the setters. collidesWith reads the static
 * GameScreen2.cursorSprite, so that sprite must exist before the test runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameObject {

	int layer;
	int depth;
	String spriteType;
	boolean solid;
	boolean collided;
	int hitCount;
	String label;

	private int left;
	private int top;
	private int width;
	private int height;

	Image image;
	Sprite sprite;

	/**
	 * x is not stored; y becomes the initial depth, and left and top stay 0 until setLeft and
	 * setTop are called.
	 */
	public GameObject(int layer, int x, int y) {
		this.layer = layer;
		collided = false;
		hitCount = 0;
		depth = y;
	}

	/**
	 * Tests for rectangle overlap between the cursor sprite and this object's bounds, shifted by
	 * the argument's left and top, and also stores the answer in collided. For example, a cursor
	 * at x 10 with width 20 overlaps an object with left 5 and width 10 when the argument's left
	 * is 0, because 10 < 15 and 30 > 5. A background object always reports false, and spriteType
	 * must be non-null.
	 */
	public final boolean collidesWith(GameObject gameobject) {
		GameObject gameobject1 = this;
		if (!spriteType.equalsIgnoreCase("background")) {
			Sprite sprite = GameScreen2.cursorSprite;
			GameObject gameobject3 = gameobject;
			Sprite sprite1 = sprite;
			GameObject gameobject2 = gameobject1;
			int j = sprite1.getX();
			int k = sprite1.getY();
			int l = j + sprite1.getWidth();
			int i1 = k + sprite1.getHeight();
			// the given object's position acts as an offset for this object's bounds
			if (j < gameobject2.left + gameobject2.width + gameobject3.left
					&& k < gameobject2.top + gameobject2.height + gameobject3.top
					&& l > gameobject2.left + gameobject3.left && i1 > gameobject2.top + gameobject3.top)
				gameobject2.collided = true;
			else
				gameobject2.collided = false;
			gameobject1.collided = gameobject1.collided;
		} else if (spriteType.equalsIgnoreCase("background"))
			collided = false;
		return collided;
	}

	public final void setLeft(int i) {
		left = i;
	}

	public final void setTop(int i) {
		top = i;
	}

	/**
	 * An empty label is ignored and the previous one is kept; a null argument throws.
	 */
	public final void setLabel(String s) {
		if (!s.equals(""))
			label = s;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final void setHeight(int i) {
		height = i;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int i) {
		width = i;
	}
}

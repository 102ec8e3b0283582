/*
 * Plays level 1 through the emulator to check the controls and the clock. The tests cover
 * selecting hidden cells, wrong cells and empty spots, moving the hand and scrolling the picture
 * with keys and taps, and the timer that raises the miss count, stops while paused and survives a
 * trip to the menu and back. Each test starts a new game, so the board read through board()
 * belongs to the first level, with the picture at index 0 and 30 hidden cells to find.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.jarbull.jbf.jmAsyncMessage;
import com.jarbull.jbf.jmGlobals;

public class PlayTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(49);
	}

	/**
	 * The board sits in the first element of the level's static object list; it is read afresh on
	 * every call, since a new game rebuilds that list, as the last test waits for.
	 */
	private static Board board() {
		return ((LevelInfo) GameScreen2.objects.elementAt(0)).screen;
	}

	@Test
	public void aHitAWrongCellAndAnEmptySpot() throws Exception {
		GameScreen2 level = Emulator.newGame();
		// A new game has 30 cells left to find, and each correct selection removes one from
		// remaining.
		assertEquals(30, board().remaining.size());
		GameObject hit = Emulator.select(1);
		assertTrue(level.state.filled[hit.layer]);
		assertEquals(29, board().remaining.size());
		assertTrue(hit.sprite.isVisible());

		GameObject wrong = null;
		// Takes the first non-solid object after the picture as the wrong cell.
		for (int i = 1; wrong == null; i++)
			if (!((GameObject) board().objects.elementAt(i)).solid)
				wrong = (GameObject) board().objects.elementAt(i);
		int misses = GameScreen2.missCount;
		Emulator.select(board().objects.indexOf(wrong));
		// A miss costs 10; the range allows one more from the clock ticking during the selection.
		assertTrue(GameScreen2.missCount - misses >= 10 && GameScreen2.missCount - misses <= 11);
		// A wrong cell fills nothing, unless its layer is the one the correct hit already filled.
		assertFalse(level.state.filled[wrong.layer] && wrong.layer != hit.layer);
		assertTrue(wrong.sprite.isVisible());
		assertEquals(29, board().remaining.size());

		// a spot on the picture that no cell covers
		GameScreen2.cursorSprite.setPosition(0, 40);
		misses = GameScreen2.missCount;
		Emulator.key(-5);
		assertTrue(GameScreen2.missCount - misses >= 10 && GameScreen2.missCount - misses <= 11);
		// The picture at index 0 stays visible and nothing is removed, so a miss changes only the
		// count.
		assertTrue(((GameObject) board().objects.elementAt(0)).sprite.isVisible());
		assertEquals(29, board().remaining.size());
	}

	@Test
	public void arrowsMoveTheHandAndScrollThePictureAtTheEdge() throws Exception {
		Emulator.newGame();
		int x = GameScreen2.cursorSprite.getX();
		// Holds the key that moves the hand left, polling up to a second (50 × 20 ms) until the
		// hand moves, then releases it.
		MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess().keyPressed(-3);
		for (int i = 0; i < 50 && GameScreen2.cursorSprite.getX() == x; i++)
			Thread.sleep(20);
		MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess().keyReleased(-3);
		assertTrue(GameScreen2.cursorSprite.getX() < x);
		GameObject picture = (GameObject) board().objects.elementAt(0);
		// Puts the hand against the right edge of a 240-pixel-wide screen, so the key that moves
		// right scrolls the picture instead and its left edge drops below 0.
		GameScreen2.cursorSprite.setPosition(240 - GameScreen2.cursorSprite.getWidth(), 100);
		MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess().keyPressed(-4);
		for (int i = 0; i < 50 && picture.getLeft() == 0; i++)
			Thread.sleep(20);
		MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess().keyReleased(-4);
		assertTrue(picture.getLeft() < 0);
		// a tap on the bottom edge arrow scrolls up, a tap on a cell selects it
		Emulator.tap(120, 320 - 25 - 10);
		// The tap at (120, 285), 35 pixels above the bottom of a 320-pixel screen, moves the
		// picture by 15.
		assertEquals(-15, picture.getTop());
		GameObject cell = (GameObject) board().objects.elementAt(1);
		// A cell's screen position is the picture's offset plus the cell's own, and 12 more pixels
		// lands inside it.
		Emulator.tap(picture.getLeft() + cell.getLeft() + 12, picture.getTop() + cell.getTop() + 12);
		assertTrue(((GameScreen2) Emulator.current()).state.filled[cell.layer]);
	}

	@Test
	public void theClockRunsTheBarDownAndStopsWhilePausedAndThePauseMenuLeadsBackOrRestarts() throws Exception {
		GameScreen2 level = Emulator.newGame();
		GameObject hit = Emulator.select(1);
		int misses = GameScreen2.missCount;
		// Waits 1.7 seconds so that the clock alone adds misses.
		Thread.sleep(1700);
		assertTrue(GameScreen2.missCount > misses);

		// This key pauses; afterwards both the fractional tick and the miss count must stay fixed.
		Emulator.key(-6);
		assertTrue(GameScreen2.paused);
		double tick = level.subTick;
		misses = GameScreen2.missCount;
		Thread.sleep(1700);
		assertEquals(tick, level.subTick, 0);
		assertEquals(misses, GameScreen2.missCount);

		// While paused, this key opens the menu; the resume command sent straight to the framework
		// brings back the same level, which stays paused until a key resumes play.
		Emulator.key(-7);
		Emulator.waitFor(com.jarbull.jbf.MenuCanvas.class);
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "CMD:resume"));
		Emulator.waitFor(GameScreen2.class);
		assertSame(level, Emulator.current());
		Emulator.key(-5);
		assertFalse(GameScreen2.paused);
		assertTrue(level.state.filled[hit.layer]);

		// by touch: the pause button, the stop button to the menu, back, then the play button
		Emulator.tap(level.state.pauseSprite.getX() + 10, level.state.pauseSprite.getY() + 10);
		assertTrue(GameScreen2.paused);
		// Leaving by the stop button and resuming from the menu keeps the level paused.
		Emulator.tap(level.state.stopSprite.getX() + 20, level.state.stopSprite.getY() + 20);
		Emulator.waitFor(com.jarbull.jbf.MenuCanvas.class);
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "CMD:resume"));
		Emulator.waitFor(GameScreen2.class);
		assertTrue(GameScreen2.paused);
		Emulator.tap(level.state.resumeSprite.getX() + 20, level.state.resumeSprite.getY() + 20);
		assertFalse(GameScreen2.paused);

		// Two presses pause and then leave for the menu; a new game from there gives a fresh level
		// 1 instance.
		Emulator.key(-6);
		Emulator.key(-6);
		Emulator.waitFor(com.jarbull.jbf.MenuCanvas.class);
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "CMD:newgame"));
		Emulator.waitFor(GameScreen2.class);
		assertNotSame(level, Emulator.current());
		assertEquals(1, GameScreen.levelNumber);
		// Polls up to ten seconds until the new board is built with all 30 cells again, so the
		// earlier hit is not carried over.
		for (int i = 0; i < 100 && (GameScreen2.objects == null || GameScreen2.objects.isEmpty()
				|| board().remaining.size() != 30); i++)
			Thread.sleep(100);
		assertEquals(30, board().remaining.size());
	}
}

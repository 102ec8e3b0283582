/*
 * Drives the game through the emulator to check what happens when a level ends. A helper waits for
 * the running level to be ready, selects every solid cell and then waits for either the continue
 * prompt or the finished state. One test clears all five levels in a row, checking after each that
 * the stored score grows by the level's formula, and that the fifth ends in a win whose total
 * becomes both the last and the top score. The other clears level 1, then pushes level 2's miss
 * count past the end and follows the game-over path back to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jarbull.jbf.MenuCanvas;
import com.jarbull.jbf.jmGlobals;

public class LevelEndTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start(51);
		jmGlobals.gc().gameState.setAttribute("score:myname", "ANN");
	}

	/**
	 * Reads a value saved in the game state; the tests compare these strings directly against
	 * decimal text.
	 */
	private static String stored(String key) {
		return jmGlobals.gc().gameState.getAttribute(key);
	}

	/** Selects every hidden number of the running level. */
	private static GameScreen2 clear() throws Exception {
		GameScreen2 level = (GameScreen2) Emulator.current();
		// Polls up to 100 times at 100 ms, about ten seconds, until the level has its state and
		// the ready flag is set; on timeout the loop just ends and later asserts report the
		// failure.
		for (int i = 0; i < 100 && (level.state == null || !GameScreen2.levelReady); i++)
			Thread.sleep(100);
		Thread.sleep(200);
		Board board = ((LevelInfo) GameScreen2.objects.elementAt(0)).screen;
		// Walks the board from the last object down to index 1 and selects only the solid ones;
		// index 0 holds the picture the cells lie on, so it is never selected.
		for (int i = board.objects.size() - 1; i > 0; i--) {
			if (((GameObject) board.objects.elementAt(i)).solid)
				Emulator.select(i);
		}
		// Waits up to five seconds for either outcome: the continue prompt of a level that leads
		// on, or the finished state of the last one.
		for (int i = 0; i < 50 && !level.state.showContinue && !level.state.finished; i++)
			Thread.sleep(100);
		return level;
	}

	@Test
	public void eachClearedLevelShowsItsScoreAndLeadsToTheNextUntilTheWin() throws Exception {
		Emulator.newGame();
		int total = 0;
		for (int number = 1; number <= 5; number++) {
			GameScreen2 level = clear();
			assertEquals(number, GameScreen.levelNumber);
			// Each level adds (360 - misses) × 100 plus 16000; with 40 misses that is 32000 +
			// 16000 = 48000, summed across levels.
			total += (360 - GameScreen2.missCount) * 100 + 16000;
			assertEquals(total, Integer.parseInt(stored("score")));
			if (number < 5) {
				assertTrue(level.state.showContinue);
				assertNotNull(level.state.scoreText);
				Emulator.key(-5);
				// Waits up to ten seconds for the screen to be replaced, and the next level must
				// again be a GameScreen2.
				for (int i = 0; i < 100 && Emulator.current() == level; i++)
					Thread.sleep(100);
				assertTrue(Emulator.current() instanceof GameScreen2);
			} else {
				assertTrue(level.state.finished && level.state.loadingLevel && !GameScreen.active);
				assertNotNull(level.state.winImage);
				assertEquals(Integer.toString(total), stored("score:mylast"));
			}
		}
		// A key on the win screen returns to the menu, where the total is kept as both the top and
		// the last score.
		Emulator.key(-5);
		Emulator.waitFor(MenuCanvas.class);
		assertEquals(Integer.toString(total), stored("score:mytop"));
		assertEquals(Integer.toString(total), stored("score:mylast"));
	}

	@Test
	public void theGameIsOverWhenTheBarIsGoneAndAKeyGoesOnToTheScores() throws Exception {
		Emulator.newGame();
		GameScreen2 first = clear();
		int score = Integer.parseInt(stored("score"));
		Emulator.key(-5);
		for (int i = 0; i < 100 && Emulator.current() == first; i++)
			Thread.sleep(100);
		GameScreen2 level = (GameScreen2) Emulator.current();
		for (int i = 0; i < 100 && (level.state == null || !LevelLoader.getInstance().loaded); i++)
			Thread.sleep(100);
		// With 235 misses the next miss makes 245, and (360 - 245) × 100 = 11500 is all this level
		// adds.
		GameScreen2.missCount = 235;
		// This key press is asserted to add exactly 10 misses, which ends the game on time.
		Emulator.key(-5);
		assertEquals(245, GameScreen2.missCount);
		for (int i = 0; i < 50 && !level.state.finished; i++)
			Thread.sleep(100);
		assertTrue(level.state.finished && level.state.timeUp && !GameScreen.active);
		assertNotNull(level.state.gameOverImage);
		// the time left counts, and no cleared cell, on top of level 1's score
		String total = Integer.toString(score + 11500);
		assertEquals(total, stored("score"));
		assertEquals(total, stored("score:mylast"));
		Emulator.key(-5);
		Emulator.waitFor(MenuCanvas.class);
		assertEquals(total, stored("score:mylast"));
		// Leaving a lost game drops the saved resume entry and the midlet's level.
		assertNull(stored("resume"));
		assertNull(Emulator.midlet.level);
	}
}

package unnamed;

import java.util.TimerTask;

/**
 * The level's clock, run every 100 ms: while the level runs and is not paused it counts tenths
 * in subTick and seconds in elapsedTicks.
 */
final class FrameTask extends TimerTask {
	private final GameScreen2 screen;

	FrameTask(GameScreen2 screen) {
		this.screen = screen;
	}

	public void run() {
		if (GameScreen2.levelReady && !GameScreen2.paused) {
			screen.subTick++;
			if (screen.subTick >= 10) {
				screen.subTick = 0;
				GameScreen2.elapsedTicks++;
			}
		}
	}
}

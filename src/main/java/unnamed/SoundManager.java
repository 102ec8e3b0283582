/*
 * Singleton that owns a grid of prefetched MMAPI players, with one row per sound and a fixed
 * number of copies per row. It also runs a loop that plays one queued sound and steps the board's
 * animation sprites about every 170 ms. Other code queues a sound by setting pendingIndex and
 * pendingPlay. The loop lives while HiddenNumbers.running is true and idles while its own running
 * flag is false. load and release do nothing unless the M2-sound setting is ON.
 */
package unnamed;

import com.jarbull.jbf.jmGlobals;

import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Sound Player
 */

public final class SoundManager implements Runnable, PlayerListener {

	private static final SoundManager INSTANCE = new SoundManager();

	/**
	 * Indexed as [sound][copy]; every row has the same number of copies, the multiple passed to
	 * load.
	 */
	private Player players[][];
	/**
	 * The copy index in each row that playSound checks and then advances from.
	 */
	private int playerIndex[];
	Thread thread;
	boolean running;

	private long lastTick;
	private long sleepTime = 0;

	boolean pendingPlay = false;
	/**
	 * A request is served only when pendingPlay is true and pendingIndex is not -1; both are reset
	 * after playing.
	 */
	int pendingIndex = -1;

	/**
	 * 0 until updateVolume sets 100, 66 or 33; it is applied to the players only by the next load.
	 */
	private int volumeLevel;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Replaces all players, giving every path the same content type, then applies the stored
	 * volume. Checked exceptions are rethrown unchecked through sneakyThrow.
	 */
	public final void load(String path[], String type, int multiple) {
		try {
			if (jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON")) {
				release();
				String[] types = new String[path.length];
				for (int i = types.length - 1; i >= 0; i--)
					types[i] = type;
				setPlayers(path, types, multiple);
				setVolume(volumeLevel);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void release() {
		if (!jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON"))
			return;
		if (players != null) {
			for (int i = players.length - 1; i >= 0; i--) {
				for (int j = players[i].length - 1; j >= 0; j--) {
					// State 0 is Player.CLOSED, so already closed players are skipped; the whole
					// grid is dropped afterwards anyway.
					if (players[i][j] != null && players[i][j].getState() != 0) {
						players[i][j].close();
						players[i][j] = null;
					}
				}
			}
			players = null;
			playerIndex = null;
		}
	}

	private void setPlayers(String paths[], String types[], int multiple)
			throws SoundException, IOException, MediaException {
		if (paths.length != types.length)
			throw new SoundException(this, "Number of paths is not equal to number of types.");
		playerIndex = new int[paths.length];
		players = new Player[paths.length][multiple];
		// Create players and add player listeners
		for (int i = paths.length - 1; i >= 0; i--) {
			for (int j = multiple - 1; j >= 0; j--) {
				// A null path leaves that row's copies null.
				if (paths[i] != null) {
					players[i][j] = Manager.createPlayer(getClass().getResourceAsStream(paths[i]), types[i]);
					players[i][j].prefetch();
					// The singleton listens to every player, so playerUpdate closes each copy when
					// it finishes.
					players[i][j].addPlayerListener(INSTANCE);
				}
			}
			playerIndex[i] = 0;
		}
	}

	public final void updateVolume() {
		// An unrecognised or missing value keeps the previous level; a missing one makes equals
		// throw.
		if (jmGlobals.gc().gameConfig.getAttribute("M2-volume").equals("HIGH")) {
			volumeLevel = 100;
		} else if (jmGlobals.gc().gameConfig.getAttribute("M2-volume").equals("MED")) {
			volumeLevel = 66;
		} else if (jmGlobals.gc().gameConfig.getAttribute("M2-volume").equals("LOW")) {
			volumeLevel = 33;
		}
	}

	/**
	 * Sets the volume on all players.
	 */
	private void setVolume(int volume) throws SoundException {
		if (players == null)
			throw new SoundException(this, "Player is not ready.");

		for (int p = players.length - 1; p >= 0; p--) {
			if (players[p] != null) {
				setVolume(p, volume);
			}
		}
	}

	/**
	 * Sets the volume on the specified player.
	 */
	private void setVolume(int index, int volume) throws SoundException {
		if (players == null)
			throw new SoundException(this, "Player is not ready.");
		if (index >= players.length || index < 0)
			throw new SoundException(this, "Index is out of bounds.");
		VolumeControl volumeControl;
		for (int p = players[index].length - 1; p >= 0; p--) {
			if (players[index][p] != null) {
				volumeControl = (VolumeControl) players[index][p].getControl("VolumeControl");
				volumeControl.setLevel(volume);
			}
		}
	}

	/**
	 * Rewinds and closes a player that ended or was stopped, so each copy plays only once per
	 * load.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals("endOfMedia") || event.equals("stopped")) {
			try {
				player.stop();
				player.setMediaTime(0);
				player.close();
			} catch (Exception e) {
			}
		}
	}

	public final void run() {
		while (HiddenNumbers.running) {
			// Polls every 100 ms while paused, and leaves the wait if the game stops.
			while (!running && HiddenNumbers.running) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			lastTick = System.currentTimeMillis();
			playPendingSound();
			// Steps each visible sprite on the first LevelInfo's board up to frame 6 and hides it
			// on the tick it is found at 6; a sprite at frame 5 reaches 6 on one tick and is
			// hidden on the next.
			if (GameScreen.active) {
				Board board = ((LevelInfo) GameScreen2.objects.elementAt(0)).screen;
				for (int k = 0; k < board.objects.size(); k++) {

					Sprite sprite = ((GameObject) board.objects.elementAt(k)).sprite;

					if (sprite != null && sprite.isVisible() && sprite.getFrame() < 6) {
						sprite.nextFrame();
					} else if (sprite != null && sprite.isVisible() && sprite.getFrame() == 6) {
						sprite.setVisible(false);

					}
				}
			}
			try {
				// Aims for 170 ms per tick measured from its start; if the work took 200 ms the
				// value is -30 and the sleep is 0.
				sleepTime = ((lastTick + 170) - System.currentTimeMillis());
				Thread.sleep(sleepTime < 0 ? 0 : sleepTime);
			} catch (InterruptedException ie) {
			}

		}
	}

	private void playPendingSound() {
		try {
			if (pendingPlay && pendingIndex != -1) {
				playSound(pendingIndex);
				pendingIndex = -1;
				pendingPlay = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts playing the track of the specified player.
	 */
	private void playSound(int index) throws SoundException, MediaException {
		if (players == null)
			throw new SoundException(this, "Player is not ready.");

		if (index >= players.length || index < 0)
			throw new SoundException(this, "Index is out of bounds.");

		// Plays only when the current copy is open, then starts the next copy. With two copies:
		// copy 0 is checked and copy 1 starts; on the next call copy 1 is checked, and if it has
		// finished and closed, nothing plays.
		if (players[index][playerIndex[index]] != null && players[index][playerIndex[index]].getState() != 0) {
			// players[0].length equals the copy count, since all rows were created with the same
			// length.
			playerIndex[index] = (playerIndex[index] + 1) % (players[0].length);
			players[index][playerIndex[index]].start();
		}
	}

	/**
	 * The unchecked cast to T lets a checked throwable pass without being declared; the
	 * RuntimeException return type lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

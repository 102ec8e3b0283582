/*
 * MIDlet that builds, pauses, restarts, scores and tears down a GameScreen2 level, keeping the
 * level number, time and scores in jmGlobals gameState between runs. startLevel either resumes the
 * stored level or starts fresh at level 1, and starts the SoundManager thread when sound is ON.
 * pauseLevel stores progress for a later resume. endLevel stops the loops through the shared
 * static flags and nulls every level resource, so level is unusable until the next startLevel.
 * restartGame chains endLevel, startLevel, a new level thread and the display switch.
 */
package unnamed;

import com.jarbull.jbf.JBMIDlet;
import com.jarbull.jbf.jmAsyncMessage;
import com.jarbull.jbf.jmGlobals;

import javax.microedition.lcdui.Display;

public class HiddenNumbers extends JBMIDlet {
	/**
	 * Static loop condition that SoundManager.run also reads, so clearing it in endLevel ends the
	 * sound thread's outer loop.
	 */
	static boolean running = true;
	GameScreen2 level;
	/**
	 * When startLevel sees any value other than 1, it restores time and miss count through
	 * getTime.
	 */
	int resumeState = 1;
	/**
	 * Set by pauseLevel. While it is true, the next startLevel ignores the stored level, takes the
	 * fresh-start branch and clears the flag again.
	 */
	private boolean levelStarted;

	private int cachedTotal;
	int levelPoints;

	public HiddenNumbers() {
		running = true;
		Display.getDisplay(this);
	}

	protected final void startLevel() {
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "clearti"));
		jmGlobals.gc().initializeOptionPages();
		System.gc();
		jmGlobals.gc().gameState.setAttribute("resume", Boolean.TRUE.toString());
		// A stored level number resumes that level unless a pause set levelStarted; otherwise
		// points and stored scores are cleared and level 1 begins. A non-numeric level attribute
		// makes parseInt throw.
		if (jmGlobals.gc().gameState.getAttribute("level") != null && !levelStarted)
			level = new GameScreen2(this, Integer.parseInt(jmGlobals.gc().gameState.getAttribute("level")), 1);
		else {
			levelPoints = 0;
			cachedTotal = 0;
			jmGlobals.gc().gameState.removeAttribute("score");
			jmGlobals.gc().gameState.removeAttribute("score:mylast");
			level = new GameScreen2(this, 1, 1);
			levelStarted = false;
		}

		// The M2-sound setting must be present, or equals throws; the sound thread is created only
		// when it is ON.
		if (jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON")) {
			SoundManager.getInstance().running = true;
			SoundManager.getInstance().thread = new Thread(SoundManager.getInstance());
			SoundManager.getInstance().thread.start();
			SoundManager.getInstance().updateVolume();
		}

		running = true;
		GameScreen2.levelReady = true;

		// activeScreen is inherited from JBMIDlet.
		activeScreen = level;
		if (resumeState != 1) {
			getTime();
		}

	}

	/**
	 * Clears the level flags and frees pass-screen and particle images, then stores time, miss
	 * count and level number for the next startLevel. The resume attribute is kept only while the
	 * level is unfinished.
	 */
	protected final void pauseLevel() {
		GameScreen2.levelReady = false;
		GameScreen.running = false;
		System.gc();
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "clearti"));

		jmGlobals.gc().initializeOptionPages();
		try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		level.passScreenImage = null;
		GameScreen.resetBoard(true);
		GameScreen.particleImage = null;
		// time and timeT both end up holding the miss count, because timeCalculator returns
		// GameScreen2.missCount.
		jmGlobals.gc().gameState.setAttribute("time", new Double(timeCalculator()).toString());
		jmGlobals.gc().gameState.setAttribute("timeT", GameScreen2.missCount + "");
		jmGlobals.gc().gameState.setAttribute("level", new Integer(GameScreen.levelNumber).toString());
		levelStarted = true;
		if (this.level.state.finished)

			jmGlobals.gc().gameState.removeAttribute("resume");
		else if (!this.level.state.finished)
			jmGlobals.gc().gameState.setAttribute("resume", Boolean.TRUE.toString());
	}

	/**
	 * Every command runs the cleanup steps, but only "restartgame" resets both level counters to 1
	 * and starts a new game.
	 */
	protected final void handleCommand(String s) {
		System.gc();
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "clearti"));

		jmGlobals.gc().initializeOptionPages();
		System.out.println("resume level " + GameScreen.levelNumber);
		try {
			Thread.sleep(35);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (s.equals("restartgame")) {
			GameScreen.levelNumber = 1;
			GameScreen.firstLevel = 1;
			resumeState = 1;
			restartGame(true);
		}
	}

	/**
	 * newGame removes the stored time and level and ends with "end", which also clears the scores,
	 * so startLevel then begins at level 1. Otherwise the next level number is stored, for example
	 * "4" when levelNumber is 3, before ending with "yohet". The rebuilt level is then run as a
	 * thread and shown.
	 */
	public void restartGame(boolean newGame) {
		System.gc();
		if (newGame) {
			jmGlobals.gc().gameState.removeAttribute("time");
			jmGlobals.gc().gameState.removeAttribute("level");
			endLevel("end");
		} else {
			jmGlobals.gc().gameState.setAttribute("level", new Integer(GameScreen.levelNumber + 1).toString());
			jmGlobals.gc().gameState.setAttribute("time", new Double(timeCalculator()).toString());
			endLevel("yohet");
		}
		startLevel();
		new Thread(level).start();
		Display.getDisplay(this).setCurrent(level);
	}

	/**
	 * Returns the miss count as a double; it is not a clock reading.
	 */
	public double timeCalculator() {

		return GameScreen2.missCount;
	}

	/**
	 * Without a time-up the bonuses are fixed, so 20 misses give (360-20)*100 + 10000 + 6000 =
	 * 50000. After a time-up each filled slot adds 200, so 400 misses with 3 filled give -4000 +
	 * 600, which is clamped to 0.
	 */
	public int scoreCalculator() {
		int aliveBonusScore = 0;
		int levelBonusScore = 0;
		{
			if (!level.state.timeUp) {
				aliveBonusScore = 10000;
				levelBonusScore = 6000;
			} else {
				for (int i = 0; i < level.state.filled.length; i++) {
					if (level.state.filled[i])
						levelBonusScore += 200;
				}
			}
		}

		levelPoints = (int) ((360.0 - timeCalculator()) * 100) + aliveBonusScore + levelBonusScore;

		if (levelPoints < 0)
			levelPoints = 0;
		System.out.println("level finished in time: " + timeCalculator() + " po int " + levelPoints);
		return levelPoints;
	}

	/**
	 * Throws NumberFormatException when no score is stored, because parseInt rejects null.
	 */
	public int totalScore() {
		cachedTotal = Integer.parseInt(jmGlobals.gc().gameState.getAttribute("score"));
		return cachedTotal;
	}

	public void initializeSubmitScoreScreen() {
		jmGlobals.gc().gameState.storeAttribute("score", new Integer(totalScore()).toString());
		jmGlobals.gc().gameState.setAttribute("score:mylast", new Integer(totalScore()).toString());

		try {
			// A missing or unparsable top score falls into the catch, which stores the current
			// total as the new top.
			if (Integer.parseInt(jmGlobals.gc().gameState.getAttribute("score:mytop")) < totalScore())
				// keep the player's best score
				jmGlobals.gc().gameState.storeAttribute("score:mytop", Integer.toString(totalScore()));
		} catch (Exception e) {
			jmGlobals.gc().gameState.storeAttribute("score:mytop", Integer.toString(totalScore()));
		}

		level.state.releaseImages();

		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "TOP:T0"));
		openPauseMenu();

		System.out.println("top scores");

		cachedTotal = 0;
		levelPoints = 0;
		// Clears the counters before endLevel so the next level starts from zero.
		GameScreen2.elapsedTicks = 0;
		resumeState = 1;
		endLevel("yohet");
	}

	/**
	 * Both elapsedTicks and missCount take the integer part of the stored time, for example 12
	 * from "12.0"; a missing attribute makes parseDouble throw.
	 */
	public void getTime() {
		double d = Double.parseDouble(jmGlobals.gc().gameState.getAttribute("time"));
		GameScreen2.elapsedTicks = (int) d;
		GameScreen2.missCount = (int) d;
	}

	/**
	 * The order matters. The flags go down first so the screen and sound loops stop, then a 40 ms
	 * pause, then layers, sprites, timer, sound and images are released, and the static
	 * collections are nulled last. "end" also clears the scores and resumeState; "end" and "yohet"
	 * both clear activeScreen.
	 */
	protected final void endLevel(String screenName) {
		running = false;
		GameScreen2.levelReady = false;
		GameScreen.running = false;
		SoundManager.getInstance().pendingIndex = -1;
		SoundManager.getInstance().pendingPlay = false;
		SoundManager.getInstance().running = false;
		LevelLoader.getInstance().loaded = false;
		try {
			Thread.sleep(40);
		} catch (java.lang.InterruptedException interruptedexception) {
		}

		// Removes from the top index down, so removing a layer never shifts an index the loop has
		// yet to visit.
		for (int layer = GameScreen2.layerManager.getSize() - 1; layer >= 0; layer--) {
			GameScreen2.layerManager.remove(GameScreen2.layerManager.getLayerAt(layer));
		}

		// Digit sprites may already be null, so the NullPointerException is swallowed and teardown
		// goes on.
		try {
			for (int i = 0; i < level.digitSprites.length; i++)
				level.digitSprites[i] = null;
			level.digitSprites = null;
			level.digitImage = null;
		} catch (NullPointerException n) {
		}

		level.board = null;
		level.tileImage = null;
		level.frameTimer.cancel();
		level.frameTimer = null;
		level.state.releaseImages();
		level.state.filled = null;
		GameScreen.active = false;
		level.state.finished = true;
		jmGlobals.gc().gameState.removeAttribute("loadLevel");
		// SoundManager.release itself returns at once unless sound is ON; any NullPointerException
		// from it is swallowed.
		if (jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON")) {
			try {
				SoundManager.getInstance().release();
			} catch (NullPointerException n) {
			}
		}
		GameScreen.resetBoard(false);

		GameScreen2.cursorSprite = null;
		level.handImage = null;
		level.timeImage = null;
		GameScreen.particleImage = null;
		level.passScreenImage = null;
		level.state.winImage = null;
		level.state.gameOverImage = null;
		level.state.particleImage2 = null;
		level.state.congratsText = null;
		level.state.levelText = null;
		level.state.scoreText = null;
		level.state.timeText = null;
		level.state.continueText = null;
		level.state.resumeSprite = null;
		level.state.stopSprite = null;
		level.state.pauseSprite = null;
		level.state.rightArrowSprite = null;
		level.state.leftArrowSprite = null;
		level.state.downArrowSprite = null;
		level.state.upArrowSprite = null;
		level.okImage = null;
		level.pauseImage = null;
		level.playImage = null;
		level.stopImage = null;
		level.tileImage = null;

		// For each LevelInfo, drops every GameObject's sprite and image, empties and nulls the
		// board's object list, empties any remaining list and detaches the board.
		for (int i = 0; i < GameScreen2.objects.size(); i++) {
			for (int k = 0; k < ((LevelInfo) GameScreen2.objects.elementAt(i)).screen.objects.size(); k++) {
				((GameObject) ((LevelInfo) GameScreen2.objects.elementAt(i)).screen.objects.elementAt(k)).sprite = null;
				((GameObject) ((LevelInfo) GameScreen2.objects.elementAt(i)).screen.objects.elementAt(k)).image = null;
			}
			((LevelInfo) GameScreen2.objects.elementAt(i)).screen.objects.removeAllElements();
			((LevelInfo) GameScreen2.objects.elementAt(i)).screen.objects = null;
			if (((LevelInfo) GameScreen2.objects.elementAt(i)).screen.remaining != null)
				((LevelInfo) GameScreen2.objects.elementAt(i)).screen.remaining.removeAllElements();
			((LevelInfo) GameScreen2.objects.elementAt(i)).screen = null;
		}

		GameScreen2.objects.removeAllElements();

		InputMapper.getInstance().setCanvas(null);

		// SoundManager.run reads GameScreen2.objects only while GameScreen.active is true, which
		// was cleared earlier, before these statics are nulled.
		GameScreen2.objects = null;
		GameScreen2.layerManager = null;
		level.host = null;
		level.state = null;
		level = null;
		if (screenName.equals("end")) {
			resumeState = 1;
			jmGlobals.gc().gameState.removeAttribute("score");
			jmGlobals.gc().gameState.removeAttribute("score:mylast");
		}
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this, "clearti"));
		jmGlobals.gc().initializeOptionPages();
		if (screenName.equals("end") || screenName.equals("yohet"))
			activeScreen = null;

		try {
			Thread.sleep(50);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		Runtime.getRuntime().gc();
	}
}

/*
 * Runs one play session of a board where the player picks objects with a cursor. The constructor
 * resets the counters shared through GameScreen2 and calls changeLevel to build the current
 * level's sprites. Each update call reads the cursor position from GameScreen2.cursorSprite and
 * checks it against the board objects. A correct find is marked, and a wrong or repeated pick goes
 * through updateTimer, which adds a penalty and ends the game once a limit is reached. Finding the
 * last target prepares either level-complete text images or, on the final level, the win screen;
 * these paths and game over all add to the stored "score" attribute. Once active is false, the
 * next update stores the time and hands off to LoadingScreen phase 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
	/**
	 * Set true by the constructor; no code in this class clears it.
	 */
	static boolean running;
	/**
	 * Current level number. update compares it with LevelLoader's allLevels to choose between the
	 * level-complete path and the win path.
	 */
	static int levelNumber;
	static int firstLevel;

	/**
	 * Set true when a level or the game is won, and false on game over and on load.
	 */
	boolean loadingLevel;
	boolean timeUp;
	/**
	 * Static and shared. While true, update runs game logic; once false, the next update call
	 * leaves for the score submission screen.
	 */
	static boolean active;

	/**
	 * Static. It is loaded by each constructor call and set to null by releaseImages.
	 */
	static Image particleImage;
	/**
	 * Marker image cut into 40 by 40 frames and shown over wrong picks; changeLevel loads it again
	 * for every level.
	 */
	Image particleImage2;

	/**
	 * Text images built with "turko-font" only when a non-final level is completed; releaseImages
	 * drops them.
	 */
	Image congratsText, levelText, scoreText, timeText, continueText;
	Sprite leftArrowSprite, rightArrowSprite, upArrowSprite, downArrowSprite, pauseSprite,
			resumeSprite, stopSprite;

	/**
	 * Set once the level-complete text images are ready, including the continue prompt.
	 */
	boolean showContinue;

	Image gameOverImage, winImage;
	HiddenNumbers hiddenNumbers;

	/**
	 * Set on game over, on a win, and when leaving for score submission.
	 */
	boolean finished;

	/**
	 * Indexed by a found object's layer, so every layer number that gets a hit must be below 31.
	 */
	boolean[] filled;

	/**
	 * The counters are zeroed and the first level info is marked available before changeLevel
	 * builds the sprites.
	 */
	public GameScreen(int level, int first, HiddenNumbers gameMIDlet) {

		this.hiddenNumbers = gameMIDlet;

		levelNumber = level;
		firstLevel = first;
		// Activate rendering
		running = true;
		loadingLevel = false;
		this.timeUp = false;
		this.active = true;

		((LevelInfo) GameScreen2.objects.elementAt(0)).available = true;
		GameScreen2.elapsedTicks = 0;
		GameScreen2.missCount = 0;

		try {
			particleImage = Image.createImage("/sprites/particle.png");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		changeLevel(level, first);

	}

	/**
	 * Rebuilds state for a level in this order: a fresh filled array, sprites for the current
	 * level's screen from LevelLoader, the wrong-pick marker, zeroed counters. levelReady is
	 * raised last, so it only turns true after the board is built. A NullPointerException while
	 * building the sprites is only logged, and loading carries on.
	 */
	private void changeLevel(int level, int first) {
		levelNumber = level;
		firstLevel = first;
		this.filled = new boolean[31];

		// Requests garbage collection of the previous level's objects before new images are
		// allocated.
		System.gc();

		loadingLevel = false;

		try {
			LevelLoader.initSprites(LevelLoader.getScreen(LevelLoader
					.getCurrentLevel()));

		} catch (NullPointerException e) {
			System.out.println("load ederken null");
		}

		try {
			particleImage2 = Image.createImage("/sprites/particle2.png");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		GameScreen2.elapsedTicks = 0;
		GameScreen2.missCount = 0;
		this.active = true;
		GameScreen2.levelReady = true;
	}

	// Removes the extra layers and releases the objects of the current board.
	public static void resetBoard(boolean keepObjects) {
		Board screen = ((LevelInfo) GameScreen2.objects.elementAt(0)).screen;
		// Walks from the top layer down so that removing a layer does not shift the indices still
		// to visit; layer 0 is kept.
		for (int i = GameScreen2.layerManager.getSize() - 1; i >= 1; i--) {
			GameScreen2.layerManager.remove(GameScreen2.layerManager
					.getLayerAt(i));
		}
		// Image and sprite references are dropped even when keepObjects is true, so the kept
		// objects need new sprites before they can be drawn.
		for (int i = 0; i < screen.objects.size(); i++) {
			((GameObject) screen.objects.elementAt(i)).image = null;
			((GameObject) screen.objects.elementAt(i)).sprite = null;
		}
		if (!keepObjects) {
			screen.objects.removeAllElements();
			if (screen.remaining != null && !screen.remaining.isEmpty()) {
				screen.remaining.removeAllElements();
			}
		}
	}

	/**
	 * Called for each wrong or repeated pick. It plays a sound and vibrates when those options are
	 * on, then either adds a penalty to missCount or ends the game. The limit is checked before
	 * the increment: starting from 0, the 24th call brings missCount to 240 and the 25th call ends
	 * the game. An elapsedTicks of 360 or more ends the game at once.
	 */
	public void updateTimer() {

		if (com.jarbull.jbf.jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON")) {
			try {
				// Sound failures are only printed, so a sound problem does not stop the penalty.
				SoundManager.getInstance().load(new String[] { "/sounds/boing.wav" },
						"audio/x-wav", 1);
				SoundManager.getInstance().pendingIndex = 0;
				SoundManager.getInstance().pendingPlay = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (com.jarbull.jbf.jmGlobals.gc().gameConfig.getAttribute("M2-vibration").equals("ON")) {
			// Vibrates for 100 milliseconds on the display of the owning MIDlet.
			Display.getDisplay(this.hiddenNumbers).vibrate(100);
		}

		System.out.println("timePasssed " + GameScreen2.elapsedTicks
				+ " time t: " + GameScreen2.missCount);
		if (GameScreen2.elapsedTicks >= 360
				|| GameScreen2.missCount >= 240) {

			// Clamped so the recorded time never exceeds the limit of 360.
			GameScreen2.elapsedTicks = 360;
			this.loadingLevel = false;
			this.timeUp = true;
			GameScreen2.levelReady = false;

			// Game over: clears the board and its objects, marks the level unavailable, loads the
			// game over image and records the score before active is cleared.
			resetBoard(false);
			((LevelInfo) GameScreen2.objects.elementAt(0)).available = false;

			try {
				finished = true;

				gameOverImage = Image.createImage("/screens/game_over.jpg");

				hiddenNumbers.resumeState = 1;

				releaseImages();

				// With no stored score, or a stored "0", the full scoreCalculator result becomes
				// the score. Otherwise this level's levelPoints are added to the stored value: a
				// stored "120" with levelPoints 30 gives "150", which is also copied to
				// score:mylast. A stored value that is not a number makes parseInt throw, and the
				// IOException handler does not catch that.
				if (com.jarbull.jbf.jmGlobals.gc().gameState.getAttribute("score") == null
						|| com.jarbull.jbf.jmGlobals.gc().gameState.getAttribute("score").equals("0")) {
					com.jarbull.jbf.jmGlobals.gc().gameState.storeAttribute("score",
							new Integer(this.hiddenNumbers.scoreCalculator())
									.toString());
					com.jarbull.jbf.jmGlobals.gc()
							.gameState
							.storeAttribute("score:mylast",
									new Integer(this.hiddenNumbers.levelPoints)
											.toString());
					System.out.println(" ilk level puani null iken "
							+ com.jarbull.jbf.jmGlobals.gc().gameState.getAttribute("score"));

				} else {
					System.out.println(" ikinci level puani "
							+ this.hiddenNumbers.scoreCalculator());
					com.jarbull.jbf.jmGlobals
							.gc()
							.gameState
							.storeAttribute("score",
									new Integer(
											this.hiddenNumbers.levelPoints
													+ Integer
															.parseInt(com.jarbull.jbf
																	.jmGlobals.gc().gameState
																	.getAttribute("score")))
											.toString());

					com.jarbull.jbf
							.jmGlobals
							.gc()
							.gameState
							.storeAttribute("score:mylast",
									com.jarbull.jbf.jmGlobals.gc().gameState
											.getAttribute("score"));

					System.out.println("toplam puanlar "
							+ com.jarbull.jbf.jmGlobals.gc().gameState.getAttribute("score"));

				}

				// Cleared only after the score is saved, so the next update goes to score
				// submission.
				active = false;
				GameScreen2.levelReady = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			// Each penalty below the limit adds 10.
			GameScreen2.missCount += 10;
		}

	}

	/**
	 * Handles one cursor selection. While active and not paused, it scans the board objects in
	 * order and stops at the first non-background object that collides with object 0, so at most
	 * one hit is processed per call. When nothing collides, a miss marker appears at the cursor.
	 * While paused, only the resume and stop buttons respond. When inactive, it saves the time and
	 * opens the score submission screen.
	 */
	public void update() {
		// Game logic goes in the update() function.
		if (active == true) {

			// update GameObjects
			LevelInfo info = (LevelInfo) GameScreen2.objects.elementAt(0);
			Board screen = info.screen;
			// Counts objects that were not hit. Because a hit returns, it can only equal
			// level_length on the last pass, after every object has missed.
			int misses = 0;
			int level_length = screen.objects.size();

			// The pause button only pauses. The rest of the input is ignored for this call.
			if (pauseSprite != null
					&& GameScreen2.cursorSprite.collidesWith(pauseSprite, false)
					&& !GameScreen2.paused) {
				GameScreen2.paused = true;
				return;
			}

			if (!GameScreen2.paused) {

				for (int i = 0; i < screen.objects.size(); i++) {

					GameObject cc = (GameObject) screen.objects.elementAt(i);
					GameObject dd = cc;

					// Background objects never count as hits; they fall through to the miss count.
					if (!cc.spriteType.equalsIgnoreCase("background")
							&& cc.collidesWith((GameObject) screen.objects
									.elementAt(0))) {

						// For any other screen type, a hit returns at the end of this block with
						// no effect.
						if (screen.screenType
								.equalsIgnoreCase("many_answers_with_same_order")) {
							// First find of this object: its marker is shown and solid is cleared,
							// so a later hit on the same object takes the non-solid branch.
							if (cc.solid) {
								cc.hitCount++;
								cc.collided = false;

								this.filled[cc.layer] = true;
								cc.sprite.setFrame(0);

								// Centres the sprite on the object's area, offset by object 0's
								// position. With object 0 at left 10, an object at left 30 with
								// width 40, and a 40-wide sprite, x = 10 + 30 + 20 - 20 = 40. The
								// y coordinate is computed the same way from tops and heights.
								cc.sprite
										.setPosition(
												((GameObject) screen.objects
														.elementAt(0))
														.getLeft()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getLeft()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getWidth()
														/ 2
														- ((GameObject) screen.objects
																.elementAt(i)).sprite
																.getWidth() / 2,
												((GameObject) screen.objects
														.elementAt(i)).getTop()
														+ ((GameObject) screen.objects
																.elementAt(0))
																.getTop()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getHeight()
														/ 2
														- ((GameObject) screen.objects
																.elementAt(i)).sprite
																.getHeight() / 2);

								cc.sprite.setVisible(true);
								cc.solid = false;

								if (com.jarbull.jbf.jmGlobals.gc().gameConfig.getAttribute("M2-sound").equals("ON")) {
									try {
										SoundManager.getInstance().load(
												new String[] { "/sounds/bells.wav" },
												"audio/x-wav", 1);
										SoundManager.getInstance().pendingIndex = 0;
										SoundManager.getInstance().pendingPlay = true;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// The object leaves remaining only on its first counted hit, so it
								// is never removed twice.
								if (cc.hitCount == 1) {
									screen.remaining.removeElement(cc);

									// An empty remaining list means every target is found;
									// hitCount is reset and either the level or the game ends.
									if (screen.remaining.isEmpty()) {

										cc.hitCount = 0;
										// the game has 5 levels
										if (levelNumber < LevelLoader.getInstance().allLevels) {
											loadingLevel = true;
											timeUp = false;

											((GameObject) ((LevelInfo) GameScreen2.objects
													.elementAt(0)).screen.objects
													.elementAt(0)).image = null;

											com.jarbull.jbf.jmGlobals.gc()
													.performAsyncMessage(
															new com.jarbull.jbf.jmAsyncMessage(
																	this,
																	"clearti"));

											com.jarbull.jbf.jmGlobals.gc().initializeOptionPages();
											System.gc();

											// Same score rule as game over, except that
											// score:mylast is not written on this path.
											if (com.jarbull.jbf.jmGlobals.gc().gameState.getAttribute("score") == null
													|| com.jarbull.jbf.jmGlobals
															.gc()
															.gameState
															.getAttribute("score")
															.equals("0")) {

												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score",
																new Integer(
																		this.hiddenNumbers
																				.scoreCalculator())
																		.toString());
												System.out
														.println(" ilk level puani null iken "
																+ com.jarbull.jbf.jmGlobals
																		.gc().gameState
																		.getAttribute("score"));

											} else {

												System.out
														.println(" ilk level puani "
																+ com.jarbull.jbf.jmGlobals
																		.gc().gameState
																		.getAttribute("score"));
												System.out
														.println(" ikinci level puani "
																+ this.hiddenNumbers
																		.scoreCalculator());

												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score",
																new Integer(
																		this.hiddenNumbers.levelPoints
																				+ Integer
																						.parseInt(com.jarbull.jbf.jmGlobals
																								.gc().gameState
																								.getAttribute("score")))
																		.toString());

												System.out
														.println("toplam puanlar "
																+ com.jarbull.jbf.jmGlobals
																		.gc().gameState
																		.getAttribute("score"));
											}

											// Clears each slot before dropping the array itself.
											for (int j = 0; j < this.hiddenNumbers.level.digitSprites.length; j++) {
												this.hiddenNumbers.level.digitSprites[j] = null;
											}

											this.hiddenNumbers.level.digitSprites = null;
											this.hiddenNumbers.level.digitImage = null;

											congratsText = com.jarbull.jbf.jmGlobals
													.gc()
													.createTextImage("Congratulations!",
															"turko-font");
											levelText = com.jarbull.jbf.jmGlobals
													.gc()
													.createTextImage(""
															+ "Level "
															+ levelNumber
															+ " finished. ",
															"turko-font");
											// Shows elapsedTicks followed by "sec.".
											timeText = com.jarbull.jbf.jmGlobals
													.gc()
													.createTextImage("Time: "
															+ GameScreen2.elapsedTicks
															+ " sec. ".toString(),
															"turko-font");
											scoreText = com.jarbull.jbf.jmGlobals
													.gc()
													.createTextImage("Score: "
															+ this.hiddenNumbers
																	.totalScore(),
															"turko-font");
											continueText = com.jarbull.jbf.jmGlobals
													.gc()
													.createTextImage("Press any key to continue.",
															"turko-font");
											showContinue = true;

											return;
										}

										else if (levelNumber == LevelLoader.getInstance().allLevels) {
											// Final level: records the score, clears the board and
											// loads the win image. Setting active to false sends
											// the next update to score submission.
											System.out.println("oyunu kazandin");

											if (com.jarbull.jbf.jmGlobals.gc().gameState
													.getAttribute("score") == null
													|| com.jarbull.jbf.jmGlobals
															.gc()
															.gameState
															.getAttribute("score")
															.equals("0")) {
												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score",
																new Integer(
																		this.hiddenNumbers
																				.scoreCalculator())
																		.toString());
												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score:mylast",
																new Integer(
																		this.hiddenNumbers.levelPoints)
																		.toString());

											} else {

												System.out
														.println(" ikinci level puani "
																+ this.hiddenNumbers
																		.scoreCalculator());
												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score",
																new Integer(
																		this.hiddenNumbers.levelPoints
																				+ Integer
																						.parseInt(com.jarbull.jbf.jmGlobals
																								.gc().gameState
																								.getAttribute("score")))
																		.toString());

												com.jarbull.jbf.jmGlobals
														.gc()
														.gameState
														.storeAttribute("score:mylast",
																com.jarbull.jbf.jmGlobals
																		.gc().gameState
																		.getAttribute("score"));
											}
											resetBoard(false);
											((LevelInfo) GameScreen2.objects
													.elementAt(0)).available = false;

											try {

												continueText = com.jarbull.jbf.jmGlobals
														.gc()
														.createTextImage("Press any key to continue.",
																"turko-font");
												winImage = Image
														.createImage("/screens/win.jpg");

											} catch (IOException e) {
												e.printStackTrace();
											}

											loadingLevel = true;
											timeUp = false;
											active = false;
											finished = true;

										}
									}

								} else if (cc.hitCount > 1) {
									// A repeated counted hit costs a penalty.
									updateTimer();

								}
								// Every hit returns here, so later objects are not checked in this
								// call.
								return;
							} else {
								// An object that was already found is hit again: the wrong-pick
								// marker is drawn over it and a penalty is applied.
								cc.sprite.setImage(particleImage2, 40, 40);
								cc.sprite.setFrame(0);

								cc.sprite
										.setPosition(
												((GameObject) screen.objects
														.elementAt(0))
														.getLeft()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getLeft()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getWidth()
														/ 2
														- ((GameObject) screen.objects
																.elementAt(i)).sprite
																.getWidth() / 2,
												((GameObject) screen.objects
														.elementAt(i)).getTop()
														+ ((GameObject) screen.objects
																.elementAt(0))
																.getTop()
														+ ((GameObject) screen.objects
																.elementAt(i))
																.getHeight()
														/ 2
														- ((GameObject) screen.objects
																.elementAt(i)).sprite
																.getHeight() / 2);
								cc.sprite.setVisible(true);
								updateTimer();
								return;

							}
						}
						return;

					}

					misses++;

					// The miss marker is drawn only when object 0 is a non-solid background. It is
					// centred on the cursor, so a 40-wide frame with the cursor at x 100 is placed
					// at x 80.
					if (((GameObject) screen.objects.elementAt(0)).spriteType
							.equalsIgnoreCase("background")
							&& !((GameObject) screen.objects.elementAt(0)).solid
							&& misses == level_length) {

						dd = (GameObject) screen.objects.elementAt(0);

						dd.sprite.setImage(particleImage2, 40, 40);
						dd.sprite.setFrame(0);

						dd.sprite
								.setPosition(
										GameScreen2.cursorSprite.getX()
												- dd.sprite.getWidth() / 2,
										GameScreen2.cursorSprite.getY()
												- dd.sprite.getHeight() / 2);
						dd.sprite.setVisible(true);

						updateTimer();

						return;

					}
				}
				// Unpaused calls end here whether or not anything was hit.
				return;
			}

			// The resume and stop buttons are only reachable while paused, because the unpaused path
			// returned above.
			if (resumeSprite != null && stopSprite != null
					&& GameScreen2.paused) {
				if (resumeSprite.collidesWith(GameScreen2.cursorSprite, false)) {
					GameScreen2.paused = false;
					return;
				} else if (stopSprite.collidesWith(
						GameScreen2.cursorSprite, false)) {
					this.hiddenNumbers.openPauseMenu();
					return;
				}
			}

		} else {
			// Inactive: records the time as a double in the "time" attribute, releases the images
			// and opens LoadingScreen phase 1, which calls initializeSubmitScoreScreen.
			System.out.println(" MORON MORON MORON MORON");

			com.jarbull.jbf.jmGlobals
					.gc()
					.gameState
					.setAttribute("time",
							new Double(this.hiddenNumbers.timeCalculator())
									.toString());
			this.finished = true;
			releaseImages();
			new LoadingScreen(hiddenNumbers, 1);
			return;
		}

	}

	/**
	 * Drops references to the text images and both particle images, including the static
	 * particleImage, until the constructor or changeLevel loads them again.
	 */
	public void releaseImages() {
		try {
			scoreText = null;
			congratsText = null;
			levelText = null;
			timeText = null;
			continueText = null;
			particleImage = null;

			particleImage2 = null;
		} catch (NullPointerException e) {

			System.out.println("clean images null pointer");
		}
	}
}

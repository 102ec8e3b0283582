/*
 * Runs the main play screen on a full-screen canvas. run() loads images, builds the digit, cursor
 * and touch sprites and the GameScreen state, then loops about every 40 ms, using held keys to
 * move the cursor or shift the main object and requesting repaints. paint() draws one of several
 * views: the level image or the level-passed screen, the pause overlay, the 1–30 number bar with
 * filled numbers blinking out, the touch arrows and the shrinking time bar, or the game-over or
 * win image when play is inactive. keyPressed and pointerPressed drive pausing, state.update() and
 * moving on to the next level. Package-visible statics such as paused, levelReady, missCount and
 * elapsedTicks are shared across instances, and the run loop stalls while levelReady is false.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.jarbull.jbf.jmGlobals;
import com.jarbull.jbf.JBCanvas;
import com.jarbull.jbf.jmAsyncMessage;

public final class GameScreen2 
extends JBCanvas
implements Runnable
{		
	private int frameCount;
	/**
	 * Play clock read together with subTick by the time-bar check in paint; the constructor resets
	 * it only when mode is 1, so other modes carry the previous value over.
	 */
	static int elapsedTicks;
	double subTick;
	/**
	 * frameStartMillis is taken at the start of each run-loop frame and frameSleepMillis is what
	 * is left of the 40 ms frame budget.
	 */
	private long frameStartMillis;
	private long frameSleepMillis;
	/**
	 * Top-left corner of the fixed 240x320 play area, centred in the real canvas; a 360-pixel-wide
	 * screen gives originX = (360-240)/2 = 60.
	 */
	private static int originX, originY;
	private static int areaWidth, areaHeight;

	private int startX, centerY;
	Image handImage;
	Image digitImage;
	Image timeImage, okImage, passScreenImage;
	Image tileImage;
	Image pauseImage, playImage, stopImage;
	Sprite[] digitSprites;
	static Sprite cursorSprite;
	TiledLayer board;
	Timer frameTimer;
	GameScreen state;
	HiddenNumbers host;
	static Vector objects;
	static LayerManager layerManager;
	static boolean paused, levelReady;
	private boolean running;
	/**
	 * barHeight is the 25-pixel strip at the bottom that holds the number bar; lastElapsed
	 * remembers which elapsedTicks value has already been charged to missCount.
	 */
	private int mode, startLevel, lastElapsed, barHeight;
	/**
	 * Pixels taken off the 240-pixel time bar; once it reaches 240, paint calls
	 * state.updateTimer() on every frame.
	 */
	static int missCount;	
	/**
	 * Per-number blink countdown, set to 10 in run(); its phases are stepped in the paint loop.
	 */
	private int blinkCounters[];
	
	/**
	 * Only records settings and resets per-screen state; images, sprites and the GameScreen state
	 * are built later in run().
	 */
	public GameScreen2(HiddenNumbers hiddenNumbers,int mode,int levelNum) {
		super();
		
		
		this.frameCount = 0;
		
		this.frameSleepMillis = 0L;
		this.lastElapsed = 0;
		this.setFullScreenMode(true);
		if (mode == 1)
			elapsedTicks = 0;
		host = hiddenNumbers;
		this.mode = mode;
		startLevel = 1;
		
		InputMapper.getInstance().setCanvas(this);
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(this,"clearti"));
		jmGlobals.gc().initializeOptionPages();
		
		
		running = false;
		paused = false;
		barHeight = 25;
	}


	public final void paint(Graphics graphics)
	{	
		// running becomes true only at the end of the setup in run(), so until then paint draws a
		// black loading screen and both input handlers ignore events.
		if (!running) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(255, 255, 255);
            graphics.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
            return;
        }
		
		// count paints to create a frame counter
		frameCount++;

		try {
			graphics.setClip(0,0, areaWidth, areaHeight);
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			if(GameScreen.active){
				Image image = null;
				// The main object is the first GameObject in the screen of the first LevelInfo in
				// objects; its left and top are what the arrows and held keys shift.
				GameObject mainObject = (GameObject)((LevelInfo)objects.elementAt(0)).screen.objects.elementAt(0);
				if(!state.showContinue){
					image =mainObject.image;
					graphics.drawImage(image,mainObject.getLeft(),mainObject.getTop()+5,0);
					
				}else{
					graphics.setClip(0,0, areaWidth, areaHeight);
					// Level-passed view: the background at the play-area origin, with the text
					// images stacked 18 to 21 pixels apart.
					graphics.drawImage(passScreenImage,originX,originY,0);
					
					graphics.drawImage(state.congratsText,originX+25,originY+100,0);
					graphics.drawImage(state.levelText,originX+25,originY+118,0);
					graphics.drawImage(state.timeText,originX+25,originY+136,0);
					graphics.drawImage(state.scoreText,originX+25,originY+154,0);
					graphics.drawImage(state.continueText,originX+25,originY+175,0);
				}
				layerManager.paint(graphics, 0, 0);
				// While paused, the 2x2 tile layer covers the area; devices without pointer motion
				// get text hints, and the others get the resume and stop buttons.
				if(paused){
					board.paint(graphics);
            		if (!this.hasPointerMotionEvents()) {
            			graphics.setColor(0,0,0);
            			graphics.drawString("Game Paused!",5,areaHeight/2 - 15,0);
            			graphics.drawString("Press FireKey to resume.",5,areaHeight/2 + 5,0);
            			graphics.drawString("Press SoftKey for PauseMenu.",5,areaHeight/2+ 25,0);
            		}else{
            			state.resumeSprite.paint(graphics);
            			state.stopSprite.paint(graphics);
            		}
            	}
				
				//---------- paint information ----------------
				if(!state.showContinue){
					graphics.setColor(0);
					graphics.fillRect(0,areaHeight- barHeight  , areaWidth, barHeight);
					graphics.setColor(255, 0, 0);
					graphics.drawLine(0,areaHeight- barHeight,areaWidth,areaHeight- barHeight);
					// Lays out numbers 1 to 30 with 3-pixel gaps: 1–17 on the first row at bar top
					// + 5, 18 returns to number 1's x on the second row at bar top + 15, and 19–30
					// follow it; number 1 is placed after digitSprites[0], which is not painted
					// here.
					for(int i=1;i<=30;i++){
						digitSprites[i].setPosition(digitSprites[i-1].getX()+digitSprites[i-1].getWidth() + 3, areaHeight - barHeight + 5);
						if(i==18){
							digitSprites[i].setPosition(digitSprites[1].getX() , areaHeight - barHeight + 15);
						}else if(i>18){
							digitSprites[i].setPosition(digitSprites[i-1].getX()+digitSprites[i-1].getWidth() + 3, areaHeight - barHeight + 15);
						}
						// A filled number blinks out: at counter 10..6 it is hidden and counts
						// down, at 5..1 it is shown and counts down, and at 0 it becomes -1 and
						// hidden; -1 matches no branch, so it stays unpainted. Starting from 10
						// this gives 5 hidden paints, 5 shown paints, then nothing.
						if(state.filled!=null){
							if(!state.filled[i]){
								digitSprites[i].paint(graphics);
							}else if(blinkCounters[i]<=5 && blinkCounters[i] > 0){
								digitSprites[i].setVisible(true);
								digitSprites[i].paint(graphics);
								blinkCounters[i] -- ;
							}else if(blinkCounters[i]>5 && blinkCounters[i]<=10){
								digitSprites[i].setVisible(false);
								blinkCounters[i] --;
							}else if(blinkCounters[i] == 0) {
								blinkCounters[i] = -1;
								digitSprites[i].setVisible(false);
							}
						}
						
					}
					
					
					if(hasPointerMotionEvents()){
						
						
						if(!state.showContinue && !paused){
							
							// Each arrow is shown only while the main object can still move that
							// way, using the same limits pointerPressed applies.
							if(mainObject.getTop()>=0){
								state.upArrowSprite.setVisible(false);
							}else{
								state.upArrowSprite.setVisible(true);
							}
							// Example: top -100, height 400 and areaHeight 320 give |-420| = 420 <
							// 400 + 25, so the down arrow stays visible.
							if(Math.abs(mainObject.getTop() - areaHeight) >= (mainObject.getHeight() + barHeight)){
								state.downArrowSprite.setVisible(false);
							}else{
								state.downArrowSprite.setVisible(true);
							}
							
							if(mainObject.getLeft() >= 0){
								state.leftArrowSprite.setVisible(false);
							}else{
								state.leftArrowSprite.setVisible(true);
							}
							
							if(Math.abs(mainObject.getLeft() - areaWidth) >= mainObject.getWidth()){
								state.rightArrowSprite.setVisible(false);
							}else{
								state.rightArrowSprite.setVisible(true);
							}
							
							
							// The arrows are re-centred on the edges every frame, and the down
							// arrow sits just above the number bar.
							state.leftArrowSprite.setPosition(0,areaHeight/2 - state.leftArrowSprite.getHeight()/2 );
							state.rightArrowSprite.setPosition(areaWidth - state.rightArrowSprite.getWidth(),areaHeight/2 - state.leftArrowSprite.getHeight()/2);
							state.upArrowSprite.setPosition(areaWidth/2 - state.rightArrowSprite.getWidth()/2,0);
							state.downArrowSprite.setPosition(areaWidth/2 - state.rightArrowSprite.getWidth()/2,areaHeight- state.downArrowSprite.getHeight() -barHeight );
							state.leftArrowSprite.paint(graphics);
							state.rightArrowSprite.paint(graphics);
							state.upArrowSprite.paint(graphics);
							state.downArrowSprite.paint(graphics);
							state.pauseSprite.paint(graphics); 
						}
						
					}
					// every 1.5 s of play the time bar loses a pixel
					double seconds = elapsedTicks + subTick/10;
					// seconds*10 must be a non-zero multiple of 15, e.g. 4 ticks plus subTick 5
					// gives 45; lastElapsed ensures that the many paints within one tick add only
					// one miss.
					if (((seconds*10) % 15)  == 0&& seconds*10 != 0 && lastElapsed != elapsedTicks) {
						missCount++;
						lastElapsed = elapsedTicks;
					}
						
					// The time bar is clipped to 240 - missCount pixels wide, so it loses one
					// pixel per count. Once no width is left, updateTimer ends the game.
					if(240 - missCount > 0)
						graphics.setClip(0, 0,240-missCount,5);
					else {
						graphics.setClip(0, 0, 0, 5);
						state.updateTimer();
					}
					
					graphics.drawImage(timeImage, 0, 0, 0); 
				}
				
			}else{
				
				// With play inactive, the game-over image is shown unless this is the last level
				// and a level is loading. The win image and continue text need the last level,
				// finished and loadingLevel together. On the last level while loading but not
				// finished, only the black fill is drawn.
				if(GameScreen.levelNumber != LevelLoader.getInstance().allLevels 
						|| GameScreen.levelNumber == LevelLoader.getInstance().allLevels 
						&& !state.loadingLevel){
					graphics.drawImage(state.gameOverImage, originX,originY, 0);
					
				}else if(GameScreen.levelNumber == LevelLoader.getInstance().allLevels 
						&& state.finished 
						&& state.loadingLevel){
					graphics.drawImage(state.winImage, originX,originY, 0);
					graphics.drawImage(state.continueText,originX+30,originY+areaHeight - 40,0);
				}
				
			}

		}catch(Exception e){
			// An exception while drawing only prints a message, so that frame stays partly drawn
			// and the next repaint starts over.
			System.out.println("exception in canvas");
		}
	}

	/**
	 * Key codes go through InputMapper first, and presses are ignored until setup has finished or
	 * while GameScreen.running is false.
	 */
	protected final void keyPressed(int keyCode)
	{
		
		
		// abort if not running
		if (!running) {
			return;
		}
		
		int key = InputMapper.getInstance().mapKey(keyCode);
		if(GameScreen.running){
			switch(key){
			// Mapped codes -201/-202: the first press pauses, and a second press while paused
			// opens the host's pause menu; neither acts once the level is finished or while the
			// level-passed screen shows unpaused.
			case -202:
			case -201:
				if((!state.finished && !state.showContinue  && !paused) ){
					paused = true;
					return;
				}
				if((!state.finished && paused)){
					System.currentTimeMillis();
					host.openPauseMenu(); 
				return;
				}
				break;
			// Mapped codes 205/225 resume if paused; otherwise they pass the press to
			// state.update() or, on the level-passed screen, start the next level.
			case 205:
			case 225:
				if(paused){
					paused = false;
					return;
				}
				if(!paused){
					if(!state.showContinue ){
						try{
							// A NullPointerException from update only drops this press.
							state.update();
						}catch(NullPointerException npe){
							return;
						}
					}else if(state.showContinue && !state.finished ){

						// Moving on: levelReady false makes the run loop wait, the board is reset,
						// and the next level number is stored as a string under the level
						// attribute before the host restarts the game.
						levelReady = false;
						GameScreen.resetBoard(false);
						state.showContinue = false;
						jmGlobals.gc().gameState.storeAttribute("level",new Integer(GameScreen.levelNumber + 1).toString());

						host.restartGame(false);

					}
				}
			default:
				break;	
			}
		}
	}

	/**
	 * Centres the cursor sprite on the tap, then acts like the fire key; on touch devices a tap on
	 * an edge arrow first tries to shift the main object by 15 pixels.
	 */
	protected final void pointerPressed(int x, int y)
	{
		
		
		// abort if not running
		if (!running) {
			return;
		}
		boolean correct = false;

		if(GameScreen.running){
			cursorSprite.setPosition(x-(handImage.getWidth()/2),y-(handImage.getHeight()/2));

			// While paused, the tap goes straight to state.update() with the cursor already moved
			// to it.
			if(paused){
				state.update();
			}else if(!paused){

				if((!state.showContinue)){
					if(hasPointerMotionEvents() && !state.showContinue && !state.finished){
						GameObject mainObject = (GameObject)((LevelInfo)objects.elementAt(0)).screen.objects.elementAt(0);
						// Movement is bounded: up and left only while top or left is below 0, down
						// and right only while the object still extends past the area, with the
						// down test leaving room for the bar.
						if(cursorSprite.collidesWith(state.upArrowSprite, false)){
							if(mainObject.getTop()<0) {
								correct = true;
								mainObject.setTop(mainObject.getTop() + 15);
							}
						}else if(cursorSprite.collidesWith(state.downArrowSprite, false)){
							if(Math.abs(mainObject.getTop() - areaHeight) < (mainObject.getHeight() + barHeight)){
								correct = true;
								mainObject.setTop(mainObject.getTop() - 15);
							}
						}else if(cursorSprite.collidesWith(state.leftArrowSprite,false)){
							if(mainObject.getLeft() < 0){
								correct = true;
								mainObject.setLeft(mainObject.getLeft() + 15);
							}

						}else if(cursorSprite.collidesWith(state.rightArrowSprite,false)){
							if(Math.abs(mainObject.getLeft() - areaWidth) <  mainObject.getWidth() ){
								correct = true;
								mainObject.setLeft(mainObject.getLeft() - 15);

							}
						}
						// An arrow tap that moved the object consumes the tap; an arrow tap at its
						// limit, or any other tap, reaches state.update().
						if(correct){

							return;
						}
					}
					try{
						state.update();
					}catch(NullPointerException npe){
						return;
					}
				}else if(state.showContinue && !state.finished){
					// Same level advance as in keyPressed, clearing showContinue through
					// host.level.state.
					levelReady = false;
					GameScreen.resetBoard(false);
					host.level.state.showContinue = false;
					jmGlobals.gc().gameState.storeAttribute("level",new Integer(GameScreen.levelNumber + 1).toString());

					host.restartGame(false);
				}

			}
		}

		return;
	}
	
	/**
	 * Runs on its own thread, doing one-time setup and then the frame loop until alive or
	 * HiddenNumbers.running turns false.
	 */
	public final void run()
	{
		alive = true;
		jmGlobals.gc().performAsyncMessage(new jmAsyncMessage(GameScreen2.this,"clearti"));
		jmGlobals.gc().initializeOptionPages();

		System.gc();
		// create font sprites
		digitSprites = new Sprite[31];
		blinkCounters = new int[31];
		for(int i=0;i<=30;i++){
			digitImage = jmGlobals.gc().createTextImage(Integer.toString(i), "font-rakam4");
			digitSprites[i] = new Sprite(digitImage);
			blinkCounters[i] = 10;
			
		}
		// An IOException on any load ends this block and leaves the images after it unassigned.
		try {
			passScreenImage = Image.createImage("/screens/pass_screen.png");	
			timeImage = Image.createImage("/sprites/zaman.png");
			handImage = Image.createImage("/sprites/el.png");
			tileImage = Image.createImage("/res/tile.png");
			if(hasPointerMotionEvents()){
				okImage = Image.createImage("/sprites/ok.png");	
				pauseImage = Image.createImage("/res/p.png");
				playImage = Image.createImage("/res/play-button.png");
				stopImage = Image.createImage("/res/stop-button.png");
			}
			

		} catch (IOException e) {

		}
		
		// The play area is fixed at 240x320 whatever the screen size, and is centred through
		// originX and originY.
		areaWidth = 240;
		areaHeight = 320;
		startX = areaWidth/2;
		centerY = areaHeight/2;
		originX = (getWidth()-areaWidth)/2;
		originY = (getHeight()-areaHeight)/2;
		System.gc();
		//----------generate pause overlay tiles-----------		
		board = new TiledLayer(areaWidth/2,areaHeight/2,tileImage,2,2);		
		board.fillCells(0,2,areaWidth/2,(areaHeight/2 )-2,1);
		//----------sprites----------	
		this.objects = new Vector();
		this.layerManager = new LayerManager();

		//create cursor and place it in the center of canvas
		cursorSprite = new Sprite(handImage);
		cursorSprite.setPosition(startX,centerY);
		layerManager.append(cursorSprite);
	
		// The level is loaded before GameScreen is built from mode, startLevel and host.
		LevelLoader.getInstance().loadLevel(mode);
		
		state = new GameScreen(mode,startLevel,host);
		state.active = true;
		
		// Touch-only controls. All four edge arrows share okImage and differ only by transform:
		// the right one is mirrored, the top one is rotated 90, the one above the bar is
		// rotated 270.
		if(hasPointerMotionEvents()){
			state.rightArrowSprite = new Sprite(okImage);
			state.leftArrowSprite = new Sprite(okImage);
			state.upArrowSprite = new Sprite(okImage);
			state.downArrowSprite = new Sprite(okImage);
			state.resumeSprite = new Sprite(playImage);
			state.stopSprite = new Sprite(stopImage);
			// Resume sits 30 pixels left of centre and stop 30 pixels right; pause goes in the
			// bottom-right corner.
			state.resumeSprite.setPosition(areaWidth/2 - playImage.getWidth()/2 - 30,areaHeight/2 - playImage.getHeight()/2);
			state.stopSprite.setPosition(areaWidth/2 - stopImage.getWidth()/2 + 30,areaHeight/2 - stopImage.getHeight()/2);
			state.pauseSprite = new Sprite(pauseImage);
			state.pauseSprite.setPosition(areaWidth - pauseImage.getWidth() - 2,areaHeight - pauseImage.getHeight() -6);
			
			state.rightArrowSprite.setTransform(Sprite.TRANS_MIRROR);
			state.upArrowSprite.setTransform(Sprite.TRANS_ROT90);
			state.downArrowSprite.setTransform(Sprite.TRANS_ROT270);
		}
		
		// start the frame timer
		
		running = true;
		
		// FrameTask runs on the Timer's own thread every 100 ms after a first 100 ms delay,
		// separate from this 40 ms loop.
		frameTimer = new Timer();
        frameTimer.schedule(new FrameTask(this), 100, 100);
		
        
        
		System.out.println("canvas sonu");
		while (alive && HiddenNumbers.running) {
			
			// Polls every 100 ms until a level is ready, so setting levelReady false halts all
			// movement and repaints.
			while(!levelReady && HiddenNumbers.running){
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
			
			// save the start time of frame
			frameStartMillis = System.currentTimeMillis();
			
			// Held keys are read every frame, so a held direction moves 7 pixels per frame: the
			// cursor moves while inside the area, and at an edge the main object shifts instead,
			// within the same limits as the arrows.
			int keys = getKeyStates();
			if (keys != 0 && !state.finished && !paused  && running) {
				GameObject mainObject = (GameObject)((LevelInfo)objects.elementAt(0)).screen.objects.elementAt(0);
				// keys affect sprites
				if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
					// move cursor
					if(cursorSprite.getX() > 0) {
						cursorSprite.setPosition(cursorSprite.getX() - 7, cursorSprite.getY());
					}else if(mainObject.getLeft() < 0){
						mainObject.setLeft(mainObject.getLeft() + 7);
					}

				}
				if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
					// move cursor
					if(cursorSprite.getX()+cursorSprite.getWidth() < areaWidth) {
						cursorSprite.setPosition(cursorSprite.getX() + 7, cursorSprite.getY());
					}else if(Math.abs(mainObject.getLeft() - areaWidth) < mainObject.getWidth() ){
						mainObject.setLeft(mainObject.getLeft() - 7);
					}
				}
				if ((keys & GameCanvas.UP_PRESSED) != 0) {
					if(cursorSprite.getY() > 5) {
						cursorSprite.setPosition(cursorSprite.getX(), cursorSprite.getY() - 7);
					}else if(mainObject.getTop() < 0){
						mainObject.setTop(mainObject.getTop() + 7);
					}
				}
				if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
					// move cursor
					if(cursorSprite.getY()+cursorSprite.getHeight() < areaHeight - barHeight) {
						cursorSprite.setPosition(cursorSprite.getX(), cursorSprite.getY() + 7);
					}else if((cursorSprite.getY()+cursorSprite.getHeight()) >= areaHeight - barHeight && Math.abs(mainObject.getTop() - areaHeight) < (mainObject.getHeight() + barHeight) ){
						mainObject.setTop(mainObject.getTop() - 7);
					}
				}

			}
			// Repaints only once LevelLoader reports a level loaded.
			if(LevelLoader.getInstance().loaded)
				repaint();
	
			try {
				// Pads each frame to 40 ms: a 15 ms frame sleeps 25 ms, and a 55 ms frame gives
				// -15 and sleeps 0.
				frameSleepMillis = 40L - System.currentTimeMillis() + frameStartMillis;
				Thread.sleep(frameSleepMillis >= 0L ? frameSleepMillis : 0L);
			}
			catch (InterruptedException e) {
			}
		}
		
	}
	
	
}

/*
 * Runs a three-level side-scrolling flight game: a fairy climbs, falls and shoots while stars,
 * birds, clouds and a boss dragon scroll towards her. The tick loop in run applies gravity and
 * climbing, spawns objects by setting flags and start positions in the shared SaveData, scrolls
 * the level, and starts the dragon once scrollDistance passes 1800. The draw helpers called from
 * paint move those objects and test them against the fairy, so both threads write the same state.
 * Input handlers only set flags. pauseGame, stopGame and hideNotify end the tick loop, and
 * showNotify wakes it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game screen for levels 1 to 3. The run thread advances play every 120 ms and calls repaint.
 * paint also moves many sprites, so every paint is a movement step too. state.health is the hit
 * bar of up to 10 segments, and state.lives the spare lives drawn as icons.
 */
public final class FairyCanvas extends FullCanvas implements Runnable, CommandListener {
    /**
     * Owning MIDlet. The canvas reaches sounds, the display, the message and tutorial screens and
     * the menu refresh through it.
     */
    private jetPack midlet;
    /**
     * run keeps looping only while this field still refers to the thread running it. startGame
     * creates a thread only when this is null, so one thread serves every pause and resume.
     */
    Thread gameThread;
    /**
     * Shared by the tick and paint threads and written to storage by save(). Its fields double as
     * sprite coordinates: combo/kills are the first bird's x/y, altitude/speed the second bird's,
     * checkpoint/maxLevel the dragon strip's, angle/startX the cloud's, gemCount/hits the
     * dragon's, posX/velY and posY/width the two stars', velX/height the life star's and
     * shotCount/shotHits the level-3 life pickup's. shields is the background offset, coins the
     * fairy frame and timeLeft the dragon's health.
     */
    SaveData state;
    private Random random;
    /**
     * Level 2 draws its background with the bottom edge on this y, which the constructor sets to
     * 400.
     */
    private int groundY;
    // volatile: run spins on these while the canvas is hidden, and other threads set them
    private volatile boolean pendingPause = false;
    /**
     * While set, drawBackground shows the power icon at (26, 350), and a tap inside x 20..60, y
     * 340..400 fires a shot. The boss start and touching the life star set it. A bird or strip
     * collision before the boss clears it.
     */
    private boolean powerActive = false;
    private Command primaryCommand;
    private Command secondaryCommand;
    /**
     * Both commands have empty labels. If FullCanvas rejects them, addCommand keeps them in
     * primaryCommand and secondaryCommand instead. The exit command is routed to keyPressed(-7).
     */
    private Command okCommand;
    private Command exitCommand;
    private Image backgroundImage;
    private Image treeImage;
    private Image obstacleImage;
    private Image dirtyCloudImage;
    /**
     * Level 1's background, loaded by showNotify and dropped by hideNotify. releaseImages leaves
     * it alone, so it survives level restarts while the canvas stays visible.
     */
    private Image level1Background;
    private Image fairyImage;
    private Image fairyStarImage;
    private Image blastImage;
    private Image fellDownImage;
    private Image birdImage;
    /**
     * Four animation frames of star one. starFrames2 is filled from the same four files for star
     * two, and releaseImages nulls both arrays.
     */
    private Image[] starFrames;
    private Image lifeStarImage;
    private Image[] starFrames2;
    private Image panelImage;
    private Image barImage;
    private Image logoImage;
    private Image branchImage;
    private Image bird1Image;
    private Image houseImage;
    private Image dragonImage;
    private Image themeImage;
    private Image fireImage;
    private Image boatImage;
    private Image downImage;
    private Image powerImage;
    /**
     * World x positions of the level-1 scenery, paired by index with birdYs (45 entries each).
     * They are drawn with obstacleImage at x minus scrollDistance.
     */
    private int[] birdOffsets;
    private byte[] birdYs;
    /**
     * Level-3 house x positions in world coordinates, paired by index with houseYs.
     */
    private int[] houseXs;
    private byte[] houseYs;
    /**
     * World x positions for level-2 branches and, below, level-2 boats and level-3 trees. All
     * three take rowYs at the same index as their base y, each with its own offset.
     */
    private int[] branchXs;
    private int[] boatXs;
    private int[] treeXs;
    private int[] rowYs;
    private int[] checkpoints;
    /**
     * Where the two-frame hit blast (isInverted) is drawn. It is set when a shot hits a target or
     * when the dragon is beaten.
     */
    private int effectX;
    private int effectY;
    /**
     * Position of the fairy's shot star while it flies. During a crash, paint overwrites it with
     * the burst centre. checkDragonHit reads the last shot position after the shot ends.
     */
    private int shotX;
    private int shotY;
    /**
     * Frame indices for the sprite strips. The method that draws each sprite advances its index
     * once per paint.
     */
    byte dragonFrame;
    byte fireFrame;
    byte birdFrame;
    byte bird1Frame;
    byte blastFrame;
    byte starFrame;
    /**
     * Pixels that the stars, birds, cloud and life pickup move each paint. startGame sets 7 on
     * level 1 and 10 on levels 2 and 3.
     */
    byte scrollSpeed;
    /**
     * Counts 1 to 5 while the fairy flashes after a hit. She is drawn only on odd counts.
     */
    byte tickCount;
    /**
     * Vertical patrol direction of the dragon. It flips at y=35 and when the dragon's bottom edge
     * passes 294.
     */
    private boolean dragonGoingUp;
    /**
     * True while the up key is not held. run uses it to switch from the 14 px climb to the short
     * coast, and to resume falling at the top limit.
     */
    boolean fireReleased;
    /**
     * hideNotify sets it and showNotify clears it on the UI thread. run's inner loop reads it, and
     * keyPressed ignores keys while it is set.
     */
    private volatile boolean isHidden;
    private Image pauseImage;
    private Image dragonStripImage;
    private Image lifeGainImage;
    private Image lifeImage;
    byte stripFrame;
    byte cloudFrame;
    byte logoFrame;

    /**
     * Breaks the run loop at its next check, asks it to save with paused set, frees level images
     * and records the best star total. A second call while stopped only frees images.
     */
    public final void pauseGame() {
        // Only the first call after play starts raises pendingPause. run clears pendingPause after
        // saving, so a repeat call while stopped does not save a second time.
        if (!this.state.stopped) {
            this.pendingPause = true;
            this.state.stopped = true;
        }
        // The images are freed on the caller's thread straight away. The save happens later, once
        // run sees stopped and leaves its inner loop.
        releaseImages();
        updateScore();
    }

    // Draws one frame of a horizontal sprite strip.
    private void drawClipped(Graphics gfx, Image image, int frameWidth, int frameHeight, int x, int y, int frame) {
        // The clip covers one frame plus two extra rows, so only that frame of the strip shows.
        gfx.setClip(x, y, frameWidth, frameHeight + 2);
        // Shifting the whole strip left by whole frame widths puts the wanted frame at x. Example:
        // with frameWidth 20, frame 2 and x 100, the strip starts at 60, so its columns 40..59
        // fall inside the clip.
        gfx.drawImage(image, x - frame * frameWidth, y, 0);
        // Restores a full-canvas clip so later draws are not cut to this frame.
        gfx.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Same as pauseGame, but clears paused first. run's save step sets paused back to true unless
     * the game is lost or in the Fairy Land ending, so only in those two cases is the game saved
     * unpaused.
     */
    public final void stopGame() {
        if (!this.state.stopped) {
            this.state.paused = false;
            this.pendingPause = true;
            this.state.stopped = true;
        }
        releaseImages();
        updateScore();
    }

    public final void startGame() {
        // Clearing stopped lets run's inner loop resume. startGame itself does not notify, so a
        // run thread already blocked in its untimed wait() keeps waiting until something notifies
        // it, as showNotify does.
        this.state.stopped = false;
        // With fireReleased and falling both set, the fairy starts by dropping, as if the up key
        // had just been let go.
        this.fireReleased = true;
        this.state.falling = true;
        // On a cleared level only the message screen is drawn, so the theme image is all that is
        // needed. Otherwise every image is dropped and reloaded for the current level.
        if (this.state.levelCleared) {
            try {
                if (this.themeImage == null) {
                    this.themeImage = Image.createImage("/theme.jpg");
                }
            }
            catch (Exception ex) {}
        }
        else {
            releaseImages();
            loadLevelImages();
        }
        // Any other level number keeps the current scrollSpeed.
        switch (this.state.level) {
            case 1: {
                this.scrollSpeed = 7;
                break;
            }
            case 2:
            case 3: {
                this.scrollSpeed = 10;
                break;
            }
        }
        // The thread is started only once. Later calls rely on the existing thread leaving its
        // wait.
        if (this.gameThread == null) {
            (this.gameThread = new Thread(this)).start();
        }
    }

    /**
     * Starts with every image null and no thread running. loadLevelImages and startGame must run
     * before the first game frame, or paint stops at its first missing image.
     */
    public FairyCanvas(final jetPack midlet, final SaveData state) {
        this.okCommand = new Command("", Command.OK, 2);
        this.exitCommand = new Command("", Command.CANCEL, 1);
        this.backgroundImage = null;
        this.treeImage = null;
        this.obstacleImage = null;
        this.dirtyCloudImage = null;
        this.level1Background = null;
        this.fairyImage = null;
        this.fairyStarImage = null;
        this.blastImage = null;
        this.fellDownImage = null;
        this.birdImage = null;
        this.starFrames = new Image[4];
        this.starFrames2 = new Image[4];
        this.panelImage = null;
        this.barImage = null;
        this.logoImage = null;
        this.branchImage = null;
        this.bird1Image = null;
        this.houseImage = null;
        this.dragonImage = null;
        this.themeImage = null;
        this.fireImage = null;
        this.boatImage = null;
        this.downImage = null;
        this.powerImage = null;
        this.birdOffsets = new int[] { 0, 27, 57, 100, 137, 179, 218, 259, 302, 344, 382, 417, 450, 501, 542, 589, 625, 661, 705, 743, 789, 832, 869, 910, 945, 990, 1026, 1064, 1101, 1139, 1186, 1229, 1271, 1317, 1359, 1403, 1442, 1502, 1553, 1608, 1654, 1714, 1764, 1805, 1850 };
        this.birdYs = new byte[] { 112, 106, 102, 106, 102, 112, 108, 101, 105, 104, 112, 109, 104, 107, 103, 112, 107, 101, 105, 103, 112, 106, 102, 106, 103, 112, 107, 102, 106, 103, 112, 107, 101, 105, 105, 112, 105, 106, 103, 112, 105, 106, 106, 112, 106 };
        this.houseXs = new int[] { 90, 330, 550, 750, 100, 1150, 1380, 1550, 1800 };
        this.houseYs = new byte[] { 49, 48, 48, 50, 50, 52, 51, 51, 52 };
        this.branchXs = new int[] { 109, 303, 499, 718, 918, 1120, 1321, 1517, 1726 };
        this.boatXs = new int[] { 79, 273, 469, 688, 888, 1090, 1291, 1487, 1696 };
        this.treeXs = new int[] { 119, 313, 509, 728, 928, 1130, 1331, 1527, 1736 };
        this.rowYs = new int[] { 59, 62, 60, 60, 59, 60, 61, 61, 60 };
        this.checkpoints = new int[] { 150, 350, 650, 850, 1050, 1350 };
        this.pauseImage = null;
        this.dragonStripImage = null;
        this.lifeGainImage = null;
        this.lifeImage = null;
        this.stripFrame = 0;
        this.cloudFrame = 0;
        this.logoFrame = 0;
        this.midlet = midlet;
        this.state = state;
        this.random = new Random();
        this.groundY = 400;
        this.dragonFrame = 0;
        this.fireFrame = 0;
        this.birdFrame = 0;
        this.bird1Frame = 0;
        this.stripFrame = 0;
        this.cloudFrame = 0;
        this.logoFrame = 0;
        this.blastFrame = 0;
        this.starFrame = 0;
        this.tickCount = 1;
        setCommandListener(this);
        addCommand(this.okCommand);
        addCommand(this.exitCommand);
        jetPack.turnOnLights();
    }

    /**
     * Fresh run: the fairy is at x=6, y=34, the background offset is 0 and every spawn flag is
     * cleared. posX, posY and velX are the x positions of star one, star two and the life star.
     * health and lives are left as they are.
     */
    public final void resetGame() {
        // xpPoints is the frame counter for the try-again countdown and the message screens. Both
        // count up from 0.
        this.state.xpPoints = 0;
        this.state.fairyX = 6;
        this.state.fairyY = 34;
        this.state.posX = 140;
        this.state.posY = 170;
        this.state.velX = 180;
        this.state.shields = 0;
        // coins is the fairy's frame index, 0 to 2. drawFairy cycles it and holds it at 2 during a
        // shot.
        this.state.coins = 1;
        this.state.scrollDistance = 0;
        this.state.fuel = 0;
        // startGame replaces this with the speed for the level.
        this.scrollSpeed = 8;
        this.state.pickups = 1;
        this.state.animationStep = 0;
        this.tickCount = 1;
        this.state.slots[0] = 20;
        this.state.slots[1] = 120;
        this.state.distance = 55;
        // angle is the cloud's x. 130 is also where drawCloud parks it after it leaves the screen.
        this.state.angle = 130;
        // timeLeft is the dragon's health and the fill width of its bar. Level 1 hits take 8, so
        // 59 needs 8 hits (after seven it is 3, then -5). Levels 2 and 3 take 3, so it needs 20
        // hits (after nineteen it is 2, then -1).
        this.state.timeLeft = 59;
        this.state.isRecoil = false;
        this.state.isReversed = false;
        this.fireReleased = true;
        this.state.hasSubtitles = false;
        this.state.bossOn = false;
        this.state.isOnline = false;
        this.state.dragonBeaten = false;
        this.state.hasSound = false;
        this.state.hasLights = false;
        this.state.hasShield = false;
        this.state.hasIntro = false;
        this.state.isRetry = false;
        this.state.isRetry = false;
        this.state.lifeStarOn = false;
        this.state.isInverted = false;
        this.state.gameLost = false;
        this.state.levelCleared = false;
        this.state.isFairyLand = false;
        this.state.tryingAgain = false;
        releaseImages();
        loadLevelImages();
    }

    /**
     * Loads only images that are still null, so repeated calls add nothing. The shared images sit
     * in one try: if one fails, the rest of that block stays null. Every path in each level branch
     * ends in break, so no level loads another level's images. Dragon and fire are loaded here
     * only when bossOn is already set, as when resuming a boss fight; otherwise run loads them
     * when the boss starts. Level 1 gets no backgroundImage here and uses level1Background from
     * showNotify.
     */
    public final void loadLevelImages() {
        try {
            if (this.pauseImage == null) {
                this.pauseImage = Image.createImage("/pause.png");
            }
            for (int i = 0; i < 4; ++i) {
                if (this.starFrames[i] == null) {
                    this.starFrames[i] = Image.createImage("/star/" + (i + 1) + ".png");
                }
            }
            for (int j = 0; j < 4; ++j) {
                if (this.starFrames2[j] == null) {
                    this.starFrames2[j] = Image.createImage("/star/" + (j + 1) + ".png");
                }
            }
            if (this.lifeStarImage == null) {
                this.lifeStarImage = Image.createImage("/lifestar2.png");
            }
            if (this.fairyImage == null) {
                this.fairyImage = Image.createImage("/fairy.png");
            }
            if (this.fairyStarImage == null) {
                this.fairyStarImage = Image.createImage("/fairy-star.png");
            }
            if (this.fellDownImage == null) {
                this.fellDownImage = Image.createImage("/felldown.png");
            }
            if (this.blastImage == null) {
                this.blastImage = Image.createImage("/blast.png");
            }
            if (this.birdImage == null) {
                this.birdImage = Image.createImage("/bird2.png");
            }
            if (this.panelImage == null) {
                this.panelImage = Image.createImage("/panel.jpg");
            }
            if (this.barImage == null) {
                this.barImage = Image.createImage("/bar.png");
            }
            if (this.logoImage == null) {
                this.logoImage = Image.createImage("/logo.png");
            }
            if (this.lifeImage == null) {
                this.lifeImage = Image.createImage("/life.png");
            }
            if (this.downImage == null) {
                this.downImage = Image.createImage("/down.png");
            }
            if (this.powerImage == null) {
                this.powerImage = Image.createImage("/power.png");
            }
        }
        catch (Exception ex) {}
        // Level-specific images are loaded in a separate try, so a failure among the shared images
        // does not stop them.
        switch (this.state.level) {
            case 1: {
                try {
                    if (this.treeImage == null) {
                        this.treeImage = Image.createImage("/level1/lamp.png");
                    }
                    if (this.obstacleImage == null) {
                        this.obstacleImage = Image.createImage("/badal1.png");
                    }
                    if (this.bird1Image == null) {
                        this.bird1Image = Image.createImage("/level2/bird1.png");
                    }
                    if (this.lifeStarImage == null) {
                        this.lifeStarImage = Image.createImage("/lifestar2.png");
                    }
                    if (this.state.bossOn) {
                        if (this.dragonImage == null) {
                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                        }
                        if (this.fireImage == null) {
                            this.fireImage = Image.createImage("/level3/fire.png");
                            break;
                        }
                        break;
                    }
                    break;
                }
                catch (Exception ex2) {
                    break;
                }
            }
            case 2: {
                try {
                    if (this.dirtyCloudImage == null) {
                        this.dirtyCloudImage = Image.createImage("/level2/dirtycloud.png");
                    }
                    if (this.backgroundImage == null) {
                        this.backgroundImage = Image.createImage("/level2/level2-.jpg");
                    }
                    if (this.boatImage == null) {
                        this.boatImage = Image.createImage("/level2/boat.png");
                    }
                    if (this.branchImage == null) {
                        this.branchImage = Image.createImage("/level2/branch-in-water.png");
                    }
                    if (this.dragonStripImage == null) {
                        this.dragonStripImage = Image.createImage("/dragostrip.png");
                    }
                    if (this.state.bossOn) {
                        if (this.dragonImage == null) {
                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                        }
                        if (this.fireImage == null) {
                            this.fireImage = Image.createImage("/level3/fire.png");
                            break;
                        }
                        break;
                    }
                    break;
                }
                catch (Exception ex3) {
                    break;
                }
            }
            case 3: {
                try {
                    if (this.dragonStripImage == null) {
                        this.dragonStripImage = Image.createImage("/dragostrip.png");
                    }
                    if (this.treeImage == null) {
                        this.treeImage = Image.createImage("/level3/tree.png");
                    }
                    if (this.backgroundImage == null) {
                        this.backgroundImage = Image.createImage("/level3/level3-.jpg");
                    }
                    if (this.houseImage == null) {
                        this.houseImage = Image.createImage("/level3/house.png");
                    }
                    if (this.dirtyCloudImage == null) {
                        this.dirtyCloudImage = Image.createImage("/level2/dirtycloud.png");
                    }
                    if (this.lifeGainImage == null) {
                        this.lifeGainImage = Image.createImage("/level3/lifegain.png");
                    }
                    if (this.lifeStarImage == null) {
                        this.lifeStarImage = Image.createImage("/lifestar2.png");
                    }
                    if (this.state.bossOn) {
                        if (this.dragonImage == null) {
                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                        }
                        if (this.fireImage == null) {
                            this.fireImage = Image.createImage("/level3/fire.png");
                            break;
                        }
                        break;
                    }
                    break;
                }
                catch (Exception ex4) {}
                break;
            }
        }
    }

    /**
     * Nulls every image this canvas loads except level1Background, lifeImage, downImage and
     * powerImage. Until loadLevelImages runs again, paint stops at the first null image it tries
     * to draw, because drawImage throws on null and paint swallows the exception.
     */
    public final void releaseImages() {
        this.pauseImage = null;
        this.backgroundImage = null;
        this.dirtyCloudImage = null;
        this.treeImage = null;
        this.obstacleImage = null;
        for (int i = 0; i < 4; ++i) {
            this.starFrames[i] = null;
        }
        for (int j = 0; j < 4; ++j) {
            this.starFrames2[j] = null;
        }
        this.fairyImage = null;
        this.fairyStarImage = null;
        this.fellDownImage = null;
        this.blastImage = null;
        this.panelImage = null;
        this.barImage = null;
        this.logoImage = null;
        this.boatImage = null;
        this.branchImage = null;
        this.dragonImage = null;
        this.birdImage = null;
        this.bird1Image = null;
        this.dragonStripImage = null;
        this.houseImage = null;
        this.fireImage = null;
        this.themeImage = null;
        this.lifeGainImage = null;
        this.lifeStarImage = null;
        // Asks the VM to reclaim the released images now, before new ones are decoded.
        System.gc();
    }

    /**
     * Only the exit command is handled, by treating it as the pause key code -7. The OK command
     * does nothing here.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.exitCommand) {
            this.keyPressed(-7);
        }
    }

    /**
     * Clears the cached field that matches, whether or not the superclass accepted the removal, so
     * the two caches stay in step with addCommand.
     */
    public final void removeCommand(final Command command) {
        try {
            super.removeCommand(command);
        }
        catch (Exception ex) {}
        if (command == this.primaryCommand) {
            this.primaryCommand = null;
        }
        else if (command == this.secondaryCommand) {
            this.secondaryCommand = null;
        }
    }

    /**
     * FullCanvas throws on addCommand, so the command is kept in a field instead. BACK, CANCEL and
     * EXIT commands become secondaryCommand and all others primaryCommand. Only the latest
     * of each kind is kept.
     */
    public final void addCommand(final Command command) {
        try {
            super.addCommand(command);
        }
        catch (Exception ex) {
            final int commandType = command.getCommandType();
            if (commandType != Command.BACK && commandType != Command.CANCEL && commandType != Command.EXIT) {
                this.primaryCommand = command;
            }
            else {
                this.secondaryCommand = command;
            }
        }
    }

    /**
     * Any exception from the superclass is ignored, so the constructor can register the listener
     * even where the canvas does not accept one.
     */
    public final void setCommandListener(final CommandListener commandListener) {
        try {
            super.setCommandListener(commandListener);
        }
        catch (Exception ex) {}
    }

    /**
     * Taps become key codes. Example: a tap at (130, 390) is outside the fire box, so it sends -1;
     * it is also inside the pause area 108..161 by 380..400, so it then sends -7. With powerActive
     * false, a tap outside the box sends -1 twice, which only repeats the same flag settings.
     */
    public final void pointerPressed(final int x, final int y) {
        if (!this.powerActive) {
            this.keyPressed(-1);
        }
        // Outside the fire box every tap counts as an up press.
        if (x < 20 || x > 60 || y < 340 || y > 400) {
            this.keyPressed(-1);
        }
        // Inside the box a tap fires only when powerActive is set. Without power, the first check
        // above already counted the tap as up.
        if (x >= 20 && x <= 60 && y >= 340 && y <= 400 && this.powerActive) {
            this.midlet.playSound(4);
            this.keyPressed(-5);
        }
        // The pause area covers the pause icon that paint draws at (110, 380).
        if (x >= 108 && x <= 161 && y >= 380 && y <= 400) {
            this.keyPressed(-7);
        }
    }

    /**
     * Any release ends the up press, even after a tap that fired or paused.
     */
    public final void pointerReleased(final int x, final int y) {
        this.keyReleased(-1);
    }

    public final void keyPressed(final int keyCode) {
        if (this.isHidden) {
            return;
        }
        // This pause check runs before the switch and only during normal play. On the game-over,
        // level-clear and ending screens -7 does nothing, and the switch has no -7 case.
        if (!this.state.gameLost && !this.state.levelCleared && !this.state.isFairyLand && keyCode == -7) {
            this.pauseGame();
        }
        switch (keyCode) {
            // Up (-1, '2' or 't') starts a held climb. isLoopOn with fireReleased false makes run
            // climb 14 px per tick. coastTicks is reset so the later coast gets its full 4 ticks,
            // and any held down movement stops.
            case -1:
            case 50:
            case 116: {
                this.state.isLoopOn = true;
                this.state.coastTicks = 0;
                this.state.isTouchEnabled = false;
                this.fireReleased = false;
                if (this.state.falling) {
                    this.state.falling = false;
                    break;
                }
                break;
            }
            // Down: falling and isTouchEnabled together move the fairy 8 + 10 = 18 px per tick
            // until the key is released.
            case -2:
            case 56:
            case 98: {
                this.state.isTouchEnabled = true;
                this.state.falling = true;
                this.state.isLoopOn = false;
                break;
            }
            // These codes are accepted but change nothing.
            case -3:
            case 52:
            case 102: {
                break;
            }
            // Fire: drawFairy starts a three-paint shot when it sees isFrozen. coins is reset
            // here, and drawFairy then holds it at 2.
            case -5:
            case 53:
            case 103: {
                this.state.isFrozen = true;
                this.state.coins = 0;
            }
        }
    }

    public final void keyReleased(final int keyCode) {
        switch (keyCode) {
            // Letting go of up makes run coast the fairy 4 more ticks before she falls again.
            case -1:
            case 50:
            case 116: {
                this.fireReleased = true;
                break;
            }
            // Letting go of down removes the extra 10 px. falling stays set, so the fairy keeps
            // dropping at 8 px per tick.
            case -2:
            case 56:
            case 98: {
                this.state.isTouchEnabled = false;
                break;
            }
        }
    }

    /**
     * isHidden ends run's inner loop at its next check. The level-1 background is dropped while
     * hidden and reloaded by showNotify.
     */
    public final void hideNotify() {
        this.isHidden = true;
        this.level1Background = null;
    }

    /**
     * Reloads level 1's background, then calls notify. This wakes run from its untimed wait after
     * a pause, or ends a timed tick wait early.
     */
    public final void showNotify() {
        this.isHidden = false;
        try {
            if (this.level1Background == null) {
                this.level1Background = Image.createImage("/level1/level1.jpg");
            }
        }
        catch (Exception ex) {}
        try {
            synchronized (this) {
                this.notify();
            }
        }
        catch (Exception ex2) {}
    }

    /**
     * highScore keeps the best star total. Call this after each star gain.
     */
    private void updateScore() {
        if (this.state.stars > this.state.highScore) {
            this.state.highScore = this.state.stars;
        }
    }

    /**
     * The outer loop ends only when gameThread is replaced. The inner loop runs while stopped
     * is false and the canvas is visible. pauseGame, stopGame and hideNotify break it out. A
     * pending pause then saves and blocks in wait() until showNotify calls notify.
     */
    public final void run() {
        // The thread compares itself with gameThread on each outer pass, so the loop ends once
        // that field points elsewhere.
        final Thread currentThread = Thread.currentThread();
        while (currentThread == this.gameThread) {
            while (!this.state.stopped && !this.isHidden) {
                // Each pass runs one of three modes: normal play, the try-again countdown after a
                // crash, or the timed message screens.
                if (!this.state.gameLost && !this.state.levelCleared && !this.state.isFairyLand) {
                    // isWinner is set after a respawn, and the first tick afterwards consumes one
                    // spare life. When lives drops below 0 the game-over message state starts, and
                    // only the theme image is loaded for it.
                    if (this.state.isWinner) {
                        if (this.state.lives >= 0) {
                            this.state.isWinner = false;
                            this.state.lives--;
                        }
                        if (this.state.lives < 0) {
                            this.state.gameLost = true;
                            this.midlet.playSound(6);
                            this.midlet.playSound(1);
                            // Level images are released before the theme image is loaded for the
                            // game-over screen.
                            this.releaseImages();
                            try {
                                this.midlet.playSound(6);
                                if (this.themeImage == null) {
                                    this.themeImage = Image.createImage("/theme.jpg");
                                }
                            }
                            catch (Exception ex5) {}
                        }
                    }
                    // A normal tick. When the last life has been used, isWinner stays set, so this
                    // is skipped and the next pass takes the message branch because gameLost is
                    // now set.
                    if (!this.state.tryingAgain && !this.state.isWinner) {
                        // fuel counts ticks and is the spawn clock. For example, level 1 tries a
                        // bird every 18 ticks, about 2.2 s at 120 ms per tick.
                        this.state.fuel++;
                        // dragonBeaten is set once the dragon is beaten. From then on gravity and the
                        // up and down keys have no effect here, and the fairy flies off to the
                        // right.
                        if (!this.state.dragonBeaten) {
                            // falling is switched back on once the up key is
                            // released and the fairy is at the top limit of y=35, which the climb
                            // code never goes above.
                            if (this.state.fairyY <= 35 && !this.state.falling && this.fireReleased) {
                                this.state.falling = true;
                                this.state.isLoopOn = false;
                            }
                            // Gravity is 8 px per tick down to y=300. Starting from 34, the fairy
                            // passes 300 on tick 34 (34 + 8 × 34 = 306), and the next tick crashes
                            // her while health is left.
                            if (this.state.falling) {
                                if (this.state.fairyY < 300) {
                                    this.state.fairyY += 8;
                                }
                                else if (this.state.health > 0 && this.state.fairyY >= 300) {
                                    this.state.isBlocked = true;
                                }
                            }
                        }
                        // Zero health crashes the fairy once. The isBlocked check keeps this from
                        // repeating each tick.
                        if (this.state.health <= 0 && !this.state.isBlocked) {
                            this.midlet.playSound(6);
                            this.state.isBlocked = true;
                        }
                        // Spawning happens only before the boss and before the scroll ends. An
                        // object respawns when its flag is clear and, for most, when fuel reaches
                        // its interval. x starts at the canvas width so the object enters from the
                        // right, and y comes from randomXOffset (50..204).
                        switch (this.state.level) {
                            case 1: {
                                this.midlet.playSound(5);
                                if (!this.state.bossOn && this.state.scrollDistance < 1800) {
                                    if (this.state.fuel % 18 == 0 && !this.state.hasLights) {
                                        this.state.hasLights = true;
                                        this.state.isCharged = false;
                                        // When the second bird is still past x=150, the first bird
                                        // starts 30 px further right.
                                        if (this.state.altitude > 150) {
                                            this.state.combo = this.getWidth() + 30;
                                        }
                                        else {
                                            this.state.combo = this.getWidth();
                                        }
                                        this.state.kills = this.randomXOffset();
                                    }
                                    // Both stars respawn on the first tick after they clear, with
                                    // no interval, on levels 1 and 2.
                                    if (!this.state.hasIntro) {
                                        this.state.hasIntro = true;
                                        this.state.starOneHit = false;
                                        this.state.posX = this.getWidth();
                                        this.state.velY = this.randomXOffset();
                                    }
                                    if (!this.state.isRetry) {
                                        this.state.isRetry = true;
                                        this.state.starTwoHit = false;
                                        this.state.posY = this.getWidth();
                                        this.state.width = this.randomXOffset();
                                    }
                                    // The life star returns at most every 75 ticks, about 9 s.
                                    if (this.state.fuel % 75 == 0 && !this.state.lifeStarOn) {
                                        this.state.lifeStarOn = true;
                                        this.state.isGlowing = false;
                                        this.state.velX = this.getWidth();
                                        this.state.height = this.randomXOffset();
                                    }
                                    if (this.state.fuel % 20 == 0 && !this.state.hasSound) {
                                        this.state.hasSound = true;
                                        this.state.isSpinning = false;
                                        if (this.state.combo > 150) {
                                            this.state.altitude = this.getWidth() + 30;
                                        }
                                        else {
                                            this.state.altitude = this.getWidth();
                                        }
                                        this.state.speed = this.randomXOffset();
                                    }
                                }
                                break;
                            }
                            case 2: {
                                this.midlet.playSound(5);
                                if (!this.state.bossOn && this.state.scrollDistance < 1800) {
                                    // On level 2 the bird waits while a cloud is on screen.
                                    if (this.state.fuel % 8 == 0 && !this.state.hasLights && !this.state.hasShield) {
                                        this.state.hasLights = true;
                                        this.state.isCharged = false;
                                        if (this.state.checkpoint > 135) {
                                            this.state.combo = this.getWidth() + 40;
                                        }
                                        else {
                                            this.state.combo = this.getWidth();
                                        }
                                        this.state.kills = this.randomXOffset();
                                    }
                                    // The strip spawns every 18 ticks. It starts 50 px further
                                    // right when the bird is past x=135.
                                    if (this.state.fuel % 18 == 0 && !this.state.isReversed) {
                                        this.state.isReversed = true;
                                        this.state.isRecoil = false;
                                        if (this.state.combo > 135) {
                                            this.state.checkpoint = this.getWidth() + 50;
                                        }
                                        else {
                                            this.state.checkpoint = this.getWidth();
                                        }
                                        this.state.maxLevel = this.randomXOffset();
                                    }
                                    if (!this.state.hasIntro) {
                                        this.state.hasIntro = true;
                                        this.state.starOneHit = false;
                                        this.state.posX = this.getWidth();
                                        this.state.velY = this.randomXOffset();
                                    }
                                    if (!this.state.isRetry) {
                                        this.state.isRetry = true;
                                        this.state.starTwoHit = false;
                                        this.state.posY = this.getWidth();
                                        this.state.width = this.randomXOffset();
                                    }
                                    // On level 2 the life star respawns as soon as it clears.
                                    if (!this.state.lifeStarOn) {
                                        this.state.lifeStarOn = true;
                                        this.state.isGlowing = false;
                                        this.state.velX = this.getWidth();
                                        this.state.height = this.randomXOffset();
                                    }
                                    // A cloud spawns every 40 ticks, 180 px beyond the right edge.
                                    // Its y from randomYOffset is 50..114, and values above 60
                                    // lose 20: for example, 95 becomes 75.
                                    if (this.state.fuel % 40 == 0 && !this.state.hasShield) {
                                        this.state.hasShield = true;
                                        this.state.isTrailOn = false;
                                        this.state.angle = this.getWidth() + 180;
                                        this.state.startX = this.randomYOffset();
                                        if (this.state.startX < 20) {
                                            this.state.startX += 15;
                                        }
                                        if (this.state.startX > 60) {
                                            this.state.startX -= 20;
                                        }
                                    }
                                }
                                break;
                            }
                            case 3: {
                                this.midlet.playSound(5);
                                if (!this.state.bossOn && this.state.scrollDistance < 1800) {
                                    // Level 3 intervals: bird every 23 ticks, strip every 8, stars
                                    // and life star every 40, cloud every 28.
                                    if (this.state.fuel % 23 == 0 && !this.state.hasLights) {
                                        this.state.hasLights = true;
                                        this.state.isCharged = false;
                                        if (this.state.checkpoint > 125 && this.state.isReversed) {
                                            this.state.combo = this.getWidth() + 60;
                                        }
                                        else {
                                            this.state.combo = this.getWidth();
                                        }
                                        this.state.kills = this.randomXOffset();
                                    }
                                    if (this.state.fuel % 8 == 0 && !this.state.isReversed) {
                                        this.state.isReversed = true;
                                        this.state.isRecoil = false;
                                        if (this.state.combo > 130 && this.state.hasLights) {
                                            this.state.checkpoint = this.getWidth() + 55;
                                        }
                                        else {
                                            this.state.checkpoint = this.getWidth();
                                        }
                                        this.state.maxLevel = this.randomXOffset();
                                    }
                                    if (this.state.fuel % 40 == 0 && !this.state.hasIntro) {
                                        this.state.hasIntro = true;
                                        this.state.starOneHit = false;
                                        this.state.posX = this.getWidth();
                                        this.state.velY = this.randomXOffset();
                                    }
                                    if (this.state.fuel % 40 == 0 && !this.state.isRetry) {
                                        this.state.isRetry = true;
                                        this.state.starTwoHit = false;
                                        this.state.posY = this.getWidth();
                                        this.state.width = this.randomXOffset();
                                    }
                                    if (this.state.fuel % 40 == 0 && !this.state.lifeStarOn) {
                                        this.state.lifeStarOn = true;
                                        this.state.isGlowing = false;
                                        this.state.velX = this.getWidth();
                                        this.state.height = this.randomXOffset();
                                    }
                                    // Level 3's cloud starts 120 px beyond the right edge, at a y
                                    // of 50..114.
                                    if (this.state.fuel % 28 == 0 && !this.state.hasShield) {
                                        this.state.hasShield = true;
                                        this.state.isTrailOn = false;
                                        this.state.angle = this.getWidth() + 120;
                                        this.state.startX = this.randomYOffset();
                                        if (this.state.startX < 20) {
                                            this.state.startX += 30;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // While up is held (fireReleased false) the fairy climbs 14 px per tick.
                        // After release it coasts up 4 more ticks at 4 px each, counted in
                        // coastTicks, then falls again. Neither climb moves it above y=35.
                        if (this.state.isLoopOn && this.fireReleased) {
                            if (this.state.coastTicks < 4 && this.state.fairyY > 35) {
                                this.state.fairyY = Math.max(35, this.state.fairyY - 4);
                                this.state.coastTicks++;
                            }
                            else {
                                this.state.isLoopOn = false;
                                this.state.falling = true;
                                this.state.coastTicks = 0;
                            }
                        }
                        else if (this.state.isLoopOn && !this.fireReleased && this.state.fairyY > 35) {
                            this.state.fairyY = Math.max(35, this.state.fairyY - 14);
                        }
                        // Holding down adds 10 px on top of the 8 px fall. Past y=300 the fairy
                        // crashes.
                        if (this.state.isTouchEnabled) {
                            this.state.fairyY += 10;
                            if (this.state.fairyY > 300 && !this.state.isBlocked) {
                                this.state.isBlocked = true;
                            }
                        }
                        switch (this.state.level) {
                            case 1: {
                                // scrollDistance steps 0, 4, ..., 1800, 1804, so the boss starts on tick
                                // 452, about 54 s in. Because it only moves in steps of 4, the
                                // == 900 test is met exactly once, at tick 225.
                                if (this.state.scrollDistance <= 1800 && !this.state.bossOn) {
                                    this.midlet.playSound(5);
                                    this.state.scrollDistance += 4;
                                    if (this.state.scrollDistance % 16 == 0) {
                                        // pickups rises by 2 every fourth tick, that is, every 16
                                        // px of scroll.
                                        this.state.pickups += 2;
                                    }
                                    // shields is the background offset, moving 5 px left per tick.
                                    // drawBackground draws the image at shields and at
                                    // shields+480, so after reaching -480 (96 ticks) the offset
                                    // snaps back to 0, which puts the first copy where the second
                                    // one was.
                                    if (this.state.shields <= -480) {
                                        this.state.shields = 0;
                                    }
                                    else {
                                        this.state.shields -= 5;
                                    }
                                    // hasSubtitles marks the extra-life pickup. Only level 3's
                                    // paint branch draws and moves it.
                                    if (this.state.scrollDistance == 900 && !this.state.hasSubtitles) {
                                        this.state.hasSubtitles = true;
                                        this.state.shotCount = this.getWidth();
                                        this.state.shotHits = this.randomXOffset();
                                        if (this.state.shotHits < 30) {
                                            this.state.shotHits += 20;
                                        }
                                    }
                                }
                                else if (!this.state.bossOn && !this.state.dragonBeaten) {
                                    this.powerActive = true;
                                    if (this.state.isSpinning) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isCharged) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isRecoil) {
                                        this.powerActive = true;
                                    }
                                    try {
                                        if (this.dragonImage == null) {
                                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                                        }
                                        if (this.fireImage == null) {
                                            this.fireImage = Image.createImage("/level3/fire.png");
                                        }
                                    }
                                    catch (Exception ex2) {}
                                    System.gc();
                                    this.state.bossOn = true;
                                    this.state.gemCount = 240;
                                    this.state.hits = 40;
                                }
                                else if (this.state.dragonBeaten) {
                                    if (this.state.fairyX > 75) {
                                        this.releaseImages();
                                        this.midlet.playSound(6);
                                        this.midlet.playSound(2);
                                        this.themeImage = null;
                                        System.gc();
                                        try {
                                            if (this.themeImage == null) {
                                                this.themeImage = Image.createImage("/theme.jpg");
                                            }
                                        }
                                        catch (Exception ex3) {}
                                        this.state.levelCleared = true;
                                    }
                                    else if (this.state.fairyX <= 75) {
                                        this.midlet.playSound(5);
                                        this.state.fairyX += 2;
                                    }
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                // Level 2 scrolls, wraps its background and starts its boss
                                // exactly as level 1 does.
                                if (this.state.scrollDistance <= 1800 && !this.state.bossOn) {
                                    this.midlet.playSound(5);
                                    this.state.scrollDistance += 4;
                                    if (this.state.scrollDistance % 16 == 0) {
                                        this.state.pickups += 2;
                                    }
                                    if (this.state.shields <= -480) {
                                        this.state.shields = 0;
                                    }
                                    else {
                                        this.state.shields -= 5;
                                    }
                                    if (this.state.scrollDistance == 900 && !this.state.hasSubtitles) {
                                        this.state.hasSubtitles = true;
                                        this.state.shotCount = this.getWidth();
                                        this.state.shotHits = this.randomXOffset();
                                        if (this.state.shotHits < 30) {
                                            this.state.shotHits += 20;
                                        }
                                    }
                                }
                                else if (!this.state.bossOn && !this.state.dragonBeaten) {
                                    this.powerActive = true;
                                    if (this.state.isSpinning) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isCharged) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isRecoil) {
                                        this.powerActive = true;
                                    }
                                    try {
                                        if (this.dragonImage == null) {
                                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                                        }
                                        if (this.fireImage == null) {
                                            this.fireImage = Image.createImage("/level3/fire.png");
                                        }
                                    }
                                    catch (Exception ex7) {}
                                    System.gc();
                                    this.state.bossOn = true;
                                    this.state.gemCount = 240;
                                    this.state.hits = 40;
                                }
                                else if (this.state.dragonBeaten) {
                                    if (this.state.fairyX > 75) {
                                        this.releaseImages();
                                        this.midlet.playSound(6);
                                        this.midlet.playSound(2);
                                        this.themeImage = null;
                                        System.gc();
                                        try {
                                            if (this.themeImage == null) {
                                                this.themeImage = Image.createImage("/theme.jpg");
                                            }
                                        }
                                        catch (Exception ex8) {}
                                        this.state.levelCleared = true;
                                    }
                                    else if (this.state.fairyX <= 75) {
                                        this.midlet.playSound(5);
                                        this.state.fairyX += 2;
                                    }
                                    break;
                                }
                                break;
                            }
                            case 3: {
                                // Level 3 uses the same scroll, wrap and boss start.
                                if (this.state.scrollDistance <= 1800 && !this.state.bossOn) {
                                    this.midlet.playSound(5);
                                    this.state.scrollDistance += 4;
                                    if (this.state.scrollDistance % 16 == 0) {
                                        this.state.pickups += 2;
                                    }
                                    if (this.state.shields <= -480) {
                                        this.state.shields = 0;
                                    }
                                    else {
                                        this.state.shields -= 5;
                                    }
                                    if (this.state.scrollDistance == 900 && !this.state.hasSubtitles) {
                                        this.state.hasSubtitles = true;
                                        this.state.shotCount = this.getWidth();
                                        this.state.shotHits = this.randomXOffset();
                                        if (this.state.shotHits < 30) {
                                            this.state.shotHits += 20;
                                        }
                                    }
                                }
                                else if (!this.state.bossOn && !this.state.dragonBeaten) {
                                    this.powerActive = true;
                                    if (this.state.isSpinning) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isCharged) {
                                        this.powerActive = true;
                                    }
                                    if (this.state.isRecoil) {
                                        this.powerActive = true;
                                    }
                                    try {
                                        if (this.dragonImage == null) {
                                            this.dragonImage = Image.createImage("/level3/dragon1.png");
                                        }
                                        if (this.fireImage == null) {
                                            this.fireImage = Image.createImage("/level3/fire.png");
                                        }
                                    }
                                    catch (Exception ex9) {}
                                    System.gc();
                                    this.state.bossOn = true;
                                    this.state.gemCount = 240;
                                    this.state.hits = 40;
                                }
                                else if (this.state.dragonBeaten) {
                                    if (this.state.fairyX > 75) {
                                        this.releaseImages();
                                        // isFairyLand sends the next pass to the ending message
                                        // instead of a level change.
                                        this.state.isFairyLand = true;
                                        this.midlet.playSound(6);
                                        this.midlet.playSound(2);
                                        this.themeImage = null;
                                        System.gc();
                                        try {
                                            if (this.themeImage == null) {
                                                this.themeImage = Image.createImage("/theme.jpg");
                                            }
                                        }
                                        catch (Exception ex10) {}
                                        // Level 3 clears levelCleared, so only the Fairy Land ending
                                        // runs.
                                        this.state.levelCleared = false;
                                    }
                                    else if (this.state.fairyX <= 75) {
                                        this.midlet.playSound(5);
                                        this.state.fairyX += 2;
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        // Paces normal play at one tick per 120 ms. showNotify's notify can end
                        // the wait early.
                        try {
                            synchronized (this) {
                                this.wait(120L);
                            }
                        }
                        catch (Exception ex11) {}
                    }
                    else if (this.state.tryingAgain) {
                        this.midlet.playSound(6);
                        try {
                            synchronized (this) {
                                this.wait(80L);
                            }
                        }
                        catch (Exception ex6) {}
                        if (this.state.xpPoints <= 15) {
                            this.repaint();
                            this.state.xpPoints++;
                        }
                        else {
                            this.state.tryingAgain = false;
                            this.state.isBlocked = false;
                            this.state.isWinner = true;
                            this.state.fairyY = 34;
                            this.state.fairyX = 6;
                            // Health is refilled whenever lives is 0 or more. With lives at 0, the
                            // next tick still takes a life, drops lives to -1 and ends the game.
                            if (this.state.lives >= 0) {
                                this.state.health = 10;
                            }
                            this.state.xpPoints = 0;
                        }
                    }
                }
                else if (this.state.levelCleared || this.state.gameLost || this.state.isFairyLand) {
                    this.midlet.playSound(6);
                    try {
                        synchronized (this) {
                            this.wait(80L);
                        }
                    }
                    catch (Exception ex4) {}
                    this.repaint();
                    if (this.state.xpPoints <= 20) {
                        this.repaint();
                        this.state.xpPoints++;
                    }
                    else {
                        // Game over stops play. stopGame raises pendingPause, so run saves with
                        // paused false once the inner loop exits.
                        if (this.state.gameLost) {
                            this.stopGame();
                            this.midlet.playSound(6);
                        }
                        else if (this.state.isFairyLand) {
                            this.midlet.messageScreen.setTitle("End");
                            this.midlet.messageScreen.backRequested = true;
                            this.midlet.messageScreen.wrapText(this.midlet.gameText.lookup("End"));
                            this.midlet.messageScreen.removeCommand(this.midlet.okCommand);
                            this.midlet.messageScreen.addCommand(this.midlet.skipCommand);
                            this.midlet.display.setCurrent(this.midlet.messageScreen);
                        }
                        if (this.state.levelCleared) {
                            this.midlet.playSound(6);
                            // On level 3 levelCleared stays set, so the message keeps repeating.
                            if (this.state.level != 3) {
                                // Next level: images are freed and the tutorial screen is shown.
                                // startGame reloads images for state.level when it is next called.
                                this.state.level++;
                                this.state.levelCleared = false;
                                this.state.xpPoints = 0;
                                this.releaseImages();
                                this.midlet.display.setCurrent(this.midlet.tutorialCanvas);
                            }
                        }
                        // Resetting the counter restarts the 1.8 s wait, so a screen whose state
                        // did not change repeats its action.
                        this.state.xpPoints = 0;
                    }
                }
                // Repaints on every pass. Because paint moves sprites, each tick also moves them
                // once.
                this.repaint();
            }
            // Runs once per pause or stop. paused is saved as true only when play was interrupted
            // mid-level, never during game over or the ending. The wait has no timeout;
            // showNotify's notify wakes it, and it is skipped if the game was started again
            // before this thread got here.
            if (this.pendingPause) {
                if (!this.state.isFairyLand && !this.state.gameLost) {
                    this.state.paused = true;
                }
                else {
                    this.midlet.playSound(6);
                    this.state.paused = false;
                }
                this.midlet.playSound(6);
                this.state.save();
                this.midlet.refreshMenu();
                this.pendingPause = false;
                try {
                    synchronized (this) {
                        // stopped is checked again under the lock: if startGame has already
                        // cleared it, run skips the wait and goes straight back to ticking.
                        if (this.state.stopped) {
                            this.wait();
                        }
                    }
                }
                catch (Exception ex12) {}
            }
        }
    }

    /**
     * Returns 50..204: a remainder below 50 is moved up by 65. Example: nextInt() = -1234 gives
     * remainder -4, abs 4, result 69; 1000 gives 180, which is returned unchanged.
     */
    private int randomXOffset() {
        int abs;
        if ((abs = Math.abs(this.random.nextInt() % 205)) < 50) {
            abs += 65;
        }
        return abs;
    }

    /**
     * Returns 50..114: remainders 0..49 become 65..114, and 50..64 stay as they are. Example: a
     * remainder of 30 gives 95.
     */
    private int randomYOffset() {
        int abs;
        if ((abs = Math.abs(this.random.nextInt() % 65)) < 50) {
            abs += 65;
        }
        return abs;
    }

    /**
     * Drawing order matters. Message screens return before anything else. Otherwise it draws the
     * background and scenery, then the sprites (which also move and collide here), the y=35
     * ceiling line and the HUD, then the fairy or crash burst, the hit blast, and the pause icon
     * on top. The whole body sits in one try, so a missing image ends the frame at that point
     * without an error.
     */
    public final void paint(final Graphics graphics) {
        try {
            jetPack.turnOnLights();
            // System face, bold style, medium size in MIDP's Font constants.
            graphics.setFont(Font.getFont(0, 1, 0));
            // On the message screens the game frame is skipped entirely.
            if (this.state.gameLost || this.state.levelCleared || this.state.isFairyLand) {
                this.midlet.playSound(6);
                this.drawMessage(graphics);
                return;
            }
            graphics.setFont(Font.getFont(0, 1, 0));
            switch (this.state.level) {
                case 1: {
                    if (this.level1Background != null) {
                        System.out.println("robin");
                    }
                    this.drawBackground(graphics);
                    for (int i = 0; i < this.birdOffsets.length; ++i) {
                        // Scenery is drawn only while its screen x (world x minus scrollDistance)
                        // is between -38 and 240. Example: at scrollDistance 100, the entry at 302
                        // is drawn at 202, and the one at 27 (x -73) is skipped.
                        if (this.birdOffsets[i] - this.state.scrollDistance >= -38 && this.birdOffsets[i] - this.state.scrollDistance <= 240) {
                            graphics.drawImage(this.obstacleImage, this.birdOffsets[i] - this.state.scrollDistance, this.birdYs[i], 0);
                        }
                    }
                    // During the try-again countdown only the background and scenery are drawn, so
                    // sprites neither move nor collide.
                    if (!this.state.tryingAgain) {
                        System.out.println("in paint");
                        if (this.state.hasIntro) {
                            this.drawStarOne(graphics);
                        }
                        if (this.state.isRetry) {
                            this.drawStarTwo(graphics);
                        }
                        // drawObstacles checks each obstacle's flag itself, so it is called every
                        // frame.
                        this.drawObstacles(graphics);
                        if (this.state.lifeStarOn) {
                            this.drawLifeStar(graphics);
                        }
                        if (this.state.bossOn && !this.state.dragonBeaten) {
                            this.drawDragon(graphics);
                        }
                    }
                    break;
                }
                case 2: {
                    this.drawBackground(graphics);
                    for (int k = 0; k < this.boatXs.length; ++k) {
                        // Boats sit 220 px below their rowYs base. Branches sit 160 px below it
                        // and 10 px to the right.
                        if (this.boatXs[k] - this.state.scrollDistance >= -this.boatImage.getWidth() && this.boatXs[k] - this.state.scrollDistance <= 240) {
                            graphics.drawImage(this.boatImage, this.boatXs[k] - this.state.scrollDistance, this.rowYs[k] + 220, 0);
                        }
                    }
                    for (int l = 0; l < this.branchXs.length; ++l) {
                        if (this.branchXs[l] - this.state.scrollDistance >= -this.branchImage.getWidth() && this.branchXs[l] - this.state.scrollDistance <= 240) {
                            graphics.drawImage(this.branchImage, this.branchXs[l] - this.state.scrollDistance + 10, this.rowYs[l] + 160, 0);
                        }
                    }
                    if (!this.state.tryingAgain) {
                        if (this.state.hasShield) {
                            this.drawCloud(graphics);
                        }
                        if (this.state.hasIntro) {
                            this.drawStarOne(graphics);
                        }
                        if (this.state.isRetry) {
                            this.drawStarTwo(graphics);
                        }
                        this.drawObstacles(graphics);
                        if (this.state.lifeStarOn) {
                            this.drawLifeStar(graphics);
                        }
                        if (this.state.bossOn && !this.state.dragonBeaten) {
                            this.drawDragon(graphics);
                        }
                    }
                    break;
                }
                case 3: {
                    this.drawBackground(graphics);
                    System.gc();
                    for (int n = 0; n < this.houseXs.length; ++n) {
                        // Houses sit 10 px below houseYs. Trees sit 5 px right of treeXs and 150
                        // px below rowYs.
                        if (this.houseXs[n] - this.state.scrollDistance >= -this.houseImage.getWidth() && this.houseXs[n] - this.state.scrollDistance <= 240) {
                            graphics.drawImage(this.houseImage, this.houseXs[n] - this.state.scrollDistance, this.houseYs[n] + 10, 0);
                        }
                    }
                    for (int n2 = 0; n2 < this.treeXs.length; ++n2) {
                        if (this.treeXs[n2] - this.state.scrollDistance >= -this.treeImage.getWidth() && this.treeXs[n2] - this.state.scrollDistance <= 240) {
                            graphics.drawImage(this.treeImage, this.treeXs[n2] - this.state.scrollDistance + 5, this.rowYs[n2] + 150, 0);
                        }
                    }
                    if (!this.state.tryingAgain) {
                        // After the dragon is beaten, level 3 stops drawing its pickups and
                        // obstacles while the fairy flies off.
                        if (!this.state.dragonBeaten) {
                            if (this.state.hasShield) {
                                this.drawCloud(graphics);
                            }
                            this.drawObstacles(graphics);
                            if (this.state.hasIntro) {
                                this.drawStarOne(graphics);
                            }
                            if (this.state.isRetry) {
                                this.drawStarTwo(graphics);
                            }
                            if (this.state.hasSubtitles) {
                                // Extra-life pickup scrolling towards the fairy
                                if (this.state.shotCount > -this.lifeGainImage.getWidth()) {
                                    this.drawClipped(graphics, this.lifeGainImage, this.lifeGainImage.getWidth() / 2, this.lifeGainImage.getHeight(), this.state.shotCount, this.state.shotHits, this.logoFrame);
                                    // The pickup has two frames, swapped each paint.
                                    if (this.logoFrame == 0) {
                                        this.logoFrame = 1;
                                    }
                                    else if (this.logoFrame == 1) {
                                        this.logoFrame = 0;
                                    }
                                    this.state.shotCount -= this.scrollSpeed;
                                    // A hit needs the pickup's x within the fairy's first 20 px,
                                    // and its top or bottom edge strictly inside her height. It
                                    // adds a spare life, doubles the fairy drawing for one paint
                                    // and clears the pickup.
                                    if (this.state.shotCount <= this.state.fairyX + 20 && this.state.shotCount >= this.state.fairyX && (this.state.shotHits > this.state.fairyY && this.state.shotHits < this.state.fairyY + this.fairyImage.getHeight() || this.state.shotHits + this.lifeGainImage.getHeight() > this.state.fairyY && this.state.shotHits + this.lifeGainImage.getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                                        this.state.lives++;
                                        this.midlet.playSound(3);
                                        this.state.isCaptured = true;
                                        this.state.shotCount = this.getWidth();
                                        this.state.hasSubtitles = false;
                                    }
                                }
                            }
                            if (this.state.lifeStarOn) {
                                this.drawLifeStar(graphics);
                            }
                        }
                        if (this.state.bossOn && !this.state.dragonBeaten) {
                            this.drawDragon(graphics);
                        }
                    }
                    break;
                }
            }
            switch (this.state.level) {
                case 1:
                case 2:
                case 3: {
                    // Marks y=35, the highest point the climb code lets the fairy reach.
                    graphics.setColor(255, 102, 255);
                    graphics.drawLine(0, 35, this.getWidth(), 35);
                    break;
                }
            }
            // The HUD is drawn over the play area.
            graphics.drawImage(this.panelImage, 0, 0, 0);
            graphics.setColor(255, 0, 0);
            // The outline is sized for 10 segments: with a 6 px bar image it is 61 px wide,
            // starting at x=180.
            graphics.drawRect(180, 11, this.barImage.getWidth() * 10 + 1, this.barImage.getHeight() + 1);
            // One segment is drawn per health point. Zero or negative health draws none.
            for (int n3 = 0; n3 < this.state.health; ++n3) {
                graphics.drawImage(this.barImage, 181 + n3 * this.barImage.getWidth(), 12, 0);
            }
            graphics.setColor(255, 255, 255);
            graphics.setFont(Font.getFont(0, 0, 0));
            // Spare lives are drawn left to right from x=98. A negative count draws none.
            for (int n4 = 0; n4 < this.state.lives; ++n4) {
                graphics.drawImage(this.lifeImage, 98 + n4 * this.lifeImage.getWidth(), 15, 0);
            }
            // The star total is centred on x=150. Anchor 17 is HCENTER | TOP.
            graphics.drawString(new StringBuffer().append(this.state.stars).toString(), 150, 8, 17);
            System.out.println("fggffgfg");
            // The fairy is hidden during a crash, during the countdown and on the respawn tick
            // (isWinner).
            if (!this.state.isBlocked && !this.state.tryingAgain && !this.state.isWinner) {
                this.drawFairy(graphics);
            }
            else if (this.state.isBlocked) {
                this.shotX = this.state.fairyX + 20;
                this.shotY = this.state.fairyY + 15;
                this.drawBlast(graphics);
            }
            else if (this.state.tryingAgain) {
                this.midlet.playSound(6);
                this.drawMessage(graphics);
            }
            // Two-frame hit blast at effectX/effectY, drawn 5 px lower on the second frame, then
            // switched off.
            if (this.state.isInverted) {
                this.midlet.playSound(4);
                this.drawClipped(graphics, this.blastImage, this.blastImage.getWidth() / 2, this.blastImage.getHeight(), this.effectX, this.effectY + 5 * this.blastFrame, this.blastFrame);
                switch (this.blastFrame) {
                    case 0: {
                        this.blastFrame = 1;
                        break;
                    }
                    case 1: {
                        this.blastFrame = 0;
                        this.state.isInverted = false;
                        break;
                    }
                }
            }
            graphics.setColor(255, 0, 0);
            graphics.setFont(Font.getFont(0, 1, 0));
            // Drawn last so it stays above everything, at the spot pointerPressed maps to pause.
            graphics.drawImage(this.pauseImage, 110, 380, 0);
        }
        catch (Exception ex6) {}
    }

    /**
     * Tests the shot's last position against the dragon once a shot ends. The shot is a 9 by 8
     * box: its left or right edge must lie in the dragon's frame width (a third of the strip), and
     * its top or bottom edge in the dragon's height. Example: the dragon parks at x=145 and the
     * fairy at 54, so the shot's last x is 154, inside 145..145+w/3 whenever a frame is at least 9
     * px wide.
     */
    private void checkDragonHit() {
        switch (this.state.level) {
            case 1: {
                // On level 1 each hit takes 8 from the dragon's health.
                if ((this.shotX >= this.state.gemCount && this.shotX <= this.state.gemCount + this.dragonImage.getWidth() / 3 || this.shotX + 9 >= this.state.gemCount && this.shotX + 9 <= this.state.gemCount + this.dragonImage.getWidth() / 3) && (this.shotY >= this.state.hits && this.shotY <= this.state.hits + this.dragonImage.getHeight() || this.shotY + 8 >= this.state.hits && this.shotY + 8 <= this.state.hits + this.dragonImage.getHeight())) {
                    this.state.timeLeft -= 8;
                }
                break;
            }
            case 2: {
                // On levels 2 and 3 each hit takes 3.
                if ((this.shotX >= this.state.gemCount && this.shotX <= this.state.gemCount + this.dragonImage.getWidth() / 3 || this.shotX + 9 >= this.state.gemCount && this.shotX + 9 <= this.state.gemCount + this.dragonImage.getWidth() / 3) && (this.shotY >= this.state.hits && this.shotY <= this.state.hits + this.dragonImage.getHeight() || this.shotY + 8 >= this.state.hits && this.shotY + 8 <= this.state.hits + this.dragonImage.getHeight())) {
                    this.state.timeLeft -= 3;
                }
                break;
            }
            case 3: {
                if ((this.shotX >= this.state.gemCount && this.shotX <= this.state.gemCount + this.dragonImage.getWidth() / 3 || this.shotX + 9 >= this.state.gemCount && this.shotX + 9 <= this.state.gemCount + this.dragonImage.getWidth() / 3) && (this.shotY >= this.state.hits && this.shotY <= this.state.hits + this.dragonImage.getHeight() || this.shotY + 8 >= this.state.hits && this.shotY + 8 <= this.state.hits + this.dragonImage.getHeight())) {
                    this.state.timeLeft -= 3;
                }
                break;
            }
        }
    }

    /**
     * Draws and moves the dragon and its fire each paint, and ends the fight when timeLeft reaches
     * 0.
     */
    private void drawDragon(final Graphics graphics) {
        this.drawClipped(graphics, this.dragonImage, this.dragonImage.getWidth() / 3, this.dragonImage.getHeight(), this.state.gemCount, this.state.hits, this.dragonFrame);
        // Frames alternate between 0 and 1. Frame 2 is set only when a fire is launched and is
        // shown for one paint.
        if (this.dragonFrame <= 0) {
            ++this.dragonFrame;
        }
        else {
            this.dragonFrame = 0;
        }
        // Slides in 5 px per paint from 240 and stops at 145 (150 - 5).
        if (this.state.gemCount >= 150 && this.state.bossOn) {
            this.state.gemCount -= 5;
        }
        // Pushes the fairy right 4 px per paint while she is between 3 and 50: starting from 6,
        // she stops at 54.
        if (this.state.fairyX >= 3 && this.state.fairyX <= 50) {
            this.state.fairyX += 4;
        }
        // Only one fire exists at a time. A new one starts at the dragon's x, 20 px below its top,
        // while the dragon's y is 36..253.
        if (!this.state.isOnline && this.state.hits > 35 && this.state.hits < 254) {
            this.dragonFrame = 2;
            this.state.fireX = this.state.gemCount;
            this.state.fireY = this.state.hits + 20;
            this.state.isOnline = true;
        }
        if (this.state.isOnline) {
            this.drawClipped(graphics, this.fireImage, this.fireImage.getWidth() / 3, this.fireImage.getHeight(), this.state.fireX, this.state.fireY, this.fireFrame);
            // A fire leaving the left edge frees the slot and the hit latch, so the next paint can
            // launch another.
            if (this.state.fireX < -this.fireImage.getWidth() / 3) {
                this.state.isOnline = false;
                this.fireFrame = 0;
                this.state.fireHit = false;
            }
            else {
                if (this.fireFrame <= 0) {
                    ++this.fireFrame;
                }
                else {
                    this.fireFrame = 0;
                }
                this.state.fireX -= 6;
                // fireHit lets each fire cost at most one health point.
                if (!this.state.fireHit && this.state.fireX <= this.state.fairyX + 20 && this.state.fireX >= this.state.fairyX && (this.state.fireY > this.state.fairyY && this.state.fireY < this.state.fairyY + this.fairyImage.getHeight() || this.state.fireY + this.fireImage.getHeight() > this.state.fairyY && this.state.fireY + this.fireImage.getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                    this.state.fireHit = true;
                    this.state.health--;
                    this.state.isFlashing = true;
                }
            }
            // While the fire is still right of x=25, the dragon patrols 3 px per paint between
            // y=35 and a bottom edge of 294. Afterwards it chases the fairy: down when she is more
            // than 10 px below its top, up when she is less than 20 px below it.
            if (this.state.fireX > 25) {
                if (this.state.hits > 35 && this.dragonGoingUp) {
                    this.state.hits -= 3;
                }
                else if (this.state.hits <= 35) {
                    this.dragonGoingUp = false;
                }
                if (this.state.hits + this.dragonImage.getHeight() <= 294 && !this.dragonGoingUp) {
                    this.state.hits += 3;
                }
                else if (this.state.hits + this.dragonImage.getHeight() > 294) {
                    this.dragonGoingUp = true;
                }
            }
            else if (this.state.fairyY > this.state.hits + 10 && this.state.hits < 294) {
                this.state.hits += 3;
            }
            else if (this.state.fairyY < this.state.hits + 20 && this.state.hits > 35) {
                this.state.hits -= 3;
            }
        }
        // Beaten: 100 stars, the boss is switched off, and dragonBeaten moves run to the fly-off. The
        // blast is placed 8 px inside the dragon.
        if (this.state.timeLeft <= 0) {
            this.state.dragonBeaten = true;
            this.state.falling = false;
            this.state.stars += 100;
            this.updateScore();
            this.state.bossOn = false;
            this.state.isInverted = true;
            if (this.state.dragonBeaten) {
                this.effectX = this.state.gemCount + 8;
                this.effectY = this.state.hits + 8;
            }
        }
        // Dragon health bar. The outline spans 60 px and the fill is timeLeft px wide; once
        // timeLeft is 0 or less, fillRect draws nothing.
        graphics.setColor(0, 255, 140);
        graphics.drawRect(65, 15, 60, 4);
        graphics.setColor(255, 0, 0);
        graphics.fillRect(66, 16, this.state.timeLeft, 3);
    }

    /**
     * Overlap test for moving sprites against the fairy. The target's width is fixed at 20 px, the
     * value every caller passes. x matches if the sprite's left or right edge lies in
     * targetX..targetX+20 inclusive; y matches if its top or bottom edge is strictly inside the
     * target's height. Example: a 30 px bird at x=25 against the fairy at x=10 matches on x, since
     * 25 lies in 10..30.
     */
    private static boolean overlaps(final int x, final int y, final int width, final int height, final int targetX, final int targetY, final int targetWidth, final int targetHeight) {
        return (x >= targetX && x <= targetX + 20 || x + width >= targetX && x + width <= targetX + 20) && (y > targetY && y < targetY + targetHeight || y + height > targetY && y + height < targetY + targetHeight);
    }

    /**
     * Crash burst: ten copies of one fellDown frame, spread 10 to 15 px per frame index. After
     * three frames (animationStep 0..2), moving 30 px right each time, the try-again state starts. The
     * shot animation also uses animationStep, and each animation leaves it at 0 when it ends.
     */
    private void drawBlast(final Graphics graphics) {
        if (this.state.isBlocked) {
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX + 12 * this.state.animationStep, this.shotY - 12 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX - 12 * this.state.animationStep, this.shotY - 12 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX, this.shotY - 15 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX - 12 * this.state.animationStep, this.shotY, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX + 12 * this.state.animationStep, this.shotY, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX + 10 * this.state.animationStep, this.shotY - 10 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX - 10 * this.state.animationStep, this.shotY - 10 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX, this.shotY - 10 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX - 10 * this.state.animationStep, this.shotY + 10 * this.state.animationStep, this.state.animationStep);
            this.drawClipped(graphics, this.fellDownImage, this.fellDownImage.getWidth() / 3, this.fellDownImage.getHeight(), this.shotX + 10 * this.state.animationStep, this.shotY + 10 * this.state.animationStep, this.state.animationStep);
            if (this.state.animationStep < 2) {
                this.state.animationStep++;
                this.shotX += 30;
            }
            else if (this.state.animationStep >= 2) {
                // Hands over to run's try-again countdown, which later respawns the fairy.
                this.state.animationStep = 0;
                this.state.isBlocked = false;
                this.state.tryingAgain = true;
            }
        }
    }

    /**
     * Each level draws its background at shields and again 480 px to the right, following the
     * offset that run scrolls from 0 to -480.
     */
    private void drawBackground(final Graphics graphics) {
        switch (this.state.level) {
            case 1: {
                graphics.drawImage(this.level1Background, this.state.shields, 0, 0);
                graphics.drawImage(this.level1Background, this.state.shields + 480, 0, 0);
                // With power active, power.png is loaded again every paint and drawn at (26, 350),
                // inside the touch fire box.
                if (this.powerActive) {
                    try {
                        this.powerImage = Image.createImage("/power.png");
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    graphics.drawImage(this.powerImage, 26, 350, 0);
                    break;
                }
                break;
            }
            case 2: {
                // Level 2 aligns its background's bottom edge with groundY (400).
                graphics.drawImage(this.backgroundImage, this.state.shields, this.groundY - this.backgroundImage.getHeight(), 0);
                graphics.drawImage(this.backgroundImage, this.state.shields + 480, this.groundY - this.backgroundImage.getHeight(), 0);
                if (this.powerActive) {
                    try {
                        this.powerImage = Image.createImage("/power.png");
                    }
                    catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
                    graphics.drawImage(this.powerImage, 26, 350, 0);
                    break;
                }
                break;
            }
            case 3: {
                graphics.drawImage(this.backgroundImage, this.state.shields, 0, 0);
                graphics.drawImage(this.backgroundImage, this.state.shields + 480, 0, 0);
                if (this.powerActive) {
                    try {
                        this.powerImage = Image.createImage("/power.png");
                    }
                    catch (IOException ex5) {
                        ex5.printStackTrace();
                    }
                    graphics.drawImage(this.powerImage, 26, 350, 0);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the fairy, advances her frame and runs the shot animation. The first line prints shot
     * state to the console every paint.
     */
    private void drawFairy(final Graphics graphics) {
        System.out.println(new StringBuffer("Magicstar=======>").append(this.state.isFrozen).append("/param.sno======>").append(this.state.animationStep).toString());
        // After a hit she flashes for 5 paints and is shown on paints 1, 3 and 5 of tickCount.
        if (this.fairyImage != null && this.state.isFlashing) {
            if (this.tickCount % 2 != 0) {
                this.drawClipped(graphics, this.fairyImage, this.fairyImage.getWidth() / 3, this.fairyImage.getHeight(), this.state.fairyX, this.state.fairyY, this.state.coins);
            }
            if (this.tickCount < 5) {
                ++this.tickCount;
            }
            else {
                this.tickCount = 1;
                this.state.isFlashing = false;
            }
        }
        else if (this.fairyImage != null && !this.state.isFlashing) {
            this.drawClipped(graphics, this.fairyImage, this.fairyImage.getWidth() / 3, this.fairyImage.getHeight(), this.state.fairyX, this.state.fairyY, this.state.coins);
        }
        // After she collects the life pickup, two extra copies 5 px to either side are drawn for
        // one paint.
        if (this.state.isCaptured) {
            this.drawClipped(graphics, this.fairyImage, this.fairyImage.getWidth() / 3, this.fairyImage.getHeight(), this.state.fairyX - 5, this.state.fairyY, this.state.coins);
            this.drawClipped(graphics, this.fairyImage, this.fairyImage.getWidth() / 3, this.fairyImage.getHeight(), this.state.fairyX + 5, this.state.fairyY, this.state.coins);
            this.state.isCaptured = false;
        }
        // A shot lasts three paints (n = animationStep 0..2). The star sits 60 + 20n px ahead of the
        // fairy and 5n px lower: 60, 80, then 100 px ahead. Each paint tests it against the bird,
        // dragon strip, second bird and cloud, and clears only the flags of targets hit. The
        // fairy's own frame is held at 2 meanwhile.
        if (this.state.isFrozen) {
            this.state.coins = 2;
            try {
                if (this.state.animationStep < 3) {
                    this.shotX = this.state.fairyX + 20 + 40 + 20 * this.state.animationStep;
                    this.shotY = this.state.fairyY + 5 * this.state.animationStep;
                    this.drawClipped(graphics, this.fairyStarImage, this.fairyStarImage.getWidth() / 3, this.fairyStarImage.getHeight() + 10, this.shotX, this.shotY, this.state.animationStep);
                    this.state.animationStep++;
                    // Bird hit: the 9 by 8 shot box is tested against one bird frame, a third of
                    // the strip. A hit gives 10 stars, removes the bird and starts the blast at
                    // the bird, 10 px higher.
                    if (this.state.hasLights && (this.shotX >= this.state.combo && this.shotX <= this.state.combo + this.birdImage.getWidth() / 3 || this.shotX + 9 >= this.state.combo && this.shotX + 9 <= this.state.combo + this.birdImage.getWidth() / 3) && (this.shotY >= this.state.kills && this.shotY <= this.state.kills + this.birdImage.getHeight() || this.shotY + 8 >= this.state.kills && this.shotY + 8 <= this.state.kills + this.birdImage.getHeight())) {
                        this.state.stars += 10;
                        this.updateScore();
                        this.state.isInverted = true;
                        this.state.hasLights = false;
                        this.effectX = this.state.combo;
                        this.effectY = this.state.kills - 10;
                        this.blastFrame = 0;
                    }
                    // Strip hit uses the same box test. Its blast is placed 5 px right of and 8 px
                    // above the strip.
                    if (this.state.isReversed && (this.shotX >= this.state.checkpoint && this.shotX <= this.state.checkpoint + this.dragonStripImage.getWidth() / 3 || this.shotX + 9 >= this.state.checkpoint && this.shotX + 9 <= this.state.checkpoint + this.dragonStripImage.getWidth() / 3) && (this.shotY >= this.state.maxLevel && this.shotY <= this.state.maxLevel + this.dragonStripImage.getHeight() || this.shotY + 8 >= this.state.maxLevel && this.shotY + 8 <= this.state.maxLevel + this.dragonStripImage.getHeight())) {
                        this.state.stars += 10;
                        this.state.isInverted = true;
                        this.state.isReversed = false;
                        this.effectX = this.state.checkpoint + 5;
                        this.effectY = this.state.maxLevel - 8;
                        this.blastFrame = 0;
                    }
                    // Second-bird hit: same box test, with the blast 5 px left of and 10 px above
                    // the bird.
                    if (this.state.hasSound && (this.shotX >= this.state.altitude && this.shotX <= this.state.altitude + this.bird1Image.getWidth() / 3 || this.shotX + 9 >= this.state.altitude && this.shotX + 9 <= this.state.altitude + this.bird1Image.getWidth() / 3) && (this.shotY >= this.state.speed && this.shotY <= this.state.speed + this.bird1Image.getHeight() || this.shotY + 8 >= this.state.speed && this.shotY + 8 <= this.state.speed + this.bird1Image.getHeight())) {
                        this.state.stars += 10;
                        this.state.isInverted = true;
                        this.state.hasSound = false;
                        this.effectX = this.state.altitude - 5;
                        this.effectY = this.state.speed - 10;
                        this.blastFrame = 0;
                    }
                    // The cloud test uses shotX+4 as the shot's left edge, a narrower box than the
                    // other tests.
                    if (this.state.hasShield && (this.shotX + 4 >= this.state.angle && this.shotX + 4 <= this.state.angle + this.dirtyCloudImage.getWidth() / 3 || this.shotX + 9 >= this.state.angle && this.shotX + 9 <= this.state.angle + this.dirtyCloudImage.getWidth() / 3) && (this.shotY >= this.state.startX && this.shotY <= this.state.startX + this.dirtyCloudImage.getHeight() || this.shotY + 8 >= this.state.startX && this.shotY + 8 <= this.state.startX + this.dirtyCloudImage.getHeight())) {
                        this.state.stars += 10;
                        this.updateScore();
                        this.state.isInverted = true;
                        this.state.hasShield = false;
                        this.effectX = this.state.angle - 5;
                        this.effectY = this.state.startX - 10;
                        this.blastFrame = 0;
                    }
                    // Returning here skips the frame cycle below, so coins stays 2 for the whole
                    // shot.
                    return;
                }
                // The fourth paint ends the shot. With the boss on, the last drawn position
                // (fairyX+100, fairyY+10) is tested against the dragon.
                if (this.state.animationStep >= 3) {
                    this.state.animationStep = 0;
                    this.state.isFrozen = false;
                    if (this.state.bossOn) {
                        this.checkDragonHit();
                        return;
                    }
                }
            }
            catch (Exception ex) {}
            return;
        }
        // Outside a shot the frame cycles 0, 1, 2, one step per paint.
        if (this.state.coins < 2) {
            this.state.coins++;
        }
        else if (this.state.coins >= 2) {
            this.state.coins = 0;
        }
    }

    /**
     * Moves star one by scrollSpeed each paint and awards 100 stars when it touches the fairy.
     * Once it is a full width past the left edge, it is parked at 240 and its flag cleared so run
     * can respawn it.
     */
    private void drawStarOne(final Graphics graphics) {
        if (this.state.posX < 0 - this.starFrames[0].getWidth() && this.state.hasIntro) {
            this.state.posX = 240;
            this.state.hasIntro = false;
            this.state.starOneHit = false;
            this.state.starTwoHit = false;
        }
        else if (this.state.hasIntro) {
            // starFrame is shared with drawStarTwo, so with both stars on screen each one shows
            // alternate frames of the four.
            switch (this.starFrame) {
                case 0: {
                    graphics.drawImage(this.starFrames[0], this.state.posX, this.state.velY, 0);
                    this.starFrame = 1;
                    break;
                }
                case 1: {
                    graphics.drawImage(this.starFrames[1], this.state.posX, this.state.velY, 0);
                    this.starFrame = 2;
                    break;
                }
                case 2: {
                    graphics.drawImage(this.starFrames[2], this.state.posX, this.state.velY, 0);
                    this.starFrame = 3;
                    break;
                }
                case 3: {
                    graphics.drawImage(this.starFrames[3], this.state.posX, this.state.velY, 0);
                    this.starFrame = 0;
                    break;
                }
            }
            this.state.posX -= this.scrollSpeed;
            // Touch test: either edge of the star within the fairy's first 20 px, and its top or
            // bottom strictly inside her height. Clearing hasIntro lets run respawn it at the
            // right edge on the next tick.
            if (!this.state.starOneHit && (this.state.posX <= this.state.fairyX + 20 && this.state.posX >= this.state.fairyX || this.state.posX + this.starFrames[0].getWidth() <= this.state.fairyX + 20 && this.state.posX + this.starFrames[0].getWidth() >= this.state.fairyX) && (this.state.velY > this.state.fairyY && this.state.velY < this.state.fairyY + this.fairyImage.getHeight() || this.state.velY + this.starFrames[0].getHeight() > this.state.fairyY && this.state.velY + this.starFrames[0].getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                this.state.stars += 100;
                this.updateScore();
                this.midlet.playSound(3);
                this.state.hasIntro = false;
                this.state.posX = 140;
            }
        }
    }

    private void drawStarTwo(final Graphics graphics) {
        // Star two parks at 270 when it leaves the screen. Otherwise it behaves like star one.
        if (this.state.posY < 0 - this.starFrames2[0].getWidth() && this.state.isRetry) {
            this.state.posY = 270;
            this.state.isRetry = false;
            this.state.starTwoHit = false;
        }
        else if (this.state.isRetry) {
            switch (this.starFrame) {
                case 0: {
                    graphics.drawImage(this.starFrames2[0], this.state.posY, this.state.width, 0);
                    this.starFrame = 1;
                    break;
                }
                case 1: {
                    graphics.drawImage(this.starFrames2[1], this.state.posY, this.state.width, 0);
                    this.starFrame = 2;
                    break;
                }
                case 2: {
                    graphics.drawImage(this.starFrames2[2], this.state.posY, this.state.width, 0);
                    this.starFrame = 3;
                    break;
                }
                case 3: {
                    graphics.drawImage(this.starFrames2[3], this.state.posY, this.state.width, 0);
                    this.starFrame = 0;
                    break;
                }
            }
            this.state.posY -= this.scrollSpeed;
            if (!this.state.starTwoHit && (this.state.posY <= this.state.fairyX + 20 && this.state.posY >= this.state.fairyX || this.state.posY + this.starFrames2[0].getWidth() <= this.state.fairyX + 20 && this.state.posY + this.starFrames2[0].getWidth() >= this.state.fairyX) && (this.state.width > this.state.fairyY && this.state.width < this.state.fairyY + this.fairyImage.getHeight() || this.state.width + this.starFrames2[0].getHeight() > this.state.fairyY && this.state.width + this.starFrames2[0].getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                this.state.stars += 100;
                this.updateScore();
                this.midlet.playSound(3);
                this.state.isRetry = false;
                this.state.posY = 170;
            }
        }
    }

    /**
     * Touching this star turns on powerActive for touch shots; no lives or stars change here. It
     * is parked at 240 as soon as its x goes below 0.
     */
    private void drawLifeStar(final Graphics graphics) {
        if (this.state.velX < 0 && this.state.lifeStarOn) {
            this.state.velX = 240;
            this.state.lifeStarOn = false;
            this.state.isGlowing = false;
        }
        else if (this.state.lifeStarOn) {
            graphics.drawImage(this.lifeStarImage, this.state.velX, this.state.height, 0);
            this.state.velX -= this.scrollSpeed;
            if (!this.state.isGlowing && (this.state.velX <= this.state.fairyX + 20 && this.state.velX >= this.state.fairyX || this.state.velX + this.lifeStarImage.getWidth() <= this.state.fairyX + 20 && this.state.velX + this.lifeStarImage.getWidth() >= this.state.fairyX) && (this.state.height > this.state.fairyY && this.state.height < this.state.fairyY + this.fairyImage.getHeight() || this.state.height + this.lifeStarImage.getHeight() > this.state.fairyY && this.state.height + this.lifeStarImage.getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                this.powerActive = true;
                this.midlet.playSound(7);
                this.state.lifeStarOn = false;
                this.state.velX = 140;
            }
        }
    }

    private void drawCloud(final Graphics graphics) {
        // The cloud moves 1 px slower than the scroll and has three frames. Touching it costs one
        // health point per pass (isTrailOn), and shooting it gives 10 stars.
        if (this.state.angle < 0 - this.dirtyCloudImage.getWidth() / 3) {
            // Parked with its flag cleared. run sets a fresh x and y before the cloud is drawn
            // again.
            this.state.angle = 130;
            this.state.hasShield = false;
            this.state.isTrailOn = false;
        }
        else {
            this.drawClipped(graphics, this.dirtyCloudImage, this.dirtyCloudImage.getWidth() / 3, this.dirtyCloudImage.getHeight(), this.state.angle, this.state.startX, this.cloudFrame);
            if (!this.state.isTrailOn && (this.state.angle >= this.state.fairyX && this.state.angle <= this.state.fairyX + 20 || this.state.angle + this.dirtyCloudImage.getWidth() / 3 >= this.state.fairyX && this.state.angle + this.dirtyCloudImage.getWidth() / 3 <= this.state.fairyX + 20) && (this.state.startX > this.state.fairyY && this.state.startX < this.state.fairyY + this.fairyImage.getHeight() || this.state.startX + this.dirtyCloudImage.getHeight() > this.state.fairyY && this.state.startX + this.dirtyCloudImage.getHeight() < this.state.fairyY + this.fairyImage.getHeight())) {
                this.state.health--;
                this.state.isFlashing = true;
                this.state.isTrailOn = true;
            }
            // At scrollSpeed 10 on levels 2 and 3 the cloud moves 9 px per paint.
            this.state.angle -= this.scrollSpeed - 1;
            if (this.cloudFrame < 2) {
                ++this.cloudFrame;
            }
            else if (this.cloudFrame >= 2) {
                this.cloudFrame = 0;
            }
        }
    }

    /**
     * Moves and draws the birds and the dragon strip. Each costs one health point the first time
     * it touches the fairy on a pass; the hit is latched in isSpinning, isCharged or isRecoil,
     * which are cleared again when the obstacle is parked or respawned. Before the boss, a touch
     * also switches powerActive off.
     */
    private void drawObstacles(final Graphics graphics) {
        switch (this.state.level) {
            case 1: {
                // The second bird appears on level 1 only and moves at scrollSpeed, 7 px per
                // paint.
                if (this.state.altitude > 0 - this.bird1Image.getWidth() / 3 && this.state.hasSound) {
                    this.state.altitude -= this.scrollSpeed;
                    this.drawClipped(graphics, this.bird1Image, this.bird1Image.getWidth() / 3, this.bird1Image.getHeight(), this.state.altitude, this.state.speed, this.bird1Frame);
                    if (!this.state.isSpinning) {
                        this.state.isSpinning = overlaps(this.state.altitude, this.state.speed, this.bird1Image.getWidth() / 3, this.bird1Image.getHeight(), this.state.fairyX, this.state.fairyY, 20, this.fairyImage.getHeight());
                        if (this.state.isSpinning) {
                            if (!this.state.bossOn) {
                                this.powerActive = false;
                            }
                            this.state.health--;
                            this.state.isFlashing = true;
                        }
                    }
                    if (this.bird1Frame < 2) {
                        ++this.bird1Frame;
                        break;
                    }
                    if (this.bird1Frame >= 2) {
                        this.bird1Frame = 0;
                        break;
                    }
                    break;
                }
                else if (this.state.hasSound) {
                    this.state.altitude = -this.bird1Image.getWidth();
                    this.state.hasSound = false;
                    this.state.isSpinning = false;
                    break;
                }
                break;
            }
        }
        // The first bird moves scrollSpeed+15 (22 px) per paint on level 1 and scrollSpeed+10 (20
        // px) on levels 2 and 3.
        if (this.state.combo > 0 - this.birdImage.getWidth() / 3 && this.state.hasLights) {
            switch (this.state.level) {
                case 1: {
                    this.state.combo -= this.scrollSpeed + 15;
                    break;
                }
                case 2:
                case 3: {
                    this.state.combo -= this.scrollSpeed + 10;
                    break;
                }
            }
            this.drawClipped(graphics, this.birdImage, this.birdImage.getWidth() / 3, this.birdImage.getHeight(), this.state.combo, this.state.kills, this.birdFrame);
            if (!this.state.isCharged) {
                this.state.isCharged = overlaps(this.state.combo, this.state.kills, this.birdImage.getWidth() / 3, this.birdImage.getHeight(), this.state.fairyX, this.state.fairyY, 20, this.fairyImage.getHeight());
                if (this.state.isCharged) {
                    if (!this.state.bossOn) {
                        this.powerActive = false;
                    }
                    this.state.health--;
                    this.state.isFlashing = true;
                }
            }
            if (this.birdFrame < 2) {
                ++this.birdFrame;
            }
            else if (this.birdFrame >= 2) {
                this.birdFrame = 0;
            }
        }
        else {
            // Runs every frame while the bird is absent, keeping it parked just off the left edge.
            this.state.combo = -this.birdImage.getWidth();
            this.state.hasLights = false;
            this.state.isCharged = false;
        }
        switch (this.state.level) {
            case 2:
            case 3: {
                // Dragon strip on levels 2 and 3 only: 2 px faster than the scroll, three frames.
                if (this.state.checkpoint > 0 - this.dragonStripImage.getWidth() / 3 && this.state.isReversed) {
                    // At scrollSpeed 10 the strip moves 12 px per paint.
                    this.state.checkpoint -= this.scrollSpeed + 2;
                    this.drawClipped(graphics, this.dragonStripImage, this.dragonStripImage.getWidth() / 3, this.dragonStripImage.getHeight(), this.state.checkpoint, this.state.maxLevel, this.stripFrame);
                    if (!this.state.isRecoil) {
                        this.state.isRecoil = overlaps(this.state.checkpoint, this.state.maxLevel, this.dragonStripImage.getWidth() / 3, this.dragonStripImage.getHeight(), this.state.fairyX, this.state.fairyY, 20, this.fairyImage.getHeight());
                        if (this.state.isRecoil) {
                            if (!this.state.bossOn) {
                                this.powerActive = false;
                            }
                            this.state.health--;
                            this.state.isFlashing = true;
                        }
                    }
                    if (this.stripFrame < 2) {
                        ++this.stripFrame;
                        return;
                    }
                    if (this.stripFrame >= 2) {
                        this.stripFrame = 0;
                        return;
                    }
                    break;
                }
                // Reached only when the strip is off screen or absent. It parks the strip left of
                // the screen and clears its flags.
                this.state.checkpoint = -this.dragonStripImage.getWidth();
                this.state.isReversed = false;
                this.state.isRecoil = false;
                break;
            }
        }
    }

    /**
     * Text screens: game over, level clear (level 1 "closer", level 2 "away"), the Fairy Land
     * ending and try again. On level 3 with levelCleared set, only the colour is set.
     */
    private void drawMessage(final Graphics graphics) {
        // Dark blue text colour for every screen except try again.
        graphics.setColor(0, 19, 165);
        // gameLost is checked first, so it wins over any other flag that is still set.
        if (this.state.gameLost) {
            try {
                this.midlet.playSound(6);
                graphics.drawImage(this.themeImage, 0, 0, 0);
                graphics.setFont(Font.getFont(0, 1, 0));
                graphics.drawString("Game Over", 32, this.getHeight() / 2 - 50, 0);
                graphics.drawString("Poor Little ", 32, this.getHeight() / 2 - 30, 0);
                graphics.drawString("Lonely Fairy!", 32, this.getHeight() / 2 - 10, 0);
                return;
            }
            catch (Exception ex) {
                return;
            }
        }
        if (this.state.levelCleared) {
            this.midlet.playSound(6);
            graphics.setFont(Font.getFont(0, 1, 0));
            switch (this.state.level) {
                case 1: {
                    try {
                        graphics.drawImage(this.themeImage, 0, 0, 0);
                        graphics.drawString("O Little Lonely ", 38, this.getHeight() / 2 - 20, 0);
                        graphics.drawString("Fairy you are", 42, this.getHeight() / 2, 0);
                        graphics.drawString("a bit closer", 46, this.getHeight() / 2 + 20, 0);
                        graphics.drawString("to Fairy Land!", 42, this.getHeight() / 2 + 40, 0);
                        return;
                    }
                    catch (Exception ex2) {
                        break;
                    }
                }
                // Level 2 leaves the switch to share the "a bit away" text below. Level 1 reaches
                // that text only if drawing its own text throws.
                case 2: {
                    break;
                }
                default: {
                    return;
                }
            }
            graphics.drawImage(this.themeImage, 0, 0, 0);
            graphics.drawString("O Little Lonely ", 38, this.getHeight() / 2 - 20, 0);
            graphics.drawString("Fairy you are", 42, this.getHeight() / 2, 0);
            graphics.drawString("a bit away", 48, this.getHeight() / 2 + 20, 0);
            graphics.drawString("to Fairy Land!", 42, this.getHeight() / 2 + 40, 0);
            return;
        }
        if (this.state.isFairyLand) {
            try {
                graphics.drawImage(this.themeImage, 0, 0, 0);
                graphics.setFont(Font.getFont(0, 1, 0));
                graphics.drawString("O Little Lonely ", 36, this.getHeight() / 2 - 20, 0);
                graphics.drawString("Fairy you have", 38, this.getHeight() / 2, 0);
                graphics.drawString("reached the", 45, this.getHeight() / 2 + 20, 0);
                graphics.drawString("Fairy Land!", 46, this.getHeight() / 2 + 40, 0);
                return;
            }
            catch (Exception ex4) {
                return;
            }
        }
        // Red "Try Again!" centred horizontally, 10 px above the middle of the screen.
        if (this.state.tryingAgain) {
            graphics.setColor(255, 0, 49);
            graphics.setFont(Font.getFont(0, 1, 0));
            graphics.drawString("Try Again!", this.getWidth() / 2, this.getHeight() / 2 - 10, 17);
        }
    }
}

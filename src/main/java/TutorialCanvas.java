/*
 * Shows one or two pages of instructions for the current game level and then starts play.
 * showNotify sets the last page index s_num from gameState.level and loads the background and skip
 * images. paint draws page s of that level, and keyPressed, directly or through its touch areas,
 * moves between pages or starts the game on game.gameCanvas. Starting from level 1 resets a long
 * list of FairyCanvas fields, reloads its images and starts its thread if it has none; other
 * levels call resetGame. Both paths then make gameCanvas current.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TutorialCanvas extends FullCanvas {

    /**
     * Images loaded by showNotify and paint; releaseImages drops all of them when the canvas is
     * hidden.
     */
    private Image background = null, item5, item6;
    private jetPack game;
    private Font f;
    private boolean paused;
    /**
     * Current page. keyPressed keeps it between 0 and s_num, and showNotify resets it to 0 on
     * every show.
     */
    private byte s;
    private int mh;
    private Image imgSkip = null;

    public TutorialCanvas(jetPack game1) {
        item5 = null;
        item6 = null;
        imgSkip = null;
        this.game = game1;
        f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        s = 0;
        // Screen height, used to place the skip image at the bottom.
        mh = 400;

    }
    /**
     * Highest page index the down keys may reach.
     */
    public byte s_num;

    public final void paint(Graphics g) {
        g.setFont(f);
        g.setColor(0, 0, 0);

        if (background != null) {
            // Anchor 0 is treated as TOP|LEFT, so the background covers the screen from its
            // corner.
            g.drawImage(background, 0, 0, 0);
        }

        try {


            // Pages are chosen by level and then by s. A level or page with no case draws only the
            // background and the skip image.
            switch (game.gameState.level) {
                case 1:
                    switch (s) {
                        case 0:
                            item5 = null;
                            System.gc();
                            g.drawString("collect stars to ", 20, 115, 0);
                            g.drawString("gain 100 points.", 20, 130, 0);
                            item5 = null;
                            item6 = null;
                            System.gc();
                            g.drawString("Touch on Power Button: ", 20, 160, 0);
                            g.drawString("to hit opponent.", 20, 175, 0);
                            g.drawString("Keys", 12, 205, 0);
                            g.drawString("To control the Character: ", 58, 205, 0);
                            g.drawString("Tap on the Screen.", 58, 220, 0);
                            break;
                        case 1:
                            g.drawString("NOTE", 25, 120, 0);
                            g.drawString("Avoid hurdles to", 25, 135, 0);
                            g.drawString("save energy.", 25, 150, 0);
                            break;
                    }
                    break;
                case 2:
                    switch (s) {
                        case 0:
                            item5 = null;
                            item6 = null;
                            System.gc();
                            // Sprite images are loaded on every paint of this page, after the
                            // previous ones are dropped.
                            item5 = Image.createImage("/level2/dirtycloud.png");
                            item6 = Image.createImage("/dragostrip.png");
                            // Only the first frame of each strip is shown: 23 by 17 of the cloud
                            // at (8, 115) and 30 by 36 of the other image at (6, 135).
                            drawClipped(g, item5, 23, 17, 8, 115, 0);
                            drawClipped(g, item6, 30, 36, 6, 135, 0);
                            g.drawString("Touch on Power to hit", 44, 120, 0);
                            g.drawString("Demons.", 44, 135, 0);
                            break;
                    }
                    break;
                case 3:
                    switch (s) {
                        case 0:
                            item5 = null;
                            System.gc();
                            item5 = Image.createImage("/level3/lifegain.png");
                            drawClipped(g, item5, 10, 16, 8, 125, 0);
                            g.drawString("    Touch super natural ", 29, 115, 0);
                            g.drawString("    vital forces to gain ", 29, 130, 0);
                            g.drawString("    one lifeline.", 29, 145, 0);
                            // The same field is reused for the second image, so only one of these
                            // images is held at a time.
                            item5 = Image.createImage("/level3/dragon1.png");
                            drawClipped(g, item5, 35, 49, 0, 180, 0);
                            g.drawString("You must ", 62, 180, 0);
                            g.drawString("fight this ", 62, 195, 0);
                            g.drawString("devil off!", 62, 210, 0);
                            break;
                        case 1:
                            item5 = null;
                            System.gc();
                            item5 = Image.createImage("/level3/dragon1.png");
                            drawClipped(g, item5, 60, 49, 0, 165, 0);
                            g.drawString("You must ", 62, 165, 0);
                            g.drawString("fight this ", 62, 180, 0);
                            g.drawString("devil off!", 62, 195, 0);
                            break;
                    }
                    break;
            }
        } catch (IOException e) {
        }

        // This is drawn outside the try, so the skip image appears even when a page image fails to
        // load. Anchor 36 puts it at the bottom-left, at y 398.
        g.drawImage(imgSkip, 2, mh - 2, 36);
    }

    // Draws the first frame of a sprite strip, clipped to one frame
    private void drawClipped(Graphics g, Image source, int imgWidth, int imgHeight, int mx, int my, int anchor) {
        int frameX = 0;
        // The clip is two pixels taller than a frame. With frameX at 0, the image is drawn at its
        // own origin, so the visible part is its top-left imgWidth by imgHeight + 2 area.
        g.setClip(mx, my, imgWidth, imgHeight + 2);
        g.drawImage(source, mx - (imgWidth * frameX), my, 0);
        // Resetting the clip to the whole canvas keeps later drawing from being cut.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    public final void showNotify() {
        paused = false;
        s = 0;

        // s_num is set on each show from the level, replacing any value a caller stored before:
        // level 1 gets pages 0 and 1, levels 2 and 3 only page 0, and any other level keeps the
        // previous value.
        switch (game.gameState.level) {
            case 1:
                s_num = 1;
                break;
            case 2:
                s_num = 0;
                break;
            case 3:
                s_num = 0;
                break;
        }


        try {
            this.background = Image.createImage("/theme.jpg");
            // Its result is not stored, so this load only checks that the resource can be read.
            Image.createImage("/arrows.png");
            // A failure stops the remaining loads and leaves those fields null.
            imgSkip = Image.createImage("/skip.png");
        } catch (Exception err) {
        }
    }

    public final void hideNotify() {
        // Paused blocks key handling while the canvas is hidden.
        paused = true;
        releaseImages();
    }

    private void releaseImages() {
        imgSkip = null;
        item6 = null;
        background = null;
        item5 = null;
        System.gc();
    }

    public final void pointerPressed(int x, int y) {

        // A touch at x 84 to 146, y 282 to 309 acts as key -2, the next page.
        if (x >= 84 && x <= 146) {

            if (y >= 282 && y <= 309) {
                keyPressed(-2);
            }
        }
        // A touch at x 1 to 70, y 369 to 404 acts as key -6, which starts play.
        if (x > 0 && x <= 70) {

            if (y >= 369 && y <= 404) {
                keyPressed(-6);
            }
        }
    }

    public final void keyPressed(int keyCode) {
        if (paused == false) {

            switch (keyCode) {
                case -1:
                case '2':
                case 't':
                    // The up key -1, '2' or 't' goes to the previous page and stops at page 0.
                    if (s > 0) {
                        s--;
                    }
                    break;
                case -2:
                case '8':
                case 'b':
                    // The down key -2, '8' or 'b' goes to the next page and stops at s_num, so at
                    // level 1 the pages are 0 and 1.
                    if (s < s_num) {
                        s++;
                    }
                    break;
                case -6:
                case -5:
                    // Keys -6 and -5 start play. Level 1 sets up a fresh run field by field, and
                    // other levels use resetGame.
                    if (game.gameState.level == 1) {
                        FairyCanvas g = game.gameCanvas;
                        g.state.paused = true;
                        g.state.stopped = false;
                        g.state.stars = 0;
                        g.state.bonus = 0;
                        g.state.fairyX = 6;
                        g.state.fairyY = 34;
                        g.state.combo = g.getWidth();
                        g.state.coins = 1;
                        g.state.scrollDistance = 0;
                        g.state.hasSubtitles = false;
                        g.state.isWinner = true;
                        g.state.level = 1;
                        g.state.lives = 3;
                        g.state.stars = 0;
                        g.state.fuel = 0;
                        g.state.posX = 140;
                        g.state.posY = 170;
                        g.state.velX = 180;
                        g.state.slots[0] = 20;
                        g.state.slots[1] = 120;
                        g.state.gameLost = false;
                        g.fireReleased = true;
                        g.state.isInverted = false;
                        g.state.isLocked = false;
                        g.state.levelCleared = false;
                        g.state.falling = false;
                        g.state.isFairyLand = false;
                        g.state.bossOn = false;
                        g.state.isOnline = false;
                        g.state.dragonBeaten = false;
                        g.state.isFrozen = false;
                        g.state.isBlocked = false;
                        g.state.isCaptured = false;
                        g.state.tryingAgain = false;
                        g.state.isGameOver = false;
                        g.state.hasShield = false;
                        g.state.isRecoil = false;
                        g.state.isReversed = false;
                        g.state.timeLeft = 59;
                        g.state.health = 10;
                        g.state.shields = 0;
                        g.state.pickups = 1;
                        g.scrollSpeed = 7;
                        g.dragonFrame = 0;
                        g.fireFrame = 0;
                        g.birdFrame = 0;
                        g.bird1Frame = 0;
                        g.stripFrame = 0;
                        g.stripFrame = 0;
                        g.cloudFrame = 0;
                        g.logoFrame = 0;
                        g.state.animationStep = 0;
                        g.blastFrame = 0;
                        g.starFrame = 0;
                        g.tickCount = 1;
                        g.state.coastTicks = 0;

                        // Level images are released and then reloaded, so they are ready before
                        // the game canvas is shown.
                        g.releaseImages();
                        g.loadLevelImages();
                        // A game thread is created only if none exists, so repeated starts do not
                        // run two threads.
                        if (g.gameThread == null) {
                            g.gameThread = new Thread(g);
                            g.gameThread.start();
                        }
                    } else {
                        releaseImages();
                        game.gameCanvas.resetGame();
                    }
                    // The game canvas becomes current in both branches, which hides this canvas
                    // and lets hideNotify free its images.
                    game.display.setCurrent(game.gameCanvas);
                    break;
            }
        }
        // A repaint follows every key, so a page change is drawn at once.
        repaint();

    }
}

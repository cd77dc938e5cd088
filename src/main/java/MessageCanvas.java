/*
 * Shows a block of text that scrolls upwards on a full-screen canvas and then hands control to
 * another screen. wrapText splits the text into the parse array. paint draws the lines from index
 * start, at a height that falls as parm grows, and records in end where it stopped. run, on a
 * thread started by showNotify, advances parm every 110 ms and moves start on one line at a time;
 * once start has passed the last line it picks the next screen from backRequested and
 * gameRequested and then waits. Commands sit in a left and a right slot and are fired through the
 * stored listener from key and touch input.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageCanvas extends FullCanvas implements Runnable {

	    /**
	     * Placeholder that paint draws while no text has been wrapped, that is while lines is 0.
	     */
	    private String message = "No Data ";

	    private jetPack game;

	    /**
	     * Holds the wrapped lines. It starts with five slots and grows by five through
	     * ensureCapacity, so only the first lines entries are meaningful.
	     */
	    private String[] parse = new String[5];
	    /**
	     * When true, the end of the scroll stops the game on game.gameCanvas instead of moving to
	     * another screen; run clears it after use.
	     */
	    public boolean backRequested;
	    private Font f;
	    /**
	     * When true and backRequested is false, the end of the scroll starts level 1 on the
	     * tutorial canvas; run clears it after use.
	     */
	    public boolean gameRequested;
	    public MessageCanvas(jetPack gl, String msg) {
	        this.backRequested = false;
	        this.gameRequested = false;
	        this.background = null;
	        setTitle(msg);
	        f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	        // margin is still 0 at this point, so lineHeight equals the font height.
	        lineHeight = f.getHeight() + margin;
	        this.game = gl;
	        jetPack.turnOnLights();
	        // The screen size is fixed at 240 by 400 rather than read from the canvas, and the
	        // touch areas in pointerPressed lie within it.
	        w = 240;
	        h = 400;
	        margin = 4;
	        paramWidth = 400;
	        intHeight = 35;
	    }

	    public final void setTitle(String title) {
	        // The argument is ignored; the only effect is resetting the scroll offset to zero.
	        parm = 0;
	    }

	    public final void paint(Graphics g) {
	        g.setColor(0, 0, 0);
	        jetPack.turnOnLights();
	        // Any exception in this block, such as a failed image load, ends the frame early and
	        // is dropped.
	        try {

	            // Without theme.jpg, whether not yet loaded or released by hideNotify, the screen
	            // is filled black instead.
	            if (background == null) {
	                g.fillRect(0, 0, w, h);
	            } else {
	                g.drawImage(background, 0 ,0 , 20);
	            }
	            g.setFont(f);
	            // With no wrapped lines the placeholder message is centred. A single line is
	            // centred at a fixed height with anchor 17 (TOP|HCENTER) and does not scroll, while
	            // end follows the first line as it would for a scrolling text, so run still moves on.
	            if (lines == 0) {
	                g.drawString(message, (w - f.stringWidth(message)) / 2,
	                        60 + margin / 2, 20);
	            } else if (lines==1) {
	                g.drawString(parse[0], w/2, 150, 17);
	                end = start;
	            } else {
	                // Text starts 160 pixels down and rises by parm, and lines are drawn while the
	                // next one would stay above h - 40, which is 360. If lineHeight were 15 and
	                // parm 0, lines are drawn at 160, 175 and so on up to 340, thirteen in all.
	                int i, pos = 160 - parm;
	                for (i = start; (i < lines) && (pos + lineHeight < h - 40); pos = pos + lineHeight, i++) {
	                    g.drawString(parse[i], 14, pos, 20);
	                }
	                // end is the index after the last drawn line. Once start is past the last
	                // line, the loop draws nothing and end equals start, which is what run waits
	                // for.
	                end = i;
	            }
	            if (lcmd != null) {
	                // The soft key image is reloaded on every paint, and the previous one is
	                // dropped first to limit memory.
	                okImg = null;
	                System.gc();
	                if (lcmd.getLabel() == "Ok") {
	                    okImg = Image.createImage("/ok.png");
	                    // Anchor 36 (BOTTOM|LEFT) puts the image in the bottom-left corner, over
	                    // the left soft key.
	                    g.drawImage(okImg, 2, h - 2, 36);
	                } else if (lcmd.getLabel() == "Skip") {
	                    skipImg = Image.createImage("/skip.png");
	                    g.drawImage(skipImg, 2, h - 2, 36);
	                }
	            }
	            if (rcmd == null) {
	                return;
	            }
	            // The right command label is right-aligned by hand: x is w minus the label width
	            // minus 1, with a BOTTOM|LEFT anchor at h - 1.
	            g.drawString(this.rcmd.getLabel(), w
	                    - (f.stringWidth(this.rcmd.getLabel())) - 1, h - 1, 36);

	        } catch (Exception e) {
	        }
	        return;
	    }
	    /**
	     * Animation thread. run keeps looping only while this field still refers to it, so
	     * hideNotify stops it by setting the field to null.
	     */
	    private Thread t = null;

	    public final void run() {
	        try {
	            final Thread currentThread = Thread.currentThread();

	            while (currentThread == t) {
	                if (running) {
	                    synchronized (this) {
	                        // Each tick waits 110 ms and then moves the text 2 pixels.
	                        wait(110);
	                    }
	                    if (game.inHighScore == false) {
	                        // scroll the text upwards
	                        parm = parm + 2;
	                        // The first line is dropped only after rising lineHeight + intHeight
	                        // pixels, and each later line after about lineHeight more. With
	                        // lineHeight 15 and intHeight 35, parm climbs to 50, falls back by 15
	                        // to 35, and the next line goes when it passes 50 again.
	                        if (parm >= lineHeight + intHeight) {
	                            start++;
	                            parm = parm - lineHeight;
	                        }

	                        // all lines have scrolled past: move on to the next screen
	                        if (wrappedLines <= end - 1) {



	                            // The end test passes once start reaches wrappedLines + 1. With
	                            // three wrapped lines, paint sets end to 4 when start is 4, and 3
	                            // <= 3 holds. backRequested is checked first, so with both flags
	                            // set only the game is stopped.
	                            if (backRequested) {
	                                this.backRequested = false;
                                    game.gameCanvas.stopGame();
	                            } else if (gameRequested) {
	                                // Level 1 is set before the tutorial canvas is shown, because
	                                // its showNotify and paint choose pages by level.
	                                game.gameState.level = 1;
	                                game.tutorialCanvas.s_num = 4;
	                                gameRequested = false;
	                                game.display.setCurrent(game.tutorialCanvas);
	                            } else {
                                    // Otherwise the next screen comes from screenState divided by
                                    // 10; for example, 23 gives screen 2.
                                    game.showScreen(game.screenState / 10);
                                }

	                            synchronized (this) {
	                                // After handing over, the thread waits with no timeout; only a
	                                // notify on this canvas resumes it, and an interrupt ends run
	                                // through the catch.
	                                wait();
	                            }
	                        }
	                    } else {
	                        synchronized (this) {
	                            // While inHighScore is true, the thread idles here instead of
	                            // scrolling.
	                            wait();
	                        }
	                    }
	                }
	                // Flushing pending paints first makes end current before the next tick reads
	                // it.
	                this.serviceRepaints();
	                this.repaint();
	            }
	        } catch (Exception e) {
	        }
	    }
	    /**
	     * Extra rise, in pixels, before the first line is dropped from the top.
	     */
	    private int intHeight;
	    private int lineHeight;
	    /**
	     * Number of entries in parse; it is 0 only before the first wrapText.
	     */
	    private int lines;
	    /**
	     * Copy of lines that run compares with end.
	     */
	    private int wrappedLines;
	    /**
	     * Index of the first line paint draws.
	     */
	    private int start;
	    private int end;
	    /**
	     * Listener used by keyPressed; it is set only when the superclass rejects
	     * setCommandListener.
	     */
	    private CommandListener listener;
	    private int h;
	    private int w;
	    private int margin;
	    /**
	     * Scroll offset, in pixels, subtracted from the text's starting height.
	     */
	    private int parm;
	    private int paramWidth;
	    private Command lcmd;
	    private Command rcmd;
	    private boolean running = false;
	    /**
	     * While true, keyPressed fires no commands.
	     */
	    private boolean paused;
	    private Image background = null;
	    private Image okImg = null;
	    private Image skipImg = null;

	    public final void removeCommand(Command cmd) {
	        try {
	            super.removeCommand(cmd);
	        } catch (Exception e) {
	        }

	        // Clearing the matching slot stops paint drawing that command and keyPressed firing
	        // it.
	        if (cmd == lcmd) {
	            lcmd = null;
	        } else if (cmd == rcmd) {
	            rcmd = null;
	        }
	    }

	    public final void addCommand(Command cmd) {

	        try {
	            super.addCommand(cmd);
	        } catch (Exception e) {
	            // When the superclass call throws, as FullCanvas does for commands, the command is
	            // kept here instead. EXIT, BACK and CANCEL take the right slot and any other type
	            // the left one; a later command replaces an earlier one in the same slot.
	            int type;
	            type = cmd.getCommandType();
	            if (type == Command.EXIT || type == Command.BACK
	                    || type == Command.CANCEL) {
	                this.rcmd = cmd;
	            } else {
	                this.lcmd = cmd;
	            }
	        }
	    }

	    public final void setCommandListener(CommandListener l) {
	        try {
	            super.setCommandListener(l);
	        } catch (Exception e) {
	            // Likewise, the listener is stored only when the superclass refuses it.
	            listener = l;
	        }
	    }

	    // Splits the text into lines that fit the screen width
	    public final void wrapText(String str) {
	        // A newline forces a break. A word that does not fit moves whole to the next line, and
	        // a single word wider than the limit is cut where it overflows. The first visible line
	        // and the field end are reset, so run does not read where the last paint of the
	        // previous text stopped; the scroll offset is not reset.
	        String format;
	        char strArr[];
	        // These locals shadow the fields. start is the index where pending text begins, end is
	        // the pixel width since then, and next is the width of the current line up to its last
	        // space.
	        int end = 0, start = 0, next = 0, i;
	        // Becomes true once the current line holds a space, which means an overflowing word
	        // can move whole to a new line.
	        boolean maxrch = false;

	        // With w at 240 and an M 10 pixels wide, a line may be up to 180 pixels.
	        int pw = w - f.stringWidth("M") - 50;



	        // The fields are reset through this because the locals of the same names hide them.
	        this.start = 0;
	        this.end = 0;
	        lines = 0;
	        parse[lines] = "";
	        // The appended space sends the last word through the space branch, so it is added to
	        // the last line.
	        strArr = (format = str + " ").toCharArray();

	        for (i = 0; i < strArr.length; i++) {
	            end += f.charWidth(strArr[i]);
	            if (strArr[i] == '\r' || strArr[i] == '\n') {
	                parse[lines] = parse[lines] + new String(strArr, start, i
	                        - start);
	                lines++;
	                // Called after each increment, so parse[lines] can be written.
	                ensureCapacity(lines);
	                parse[lines] = "";
	                maxrch = false;
	                next = 0;
	                end = 0;
	                start = i + 1;

	            } else if (strArr[i] == ' ') {
	                parse[lines] = parse[lines]
	                        + new String(strArr, start, i - start) + " ";
	                maxrch = true;
	                end = 0;
	                next = f.stringWidth(parse[lines]);
	                start = i + 1;
	            } else if (end + next > pw) {

	                // For example, if "hello " is on the line and "world" overflows at the r, then
	                // "wo" starts the next line and scanning resumes at the r.
	                if (maxrch == true) {
	                    lines++;
	                    ensureCapacity(lines);
	                    parse[lines] = new String(strArr, start, i - start);
	                    maxrch = false;
	                } else {
	                    // A line with no space yet is cut before the overflowing character, which
	                    // then begins an empty new line.
	                    parse[lines] = parse[lines]
	                            + new String(strArr, start, i - start);
	                    lines++;
	                    ensureCapacity(lines);
	                    parse[lines] = "";
	                }
	                // The overflowing character is not copied yet: its width starts the new count
	                // and start points at it.
	                end = f.charWidth(strArr[i]);
	                next = f.stringWidth(parse[lines]);
	                start = i;
	            }
	        }
	        // lines becomes a count here, and the last line keeps its trailing space.
	        lines++;
	        ensureCapacity(lines);

	        wrappedLines = lines;
	    }

	    private void ensureCapacity(int m) {
	        // Growth happens only when index m equals the length, which callers reach one step at
	        // a time; each growth adds five slots.
	        if (m == parse.length) {
	            String[] n = new String[parse.length + 5];
	            System.arraycopy(parse, 0, n, 0, parse.length);
	            parse = null;
	            parse = n;
	            System.gc();
	        }
	    }

	    public final void pointerPressed(int x, int y) {

	        // A touch in the bottom-left area (x 1 to 80, y 350 to 400) acts as key -6.
	        if (x > 0 && x <= 80) {

	            if (y >= 350 && y <= 400) {
	                keyPressed(-6);
	            }
	        }
	        // A touch in the narrow strip at x 144 to 165, y 286 to 290 acts as key -5.
	        if (x >= 144 && x <= 165) {

	            if (y >= 286 && y <= 290) {
	                keyPressed(-5);
	            }
	        }
	    }

	    public final void keyPressed(int keyCode) {
	        if (paused == false) {
	        	// Keys -6 and -5 both fire the left command and -7 fires the right one, each only
	        	// if that command and a listener are stored.
	        	if(keyCode == -6||keyCode == -5){
	                if (lcmd != null && listener != null) {
	                    listener.commandAction(lcmd, this);
	                }
	            }else if (keyCode == -7 && rcmd != null && listener != null) {
	                listener.commandAction(this.rcmd, this);
	            }

	        }

	        // Repaints after every key, even when paused or when no command fired.
	        repaint();

	    }

	    public final void showNotify() {
	        running = true;
	        paused = false;
	        try {
	            // A failed load leaves background null, so paint fills the screen black.
	            this.background = Image.createImage("/theme.jpg");
	        } catch (Exception err) {
	        }
	        // A thread is started only when none is held; hideNotify clears t, so the next show
	        // starts a fresh one.
	        if (t == null) {
	            t = new Thread(this);
	            t.start();
	        }

	        this.repaint();
	    }

	    public final void hideNotify() {
	        paused = true;
	        running = false;
	        // Leaving the screen clears inHighScore, so a later run does not stay parked in the
	        // high-score wait.
	        game.inHighScore = false;
	        okImg = null;
	        background = null;
	        skipImg = null;
	        // Clearing t makes the loop in run end at its next check.
	        t = null;
	        System.gc();
	    }
	}

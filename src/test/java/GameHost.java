import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real jetPack in MicroEmulator's Headless host, in the test's JVM, on a 240x400
 * screen, and reads what its canvases show. Every test class runs in a JVM of its own.
 */
abstract class GameHost {

    static jetPack start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "400", "--rms", "memory",
                "--appclassloader", "system", "jetPack"});
        return (jetPack) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game again in the same host, which keeps its record store. */
    static jetPack restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return (jetPack) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game and waits out the splash until the main menu is shown. */
    static jetPack startAtMenu() throws Exception {
        return atMenu(start());
    }

    static jetPack atMenu(final jetPack m) throws Exception {
        waitFor("main menu", 10000, new Check() {
            public boolean ok() { return m.display.getCurrent() instanceof MenuCanvas; }
        });
        return m;
    }

    /** Back to the main menu: play is paused with its own key, other screens left. */
    static void toMenu(jetPack m) throws Exception {
        if (m.display.getCurrent() instanceof FairyCanvas) {
            m.gameCanvas.keyPressed(-7);
        }
        else {
            m.refreshMenu();
        }
        waitForScreen(m, MenuCanvas.class, 2000);
    }

    /** From the main menu: New Game, which shows the story. */
    static void story(jetPack m) throws Exception {
        MenuCanvas menu = (MenuCanvas) m.display.getCurrent();
        while (!"New Game|".equals(paint(menu).text.toString())) {
            menu.keyPressed(-2);
        }
        menu.keyPressed(-6);
        waitForMessage(m);
    }

    /** From the main menu: New Game, Skip the story, Skip the tutorial; waits for play. */
    static FairyCanvas newGame(final jetPack m) throws Exception {
        story(m);
        m.messageScreen.keyPressed(-6);
        waitForScreen(m, TutorialCanvas.class, 2000);
        m.tutorialCanvas.keyPressed(-6);
        waitForScreen(m, FairyCanvas.class, 2000);
        waitFor("play", 2000, new Check() {
            public boolean ok() { return !m.gameState.isWinner; }
        });
        return m.gameCanvas;
    }

    /**
     * Every random spawn of the game (birds, stars, clouds) comes at y=204 and clouds at 74, far
     * from a fairy held at the top, so only what a test places meets her.
     */
    static void quietRandom(FairyCanvas c) throws Exception {
        Field f = FairyCanvas.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(c, new java.util.Random() {
            public int nextInt() { return 204; }
        });
    }

    /** Puts star one just before the fairy and waits until she has caught it. */
    static void catchStar(final jetPack m) throws Exception {
        final SaveData state = m.gameState;
        final int stars = state.stars;
        betweenPaints(m, new Runnable() {
            public void run() {
                state.velY = state.fairyY + 5;
                state.posX = state.fairyX + 10;
                state.starOneHit = false;
                state.hasIntro = true;
            }
        });
        waitFor("star caught", 2000, new Check() {
            public boolean ok() { return state.stars == stars + 100; }
        });
    }

    /** Runs r on the host's event thread, between two paints, and waits for it. */
    static void betweenPaints(jetPack m, final Runnable r) throws Exception {
        final boolean[] done = new boolean[1];
        m.display.callSerially(new Runnable() {
            public void run() { r.run(); done[0] = true; }
        });
        waitFor("event thread", 2000, new Check() {
            public boolean ok() { return done[0]; }
        });
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, long millis, Check check) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitForScreen(final jetPack m, final Class type, long millis) throws Exception {
        waitFor(type.getName(), millis, new Check() {
            public boolean ok() { return type.isInstance(m.display.getCurrent()); }
        });
    }

    /**
     * Waits for the message screen and its first paint, as a player would: its scrolling thread
     * reads where the last paint stopped.
     */
    static void waitForMessage(jetPack m) throws Exception {
        waitForScreen(m, MessageCanvas.class, 2000);
        Thread.sleep(150);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The menu's items, in order. */
    static String menuItems(MenuCanvas menu) throws Exception {
        String[] items = (String[]) field(menu, "items");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < menu.itemCount; i++) {
            b.append(i == 0 ? "" : ",").append(items[i]);
        }
        return b.toString();
    }

    /** The wrapped text the message canvas scrolls, joined again. */
    static String messageText(MessageCanvas c) throws Exception {
        String[] parse = (String[]) field(c, "parse");
        int lines = ((Integer) field(c, "lines")).intValue();
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines; i++) {
            b.append(parse[i]);
        }
        return b.toString().trim();
    }

    /** Paints a canvas as the host would and keeps the text it draws and the picture. */
    static Screen paint(Canvas c) throws Exception {
        Screen s = new Screen();
        c.getClass().getMethod("paint", new Class[] {Graphics.class}).invoke(c, new Object[] {s});
        return s;
    }

    /** A placeholder's colour, give or take what JPEG does to it. */
    static void assertColour(String what, int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 8) {
                fail(what + ": expected " + Integer.toHexString(expected) + " but was " + Integer.toHexString(actual));
            }
        }
    }

    static final class Screen extends Graphics {
        final Image image = Image.createImage(240, 400);
        final Graphics g = image.getGraphics();
        final StringBuffer text = new StringBuffer();

        int rgb(int x, int y) {
            int[] p = new int[1];
            image.getRGB(p, 0, 1, x, y, 1, 1);
            return p[0] & 0xffffff;
        }

        public void drawString(String s, int x, int y, int a) { text.append(s).append('|'); g.drawString(s, x, y, a); }
        public void drawImage(Image i, int x, int y, int a) { g.drawImage(i, x, y, a); }
        public void setColor(int c) { g.setColor(c); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public void setFont(Font f) { g.setFont(f); }
        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void drawLine(int x, int y, int x2, int y2) { g.drawLine(x, y, x2, y2); }
    }
}

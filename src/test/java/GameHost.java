import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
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

    /** Starts the game and waits out the splash until the main menu is shown. */
    static jetPack startAtMenu() throws Exception {
        final jetPack m = start();
        waitFor("main menu", 10000, new Check() {
            public boolean ok() { return m.display.getCurrent() instanceof MenuCanvas; }
        });
        return m;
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

/*
 * Starts the game in its own host and follows the splash by sampling painted pixels at set times:
 * the logo colour at the centre with white around it, a picture 2.5 s later, then the main menu,
 * no sooner than 4.5 s from start, showing New Game first.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash, then the main menu. */
public class StartTest extends GameHost {

    @Test
    public void splashShowsLogoThenPicturesThenMainMenu() throws Exception {
        long started = System.currentTimeMillis();
        final jetPack m = start();
        waitForScreen(m, SplashCanvas.class, 2000);
        final Canvas splash = (Canvas) m.display.getCurrent();
        waitFor("logo in the centre", 1000, new Check() {
            public boolean ok() throws Exception { return paint(splash).rgb(120, 200) == 0x2e7d32; }
        });
        assertEquals("white around the logo", 0xffffff, paint(splash).rgb(5, 5));

        Thread.sleep(2500);
        Screen second = paint(splash);
        assertColour("splash picture", 0xb9e3f5, second.rgb(120, 200));

        waitForScreen(m, MenuCanvas.class, 6000);
        // The clock started before the host did, so host start-up counts toward the 4.5 s.
        assertTrue("menu after the splash's timeline", System.currentTimeMillis() - started >= 4500);
        MenuCanvas menu = (MenuCanvas) m.display.getCurrent();
        assertEquals("New Game,Info,Sound", menuItems(menu));
        assertEquals("New Game|", paint(menu).text.toString());
    }
}

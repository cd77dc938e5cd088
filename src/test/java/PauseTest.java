/*
 * Pauses play in two ways, the on-screen pause button and the host's pauseApp. After each, it
 * checks that the main menu offers Resume and that resuming restores the game state and keeps it
 * running.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pause and resume. */
public class PauseTest extends StartedGame {

    /** Checks the main menu offers Resume first, resumes, and that play goes on as it was. */
    void resumesWhereItStopped() throws Exception {
        waitForScreen(m, MenuCanvas.class, 2000);
        final SaveData state = m.gameState;
        MenuCanvas menu = (MenuCanvas) m.display.getCurrent();
        assertEquals("Resume,New Game,Info,Sound", menuItems(menu));
        assertEquals("Resume|", paint(menu).text.toString());
        int level = state.level, x = state.fairyX, y = state.fairyY, stars = state.stars, health = state.health;
        final int fuel = state.fuel;
        Thread.sleep(300);
        // Fuel unchanged over 300 ms shows that play stopped while the menu is up.
        assertEquals("stopped", fuel, state.fuel);

        menu.keyPressed(-6);
        waitForScreen(m, FairyCanvas.class, 2000);
        assertEquals(level, state.level);
        assertEquals(x, state.fairyX);
        // The fairy's height may differ by up to 16 pixels after resuming; the other values must
        // match exactly.
        assertTrue(Math.abs(state.fairyY - y) <= 16);
        assertEquals(stars, state.stars);
        assertEquals(health, state.health);
        waitFor("play goes on", 2000, new Check() {
            public boolean ok() { return state.fuel > fuel + 2; }
        });
    }

    @Test
    public void pauseButtonAndHostPauseShowMenuWithResume() throws Exception {
        FairyCanvas game = newGame(m);
        m.gameState.health = 6;
        Thread.sleep(500);
        // The touch at (120, 390) is the pause button; health set to 6 lets the check show that
        // health survives the pause.
        game.pointerPressed(120, 390);
        resumesWhereItStopped();

        MIDletBridge.getMIDletAccess(m).pauseApp();
        resumesWhereItStopped();
    }
}

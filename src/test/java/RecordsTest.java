/*
 * Runs a game of its own rather than StartedGame's: it mutes sound, plays, and pauses with health
 * 7 and 100 stars. It then exits and restarts in the same host, whose in-memory record store
 * survives. The restarted game must load the sound setting, high score and paused game, offer
 * Resume and play on. Last, it rebuilds the store from empty and reads it back.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;

/** Exit and the records: what is kept in the record store when the game is closed and started again. */
public class RecordsTest extends GameHost {

    @Test
    public void soundHighScoreAndPausedGameAreThereAfterARestart() throws Exception {
        final jetPack first = startAtMenu();
        MenuCanvas menu = (MenuCanvas) first.display.getCurrent();
        // Up wraps to Sound, select opens it, down moves to OFF, and select sets musicMuted.
        menu.keyPressed(-1);
        menu.keyPressed(-6);
        menu.keyPressed(-2);
        menu.keyPressed(-6);
        assertTrue(first.gameState.musicMuted);

        FairyCanvas game = newGame(first);
        quietRandom(game);
        game.keyPressed(-1);
        final SaveData state = first.gameState;
        state.health = 7;
        catchStar(first);
        game.pointerPressed(120, 390);
        waitForScreen(first, MenuCanvas.class, 2000);
        int y = state.fairyY;

        ((MenuCanvas) first.display.getCurrent()).keyPressed(-7);
        // The main menu's back key has closed the game, so the bridge no longer holds this
        // instance.
        assertNotSame("closed", first, MIDletBridge.getCurrentMIDlet());

        final jetPack second = atMenu(restart());
        assertNotSame(first, second);
        SaveData loaded = second.gameState;
        assertTrue(loaded.musicMuted);
        assertEquals(100, loaded.highScore);
        assertTrue(loaded.paused);
        assertEquals(100, loaded.stars);
        assertEquals(7, loaded.health);
        // The fairy's height is restored exactly as it was when paused.
        assertEquals(y, loaded.fairyY);
        assertEquals("Resume,New Game,Info,Sound", menuItems((MenuCanvas) second.display.getCurrent()));

        ((MenuCanvas) second.display.getCurrent()).keyPressed(-6);
        waitForScreen(second, FairyCanvas.class, 2000);
        final int fuel = loaded.fuel;
        waitFor("play goes on", 2000, new Check() {
            public boolean ok() { return second.gameState.fuel > fuel + 2; }
        });
        assertEquals(1, loaded.level);
        assertEquals(100, loaded.stars);
        assertEquals(7, loaded.health);

        // A store that holds the two setting records alone, then a whole save: the state is record 3.
        RecordStore.deleteRecordStore("LonelyFairy");
        loaded.saveRecords(false);
        loaded.save();
        // A SaveData loaded afresh must find the setting, the high score and the health in the
        // rebuilt store.
        SaveData again = new SaveData();
        again.load();
        assertTrue(again.musicMuted);
        assertEquals(100, again.highScore);
        assertEquals(7, again.health);
    }
}

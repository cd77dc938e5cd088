/*
 * Checks the main menu, the Info submenu and its texts, and the Sound setting by sending key codes
 * to the shown MenuCanvas and reading what a paint draws. The menu paints only the selected item,
 * so the painted text names the selection. The Info texts are also opened while the host's event
 * thread is kept busy.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main menu, Info and Sound. */
public class MenuTest extends StartedGame {

    static MenuCanvas menu() {
        return (MenuCanvas) m.display.getCurrent();
    }

    static String shown() throws Exception {
        return paint(menu()).text.toString();
    }

    /** Keeps the host's event thread busy for 400 ms, as on a loaded machine. */
    static void busyHost() {
        // The sleeping runnable holds the event thread, so paints and serial calls queued after it
        // wait up to 400 ms.
        m.display.callSerially(new Runnable() {
            public void run() {
                try { Thread.sleep(400); } catch (InterruptedException e) { }
            }
        });
    }

    @Test
    public void mainMenuWrapsAndSelectOpensTheItem() throws Exception {
        assertEquals("New Game|", shown());
        // Up from the first item wraps to the last, and down from the last wraps back to the
        // first.
        menu().keyPressed(-1);
        assertEquals("Sound|", shown());
        menu().keyPressed(-2);
        assertEquals("New Game|", shown());
        menu().keyPressed(-2);
        assertEquals("Info|", shown());
        menu().keyPressed(-5);
        // The -5 key opens the selected item; screenState then holds the value the Info submenu
        // uses.
        assertEquals(12, m.screenState);
        assertEquals("Info", field(menu(), "title"));
        assertEquals("High Score,Help,About Us,Disclaimer", menuItems(menu()));
        assertEquals("High Score|", shown());
    }

    @Test
    public void infoShowsHighScoreAndTextsAndReturns() throws Exception {
        menu().keyPressed(-2);
        menu().keyPressed(-6);
        assertEquals("High Score|", shown());
        menu().keyPressed(-6);
        waitForMessage(m);
        // 0, because this class plays no game and the record store is held in memory for this JVM
        // only.
        assertEquals("0", messageText(m.messageScreen));
        m.messageScreen.keyPressed(-6);
        waitForScreen(m, MenuCanvas.class, 2000);
        assertEquals(12, m.screenState);

        String[] texts = {"Help", "About Us", "Disclaimer"};
        for (int i = 0; i < texts.length; i++) {
            // Back in Info the selection is High Score again, so item i needs i + 1 downs: one for
            // Help, three for Disclaimer.
            for (int down = 0; down <= i; down++) {
                menu().keyPressed(-2);
            }
            assertEquals(texts[i] + "|", shown());
            // A host slow to paint: the text opens while its event thread is busy, and its first
            // paint comes after its first scroll step.
            busyHost();
            menu().keyPressed(-6);
            busyHost();
            waitForMessage(m);
            assertEquals(m.gameText.lookup(texts[i]), messageText(m.messageScreen));
            assertTrue(paint(m.messageScreen).text.length() > 0);
            m.messageScreen.keyPressed(-6);
            waitForScreen(m, MenuCanvas.class, 2000);
            assertEquals("Info", field(menu(), "title"));
        }
        // From Info this key goes back to the main menu.
        menu().keyPressed(-7);
        assertEquals(1, m.screenState);
        assertEquals("New Game,Info,Sound", menuItems(menu()));
    }

    @Test
    public void soundOffAndOnAreSavedAndReturnToMainMenu() throws Exception {
        menu().keyPressed(-1);
        menu().keyPressed(-6);
        assertEquals("ON,OFF", menuItems(menu()));
        menu().keyPressed(-2);
        menu().keyPressed(-6);
        // Choosing OFF sets musicMuted, returns to the main menu and writes the setting to the
        // record store, as a freshly loaded SaveData shows.
        assertTrue(m.gameState.musicMuted);
        assertEquals("New Game,Info,Sound", menuItems(menu()));
        assertTrue(menu().isShown());
        SaveData saved = new SaveData();
        saved.load();
        assertTrue(saved.musicMuted);

        menu().keyPressed(-1);
        menu().keyPressed(-6);
        menu().keyPressed(-1);
        menu().keyPressed(-6);
        assertFalse(m.gameState.musicMuted);
        saved.load();
        assertFalse(saved.musicMuted);
    }

    @Test
    public void removeItemTakesTheGivenItemAlsoFromAFullList() throws Exception {
        MenuCanvas list = new MenuCanvas("List");
        for (int i = 0; i < 20; i++) {
            list.addItem("item" + i);
        }
        // Indices count in the list as it stands: once item1 is gone, index 18 holds item19,
        // leaving 18 items that end at item18.
        list.removeItem(1);
        list.removeItem(18);
        assertEquals(18, list.itemCount);
        String items = menuItems(list);
        assertTrue(items, items.startsWith("item0,item2,item3,"));
        assertTrue(items, items.endsWith(",item17,item18"));
    }
}

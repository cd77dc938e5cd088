/*
 * Drives the shared game through each dragon fight by setting fields of its SaveData and sending
 * key codes, then waits on that state or on painted text and colours. meetDragon jumps ahead to
 * the dragon, hitDragon fires one shot and waits for timeLeft to drop, and clearLevel follows the
 * beaten dragon to the next tutorial. Level 1 takes 8 from timeLeft per hit and levels 2 and 3
 * take 3, so setting timeLeft before a hit shortens a fight.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dragon, level clear, game over and the ending. */
public class BossTest extends StartedGame {

    /**
     * The game's state, read and written directly by the tests and taken again before each test.
     */
    SaveData state;

    @Before
    public void gameState() {
        state = m.gameState;
    }

    /** Plays on from distance 1796 until the dragon is on, the fairy held at the top. */
    FairyCanvas meetDragon() throws Exception {
        FairyCanvas game = m.gameCanvas;
        quietRandom(game);
        // Holding up keeps the fairy at the top, out of reach of quietRandom's spawns.
        game.keyPressed(-1);
        // Jumps over most of the level; the dragon must then come on within the 3 s wait.
        state.scrollDistance = 1796;
        waitFor("dragon", 3000, new Check() {
            public boolean ok() { return state.bossOn && state.gemCount < 150; }
        });
        return game;
    }

    /** One shot at the dragon, held level with the fairy; waits until it has hit. */
    void hitDragon(final FairyCanvas game) throws Exception {
        final int before = state.timeLeft;
        betweenPaints(m, new Runnable() {
            public void run() {
                // Set on the event thread between paints, so no frame sees the dragon moved but
                // the shot not yet fired.
                state.hits = state.fairyY;
                game.keyPressed(-5);
            }
        });
        waitFor("hit", 2000, new Check() {
            public boolean ok() { return state.timeLeft < before; }
        });
    }

    /**
     * After the beaten dragon: the fly-off, the level-clear message, then the next tutorial, read
     * for a second as a player would before Skip.
     */
    void clearLevel(FairyCanvas game, String message) throws Exception {
        waitFor("flies off", 2000, new Check() {
            public boolean ok() { return state.dragonBeaten && state.fairyX > 60; }
        });
        waitFor("level clear", 4000, new Check() {
            public boolean ok() { return state.levelCleared; }
        });
        // A paint joins each drawn string with '|', so the message is searched anywhere in the
        // text.
        assertTrue(paint(game).text.toString().indexOf(message) >= 0);
        waitForScreen(m, TutorialCanvas.class, 5000);
        Thread.sleep(1000);
    }

    @Test
    public void levelOneDragonTakesEightShotsThenLevelTwoStartsWithAFreshDragon() throws Exception {
        final FairyCanvas game = newGame(m);
        // The pixel at (30, 360) changes to the power button's colour only once the dragon is on.
        assertColour("no power button before the dragon", 0x81d4fa, paint(game).rgb(30, 360));
        meetDragon();
        assertColour("power button", 0xff1744, paint(game).rgb(30, 360));

        final int health = state.health;
        // Places a fireball just ahead of the fairy and clears fireHit so it can strike; falling
        // health proves it did.
        betweenPaints(m, new Runnable() {
            public void run() {
                state.fireHit = false;
                state.fireY = state.fairyY + 5;
                state.fireX = state.fairyX + 26;
                state.isOnline = true;
            }
        });
        waitFor("fireball hits", 2000, new Check() {
            public boolean ok() { return state.health < health; }
        });

        int stars = state.stars;
        for (int shot = 1; shot <= 7; shot++) {
            hitDragon(game);
            // Each hit takes 8 from 59: shot 1 leaves 51 and shot 7 leaves 3, so the eighth ends
            // the fight.
            assertEquals(59 - 8 * shot, state.timeLeft);
        }
        Thread.sleep(300);
        assertFalse("seven hits leave it flying", state.dragonBeaten);
        hitDragon(game);
        waitFor("beaten", 1000, new Check() {
            public boolean ok() { return state.dragonBeaten; }
        });
        // Stars were read before the fight, so this isolates the 100 for beating the dragon.
        assertEquals(stars + 100, state.stars);
        clearLevel(game, "a bit closer");
        assertFalse("no ending text on a level clear",
                m.gameText.lookup("End").equals(messageText(m.messageScreen)));

        assertEquals(2, state.level);
        TutorialCanvas tutorial = m.tutorialCanvas;
        String page = paint(tutorial).text.toString();
        // Level 2's tutorial has a single page, so the next-page key leaves it unchanged.
        assertTrue(page, page.startsWith("Touch on Power to hit|"));
        tutorial.keyPressed(-2);
        assertEquals("level 2 has one page", page, paint(tutorial).text.toString());
        tutorial.keyPressed(-6);
        waitForScreen(m, FairyCanvas.class, 2000);
        // A fresh dragon: timeLeft is back to 59 and neither bossOn nor isFairyLand carries over.
        assertEquals(59, state.timeLeft);
        assertFalse(state.bossOn);
        assertFalse(state.isFairyLand);
    }

    @Test
    public void crashWithNoSpareLifeIsGameOverThenMenuWithoutResumeAndHighScore() throws Exception {
        final FairyCanvas game = newGame(m);
        quietRandom(game);
        game.keyPressed(-1);
        // With no spare life the coming crash ends the game; the star first lifts the high score
        // to at least 100.
        state.lives = 0;
        catchStar(m);
        game.keyReleased(-1);
        waitFor("Game Over", 12000, new Check() {
            public boolean ok() throws Exception { return paint(game).text.toString().startsWith("Game Over|"); }
        });
        waitForScreen(m, MenuCanvas.class, 4000);
        assertEquals("New Game,Info,Sound", menuItems((MenuCanvas) m.display.getCurrent()));
        assertFalse(state.paused);

        MenuCanvas menu = (MenuCanvas) m.display.getCurrent();
        // Down to Info, select opens it, and select again opens High Score.
        menu.keyPressed(-2);
        menu.keyPressed(-6);
        menu.keyPressed(-6);
        waitForMessage(m);
        assertEquals(String.valueOf(state.highScore), messageText(m.messageScreen));
        assertTrue(state.highScore >= 100);
    }

    @Test
    public void levelThreeDragonEndsInFairyLandThenEndTextThenMenuAndNewGameIsLevelOne() throws Exception {
        FairyCanvas game = newGame(m);
        meetDragon();
        // One hit of 8 takes timeLeft from 8 to 0, ending the level 1 fight at once.
        state.timeLeft = 8;
        hitDragon(game);
        clearLevel(game, "a bit closer");
        m.tutorialCanvas.keyPressed(-6);
        waitForScreen(m, FairyCanvas.class, 2000);

        meetDragon();
        hitDragon(game);
        // Level 2 takes 3 per hit, 59 to 56; with timeLeft then set to 3, the next hit ends the
        // fight.
        assertEquals("3 per hit on level 2", 56, state.timeLeft);
        state.timeLeft = 3;
        hitDragon(game);
        clearLevel(game, "a bit away");
        assertEquals(3, state.level);
        m.tutorialCanvas.keyPressed(-6);
        waitForScreen(m, FairyCanvas.class, 2000);
        assertEquals(59, state.timeLeft);

        meetDragon();
        hitDragon(game);
        assertEquals("3 per hit on level 3", 56, state.timeLeft);
        state.timeLeft = 3;
        hitDragon(game);
        final FairyCanvas played = game;
        waitFor("reached the Fairy Land", 5000, new Check() {
            public boolean ok() throws Exception { return paint(played).text.toString().indexOf("reached the|Fairy Land!") >= 0; }
        });
        waitForScreen(m, MessageCanvas.class, 4000);
        assertEquals(m.gameText.lookup("End"), messageText(m.messageScreen));
        // The End text scrolls to its end before the menu returns, hence the long wait.
        waitForScreen(m, MenuCanvas.class, 30000);
        assertEquals("New Game,Info,Sound", menuItems((MenuCanvas) m.display.getCurrent()));

        newGame(m);
        Thread.sleep(500);
        // A new game after the ending starts again at level 1, with isFairyLand cleared.
        assertEquals(1, state.level);
        assertFalse(state.isFairyLand);
        assertTrue(m.display.getCurrent() instanceof FairyCanvas);
        assertTrue(paint(game).text.toString().indexOf("Fairy Land") < 0);
    }
}

/*
 * Plays level 1 from a fresh game in each test, with random spawns fixed by quietRandom, and
 * checks the panel, the flight, scoring and a ground crash. Tests wait in ticks or on state
 * changes, and they place birds and stars by setting SaveData fields on the event thread.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Playing level 1. */
public class PlayTest extends StartedGame {

    FairyCanvas game;
    SaveData state;

    @Before
    public void newLevelOne() throws Exception {
        game = newGame(m);
        quietRandom(game);
        state = m.gameState;
    }

    void ticks(int n) throws Exception {
        // One tick is taken as 125 ms of play.
        Thread.sleep(n * 125L);
    }

    @Test
    public void startsWithTenSegmentsAndTwoSpareLivesThenClimbsAndFalls() throws Exception {
        assertEquals(10, state.health);
        assertEquals(2, state.lives);
        Screen panel = paint(game);
        for (int n = 0; n < 10; n++) {
            // The health bar has one 5-pixel segment per point from x 181; segment n is probed 2
            // pixels in, at y 14.
            assertEquals("segment " + n, 0x00e676, panel.rgb(181 + n * 5 + 2, 14));
        }
        // Spare lives are drawn 10 pixels apart from x 98: two lives fill the first two slots and
        // leave the third empty.
        assertEquals(0xf50057, panel.rgb(98 + 5, 19));
        assertEquals(0xf50057, panel.rgb(108 + 5, 19));
        assertTrue("no third spare life", panel.rgb(118 + 5, 19) != 0xf50057);
        int[] clouds = (int[]) field(game, "birdOffsets");
        int x = -1;
        // Finds the first offset at least 40 pixels right of the scrolled view and probes 19
        // pixels into it; the loop stops only on such an entry.
        for (int i = 0; x < 0; i++) {
            if (clouds[i] - state.scrollDistance >= 40) {
                x = clouds[i] - state.scrollDistance + 19;
            }
        }
        assertColour("cloud over the sky", 0xeceff1, paint(game).rgb(x, 118));

        ticks(8);
        int fallen = state.fairyY;
        // From the start height of 34, eight ticks must lower her by more than 32 pixels, over 4
        // per tick.
        assertTrue("falls when nothing is held: " + fallen, fallen > 34 + 8 * 4);
        game.keyPressed(-1);
        ticks(3);
        assertTrue("climbs while up is held", state.fairyY < fallen - 14);
        game.keyReleased(-1);
        int released = state.fairyY;
        ticks(10);
        assertTrue("falls again after release", state.fairyY > released);
    }

    /** Holds up so the fairy stays at the top, where only what the test places meets her. */
    void holdAtTop() throws Exception {
        game.keyPressed(-1);
        waitFor("fairy at the top", 3000, new Check() {
            public boolean ok() { return state.fairyY <= 35; }
        });
    }

    @Test
    public void starGivesHundredShotBirdTenAndTouchedBirdOneSegment() throws Exception {
        holdAtTop();
        // The best total is kept across games, and earlier tests may have raised it.
        state.highScore = 0;
        catchStar(m);
        assertEquals(100, state.stars);
        assertEquals(100, state.highScore);

        // A bird 82 pixels ahead and 4 above the fairy is beyond touching, so only the fire key's
        // shot gets it: 10 stars and no health lost.
        betweenPaints(m, new Runnable() {
            public void run() {
                state.kills = state.fairyY - 4;
                state.combo = state.fairyX + 60 + 22;
                state.isCharged = false;
                state.hasLights = true;
                game.keyPressed(-5);
            }
        });
        waitFor("bird shot", 2000, new Check() {
            public boolean ok() { return state.stars == 110; }
        });
        assertEquals(10, state.health);

        // This bird is only 22 pixels ahead, close enough to touch: one segment lost and no stars
        // gained.
        betweenPaints(m, new Runnable() {
            public void run() {
                state.kills = state.fairyY + 5;
                state.combo = state.fairyX + 22;
                state.isCharged = false;
                state.hasLights = true;
            }
        });
        waitFor("bird touched", 2000, new Check() {
            public boolean ok() { return state.health == 9; }
        });
        assertEquals(110, state.stars);
        Screen panel = paint(game);
        // Nine segments: segment 8 is still lit and segment 9 is not.
        assertEquals(0x00e676, panel.rgb(181 + 8 * 5 + 2, 14));
        assertTrue("nine segments", panel.rgb(181 + 9 * 5 + 2, 14) != 0x00e676);
    }

    @Test
    public void groundCrashSaysTryAgainAndCostsASpareLife() throws Exception {
        // Nothing is held, so the fairy falls until she hits the ground.
        waitFor("crash at the ground", 6000, new Check() {
            public boolean ok() { return state.isBlocked; }
        });
        waitFor("Try Again!", 2000, new Check() {
            public boolean ok() throws Exception { return paint(game).text.toString().indexOf("Try Again!") >= 0; }
        });
        waitFor("next life", 4000, new Check() {
            public boolean ok() { return !state.tryingAgain && !state.isWinner; }
        });
        // The crash spends one of the two spare lives and restarts her with full health at x 6,
        // near the top.
        assertEquals(1, state.lives);
        assertEquals(10, state.health);
        assertEquals(6, state.fairyX);
        assertTrue(state.fairyY < 100);
    }
}

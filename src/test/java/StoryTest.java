/*
 * Follows a new game's story and the level 1 tutorial through the shared game. The story either
 * scrolls to its end or is skipped, and either way the tutorial opens. The tutorial's pages are
 * then turned by keys and by touch before a touch on Skip starts play at level 1.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The story of a new game, and the level 1 tutorial. */
public class StoryTest extends StartedGame {

    @Test
    public void storyScrollsToItsEndThenSkipAlsoOpensTheTutorial() throws Exception {
        story(m);
        assertEquals(m.gameText.lookup("Story"), messageText(m.messageScreen));
        assertTrue(m.gameText.lookup("Story").startsWith("Far away"));
        // Left alone, the story scrolls to its end and opens the tutorial by itself within 30 s.
        waitForScreen(m, TutorialCanvas.class, 30000);
        assertEquals(1, m.gameState.level);

        toMenu(m);
        story(m);
        m.messageScreen.keyPressed(-6);
        waitForScreen(m, TutorialCanvas.class, 2000);

        // A text of one line moves on at its end as well.
        toMenu(m);
        story(m);
        m.messageScreen.wrapText("Fly home, little fairy.");
        waitForScreen(m, TutorialCanvas.class, 8000);
    }

    @Test
    public void tutorialTurnsItsTwoPagesThenSkipStartsPlay() throws Exception {
        story(m);
        m.messageScreen.keyPressed(-6);
        waitForScreen(m, TutorialCanvas.class, 2000);
        TutorialCanvas tutorial = m.tutorialCanvas;
        String first = paint(tutorial).text.toString();
        assertTrue(first, first.startsWith("collect stars to |"));
        tutorial.keyPressed(-2);
        String second = paint(tutorial).text.toString();
        assertTrue(second, second.startsWith("NOTE|"));
        tutorial.keyPressed(-2);
        // Down on the last page keeps it; up twice from there returns to the first.
        assertEquals("last page is the bound", second, paint(tutorial).text.toString());
        tutorial.keyPressed(-1);
        tutorial.keyPressed(-1);
        assertEquals(first, paint(tutorial).text.toString());
        tutorial.pointerPressed(100, 290);
        assertEquals("touch turns the page", second, paint(tutorial).text.toString());

        // The touch at (30, 390) skips the tutorial; play starts at level 1 with timeLeft 59.
        tutorial.pointerPressed(30, 390);
        waitForScreen(m, FairyCanvas.class, 2000);
        assertEquals(1, m.gameState.level);
        assertEquals(59, m.gameState.timeLeft);
    }
}

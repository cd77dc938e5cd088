import org.junit.Before;
import org.junit.BeforeClass;

/** The game started once for a test class, and back at the main menu before each test. */
abstract class StartedGame extends GameHost {

    static jetPack m;

    @BeforeClass
    public static void startGame() throws Exception {
        m = startAtMenu();
    }

    @Before
    public void backToMainMenu() throws Exception {
        toMenu(m);
    }
}

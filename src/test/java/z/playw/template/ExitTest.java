/*
 * Walks the exit path from the main menu: the right soft key asks, the left soft key cancels back
 * to the menu, and three right soft keys in a row stop the game loop and clear Mid.app.
 */
package z.playw.template;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksTwiceThenEndsTheMidlet() throws Exception {
        Game.toMainMenu();
        Game.key(Game.RIGHT_SOFT);
        Game.waitSubScreen();
        Game.key(Game.LEFT_SOFT);
        Game.waitScreen(1, 0);
        Game.key(Game.RIGHT_SOFT);
        Game.waitSubScreen();
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the second question", new Game.Condition() {
            public boolean holds() {
                return GameCanvas.instance.subScreen != null && GameCanvas.lastImage != null;
            }
        }, 5000);
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the end", new Game.Condition() {
            public boolean holds() {
                return !GameCanvas.running && Mid.app == null;
            }
        }, 5000);
    }
}

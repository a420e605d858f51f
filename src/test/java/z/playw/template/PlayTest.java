/*
 * Checks the first play from a fresh save, the saved progress record and the level list;
 * quitToMenu is shared with other tests to return to the main menu.
 */
package z.playw.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class PlayTest {
    static void quitToMenu() throws Exception {
        // In scene state 1 a '*' key comes first; then the pause screen, item 153 and the left
        // soft key lead to the main menu.
        if (GameScene.state == 1) {
            Game.key('*');
        }
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(2, 10);
        Game.choose(153);
        Game.waitSubScreen();
        Game.key(Game.LEFT_SOFT);
        Game.waitScreen(1, 0);
    }

    @Test
    public void playStartsLevelZeroFirstThenOffersLevelsAndANewGame() throws Exception {
        Game.toMainMenu();
        assertNull("no progress yet", Mid.openRecord("sg"));
        GameScene scene = Game.playFirstLevel();
        assertEquals(0, GameScene.levelId);
        quitToMenu();
        // The record holds a boolean, the levels unlocked, an unchecked byte, then the level
        // played.
        DataInputStream sg = Mid.openRecord("sg");
        sg.readBoolean();
        assertEquals("levels unlocked", 1, sg.readByte());
        sg.readByte();
        assertEquals("level played", 0, sg.readByte());

        Game.choose(1);
        Game.waitScreen(1, 1);
        Game.choose(19);
        Game.waitScreen(1, -100);
        Game.choose(38);
        // A locked level's item leaves the list on screen 1 substate -100.
        assertEquals("a locked level does not start", -100, Game.subState());
        assertEquals(1, Game.screen());
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 0);

        Game.choose(1);
        Game.choose(18);
        Game.waitSubScreen();
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 1);
        Game.choose(18);
        Game.waitSubScreen();
        Game.key(Game.LEFT_SOFT);
        assertTrue(Game.waitPlay() != scene);
        assertEquals(0, GameScene.levelId);
    }
}

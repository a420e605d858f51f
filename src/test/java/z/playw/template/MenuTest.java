/*
 * Tests the main menu in the running game: focus movement and its return from history, the music
 * switch, scrolling text screens, and the item that hands a request to the host, seen through the
 * emulator's log.
 */
package z.playw.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import z.playw.media.ProgressStore;

public class MenuTest {
    private static Player menuMusic() throws Exception {
        // Menu music is entry 0 of ProgressStore's private players array.
        return ((Player[]) Game.get(ProgressStore.class, null, "players"))[0];
    }

    @Test
    public void upDownMoveTheFocusWithinTheItemsAndBackRestoresIt() throws Exception {
        Game.toMainMenu();
        assertEquals(0, Game.focus());
        Game.key(Game.UP);
        assertEquals("stops at the first item", 0, Game.focus());
        Game.key(Game.DOWN);
        // DOWN and then '8' each move focus one down, to 2.
        Game.key('8');
        assertEquals(2, Game.focus());
        Game.key(Game.LEFT_SOFT);
        // Leaving with the left soft key and returning with the right must restore focus 2; three
        // '2' presses climb back to 0.
        Game.waitScreen(1, 4);
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 0);
        assertEquals("focus comes back from history", 2, Game.focus());
        Game.key('2');
        Game.key('2');
        Game.key('2');
        assertEquals(0, Game.focus());
    }

    @Test
    public void settingsTurnTheMusicOffAndOn() throws Exception {
        Game.toMainMenu();
        // Music must be playing first, or the check that it stopped would prove nothing.
        Game.waitFor("menu music", new Game.Condition() {
            public boolean holds() throws Exception {
                return menuMusic().getState() == Player.STARTED;
            }
        }, 5000);
        // Item 4 opens substate 4; item 22 returns to 0 with music off, item 21 with it on.
        Game.choose(4);
        Game.waitScreen(1, 4);
        Game.choose(22);
        Game.waitScreen(1, 0);
        assertFalse(Mid.musicOn);
        assertTrue(menuMusic().getState() != Player.STARTED);
        Game.choose(4);
        Game.choose(21);
        Game.waitScreen(1, 0);
        assertTrue(Mid.musicOn);
        assertEquals(Player.STARTED, menuMusic().getState());
    }

    /**
     * Opens a text screen by item id and returns the subScreen once shown.
     */
    private static GameScreen openText(int item) throws Exception {
        Game.choose(item);
        Game.waitSubScreen();
        return GameCanvas.instance.subScreen;
    }

    @Test
    public void helpAndAboutShowTextScreensThatScroll() throws Exception {
        Game.toMainMenu();
        Game.choose(5);
        Game.waitScreen(1, 5);
        GameScreen help = openText(24);
        assertTrue("the how-to-play text is long", (Boolean) Game.get(GameScreen.class, help, "scrollable"));
        // DOWN is held until the private scrollOffset passes 6.
        Game.press(Game.DOWN);
        Game.waitFor("scrolling", new Game.Condition() {
            public boolean holds() throws Exception {
                return (Integer) Game.get(GameScreen.class, GameCanvas.instance.subScreen, "scrollOffset") > 6;
            }
        }, 5000);
        Game.release(Game.DOWN);
        Game.key(Game.UP);
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 5);
        openText(142);
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 5);
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 0);
        GameScreen about = openText(16);
        // The about label is kept as a char array and must equal texts entry 148.
        assertEquals(GameCanvas.texts[148], new String((char[]) Game.get(GameScreen.class, about, "label")));
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(1, 0);
    }

    @Test
    public void moreGamesAsksTheHostToOpenThePortal() throws Exception {
        final Vector messages = new Vector();
        // The request for the host shows up only in the emulator's log, so every message is
        // collected.
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                messages.addElement(event.getMessage());
            }
        });
        Game.toMainMenu();
        Game.choose(15);
        Game.waitScreen(1, 0);
        assertTrue(messages.toString(), messages.toString().contains("http://portal.example/gamecms/go/games"));
    }
}

/*
 * Boots the MIDlet to its splash, checks that the font, menu animation and texts are loaded, that
 * the prompt blinks and that the ud record reads back, then waits for the main menu.
 */
package z.playw.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BootTest {
    /**
     * Forces the static gameTime, paints the canvas and returns only its bottom 12 rows, y 196 to
     * 207.
     */
    private static int[] bottomRows(long time) throws Exception {
        Game.set(GameCanvas.class, null, "gameTime", Long.valueOf(time));
        Image image = Image.createImage(176, 208);
        GameCanvas.instance.paint(image.getGraphics());
        int[] rgb = new int[176 * 12];
        image.getRGB(rgb, 0, 176, 0, 196, 176, 12);
        return rgb;
    }

    @Test
    public void bootShowsSplashWithBlinkingPromptThenMenuAfterAWait() throws Exception {
        Game.start();
        Game.waitScreen(1, 11);
        assertTrue(GameCanvas.font != null && GameCanvas.menuAnimation != null && GameCanvas.texts.length >= 203);
        assertFalse("press 5 blinks", Arrays.equals(bottomRows(600), bottomRows(100)));
        java.io.DataInputStream ud = Mid.openRecord("ud");
        ud.skipBytes(3);
        ud.readLong();
        assertTrue("the settings record reads back", ud.readInt() == -1);
        Game.waitScreen(1, 0);
    }
}

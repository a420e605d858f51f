package z.playw.template;

import javax.microedition.lcdui.Graphics;

/**
 * A layer GameCanvas draws over everything while its overlay field is set. The first boot step
 * calls init; nothing in the game gives it content, so it sets none and draws nothing.
 */
public final class Overlay {
    public static void init(GameCanvas canvas) {
        canvas.overlay = null;
    }

    public final void paint(Graphics g) {
    }
}

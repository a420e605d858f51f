/*
 * Plays one Animation timed from its first draw: the first drawFrame call records its time as the
 * start, later calls pass the elapsed time to drawAnim, and reset re-arms this.
 */
package z.playw.template;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;

public final class AnimPlayer {
  public long startTime;
  public Animation animation;
  private int lastFrame;

  public AnimPlayer(Animation anim) {
    animation = anim;
    startTime = -1;
  }

  public final int drawFrame(Graphics g, int frameId, long now, int x, int y, int flags, boolean loop) {
    if(-1 == startTime) {
      startTime = now;
    }

    lastFrame = animation.drawAnim(g, frameId, now - startTime, x, y, flags, loop);
    return lastFrame;
  }

  public final void reset() {
    startTime = -1;
    lastFrame = 0;
  }
}

package z.playw.template;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;

/**
 * The boss (kind 4). Once the hero enters its zone it walks up to him and strikes, a second after
 * its last strike or recoil; a hit makes it recoil, and at 0 health it dies, and its death ends
 * the level through GameScene.showResult. It plays clips 1 walk, 2 hurt, 3 strike and 4 die.
 */
public final class Chaser extends Monster {
    private static final int HEALTH = 800;
    private boolean reported;

    public Chaser(Animation sprite, int kind) {
        super(sprite, kind);
        this.fullHealth = HEALTH;
        this.health = HEALTH;
        this.dirty = false;
    }

    public final void startChase(long t) {
        play(1, 1, 0, true, t, 0, 0, 0, 0);
    }

    public final void startRetreat(long t) {
        play(3, 2, 0, false, t, 0, 0, 0, 0);
        setLabel(this.damage, getPosX(), computeTop(t), t, null);
    }

    /** Its death. */
    public final void startDying(long t) {
        play(4, 4, 0, false, t, 0, 0, 0, 0);
    }

    public final void onCollide(long t, SpriteObject hero, GameScene scene) {
        if (!checkHit(hero, t)) {
            return;
        }
        int dx = hero.getPosX() - getPosX();
        int dy = hero.getPosY() - getPosY();
        switch (action) {
            case 1:
                if (isDead()) {
                    startDying(t);
                    return;
                }
                faceTarget(hero);
                if (Math.abs(dx) < 30 && Math.abs(dy) < 6) {
                    // it waits a second after each strike or blow before it strikes again
                    if (t - startTime > 1000L) {
                        play(2, 3, 0, false, t, 0, 0, 0, 0);
                    }
                    return;
                }
                setPosX(getPosX() + (Math.abs(dx) < 24 ? 0 : dx > 0 ? 2 : -2));
                setPosY(getPosY() + (dy == 0 ? 0 : dy > 0 ? 1 : -1));
                return;
            case 2:
            case 3:
                if (-1 == lastResult) {
                    startChase(t);
                }
                return;
            case 4:
                if (-1 == lastResult && !reported) {
                    reported = true;
                    GameScene.showResult(GameCanvas.instance);
                }
                return;
            default:
                return;
        }
    }

    /** Drawn as any sprite, without the sleep and return that Monster.draw gives the others. */
    public final void draw(Graphics g, long t, int ox, int oy, int fc, int oi) {
        g.setClip(0, 0, 176, 208);
        lastResult = animation.drawAnim(g, frameId, t - startTime, getPosX() - ox, getPosY() - oy, renderFlags, looping);
        drawLabel(g, t, ox, oy, 2000L);
    }
}

package z.playw.template;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;

/**
 * One of the hero's thrown projectiles: flies straight at speed pixels a tick until it leaves the
 * view or has flown range pixels, and deals damage to what it touches. Clip 0 of its animation is
 * its flight.
 */
public final class Projectile {
    private int range;
    private int speed;
    public int damage;
    private Animation sprite;
    private int x;
    private int y;
    private int flown;
    public boolean facingLeft;
    /** Set once it has hit an enemy or scenery, so that one throw hits one object once. */
    public boolean spent;

    public Projectile(int range, int speed, int damage, Animation sprite) {
        init(range, speed, damage, sprite);
    }

    public final void init(int range, int speed, int damage, Animation sprite) {
        this.range = range;
        this.speed = speed;
        this.damage = damage;
        this.sprite = sprite;
        this.spent = false;
    }

    public final void launch(int x, int y, boolean facingRight) {
        this.x = x;
        this.y = y;
        this.facingLeft = !facingRight;
        this.flown = 0;
        this.spent = false;
    }

    public final void update() {
        x += facingLeft ? -speed : speed;
        flown += speed;
    }

    public final boolean isOutside(int cameraX, int viewWidth) {
        return flown > range || x < cameraX || x > cameraX + viewWidth;
    }

    /** Its box {x, y, w, h} from its position at time t. */
    public final short[] getFrame(long t) {
        return sprite.bounds[sprite.frameAt(0, t, true)];
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void draw(Graphics g, long t, int cameraX, int cameraY) {
        g.setClip(0, 0, 176, 208);
        sprite.drawAnim(g, 0, t, x - cameraX, y - cameraY, facingLeft ? 8192 : 0, true);
    }
}

package z.playw.template;

import z.playw.graphics.animation.Animation;

/**
 * Scenery and items of a level (kinds 0, 1, 3, 7, 8, 10 and 11). Clip 0 stands, clip 1 reacts to
 * a hit and clip 2 breaks it or takes it away. Items (0, 1, 8) go at the first hit; scenery takes
 * three hits, then breaks and frees the cells it blocked. A kind 7 whose first point names another
 * object by index is linked to it (linkedIndex): a door (10) that opens when the hero, touching it,
 * presses fire. An open time door takes the hero who stands or walks into its zone (the bounds of
 * its scene record) to the object its first point names, whose points 2 and 3 bound the part of
 * the level he arrives in.
 */
public final class Pickup extends SpriteObject {
    public int linkedIndex = -1;
    private int hits;
    private boolean gone;

    public Pickup(Animation sprite, int kind) {
        this.animation = sprite;
        this.state = kind;
    }

    public final void initialize() {
        if (state == 7 && points.length > 0) {
            linkedIndex = points[0];
            action = 9;
        }
        show(0, true, 0L);
    }

    private void show(int clip, boolean loop, long t) {
        frameId = (short) clip;
        looping = loop;
        startTime = t;
        lastResult = 0;
    }

    public final void trigger() {
        ++hits;
    }

    public final boolean isRepeatable() {
        return state != 0 && state != 1 && state != 8 && hits < 3;
    }

    public final void respawn(long t) {
        show(1, false, t);
    }

    public final void collectOnce(long t) {
        gone = true;
        show(2, false, t);
        if (state != 0 && state != 1 && state != 8) {
            int cell = getPosX() / TileMap.tileWidth + getPosY() / TileMap.tileHeight * TileMap.columns;
            for (int i = state == 7 ? -1 : 0; i <= (state == 7 ? 1 : 0); i++) {
                if (cell + i >= 0 && cell + i < TileMap.cells.length) {
                    TileMap.cells[cell + i] = 0;
                }
            }
        }
    }

    /** Opens this object for the hero; false when it is open already. */
    public final boolean checkTrigger(Player hero, long t) {
        if (gone) {
            return false;
        }
        collectOnce(t);
        return true;
    }

    public final boolean canBeHitAt(int y) {
        return !gone && frameId == 0 && Math.abs(y - getPosY()) < 10;
    }

    public final void onTick(long t, SpriteObject hero) {
        if (frameId == 1 && lastResult == -1) {
            show(0, true, t);
        }
        if (state == 10 && gone && hero.action < 2 && checkHit(hero, t)) {
            hit = false;
            ((Player) hero).startInteract(t, GameScene.findById(GameCanvas.game.levelObjects, points[0]));
        }
    }
}

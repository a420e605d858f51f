/*
 * Moves objects from a shared pool into GameScene.activeProjectiles and launches each at a given
 * point, count objects per call.
 */
package z.playw.template;

import java.util.Vector;

public final class Relay {
    private int count;

    public Relay(int burst) {
        this.count = burst;
    }

    // 从 pool 中取出 count 个对象加入活动列表并在 (x, y) 处发射；数量不足时返回 false
    public final boolean dispatch(int x, int y, Vector pool, boolean dir) {
        // Sets the shared GameCanvas.timeoutFlag once the pool drops below six.
        if (!GameCanvas.timeoutFlag && pool.size() < 6) {
            GameCanvas.timeoutFlag = true;
        }

        if (pool.size() < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // Always takes element 0: it is added and launched first, then removed, so the next
            // pass reaches the following object.
            GameScene.activeProjectiles.addElement(pool.elementAt(0));
            ((Projectile) pool.elementAt(0)).launch(x, y, dir);
            pool.removeElementAt(0);
        }
        return true;
    }
}

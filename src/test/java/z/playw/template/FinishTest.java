/*
 * End-to-end tests of finishing levels and the screens around play, run on the live game through
 * Game's helpers. Each test starts from a fresh level or the main menu, makes its level changes
 * mostly inside Game.edit while updates are held, then waits on GameScene.state, Player fields or
 * saved records.
 */
package z.playw.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FinishTest {
    /**
     * Leaves only the boss, 26 pixels right of the hero, waits for its action 1 or 2 and sets its
     * health to 1; up to ten key 5 presses follow, each once the hero is idle and 10 ticks apart.
     * Returns on the result table (state 5, resultShown set).
     */
    private static void beatTheBoss(final GameScene scene) throws Exception {
        final Chaser boss = Game.nearBoss(26);
        Game.waitFor("the boss to see the hero", () -> boss.action == 1 || boss.action == 2, 5000);
        Game.edit(() -> boss.health = 1);
        for (int i = 0; i < 10 && !boss.isDead(); i++) {
            Game.waitFor("the hero to stand", () -> scene.hero.isIdle(), 5000);
            Game.key('5');
            Game.ticks(10);
        }
        Game.waitFor("the results", () -> GameScene.state == 5, 10000);
        Game.waitFor("the result table", () -> (Boolean) Game.get(GameScene.class, scene, "resultShown"), 10000);
    }

    /**
     * Calls a private no-argument GameCanvas method on the running instance by reflection.
     */
    private static void invoke(String name) throws Exception {
        Method m = GameCanvas.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(GameCanvas.instance);
    }

    @Test
    public void theBossFightsAndItsDeathCompletesTheLevelAndOpensTheNext() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Chaser boss = Game.boss();
        Game.edit(() -> {
            Game.only(boss);
            Game.beside(boss, 40);
            // The camera 88 pixels left of the boss, half the 176-pixel view, keeps the fight on
            // screen while the hero waits to be hit.
            GameScene.cameraX = boss.getPosX() - 88;
        });
        final int health = scene.hero.health;
        Game.waitFor("a blow from the boss", () -> scene.hero.health < health, 20000);
        assertFalse("no boss bar in level 0", GameScene.bossVisible);
        beatTheBoss(scene);
        Game.key(Game.LEFT_SOFT);
        GameScene next = Game.waitPlay();
        assertEquals(1, GameScene.levelId);
        // Beating level 0 makes unlockedLevels 2 and saves 2 in the sg record after its leading
        // boolean.
        assertEquals(2, Game.canvas("unlockedLevels"));
        DataInputStream sg = Mid.openRecord("sg");
        sg.readBoolean();
        assertEquals("saved", 2, sg.readByte());
        Game.edit(() -> {
            next.hero.setPosX(Game.boss().getPosX() - 60);
            GameScene.cameraX = Game.boss().getPosX() - 88;
        });
        Game.waitFor("the boss bar", () -> GameScene.bossVisible, 5000);
        Game.press(Game.LEFT);
        Game.ticks(12);
        Game.release(Game.LEFT);
        // Twelve ticks of walking left in the boss fight must leave the hero no more than 5 pixels
        // left of the camera.
        assertTrue("the hero stays in view", next.hero.getPosX() > GameScene.cameraX - 5);
    }

    @Test
    public void afterTheSixthLevelTheMainMenuComesBack() throws Exception {
        Game.toMainMenu();
        // Six levels unlocked, level 4 current; text id 104 then starts level 5, whose result
        // leads back to the main menu.
        Game.saveProgress(6, 4);
        GameScene scene = Game.selectLevel(104);
        assertEquals(5, GameScene.levelId);
        beatTheBoss(scene);
        Game.key(Game.LEFT_SOFT);
        Game.waitScreen(1, 0);
    }

    @Test
    public void holdingFireOnAnUpgradeRowSpendsPointsAndRaisesItsLevel() throws Exception {
        final GameScene scene = Game.freshLevel();
        Game.edit(() -> Game.only());
        // With 1000 points, the first health level leaves 200, which buy exactly row B's first
        // level and leave 0.
        Player.coins = 1000;
        Game.key('*');
        assertEquals(1, GameScene.state);
        Game.press('5');
        Game.waitFor("the upgrade", () -> GameScene.state == 6, 5000);
        Game.release('5');
        assertEquals(1, Player.healthLevel);
        assertEquals("the health cap follows", GameTables.maxHealth[1], scene.hero.health);
        assertEquals(200, Player.coins);
        Game.waitFor("the bar animation to end", () -> GameScene.state == 1, 5000);
        Game.key(Game.DOWN);
        Game.press('5');
        Game.waitFor("row B to take the rest", () -> Player.coins == 0 && GameScene.state == 1, 5000);
        Game.release('5');
        assertEquals("200 points reach row B's first level", 1, Player.powerLevel);
        Game.key(Game.RIGHT_SOFT);
        assertEquals(0, GameScene.state);
    }

    @Test
    public void sevenCostsEnergyAndHurtsEveryEnemyOnScreen() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster near = Game.enemy(0);
        final Monster far = Game.enemy(1);
        Game.edit(() -> {
            Game.only(near, far);
            Game.beside(near, 60);
            Game.beside(far, 90);
            Player.energy = 2;
        });
        // With energy 2 the special is refused and state stays 0; with 20 it costs specialCosts[0]
        // and runs through states 2 and 3 back to 0, hurting both enemies.
        Game.key('7');
        assertEquals("refused while energy is short", 0, GameScene.state);
        Player.energy = 20;
        final int nearHealth = near.health;
        final int farHealth = far.health;
        Game.key('7');
        Game.waitFor("the special", () -> GameScene.state == 2, 5000);
        assertEquals(20 - GameTables.specialCosts[0], Player.energy);
        Game.waitFor("its end", () -> GameScene.state == 3, 10000);
        Game.waitFor("play", () -> GameScene.state == 0, 10000);
        assertTrue(near.health < nearHealth && far.health < farHealth);
        Game.key('1');
        Game.waitFor("the transformation", () -> scene.hero.transformed, 5000);
        // Once the hero is transformed by key 1, the special is refused.
        Game.key('7');
        assertEquals("refused while transformed", 0, GameScene.state);
    }

    @Test
    public void progressAndThePlayersStatsAreSavedAndReadBack() throws Exception {
        Game.freshLevel();
        Player.coins = 1234;
        Player.healthLevel = 2;
        Player.weaponLevel = 1;
        Player.powerLevel = 3;
        PlayTest.quitToMenu();
        DataInputStream in = Mid.openRecord("splayer");
        // The splayer record as read here: an int for the points, four ints skipped, then a byte
        // each for the health, weapon and power levels.
        assertEquals(1234, in.readInt());
        for (int i = 0; i < 4; i++) {
            in.readInt();
        }
        assertEquals(2, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(3, in.readByte());
        Player.resetProgress();
        Game.set(GameCanvas.class, GameCanvas.instance, "unlockedLevels", Integer.valueOf(1));
        // With stats and unlockedLevels cleared in memory, loadSettings gives currentLevel 0, and
        // the menu item with text id 37 brings the saved points back.
        invoke("loadSettings");
        assertEquals(0, Game.canvas("currentLevel"));
        Game.selectLevel(37);
        assertEquals("the player's points come back", 1234, Player.coins);
        assertEquals(3, Player.powerLevel);
    }

    /**
     * Compares a 60 by 12 strip of the painted scene, columns 116 to 175 from the result row's
     * top, with a screen filled with colour 12360 and the total drawn at x 172 with anchor 24
     * (RIGHT, TOP).
     */
    private static boolean showsTotal(GameScene scene, String total) {
        int lineHeight = GameCanvas.font.lineHeight;
        // With lineHeight 10 this is 41 + 2 * 12 + 22 + 10 = 97.
        int rowY = 41 + 2 * (lineHeight + 2) + (lineHeight * 2 + 2) + lineHeight;
        Image shown = Image.createImage(176, 208);
        scene.paint(shown.getGraphics());
        Image expected = Image.createImage(176, 208);
        Graphics g = expected.getGraphics();
        g.setColor(12360);
        g.fillRect(0, 0, 176, 208);
        GameCanvas.font.drawString(g, total, 172, rowY, 24);
        int[] a = new int[60 * 12];
        int[] b = new int[60 * 12];
        shown.getRGB(a, 0, 60, 116, rowY, 60, 12);
        expected.getRGB(b, 0, 60, 116, rowY, 60, 12);
        return java.util.Arrays.equals(a, b);
    }

    @Test
    public void theResultTotalTakesFiftyADeathAndNeverGoesBelowZero() throws Exception {
        final GameScene scene = Game.freshLevel();
        Game.edit(() -> {
            Game.only();
            scene.hero.bestStreak = 3;
            scene.hero.deathCount = 1;
            try {
                Game.set(GameScene.class, scene, "killCount", Integer.valueOf(2));
                Game.set(GameScene.class, scene, "bossKillCount", Integer.valueOf(1));
                Game.set(GameScene.class, scene, "resultShown", Boolean.TRUE);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        GameScene.state = 5;
        // Totals as expected here: 90 for a best streak of 3 plus 210 for two kills and one boss
        // kill, less 50 for one death, is 250; ten deaths give 300 - 500, shown as 0.
        assertTrue("90 for the combo, 210 for kills, less 50", showsTotal(scene, "250"));
        assertFalse(showsTotal(scene, "300"));
        scene.hero.deathCount = 10;
        assertTrue(showsTotal(scene, "0"));
        Game.key(Game.LEFT_SOFT);
        Game.waitPlay();
    }

    @Test
    public void thrownItemsCanBeatTheBossToo() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Chaser boss = Game.nearBoss(60);
        Game.edit(() -> boss.health = 5);
        // From 60 pixels, farther than beatTheBoss's 26, keys 9 and 5 alone must end a boss of
        // health 5 with bossResult 1.
        Game.key('9');
        Game.key('5');
        Game.waitFor("the results", () -> GameScene.state == 5, 10000);
        assertEquals(1, GameScene.bossResult);
        Game.waitFor("the result table", () -> (Boolean) Game.get(GameScene.class, scene, "resultShown"), 10000);
        Game.key(Game.LEFT_SOFT);
        Game.waitPlay();
    }
}

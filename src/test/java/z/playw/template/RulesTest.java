package z.playw.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import z.playw.graphics.animation.Animation;
import z.playw.media.KeyBuffer;
import z.playw.media.ResourceLoader;

/** The game's rules, checked through its own classes in the running emulator. */
public class RulesTest {
    @BeforeClass
    public static void emulator() throws Exception {
        Game.start();
    }

    private static Animation animation(String name) {
        return new Animation(ResourceLoader.getInstance().readBytes(name), 0, false);
    }

    @Test
    public void keyBufferKeepsPressesAndReleasesInOrderAndDropsUnmappedKeys() {
        KeyBuffer keys = new KeyBuffer("0^1^2^3^4^5^6^7^8^9");
        keys.onKeyPressed('7');
        keys.onKeyPressed(-99);
        keys.onKeyReleased(-5);
        keys.onKeyPressed('*');
        assertEquals('7', keys.next());
        assertEquals(0, keys.type);
        assertEquals(2, keys.next());
        assertEquals(1, keys.type);
        assertEquals('*', keys.next());
        assertFalse(keys.ready);
        assertEquals(8, keys.next());
        for (int i = 0; i < 70; i++) {
            keys.onKeyPressed('1');
        }
        keys.flush();
        assertFalse(keys.ready);
        keys.onKeyPressed(-1);
        assertEquals("the ring wraps", 5, keys.next());
    }

    @Test
    public void itemScrollerMovesTheViewWithTheFocusAndStopsAtTheEnds() {
        ItemScroller menu = new ItemScroller();
        int[] sizes = new int[20];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = 10;
        }
        menu.init(0, new int[]{0, 40, 176, 148}, sizes, 10, true, 0);
        int offset = menu.offset;
        assertEquals(0, menu.firstVisible);
        assertTrue(menu.lastVisible < 19);
        menu.onKey('\u0005', 0L);
        assertEquals(0, menu.focusIndex);
        for (int i = 0; i < 30; i++) {
            menu.onKey('8', 0L);
        }
        assertEquals(19, menu.focusIndex);
        assertEquals(19, menu.lastVisible);
        assertTrue("scrolled down", menu.offset < offset);
        for (int i = 0; i < 30; i++) {
            menu.onKey('2', 0L);
        }
        assertEquals(0, menu.focusIndex);
        assertEquals(offset, menu.offset);
        menu.init(0, new int[]{0, 40, 176, 148}, sizes, 4, false, 1);
        assertEquals("rows 10 apart with a gap of 4", 14, ItemScroller.itemPitch(0));
        offset = menu.offset;
        menu.onKey('8', 0L);
        assertEquals("free scrolling moves 2 px", offset - 2, menu.offset);
    }

    @Test
    public void recordsAreSealedInEightByteBlocksAndReadBack() throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        plain.write(new byte[]{1, 'a', 'b', 0, 0, 0, 0, 0, 0, 0, 42, 0, 0, 0, 7});
        byte[] bytes = plain.toByteArray();
        Mid.saveRecord("rules", plain);
        RecordStore store = RecordStore.openRecordStore("rules", false);
        byte[] sealed = store.enumerateRecords(null, null, false).nextRecord();
        store.closeRecordStore();
        assertEquals(16, sealed.length);
        assertFalse(new String(sealed).contains("ab"));
        DataInputStream in = Mid.openRecord("rules");
        byte[] back = new byte[15];
        in.readFully(back);
        assertArrayEquals(bytes, back);
        assertEquals("padded with zero", 0, in.read());
        assertNull(Mid.openRecord("absent"));
    }

    @Test
    public void fontWrapsAtSpacesAndLineBreaksAndSplitsLongWords() {
        TextRenderer font = GameCanvas.font;
        char[] text = "AB CD EF\nGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        int abcd = font.stringWidth("AB CD".toCharArray());
        short[][] rows = font.wrapLines(text, abcd + 2);
        assertEquals("AB CD", new String(text, rows[0][0], rows[0][2]));
        assertEquals(abcd, rows[0][1]);
        assertEquals("EF", new String(text, rows[1][0], rows[1][2]));
        assertEquals('G', text[rows[2][0]]);
        assertTrue("a long word is split", rows.length > 3);
        for (int i = 2; i < rows.length; i++) {
            assertTrue(rows[i][1] <= abcd + 2);
        }
        assertEquals(1, font.wrapLines("ONE LINE".toCharArray(), 500).length);
    }

    @Test
    public void animationClipsRunOnTimeLoopOrEndWithMinusOne() {
        Animation hero = animation("hero.ajo");
        Image image = Image.createImage(40, 40);
        Graphics g = image.getGraphics();
        assertEquals(2, hero.frameAt(2, 0L, false));
        assertEquals(3, hero.frameAt(2, 100L, false));
        assertEquals(3, hero.drawAnim(g, 2, 229L, 20, 39, 0, false));
        assertEquals(-1, hero.drawAnim(g, 2, 310L, 20, 39, 0, false));
        assertEquals("it stays on its last frame", 2, hero.frameAt(2, 999L, false));
        assertEquals(2, hero.drawAnim(g, 2, 310L, 20, 39, 8192, true));
        assertEquals(1, hero.frameAt(1, 150L + 300L * 7, true));
        assertTrue(hero.hasBounds() && hero.hasPoints());
        assertEquals(0, hero.points[0][2]);
        assertTrue("the strike frame reaches out", hero.points[3][2] > 0);
    }

    @Test
    public void tileMapTellsBlockedCellsAndNothingOutside() {
        new TileMap(0);
        assertEquals(16, TileMap.getTileSize());
        assertEquals(1, TileMap.tileAt(10, 100));
        assertEquals(0, TileMap.tileAt(10, 150));
        assertEquals(0, TileMap.tileAt(-1, 150));
        assertEquals(0, TileMap.tileAt(TileMap.columns * 16, 150));
        TileMap.cells[2 + 9 * TileMap.columns] = 1;
        assertEquals(1, TileMap.tileAt(40, 150));
    }

    @Test
    public void projectilesFlyStraightAndLeaveTheViewOrTheirRange() {
        Projectile p = new Projectile(120, 10, 10, animation("projectile.ajo"));
        p.launch(100, 150, true);
        p.update();
        assertEquals(110, p.getX());
        assertFalse(p.isOutside(0, 176));
        p.launch(100, 150, false);
        for (int i = 0; i < 10; i++) {
            p.update();
        }
        assertEquals(0, p.getX());
        assertFalse(p.isOutside(0, 176));
        p.update();
        assertTrue("left the view", p.isOutside(0, 176));
        p.launch(100, 150, true);
        for (int i = 0; i < 13; i++) {
            p.update();
        }
        assertTrue("past its range", p.isOutside(0, 1000));
        assertEquals(4, p.getFrame(0L)[3] / 2);
    }

    @Test
    public void aSpriteMovesAsPlayedAndKeepsItsHitMarks() {
        SpriteObject sprite = new SpriteObject();
        sprite.play(1, 1, 0, false, 0L, 3, 0, 1, 0);
        sprite.stepPhysics();
        assertEquals(4, sprite.getPosX());
        sprite.setAccelX(0);
        sprite.stepPhysics();
        assertEquals("no acceleration left", 8, sprite.getPosX());
        sprite.setFrame(2, false, 0L);
        assertFalse(sprite.looping);
        sprite.addSlot(30, 40, true);
        assertEquals(30, sprite.slots[0][0]);
    }

    @Test
    public void relayLaunchesItsBurstOfCarriedProjectilesAtATime() {
        Vector pool = new Vector();
        Animation sprite = animation("projectile.ajo");
        for (int i = 0; i < 11; i++) {
            pool.addElement(new Projectile(120, 10, 10, sprite));
        }
        Object first = pool.elementAt(0);
        GameScene.activeProjectiles = new Vector();
        GameCanvas.timeoutFlag = false;
        Relay relay = new Relay(3);
        assertTrue(relay.dispatch(50, 160, pool, false));
        assertEquals(8, pool.size());
        assertEquals(3, GameScene.activeProjectiles.size());
        assertSame(first, GameScene.activeProjectiles.elementAt(0));
        assertTrue(((Projectile) first).facingLeft);
        assertFalse(GameCanvas.timeoutFlag);
        relay.dispatch(50, 160, pool, true);
        assertFalse(GameCanvas.timeoutFlag);
        relay.dispatch(50, 160, pool, true);
        assertTrue("a pool below six is flagged", GameCanvas.timeoutFlag);
        assertFalse("fewer than a burst left", relay.dispatch(50, 160, pool, true));
        assertEquals(2, pool.size());
    }

    private static Player hero() {
        Player hero = new Player(animation("hero.ajo"), 2);
        hero.action = 2;
        return hero;
    }

    @Test
    public void enemyHealthFollowsTheLevelAndBlowsFollowTheUpgrades() throws Exception {
        GameScene.levelId = 3;
        assertEquals(GameTables.levelTable[3][6], new Monster(animation("enemy01.ajo"), 5).health);
        GameScene.levelId = 0;
        Monster enemy = new Monster(animation("enemy01.ajo"), 5);
        assertEquals(80, enemy.health);
        Player.resetProgress();
        Player hero = hero();
        enemy.takeHitFrom(hero);
        assertEquals("15 from the table, plus 1 and 4", 60, enemy.health);
        Player.weaponLevel = 2;
        enemy.takeHitFrom(hero);
        assertEquals(10, enemy.health);
        Chaser boss = new Chaser(animation("boss2.ajo"), 4);
        boss.takeHitFrom(hero);
        assertEquals("the boss takes its own blow, whatever the weapon", 800 - GameTables.bonusLimits[1] - 4, boss.health);
        Game.set(Player.class, hero, "comboStep", Integer.valueOf(Player.comboSteps - 1));
        Player.powerLevel = 1;
        enemy.applyHit(hero, 0);
        assertEquals("a combo's last blow is critical", 10 - (4 * 15 * 3 + 5), enemy.health);
        assertTrue(enemy.isDead());
        Monster fat = new Monster(animation("fatmonster.ajo"), 6);
        hero.action = 11;
        fat.applyHit(hero, 0);
        assertEquals(GameTables.levelTable[1][5] - GameTables.levelTable[1][13] - 4, fat.health);
        fat.takeDamage(fat.health);
        assertTrue(fat.isDead());
        assertEquals(0, fat.healthBarWidth(40));
        Player.resetProgress();
    }

    @Test
    public void theHeroTakesBlowsByAttackerAndDiesAtZero() {
        GameScene.levelId = 0;
        Player hero = hero();
        int health = hero.health;
        assertEquals(GameTables.maxHealth[0], health);
        hero.takeDamage(5);
        assertEquals(health - GameTables.levelTable[3][9], hero.health);
        hero.takeDamage(4);
        assertEquals("the boss's blow", health - GameTables.levelTable[3][9] - GameTables.bonusLimits[2], hero.health);
        assertFalse(hero.isDead());
        hero.health = 0;
        assertTrue(hero.isDead());
        assertEquals(1, hero.deathCount);
    }

    @Test
    public void upgradesSpendFiftyPointsAStepAndStopAtTheirCaps() {
        Player.resetProgress();
        Player hero = hero();
        Player.coins = 820;
        for (int i = 0; i < 15; i++) {
            assertFalse(hero.tryHealthUp());
        }
        assertEquals(70, Player.coins);
        assertTrue(hero.tryHealthUp());
        assertEquals(1, Player.healthLevel);
        assertEquals(GameTables.maxHealth[1], hero.health);
        Player.healthLevel = (byte) (GameTables.maxHealth.length - 1);
        assertFalse("health stops at its last cap", hero.tryHealthUp());
        assertEquals(20, Player.coins);
        Player.coins = 2000;
        int steps = 0;
        while (!Player.powerMaxed && steps < 100) {
            hero.tryPowerUp();
            steps++;
        }
        assertEquals("200, 300 and 600 points", 22, steps);
        assertEquals(GameTables.powerCosts.length - 1, Player.powerLevel);
        assertFalse(hero.tryPowerUp());
        assertEquals(900, Player.coins);
        Player.coins = 0;
        Player.addCoins(30);
        hero.tryWeaponUp();
        assertEquals(0, Player.coins);
        assertEquals(30, Player.weaponProgress());
        Player.resetProgress();
    }

    @Test
    public void theSpecialCostsEnergyThatEveryRankCanHold() {
        Player.resetProgress();
        for (int rank = 0; rank < GameTables.specialCosts.length; rank++) {
            assertTrue(GameTables.specialCosts[rank] <= GameTables.powerStats[rank][0]);
        }
        Player.powerLevel = 2;
        Player.energy = GameTables.specialCosts[2] - 1;
        assertFalse(Player.hasEnergy());
        Player.energy = GameTables.specialCosts[2];
        assertTrue(Player.hasEnergy());
        Player.spendEnergy();
        assertEquals(0, Player.energy);
        Player.resetProgress();
    }
}

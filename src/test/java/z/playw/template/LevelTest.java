/*
 * Drives the running game through Game helpers: most tests start from Game.freshLevel, reshape the
 * scene inside Game.edit (Game.only, Game.beside, direct field writes), send keys, then poll a
 * condition with Game.waitFor until its timeout in milliseconds. Results come from static state
 * shared across GameScene, TileMap and Player, and private fields are read by name through
 * Game.get, so renaming such a field breaks these tests only when they run. Within a test, each
 * key is sent only after the wait for the previous one has passed.
 */
package z.playw.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

import z.playw.media.ProgressStore;

public class LevelTest {
    @Test
    public void aLevelLoadsShowsItsIntroThenPlays() throws Exception {
        Game.startLevelZero();
        // The intro counts as screen 2 with GameCanvas.game set and GameScene.state at 4, all
        // holding at once within 20 seconds.
        Game.waitFor("the intro banner", () -> Game.screen() == 2 && GameCanvas.game != null && GameScene.state == 4, 20000);
        // The shown name is found in two steps: levelNameIds maps the level id to an index into
        // texts.
        assertEquals("LEVEL 1", GameCanvas.texts[GameCanvas.levelNameIds[GameScene.levelId]]);
        // 176 is the view width these tests use throughout (compare cameraX + 176 below), so this
        // map must scroll.
        assertTrue("wider than a screen", GameScene.mapWidth > 176);
        Game.waitPlay();
        // The music players sit in a private static array of ProgressStore; cgMusicId picks the
        // level's one, which must be playing once play begins.
        Player levelMusic = ((Player[]) Game.get(ProgressStore.class, null, "players"))[GameCanvas.cgMusicId];
        assertEquals(Player.STARTED, levelMusic.getState());
    }

    @Test
    public void theHeroWalksWithinTheMapAndStopsAtBlockedCells() throws Exception {
        final GameScene scene = Game.freshLevel();
        final z.playw.template.Player hero = scene.hero;
        // Game.only gets no object to keep here, while the fight tests pass the single enemy they
        // keep.
        Game.edit(() -> Game.only());
        // x is read before the key goes down; the hero must then gain more than 150 px.
        int x = hero.getPosX();
        Game.press(Game.RIGHT);
        Game.waitFor("walking right", () -> hero.getPosX() > x + 150, 10000);
        Game.release(Game.RIGHT);
        assertTrue("the camera follows", GameScene.cameraX > 0);
        Game.press('2');
        // Key '2' walks up until the cell 4 px above the hero is blocked; after five more held
        // ticks the hero's own cell must still be open.
        Game.waitFor("walking up to the wall", () -> TileMap.tileAt(hero.getPosX(), hero.getPosY() - 4) == 1, 10000);
        Game.ticks(5);
        Game.release('2');
        assertEquals(0, TileMap.tileAt(hero.getPosX(), hero.getPosY()));
        Game.press(Game.LEFT);
        Game.waitFor("the left edge", () -> hero.getPosX() <= GameScene.mapLeft, 15000);
        Game.release(Game.LEFT);
        // The bound may be passed by at most 4 px.
        assertTrue(hero.getPosX() > GameScene.mapLeft - 5);
    }

    /**
     * A blow is one '5' key plus one update tick, so blows sent in a loop are at least an update
     * apart.
     */
    private static void blow() throws Exception {
        Game.key('5');
        Game.ticks(1);
    }

    @Test
    public void blowsHitAnEnemyThatDiesComesBackOnceThenIsGone() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster enemy = Game.enemy(0);
        Game.edit(() -> {
            Game.only(enemy);
            Game.beside(enemy, 22);
        });
        // full is taken before any blow, so the return is told by health coming back to exactly
        // this value.
        final int full = enemy.health;
        blow();
        Game.waitFor("a hit", () -> enemy.health < full, 5000);
        // The first hit must be recorded against this enemy and show its damage label, both
        // private fields read by name.
        assertSame(enemy, Game.get(GameScene.class, scene, "lastHitTarget"));
        assertTrue("its damage shows", (Boolean) Game.get(SpriteObject.class, enemy, "labelVisible"));
        Game.waitFor("the hero to stand", () -> scene.hero.isIdle(), 5000);
        Game.edit(() -> {
            // At health 1 the next blow kills; beside re-places the enemy 22 px away before each
            // blow.
            enemy.health = 1;
            Game.beside(enemy, 22);
        });
        blow();
        // The first kill counts as undone once the enemy is below cameraY + 208 at full health;
        // the second kill must end in action 9 instead.
        Game.waitFor("its return", () -> enemy.getPosY() > GameScene.cameraY + 208 && enemy.health == full, 5000);
        Game.waitFor("the hero to stand", () -> scene.hero.isIdle(), 5000);
        Game.edit(() -> {
            enemy.health = 1;
            Game.beside(enemy, 22);
        });
        blow();
        Game.waitFor("its end", () -> enemy.action == 9, 5000);
    }

    @Test
    public void aComboEndsWithAKnockBack() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster enemy = Game.enemy(0);
        Game.edit(() -> {
            Game.only(enemy);
            // A health of 10000 keeps the enemy alive through the whole combo.
            enemy.health = 10000;
            Game.beside(enemy, 22);
        });
        Game.key('5');
        // Each '5' follows the previous stage: hero action 2, then frame 7, then frame 8, after
        // which the enemy must reach action 5.
        Game.waitFor("the first blow", () -> scene.hero.action == 2, 5000);
        Game.key('5');
        Game.waitFor("the second blow", () -> scene.hero.frameId == 7, 5000);
        Game.key('5');
        Game.waitFor("the third blow", () -> scene.hero.frameId == 8, 5000);
        Game.waitFor("the knock-back", () -> enemy.action == 5, 5000);
    }

    @Test
    public void enemiesComeCloseAndHurtTheHero() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster enemy = Game.enemy(0);
        Game.edit(() -> {
            Game.only(enemy);
            // Placed 120 px away, the enemy must close to under 40 px by itself before the hero's
            // health drops.
            Game.beside(enemy, 120);
        });
        final int health = scene.hero.health;
        Game.waitFor("the enemy to come close", () -> Math.abs(enemy.getPosX() - scene.hero.getPosX()) < 40, 10000);
        Game.waitFor("a blow to the hero", () -> scene.hero.health < health, 20000);
    }

    @Test
    public void nineSwitchesToThrowingAndThrownItemsFlyAway() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster enemy = Game.enemy(0);
        Game.edit(() -> Game.only());
        // '9' switches the hero to mode 1 here and back to mode 0 at the end.
        Game.key('9');
        assertEquals(1, scene.hero.mode);
        final int carried = scene.hero.itemCount();
        // The key is held until a projectile is active, and the carried count must have dropped by
        // then.
        Game.press('5');
        Game.waitFor("a throw", () -> GameScene.activeProjectiles.size() > 0, 5000);
        Game.release('5');
        assertTrue(scene.hero.itemCount() < carried);
        Game.waitFor("the item to leave", () -> GameScene.activeProjectiles.size() == 0, 5000);
        Game.edit(() -> {
            Game.only(enemy);
            Game.beside(enemy, 40);
            enemy.health = 1;
        });
        Game.key('5');
        // A throw at 40 px kills the health-1 enemy; killCount must reach 1 while bossKillCount
        // stays 0.
        Game.waitFor("its death", () -> enemy.isDead(), 5000);
        Game.waitFor("the hero to stand", () -> scene.hero.isIdle(), 5000);
        assertEquals("an enemy's kill", 1, Game.get(GameScene.class, scene, "killCount"));
        assertEquals(0, Game.get(GameScene.class, scene, "bossKillCount"));
        Game.key('9');
        assertEquals(0, scene.hero.mode);
    }

    @Test
    public void oneTransformsTheHeroWhileEnergyLasts() throws Exception {
        final GameScene scene = Game.freshLevel();
        Game.edit(() -> Game.only());
        final int energy = z.playw.template.Player.energy;
        assertTrue(energy > 0);
        Game.key('1');
        Game.waitFor("the transformation", () -> scene.hero.transformed, 5000);
        // The hero's private animation field must hold the shared transformationAnim object
        // itself.
        assertSame(GameScene.transformationAnim, Game.get(SpriteObject.class, scene.hero, "animation"));
        Game.waitFor("energy to drain", () -> z.playw.template.Player.energy < energy, 5000);
        // Energy at 1 lets the drain end the transformation soon.
        z.playw.template.Player.energy = 1;
        Game.waitFor("the end of it", () -> !scene.hero.transformed, 5000);
    }

    @Test
    public void sceneryReactsToBlowsAndBreaksAtTheThird() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Pickup rock = (Pickup) GameScene.findById(scene.levelObjects, 2);
        final Pickup crate = (Pickup) GameScene.findById(scene.levelObjects, 1);
        // The rock must start on a blocked tile, 24 px right of where the hero is placed.
        assertEquals(1, TileMap.tileAt(rock.getPosX(), rock.getPosY()));
        Game.edit(() -> {
            Game.only();
            scene.hero.setPosX(rock.getPosX() - 24);
            scene.hero.setPosY(rock.getPosY());
        });
        for (int i = 0; i < 3; i++) {
            blow();
            // After each blow the rock's frame must leave 0, then be off 1 once the hero is idle;
            // after three blows it must rest on 2 with its tile cleared.
            Game.waitFor("a reaction", () -> rock.frameId != 0, 5000);
            Game.waitFor("the hero to stand", () -> scene.hero.isIdle() && rock.frameId != 1, 5000);
        }
        assertEquals("broken", 2, rock.frameId);
        assertEquals(0, TileMap.tileAt(rock.getPosX(), rock.getPosY()));
        Game.edit(() -> Game.beside(crate, 24));
        blow();
        Game.waitFor("the item to go", () -> crate.frameId == 2, 5000);
    }

    @Test
    public void pauseOffersResumeHelpSettingsAndQuit() throws Exception {
        Game.freshLevel();
        // The right soft key opens screen 2 substate 10; choose takes an item id and each wait
        // checks where it led.
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(2, 10);
        Game.choose(149);
        Game.waitFor("play", () -> (Byte) Game.get(GameCanvas.class, null, "overlayMode") == 0, 5000);
        // Hiding and showing the canvas must bring back screen 2 substate 10.
        GameCanvas.instance.hideNotify();
        GameCanvas.instance.showNotify();
        Game.waitScreen(2, 10);
        Game.choose(151);
        Game.waitSubScreen();
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(2, 10);
        Game.choose(4);
        Game.waitScreen(2, 4);
        // Item 22 turns music off and item 21 back on, as in the main-menu settings test.
        Game.choose(22);
        Game.waitScreen(2, 10);
        assertFalse(Mid.musicOn);
        Game.choose(4);
        Game.choose(21);
        Game.waitScreen(2, 10);
        Game.choose(153);
        Game.waitSubScreen();
        Game.key(Game.RIGHT_SOFT);
        Game.waitScreen(2, 10);
        PlayTest.quitToMenu();
    }

    @Test
    public void theHerosDeathEndsInGameOverThenLevelSelect() throws Exception {
        final GameScene scene = Game.freshLevel();
        final Monster enemy = Game.enemy(0);
        Game.edit(() -> {
            Game.only(enemy);
            Game.beside(enemy, 24);
            // With health 1 beside an enemy, scene state 7 must follow; the left soft key then
            // leads to screen 1 substate -100.
            scene.hero.health = 1;
        });
        Game.waitFor("game over", () -> GameScene.state == 7, 30000);
        Game.key(Game.LEFT_SOFT);
        Game.waitScreen(1, -100);
    }

    @Test
    public void fireOpensTheTimeDoorThatTakesTheHeroPastTheWallIntoNewBounds() throws Exception {
        final GameScene scene = Game.freshLevel();
        final z.playw.template.Player hero = scene.hero;
        final Pickup door = (Pickup) GameScene.findById(scene.levelObjects, 6);
        // The door's first point is the id of its target object.
        final SpriteObject target = GameScene.findById(scene.levelObjects, door.points[0]);
        assertEquals(1, TileMap.tileAt(door.getPosX(), door.getPosY()));
        Game.edit(() -> {
            Game.only();
            hero.setPosX(door.getPosX() - 14);
            hero.setPosY(door.getPosY() + 20);
        });
        Game.press('5');
        Game.waitFor("the door to open", () -> door.frameId == 2, 5000);
        Game.release('5');
        assertEquals(0, TileMap.tileAt(door.getPosX(), door.getPosY()));
        // The move ends when the hero's x equals the target's and its action is 0.
        Game.waitFor("the hero at the far side", () -> hero.getPosX() == target.getPosX() && hero.action == 0, 10000);
        // The update that moved the hero sets the new bounds after it: wait until the next update has begun.
        Game.ticks(1);
        // The hero lands 32 + 20 px below the target, whose points 2 and 3 give the new mapLeft
        // and right edge; the 176 px view must lie inside them.
        assertEquals(target.getPosY() + 32 + 20, hero.getPosY());
        assertEquals(target.points[2], GameScene.mapLeft);
        assertEquals(target.points[3] - target.points[2], GameScene.mapWidth);
        assertTrue(GameScene.cameraX >= GameScene.mapLeft && GameScene.cameraX + 176 <= target.points[3]);
    }
}

package z.playw.template;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

import z.playw.media.KeyBuffer;

/** Test helper: the real MIDlet started in MicroEmulator headless, driven by key codes, read by reflection. */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    private Game() {
    }

    /** Starts the MIDlet once per test JVM and waits for the splash. */
    static synchronized void start() throws Exception {
        if (GameCanvas.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", Mid.class.getName()});
        }
        waitFor("the splash", new Condition() {
            public boolean holds() throws Exception {
                return GameCanvas.texts != null && GameCanvas.running;
            }
        }, 20000);
    }

    static void waitFor(String what, Condition c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static int canvas(String name) throws Exception {
        return ((Number) get(GameCanvas.class, GameCanvas.instance, name)).intValue();
    }

    static int screen() throws Exception {
        return canvas("screen");
    }

    static int subState() throws Exception {
        return canvas("subState");
    }

    static void waitScreen(final int screen, final int subState) throws Exception {
        waitFor("screen " + screen + "/" + subState, new Condition() {
            public boolean holds() throws Exception {
                return screen() == screen && subState() == subState && GameCanvas.instance.subScreen == null;
            }
        }, 15000);
        settle();
    }

    /** Waits for two ticks of the main game loop, so that a key pressed next is not flushed. */
    static void settle() throws Exception {
        final long start = (Long) get(GameCanvas.class, null, "gameTime");
        waitFor("the game loop", new Condition() {
            public boolean holds() throws Exception {
                return (Long) get(GameCanvas.class, null, "gameTime") >= start + 100;
            }
        }, 5000);
    }

    static void waitSubScreen() throws Exception {
        waitFor("a text screen", new Condition() {
            public boolean holds() {
                return GameCanvas.instance.subScreen != null;
            }
        }, 15000);
    }

    static void waitKeysRead() throws Exception {
        waitFor("the keys to be read", new Condition() {
            public boolean holds() {
                KeyBuffer keys = GameCanvas.keyHandler;
                return !keys.ready;
            }
        }, 5000);
    }

    static void press(int code) throws Exception {
        GameCanvas.instance.keyPressed(code);
        waitKeysRead();
    }

    static void release(int code) throws Exception {
        GameCanvas.instance.keyReleased(code);
        waitKeysRead();
    }

    static void key(int code) throws Exception {
        press(code);
        release(code);
    }

    /** Goes on from the splash, if it shows, and waits for the main menu. */
    static void toMainMenu() throws Exception {
        start();
        if (screen() == 2) {
            PlayTest.quitToMenu();
        }
        if (subState() == 11) {
            key('5');
        }
        for (int i = 0; i < 5 && screen() == 1 && subState() != 0; i++) {
            key(RIGHT_SOFT);
        }
        waitScreen(1, 0);
    }

    /** From the main menu, the first Play: level 0 through its intro to play. */
    static GameScene playFirstLevel() throws Exception {
        toMainMenu();
        choose(1);
        return waitPlay();
    }

    /** A new game of level 0, from wherever the game is. */
    static GameScene freshLevel() throws Exception {
        startLevelZero();
        return waitPlay();
    }

    static void startLevelZero() throws Exception {
        toMainMenu();
        choose(1);
        if (subState() == 1) {
            choose(18);
            waitSubScreen();
            key(LEFT_SOFT);
        }
    }

    /** Waits for a number of game ticks (50 ms of game time each) to pass. */
    static void ticks(int n) throws Exception {
        final long end = GameCanvas.game.time + 50L * n;
        waitFor(n + " ticks", new Condition() {
            public boolean holds() {
                return GameCanvas.game.time >= end;
            }
        }, 5000 + 100L * n);
    }

    static Monster enemy(int i) {
        int found = 0;
        for (int j = 0; j < GameCanvas.game.entities.size(); j++) {
            Monster m = (Monster) GameCanvas.game.entities.elementAt(j);
            if (!(m instanceof Chaser) && found++ == i) {
                return m;
            }
        }
        throw new AssertionError("no enemy " + i);
    }

    static Chaser boss() {
        for (int j = 0; j < GameCanvas.game.entities.size(); j++) {
            if (GameCanvas.game.entities.elementAt(j) instanceof Chaser) {
                return (Chaser) GameCanvas.game.entities.elementAt(j);
            }
        }
        throw new AssertionError("no boss");
    }

    /** Runs a change to the level between two updates, while the game thread does not touch the level. */
    static void edit(Runnable change) throws Exception {
        final int resume = GameScene.state;
        final int before = GameScene.updateCount;
        GameScene.state = 1;
        waitFor("the level to hold", new Condition() {
            public boolean holds() {
                return GameScene.updateCount >= before + 2;
            }
        }, 5000);
        change.run();
        GameScene.state = resume;
    }

    /** Keeps only the given enemies in the level. */
    static void only(Monster... kept) {
        GameCanvas.game.entities.removeAllElements();
        for (int i = 0; i < kept.length; i++) {
            GameCanvas.game.entities.addElement(kept[i]);
        }
    }

    /** Leaves only the boss in the level and puts the hero dx pixels left of it, in view. */
    static Chaser nearBoss(final int dx) throws Exception {
        final Chaser boss = boss();
        final Player hero = GameCanvas.game.hero;
        edit(() -> {
            only(boss);
            hero.setPosX(boss.getPosX() - dx);
            hero.setPosY(boss.getPosY());
            GameScene.cameraX = boss.getPosX() - 120;
        });
        return boss;
    }

    /** Puts a sprite dx pixels right of the hero, on the hero's line. */
    static void beside(SpriteObject sprite, int dx) {
        Player hero = GameCanvas.game.hero;
        sprite.setPosY(hero.getPosY());
        sprite.setPosX(hero.getPosX() + dx);
    }

    static GameScene waitPlay() throws Exception {
        waitFor("play", new Condition() {
            public boolean holds() throws Exception {
                return screen() == 2 && GameCanvas.game != null && GameScene.state == 0;
            }
        }, 20000);
        settle();
        return GameCanvas.game;
    }

    /** From the main menu: Play, select level, then the level with the given text id. */
    static GameScene selectLevel(int textId) throws Exception {
        choose(1);
        waitScreen(1, 1);
        choose(19);
        waitScreen(1, -100);
        choose(textId);
        return waitPlay();
    }

    /** Saves progress as the game does: levels unlocked and the level last played. */
    static void saveProgress(int unlocked, int current) throws Exception {
        set(GameCanvas.class, GameCanvas.instance, "unlockedLevels", Integer.valueOf(unlocked));
        set(GameCanvas.class, GameCanvas.instance, "currentLevel", Integer.valueOf(current));
        java.lang.reflect.Method save = GameCanvas.class.getDeclaredMethod("saveSettings");
        save.setAccessible(true);
        save.invoke(GameCanvas.instance);
    }

    static int focus() throws Exception {
        ItemScroller menu = (ItemScroller) get(GameCanvas.class, GameCanvas.instance, "menu");
        return menu.focusIndex;
    }

    /** Moves the menu focus to the item with the given text id and selects it. */
    static void choose(int textId) throws Exception {
        short[] items = (short[]) get(GameCanvas.class, null, "currentItems");
        int target = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == textId) {
                target = i;
            }
        }
        if (target == -1) {
            throw new AssertionError("no menu item " + textId);
        }
        while (focus() > target) {
            key(UP);
        }
        while (focus() < target) {
            key(DOWN);
        }
        key(FIRE);
    }
}

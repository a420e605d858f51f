package z.playw.template;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class LevelSelectTest {
    @Test
    public void selectLevelStartsAnUnlockedLevel() throws Exception {
        Game.toMainMenu();
        Game.set(GameCanvas.class, GameCanvas.instance, "unlockedLevels", Integer.valueOf(3));
        Game.set(GameCanvas.class, GameCanvas.instance, "currentLevel", Integer.valueOf(1));
        Method save = GameCanvas.class.getDeclaredMethod("saveSettings");
        save.setAccessible(true);
        save.invoke(GameCanvas.instance);
        Game.choose(1);
        Game.waitScreen(1, 1);
        Game.choose(19);
        Game.waitScreen(1, -100);
        Game.choose(51);
        Game.waitPlay();
        assertEquals(2, GameScene.levelId);
        PlayTest.quitToMenu();
    }
}

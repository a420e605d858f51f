/*
 * Saves progress at the main menu, selects a level, checks which level id started, then quits to
 * the menu.
 */
package z.playw.template;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {
    @Test
    public void selectLevelStartsAnUnlockedLevel() throws Exception {
        Game.toMainMenu();
        Game.saveProgress(3, 1);
        Game.selectLevel(51);
        assertEquals(2, GameScene.levelId);
        PlayTest.quitToMenu();
    }
}

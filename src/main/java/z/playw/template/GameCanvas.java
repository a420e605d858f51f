package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.playw.graphics.animation.Animation;
import z.playw.media.KeyBuffer;
import z.playw.media.ProgressStore;
import z.playw.media.ResourceLoader;

public final class GameCanvas
        extends Canvas {

    public static boolean isFullscreenRequested = false;
    // 覆盖层屏幕
    public GameScreen subScreen = null;
    // 通用覆盖层
    public Overlay overlay = null;
    // 字典图片
    private static Image dictImage;
    // 退出游戏用的图片
    public static Image lastImage;
    // 底部软键图片
    private static Image[] softKeyImages = new Image[6];
    // 当前屏幕 ID
    private static byte screen = 0;
    // 当前子状态（主菜单项/设置页等）
    private static byte subState = 0;
    // 游戏内覆盖层模式: 0=正常, 1=暂停菜单
    private static byte overlayMode = 0;
    private static Image tempImage;
    private static long lastTickTime;
    // 启动阶段
    private static int phase = 0;
    public static String[] texts;
    public static KeyBuffer keyHandler = new KeyBuffer("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
    public static TextRenderer font;
    // 主菜单背景图
    private static Image backgroundImage;
    // 启动闪屏
    private static Image splashImage;
    public static Image heroNormalImage;
    public static Image heroTransformImage;
    // 加载进度（用于画底部进度条）
    private static int progress = 0;
    private static int progressMax = 0;
    // 加载中
    private static boolean loading = false;
    // 菜单软键标志位
    private static int menuParam = 0;

    // 各子状态的菜单项文本 ID
    private static short[][] menuItemTable = {
        {1, 15, 4, 5, 16},
        {19, 18},
        {4},
        Mid.languageItems,
        {21, 22},
        {142, 24},
        {7, 8, 9},
        new short[0], new short[0], new short[0],
        {149, 151, 4, 153},
        {12, 13, 14},
        new short[0], new short[0], new short[0]
    };
    // 关卡菜单项文本 ID
    public static short[] levelNameIds = {37, 38, 51, 52, 103, 104};

    // 子状态 -101 的菜单项
    private static short[] secretItems = {55, 56, 57, 58, 59, 61};
    private static short[] currentItems; // 当前显示的菜单项

    private byte[] historyBuf = new byte[100];
    private int historyIndex = -1;
    // 菜单区域边界
    private int[] menuBounds = new int[4];

    private int mode = 1;
    // 已解锁关卡数
    private int unlockedLevels = 1;
    // 当前关卡索引，-1 表示无存档
    private int currentLevel = -1;
    private int saveScore = -1;

    // 游戏场景
    public static GameScene game;
    // 加载界面用的精灵
    public static Animation menuAnimation;
    // 菜单选中条图片
    private Image menuBar;
    // 主菜单 logo
    private Image logo;

    public static GameCanvas instance;
    private static int bgMusicId;
    public static int cgMusicId;
    public static int resultMusicId;
    public static int deathSoundId;
    public static int blowSoundId;
    public static int specialSoundId;
    public static int transformSoundId;
    private static long lastPaintTime = -1L;
    // 菜单资源是否已加载
    private boolean resourcesLoaded = false;
    private ItemScroller menu;
    private static boolean levelFinished = false;
    // 游戏时钟，每帧加 50 毫秒
    private static long gameTime = 0L;
    // 闪屏停留计数
    private static int idleCounter;
    private static int selectedLevel = 0;
    private boolean pendingRefresh = false;

    private int cheatIndex = 0;
    private boolean cheatMatched = false;
    // 金手指按键序列
    private char[] cheatSequence = new char[]{'0', '8', '5', '2'};

    // 主循环运行标志
    public static boolean running = false;
    public static boolean ticked = false;
    private static long totalTime = 0L;
    public static int frameAccumulator;
    private static long fps;
    public static boolean timeoutFlag = false;
    // 空闲计时
    private int idleTicks = 0;
    public static boolean idleActive = false, demoMode = false;
    public static long frameStart;
    public static boolean exitRequested = false;

    public GameCanvas() {
        GameCanvas.instance = this;
        super.setFullScreenMode(true);

        phase = 0;
        overlayMode = 0;
        screen = 0;
        subState = 11;
        currentLevel = -1;
        saveScore = -1;

        Player.resetProgress();
    }


    public final void updateLoading() {
        if (loading) {
            this.repaint();
            this.serviceRepaints();

            progress++;
            lastPaintTime = System.currentTimeMillis();
        }
    }

    private void loadImages() {
        if (resourcesLoaded) {
            return;
        }
        loading = true;
        progressMax = 5;
        progress = 0;
        updateLoading();
        String[] spriteNames = {"m_bg.png", "menu.mid"};
        ResourceLoader.getInstance();
        updateLoading();

        ResourceLoader.getInstance();
        backgroundImage = ResourceLoader.loadImage(spriteNames[0]);

        ResourceLoader.getInstance();
        updateLoading();

        ResourceLoader.getInstance();
        splashImage = ResourceLoader.loadImage("splash.png");

        ResourceLoader.getInstance();
        dictImage = ResourceLoader.loadImage("PngDict.png");

        // 软键图片 1-6
        for (int i = 0; i < 6; i++) {
            ResourceLoader.getInstance();
            softKeyImages[i] = ResourceLoader.loadImage((i + 1) + ".png");
        }
        updateLoading();

        menu = new ItemScroller();
        progress = progressMax;

        ResourceLoader.getInstance();
        menuBar = ResourceLoader.loadImage("menubar.png");

        ResourceLoader.getInstance();
        logo = ResourceLoader.loadImage("mm_logo_1.png");

        updateLoading();
        progress = progressMax - 1;
        updateLoading();
        resourcesLoaded = true;
        loading = false;
        playMusic(bgMusicId, true);
    }

    private void releaseResources() {
        game.releaseSprites();
        game = null;
        System.gc();
        Thread.yield();
        splashShown = false;
    }

    private static String[] loadLanguage(String langFile) {
        String[] texts;
        try {
            byte[] rawData = ResourceLoader.getInstance().readBytes(langFile);
            Vector lines = new Vector();
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int b = bais.read(); b != -1; b = bais.read()) {
                baos.write(b);
                if (b == '\n') {
                    lines.addElement(new String(baos.toByteArray(), "UTF-8"));
                    baos.reset();
                }
            }

            texts = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                texts[i] = (String) lines.elementAt(i);
                if (texts[i].endsWith("\r\n")) {
                    texts[i] = texts[i].substring(0, texts[i].length() - 2);
                }
                texts[i] = replaceAll(texts[i], "^", "\n");
            }
        } catch (Exception _ex) {
            return null;
        }
        texts[145] = texts[198];
        return texts;
    }


    private void loadSettings() {
        DataInputStream recordStream = Mid.openRecord("sg");//设置
        try {
            isFullscreenRequested = recordStream.readBoolean();
            unlockedLevels = recordStream.readByte();
            mode = recordStream.readByte();
            currentLevel = recordStream.readByte();
            saveScore = recordStream.readInt();
            return;
        } catch (Exception _ex) {
            isFullscreenRequested = false;
            currentLevel = -1;
            saveScore = 0;
            saveSettings();
        }
    }

    private void saveSettings() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(isFullscreenRequested);
            dos.writeByte(unlockedLevels);
            dos.writeByte(mode);
            dos.writeByte(currentLevel);
            dos.writeInt(saveScore);
            Mid.saveRecord("sg", baos);
            dos.close();
            baos.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void savePlayerData() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(Player.coins);
            dos.writeInt(Player.healthSpent);//血
            dos.writeInt(Player.weaponSpent);//攻击力
            dos.writeInt(Player.powerSpent);//防御力
            dos.writeInt(Player.reserveTotal);
            dos.writeByte(Player.healthLevel);
            dos.writeByte(Player.weaponLevel);
            dos.writeByte(Player.powerLevel);
            dos.writeByte(Player.powerMaxed ? 1 : 0);
            dos.writeByte(Player.modeCount);
            Mid.saveRecord("splayer", baos);//存档
            dos.close();
            baos.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveScores(int newScore) {
        scores = new int[5];
        try {
            DataInputStream dis = Mid.openRecord("sr");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            if (dis != null) {
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = dis.readInt();
                    if (newScore > scores[i]) {
                        int tmp = scores[i];
                        scores[i] = newScore;
                        newScore = tmp;
                    }
                    dos.writeInt(scores[i]);
                }
                Mid.saveRecord("sr", baos);
            }

            dos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void showNotify() {
        try {
            Thread.currentThread();
            Thread.sleep(500L);
        } catch (InterruptedException _ex) {
        }
        paused = false;
        needSyncRepaint = true;

        if (game != null) {
            game.time = savedTime;
        }

        if (Mid.musicOn && !loading
                && (screen == 1 || screen == 2 && game != null && subScreen != null && overlayMode != 1)) {
            playMusic(bgMusicId, true);
        }
    }


    public final void hideNotify() {
        try {
            if (game != null && game.hero != null) {
                game.hero.markReleased();
            }
            if (game != null) {
                savedTime = game.time;
            }
            if (menu != null) {
                menu.scrollDirection = -1;
            }
            if (subScreen != null) {
                subScreen.pendingScroll = -1;
            }
            paused = true;
            if (Mid.musicOn) {
                ProgressStore.getInstance().stopAll();
            }
            pauseGame();
            keyHandler.flush();
        } catch (RuntimeException _ex) {
        }
    }

    public final void paint(Graphics g) {
        long elapsed;
        if ((elapsed = System.currentTimeMillis() - lastPaintTime) > 3000) {
            if (lastPaintTime != -1 && !loading) {
                this.hideNotify();
                this.showNotify();
            }
        }
        lastPaintTime = System.currentTimeMillis();
        if (screen == 0) {
            g.setColor(-16777216);
            g.fillRect(0, 0, 240, 320);
        }
        if (!running) {
            g.setColor(-16777216);
            g.fillRect(0, 0, 176, 208);
            return;
        }
        // 加载条
        if (loading) {
            Graphics g2 = g;
            if (GameScene.levelLoading) {
                g2.setColor(3538950);
                g2.fillRect(0, 0, 176, 208);
                g2.setClip(0, 0, 176, 208);

                menuAnimation.drawAnim(g2, 5, fps, 0, 112, 0, true);
                menuAnimation.drawAnim(g2, 6, fps, 176 - menuAnimation.widthOf(5), 112, 0, true);
                menuAnimation.drawAnim(g2, 5, fps, 0, 94, 0, true);
                menuAnimation.drawAnim(g2, 6, fps, 176 - menuAnimation.widthOf(5), 94, 0, true);
                int barWidth = (176 - (menuAnimation.widthOf(5) << 1)) / menuAnimation.widthOf(9);

                for (int i = 0; i <= barWidth; i++) {
                    menuAnimation.drawAnim(g2, 9, fps, menuAnimation.widthOf(7) + menuAnimation.widthOf(9) * i,
                            94 + menuAnimation.heightOf(9), 0, true);
                    menuAnimation.drawAnim(g2, 9, fps, menuAnimation.widthOf(7) + menuAnimation.widthOf(9) * i,
                            112 + menuAnimation.heightOf(9), 0, true);
                }
                g2.setColor(8126472);
                g2.fillRect(0, 104, progress * 176 / progressMax, 2);
                g2.setColor(15007767);
                g2.fillRect(0, 106, progress * 176 / progressMax, 2);
                g2.setColor(11927570);
                g2.fillRect(0, 108, progress * 176 / progressMax, 2);
                g2.setColor(8454153);
                g2.fillRect(0, 110, progress * 176 / progressMax, 2);
                g2.setColor(7012358);
                g2.fillRect(0, 112, progress * 176 / progressMax, 2);
                g2.setColor(4653058);
                g2.fillRect(0, 114, progress * 176 / progressMax, 4);
                font.drawString(g2, texts[123], 88, 109, 3);

                font.drawString(g2, texts[levelNameIds[selectedLevel]], 88, 64, 3);
                return;
            }
            g.setColor(-16777216);
            g.fillRect(0, 0, 176, 208);
            g.setClip(4, 202, 168, 4);
            g.setColor(-26368);
            g.fillRect(4, 202, 168, 4);
            g.setColor(-16777216);
            g.fillRect(5, 203, 176, 2);
            g.setColor(-26368);
            g.fillRect(5, 203, progress * 176 / progressMax, 2);
            return;
        }
        if (this.overlay != null) {
            this.overlay.paint(g);
            return;
        }

        if (this.subScreen != null && (!paused && !needSyncRepaint || this.subScreen.layout != 4)) {
            this.subScreen.paint(g);
            return;
        }
        needSyncRepaint = false;

        switch (screen) {
            case 0: {
                Graphics g2 = g;
                GameCanvas canvas = this;
                menuReady = false;
                g2.setColor(0);
                g2.fillRect(0, 0, 176, 208);
                switch (phase) {
                    case 0:
                        g2.setColor(1118481);
                        g2.fillRect(0, 0, 176, 208);
                        break;
                    case 1:
                        g2.drawImage(null, 88, 104, 3);
                        break;
                    case 2:
                        g2.setColor(1118481);
                        g2.fillRect(0, 0, 176, 208);
                        break;
                    default:
                        break;
                }
                canvas.menuReady = true;
                return;
            }
            case 1: {
                // 闪屏
                if (subState == 11) {
                    Graphics g2 = g;
                    g.drawImage(splashImage, 0, 0, 0);
                    if (gameTime % 1000L > 500L) {
                        font.drawText(g2, texts[101], 0, 198, 166, 208, 33);
                    }
                    return;
                }
                // 主菜单
                Graphics g2 = g;
                GameCanvas canvas = this;
                drawBackground(g2);
                if (subState == 0 || -100 == subState) {
                    g2.setClip(0, 0, 176, 208);
                    if (canvas.logo != null) {
                        g2.drawImage(canvas.logo, (176 - canvas.logo.getWidth()) / 2, 0, 0);
                    }
                }
                g2.setClip(0, 0, 176, 208);

                if (subState == 3) {
                    font.drawText(g2, Mid.languageKeys[Mid.languageIndex], 0, 10, 176, 30, 3);
                } else if (-100 != subState && subState != 0 && -101 != subState) {
                    font.drawText(g2, texts[subState], 0, 10, 176, 30, 3);
                }

                canvas.drawMenuItems(g2, canvas.menu);
                if (-100 == subState && canvas.menu.focusIndex >= canvas.unlockedLevels) {
                    drawStatusIcons(g2, 4);
                    break;
                }
                drawStatusIcons(g2, menuParam);
                return;
            }
            case 2: {
                Graphics g2 = g;
                GameCanvas canvas = this;
                switch (overlayMode) {
                    case 0:
                        if (game != null) {
                            game.paint(g2);
                            return;
                        }
                        return;
                    case 1: {
                        g2.setClip(0, 0, 176, 208);

                        GameCanvas canvas2 = canvas;
                        int w = canvas2.menuBounds[2];
                        int h = canvas2.menuBounds[3];

                        Graphics g3 = g2;
                        g3.setClip(0, 0, 176, 208);

                        g3.setColor(1966080);
                        g3.fillRect(0, 0, 176, 208);

                        g3.setColor(11116713);
                        g3.fillRect((176 - w) / 2, (208 - h) / 2, w, 1);

                        g3.setColor(4932680);
                        g3.fillRect((176 - w) / 2, (208 - h) / 2 + 1, w, 1);

                        g3.setColor(6379869);
                        g3.fillRect((176 - w) / 2, (208 - h) / 2 + 2, w, 1);

                        g3.setColor(11116713);
                        g3.fillRect((176 - w) / 2, (208 - h) / 2, 1, h);

                        g3.setColor(4932680);
                        g3.fillRect((176 - w) / 2 + 1, (208 - h) / 2, 1, h);

                        g3.setColor(6379869);
                        g3.fillRect((176 - w) / 2 + 2, (208 - h) / 2, 1, h);

                        g3.setColor(11116713);
                        g3.fillRect(176 - (176 - w) / 2, (208 - h) / 2, 1, h);

                        g3.setColor(4932680);
                        g3.fillRect(176 - (176 - w) / 2 - 1, (208 - h) / 2 + 1, 1, h);

                        g3.setColor(6379869);
                        g3.fillRect(176 - (176 - w) / 2 - 2, (208 - h) / 2 + 2, 1, h);

                        g3.setColor(11116713);
                        g3.fillRect((176 - w) / 2, 208 - (208 - h) / 2, w, 1);

                        g3.setColor(4932680);
                        g3.fillRect((176 - w) / 2, 208 - (208 - h) / 2 - 1, w, 1);

                        g3.setColor(6379869);
                        g3.fillRect((176 - w) / 2, 208 - (208 - h) / 2 - 2, w, 1);

                        font.drawString(g2, texts[subState == 4 ? 150 : 10], 88, 20, 1);

                        canvas.drawMenuItems(g2, canvas.menu);
                        drawStatusIcons(g2, menuParam);
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }

    }

    public static void drawBackground(Graphics g) {
        if (backgroundImage != null) {
            for (int y = 0; y < 208; y += backgroundImage.getHeight()) {
                for (int x = 0; x < 176; x += backgroundImage.getWidth()) {
                    g.drawImage(backgroundImage, x, y, 0);
                }
            }
        }
    }

    public static void drawStatusIcons(Graphics g, int param) {
        if (screen == 1) {
            if (subState == 0 && menuChoice == -1 && instance.subScreen == null) {
                g.drawImage(softKeyImages[0], 0, 208 - softKeyImages[0].getHeight(), 0);
                g.drawImage(softKeyImages[1], 176 - softKeyImages[1].getWidth(), 208 - softKeyImages[1].getHeight(), 0);
                return;
            }
            if (menuChoice == 0) {
                g.drawImage(softKeyImages[2], 0, 208 - softKeyImages[2].getHeight(), 0);
                g.drawImage(softKeyImages[3], 176 - softKeyImages[3].getWidth(), 208 - softKeyImages[3].getHeight(), 0);
                return;
            }
            if (menuChoice == 1) {
                g.drawImage(softKeyImages[5], 0, 208 - softKeyImages[5].getHeight(), 0);
                g.drawImage(softKeyImages[4], 176 - softKeyImages[4].getWidth(), 208 - softKeyImages[4].getHeight(), 0);
                return;
            }
        }
        int status = param;
        if (overlayMode == 1 && subState != -101
                || instance.subScreen != null && instance.subScreen.mode == 7) {
            g.setColor(0);
            g.fillRect(0, 188, 176, 20);
            if (instance.subScreen != null && instance.subScreen.mode == 7) {
                if (instance.subScreen.tick < 50) {
                    return;
                }
            }
        }
        font.setStyle(0);
        if ((status & 10) == 10) {
            font.drawString(g, texts[169], 2, 198, 6);
        } else if ((status & 1) == 1) {
            font.drawString(g, texts[117], 2, 198, 6);
        } else if ((status & 32) == 32) {
            font.drawString(g, texts[28], 2, 198, 6);
        } else if ((status & 64) == 64) {
            font.drawString(g, texts[21], 2, 198, 6);
        }
        if ((status & 4) == 4) {
            font.drawString(g, texts[32], 174, 198, 10);
            return;
        }
        if ((status & 1) == 1 && (status & 32) == 32) {
            font.drawString(g, texts[28], 174, 198, 10);
            return;
        }
        if ((status & 2) == 2) {
            font.drawString(g, texts[31], 174, 198, 10);
            return;
        }
        if ((status & 8) == 8) {
            font.drawString(g, texts[33], 174, 198, 10);
            return;
        }
        if ((status & 16) == 16) {
            font.drawString(g, texts[30], 174, 198, 10);
            return;
        }
        if ((status & 16) == 16) {
            font.drawString(g, texts[30], 174, 198, 10);
            return;
        }
        if ((status & 128) == 128) {
            font.drawString(g, texts[17], 174, 198, 10);
            return;
        }
        if ((status & 256) == 256) {
            font.drawString(g, texts[202], 174, 198, 10);
        }
    }

    private void drawMenuItems(Graphics g, ItemScroller scroller) {
        int itemY = scroller.getOffset();

        for (int index = scroller.firstVisible; index <= scroller.lastVisible; index++) {
            g.setClip(ItemScroller.originX, 40 + ItemScroller.itemHeight + 3, ItemScroller.viewWidth,
                    128 - ItemScroller.itemHeight + 3);
            boolean selected = scroller.active ? index == scroller.focusIndex : false;

            switch (menu.index) {
                case 0:
                    drawMenuItem(g, index, itemY, selected);
                    break;
                case 3:
                    // 排行榜
                    font.drawString(g, (index + 1) + ".   " + scores[index], 17, itemY, 20);
                    g.setColor(286331153);
                    g.drawLine(17, itemY + ItemScroller.itemSizes[index] + 2, 159,
                            itemY + ItemScroller.itemSizes[index] + 2);
                    break;
                default:
                    break;
            }
            itemY += ItemScroller.itemPitch(index);
        }

        scroller.paint(g);
    }

    private void drawMenuItem(Graphics g, int i, int y, boolean selected) {
        if (selected) {
            if (subState == 10) {
                texts[currentItems[i]].toCharArray();
                try {
                    Graphics g2 = g;
                    g.setClip(0, 0, 176, 208);

                    GameScene.uiAnim.drawAnim(g2, 16, 0L, 88 - GameScene.uiAnim.widthOf(19) / 2, y - 3, 0,
                            true);

                    GameScene.uiAnim.drawAnim(g2, 2, System.currentTimeMillis(),
                            88 - GameScene.uiAnim.widthOf(GameScene.uiAnim.frameAt(2, 0L, true)) - 45,
                            y - 12, 0, true);

                    GameScene.uiAnim.drawAnim(g2, 1, System.currentTimeMillis(), 133, y - 12, 0, true);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            } else {
                if (-101 == subState) {
                    int w2 = font.stringWidth(texts[currentItems[i]].toCharArray());

                    Graphics g2 = g;
                    GameScene.uiAnim.drawAnim(g2, 16, 0L, 88 - GameScene.uiAnim.widthOf(19) / 2, y - 6, 0,
                            true);

                    GameScene.uiAnim.drawAnim(g2, 2, System.currentTimeMillis(),
                            88 - GameScene.uiAnim.widthOf(GameScene.uiAnim.frameAt(2, 0L, true))
                                    - w2 / 2, y - 12, 0, true);

                    GameScene.uiAnim.drawAnim(g2, 1, System.currentTimeMillis(), 88 + w2 / 2, y - 12, 0, true);
                } else {
                    Graphics g2;
                    g.setClip(0, 0, 176, 208);
                    if (menuBar == null) {
                        texts[currentItems[i]].toCharArray();

                        g2 = g;
                        GameScene.uiAnim.drawAnim(g2, 16, 0L, 88 - GameScene.uiAnim.widthOf(19) / 2,
                                y - 6, 0, true);

                        GameScene.uiAnim.drawAnim(g2, 2, System.currentTimeMillis(),
                                88 - GameScene.uiAnim.widthOf(GameScene.uiAnim.frameAt(2, 0L, true))
                                        - 45, y - 12, 0, true);

                        GameScene.uiAnim.drawAnim(g2, 1, System.currentTimeMillis(), 133, y - 12, 0, true);
                    } else {
                        g2 = g;
                        g2.drawImage(menuBar, (176 - menuBar.getWidth()) / 2, y - 5, 0);
                    }
                }
            }
        }
        font.setStyle(1);
        if (subState == 3) {
            font.drawString(g, Mid.languageNames[currentItems[i]], 88, y, 17);
            return;
        } else if ((subState != 10) && (-101 != subState)) {
            drawItemText(g, i, y, selected);
        } else {
            drawItemText(g, i, y, selected);
        }
    }

    private void drawItemText(Graphics g, int i, int y, boolean selected) {
        String text = texts[currentItems[i]];
        int x = (176 - font.stringWidth(text.toCharArray())) / 2;
        text.toCharArray();
        if (currentItems[i] == 15) {
            g.drawImage(dictImage, x, y + 2, 20);
            return;
        }
        font.drawString(g, text, x, y, 20);
    }

    public static void drawCheckerboard(Graphics g, int rx, int ry, int width, int height) {
        g.setClip(4, ry, 167, 15);
        int startX = 4;
        int startY = ry;
        int color = -6579301;
        g.setColor(color);
        for (int j = 0; j < 15; j++) {
            int x = startX;
            for (int i = 0; i < 167; i++) {
                switch (j % 2) {
                    case 0:
                        if (i % 2 != 0) {
                            break;
                        }
                        g.fillRect(x, startY, 1, 1);
                        break;
                    default:
                        if (i % 2 != 1) {
                            break;
                        }
                        g.fillRect(x, startY, 1, 1);
                        break;
                }
                x++;
            }
            startY++;
        }
        g.setColor(-16777216);
        g.setClip(0, 0, 176, 208);
    }

    private static void advancePhase(int n) {
        lastTickTime = gameTime;
        phase += n;
    }

    private void setScreen(byte subState, int menuParam, int lang) {
        keyHandler.flush();
        if (subState == 0) {
            historyIndex = -1;
        }
        if ((subState != 13) && (subState != 14) && (subState != 15) &&
                (subState != this.subState) && (menuParam & 0x4) == 4 &&
                (this.subState != 10)) {
            pushHistory();
        }
        if (4 == subState) pushHistory();

        this.subState = subState;
        this.menuParam = menuParam;

        int nItems;
        int maxH;
        if (lang == 3) {
            nItems = 5;
            maxH = font.lineHeight;
        } else {
            selectMenuItems();
            nItems = currentItems.length;
            maxH = font.lineHeight;
        }

        int[] itemSizes = new int[nItems];
        for (int i = 0; i < nItems; i++) {
            if (i == 5 && nItems == 7 && lang == 1) itemSizes[i] = maxH / 4;
            else itemSizes[i] = maxH;
        }

        menu.init(lang, menuBounds, itemSizes, 10, true, 0);
    }

    private void goBack(int unused, boolean skipHistory) {
        if (!skipHistory) {
            int bufBase = historyIndex * 10;

            if (historyBuf[bufBase] == 10) {
                historyBuf[bufBase] = 10;
            }

            subState = historyBuf[bufBase++];
            menuParam = historyBuf[bufBase++];

            menu.focusIndex = readInt(historyBuf, bufBase);
            bufBase += 4;

            menu.offset = readInt(historyBuf, bufBase);
            historyIndex--;

            selectMenuItems();

            menu.initUniform(0, menuBounds, currentItems.length, font.lineHeight, 10, true, 0, menu.focusIndex,
                    menu.offset);

            return;
        }

        setScreen((byte) 0, 1, 0);
    }

    private void selectMenuItems() {
        switch (subState) {
            case -101:
                currentItems = secretItems;
                break;

            case -100:
                if (unlockedLevels > levelNameIds.length) {
                    unlockedLevels = levelNameIds.length;
                }
                currentItems = new short[levelNameIds.length];
                for (int i = 0; i < levelNameIds.length; i++) {
                    currentItems[i] = levelNameIds[i];
                }
                break;

            case 3:
                currentItems = Mid.languageItems;
                break;

            case 12:
                currentItems = menuItemTable[subState];
                break;

            default:
                currentItems = menuItemTable[subState];
                break;
        }

        switch (subState) {
            case -101:
                menuBounds[0] = 0;
                menuBounds[1] = 20;
                menuBounds[2] = 176;
                menuBounds[3] = 188;
                return;

            case -100:
                menuBounds[0] = 0;
                menuBounds[1] = 40;
                menuBounds[2] = 176;
                menuBounds[3] = 148;
                return;

            case 0:
                menuBounds[0] = 0;
                menuBounds[1] = 40;
                menuBounds[3] = 148;
                menuBounds[2] = 176;
                return;

            case 10:
                menuBounds[0] = 13;
                menuBounds[1] = 44;
                menuBounds[2] = 150;
                menuBounds[3] = 140;
                return;

            default:
                menuBounds[0] = 0;
                menuBounds[1] = 40;
                menuBounds[2] = 176;
                menuBounds[3] = 148;
                return;
        }
    }

    private void pushHistory() {
        if (historyIndex >= 9) {
            return;
        }

        historyIndex++;
        int bufPos = historyIndex * 10;

        historyBuf[bufPos++] = subState;
        historyBuf[bufPos++] = (byte) menuParam;

        writeInt(historyBuf, bufPos, menu.focusIndex);
        bufPos += 4;

        writeInt(historyBuf, bufPos, menu.offset);
    }

    private static void writeInt(byte[] buf, int pos, int value) {
        buf[pos] = (byte) (value >> 24);
        buf[pos + 1] = (byte) (value >> 16 & 0xFF);
        buf[pos + 2] = (byte) (value >> 8 & 0xFF);
        buf[pos + 3] = (byte) value;
    }

    private static int readInt(byte[] buf, int pos) {
        int b0 = (buf[pos] & 0xFF) << 24;
        int b1 = (buf[pos + 1] & 0xFF) << 16;
        int b2 = (buf[pos + 2] & 0xFF) << 8;
        int b3 = buf[pos + 3] & 0xFF;

        return b0 | b1 | b2 | b3;
    }

    public static void playMusic(int kind, boolean force) {
        if (paused) {
            return;
        }
        if (Mid.musicOn && !paused && kind != -1 && ProgressStore.loadedCount > 0) {
            ProgressStore.getInstance().stopAll();
            ProgressStore.getInstance().play(kind, force);
        }
    }

    private void startLevel(int level) {
        ProgressStore.getInstance().stopAll();
        loading = true;
        GameScene.levelLoading = true;
        progress = 0;
        progressMax = 10;
        currentLevel = level;
        GameCanvas gameCanvas = this;
        menuBar = null;
        gameCanvas.logo = null;
        dictImage = null;
        for (int i = 0; i < 6; i++) softKeyImages[i] = null;
        lastImage = null;
        backgroundImage = null;
        splashImage = null;
        System.gc();


        gameCanvas.resourcesLoaded = false;
        updateLoading();
        game = new GameScene(selectedLevel, this);
        screen = 2;
        overlayMode = 0;
        GameCanvas gameC = this;
        if (!splashShown) {
            loading = true;
            progressMax = 2;
            progress = 0;

            gameC.updateLoading();

            progress = progressMax;

            gameC.updateLoading();

            gameC.splashShown = true;
            loading = false;
        }
        DataInputStream dis = Mid.openRecord("splayer");
        try {
            Player.coins = dis.readInt();
            Player.healthSpent = dis.readInt();
            Player.weaponSpent = dis.readInt();
            Player.powerSpent = dis.readInt();
            Player.reserveTotal = dis.readInt();
            Player.healthLevel = dis.readByte();
            Player.weaponLevel = dis.readByte();
            Player.comboSteps = 3;
            Player.powerLevel = dis.readByte();
            Player.powerMaxed = dis.readByte() == 1;
            Player.modeCount = dis.readByte();
        } catch (Exception e) {
            System.out
                    .println("Note: Didn't find player info record. Default player attributes is used.");
        }
        game.hero.resetStats();
        Player.energy = GameTables.powerStats[Player.powerLevel][0];
        progress = progressMax;
        updateLoading();
        updateLoading();
        GameScene.levelLoading = false;
        loading = false;
    }

    public final void keyPressed(int event) {
        keyHandler.onKeyPressed(event);
    }


    public final void keyReleased(int event) {
        keyHandler.onKeyReleased(event);
    }


    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    private void handleKey(char key) {
        menu.onKey(key, gameTime);
        if (subState == 11) {
            if (key == '5') {
                setScreen((byte) 0, 1, 0);
            }
            return;
        }
        switch (key) {
            case '\0':
            case '\u0002':
            case '5':
                if (menu.index != 1 && menu.index != 3) {
                    short selectedId = currentItems[menu.focusIndex];
                    GameCanvas gameC = this;
                    if (subState != 3) {
                        switch (selectedId) {
                            case 1:
                                gameC.loadSettings();
                                if (gameC.currentLevel == -1) {
                                    gameC.resetGame();
                                    break;
                                }
                                gameC.setScreen((byte) 1, 5, 0);
                                return;
                            case 2:
                                gameC.setScreen((byte) 2, 5, 0);
                                return;
                            case 3:
                                gameC.setScreen((byte) 3, 5, 0);
                                return;
                            case 4:
                                gameC.setScreen((byte) 4, 5, 0);
                                return;
                            case 5:
                                gameC.setScreen((byte) 5, 5, 0);
                                return;
                            case 9:
                                gameC.saveScores(-1);
                                gameC.setScreen((byte) 9, 4, 3);
                                return;
                            case 15:
                                try {
                                    openRatingUrl();
                                } catch (Exception e) {
                                    gameC.setScreen((byte) 0, 1, 0);
                                }
                                gameC.setScreen((byte) 0, 1, 0);
                                return;
                            case 16:
                                GameScreen.runScreen(0, 1, texts[148].toCharArray(), texts[16].toCharArray(), font,
                                        gameC, 4);
                                return;
                            case 17:
                                gameC.confirmExit();
                                return;
                            case 18:
                                if (GameScreen.runScreen(1, 0, texts[20].toCharArray(), texts[18].toCharArray(), font,
                                        gameC, 5) == 1) {
                                    gameC.resetGame();
                                    return;
                                }
                                break;
                            case 19:
                                gameC.setScreen((byte) -100, 5, 0);
                                return;
                            case 21:
                                Mid.musicOn = true;
                                if (screen == 1) {
                                    playMusic(bgMusicId, true);
                                }
                                if (gameC.historyIndex >= 0) {
                                    gameC.goBack(0, false);
                                    break;
                                }
                                gameC.setScreen((byte) 11, 1, 0);
                                return;
                            case 22:
                                Mid.musicOn = false;
                                ProgressStore.getInstance().stopAll();

                                if (gameC.historyIndex >= 0) {
                                    gameC.goBack(0, false);
                                    break;
                                }
                                gameC.setScreen((byte) 11, 1, 0);
                                return;
                            case 24:
                                GameScreen.runScreen(0, 1, texts[145].toCharArray(), texts[144].toCharArray(), font,
                                        gameC, 4);
                                return;
                            case 28:
                                resumeMusic();
                                return;
                            case 29:
                                gameC.startNewGame();
                                return;
                            case 37:
                                selectedLevel = 0;
                                gameC.startLevel(0);
                                return;
                            case 38:
                                if (gameC.unlockedLevels > 1) {
                                    selectedLevel = 1;
                                    gameC.startLevel(1);
                                    return;
                                }
                                break;
                            case 51:
                                if (gameC.unlockedLevels > 2) {
                                    selectedLevel = 2;
                                    gameC.startLevel(2);
                                    return;
                                }
                                break;
                            case 52:
                                if (gameC.unlockedLevels > 3) {
                                    selectedLevel = 3;
                                    gameC.startLevel(3);
                                    return;
                                }
                                break;
                            case 54:
                                gameC.releaseResources();
                                gameC.loadImages();
                                screen = 1;
                                gameC.setScreen((byte) 0, 1, 0);
                                return;
                            case 103:
                                if (gameC.unlockedLevels > 4) {
                                    selectedLevel = 4;
                                    gameC.startLevel(4);
                                    return;
                                }
                                break;
                            case 104:
                                if (gameC.unlockedLevels > 5) {
                                    selectedLevel = 5;
                                    gameC.startLevel(5);
                                    return;
                                }
                                break;
                            case 105:
                                if (gameC.unlockedLevels > 6) {
                                    selectedLevel = 6;
                                    gameC.startLevel(6);
                                }
                                break;
                            case 142:
                                GameScreen.runScreen(0, 1, texts[143].toCharArray(), texts[142].toCharArray(), font,
                                        gameC, 4);
                                return;
                            case 149:
                                resumeMusic();
                                return;
                            case 150:
                                gameC.setScreen((byte) 4, 5, 0);
                                return;
                            case 151: {
                                GameScreen.runScreen(0, 0, texts[145].toCharArray(), texts[144].toCharArray(), font,
                                        gameC, 4);
                                byte ovBak = overlayMode;
                                overlayMode = 0;
                                overlayMode = ovBak;
                                return;
                            }
                            case 153: {
                                if (GameScreen.runScreen(1, 0, texts[175].toCharArray(), texts[17].toCharArray(), font,
                                        gameC, 3) == 1) {
                                    gameC.startNewGame();
                                    return;
                                }
                                byte ovBak = overlayMode;
                                overlayMode = 0;
                                overlayMode = ovBak;
                                return;
                            }
                            default:
                                break;
                        }
                    }
                }
                break;
            case '\u0001':
                if (subState == 0) {
                    menuChoice = 0;
                    confirmExit();
                    return;
                }
                if (-101 == subState) {
                    overlayMode = 0;
                    return;
                }
                if (subState == 4) {
                    if (historyIndex < 0 || historyBuf[historyIndex * 10] == 11) {
                        return;
                    }
                    goBack(0, false);
                }
                switch (screen) {
                    case 1:
                        if (historyIndex >= 0) {
                            goBack(0, pendingRefresh);
                            pendingRefresh = false;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case '\u0003':
            case '4':
                return;
            case '\u0004':
            case '6':
                return;
            case '\u0005':
            case '2':
                return;
            case '\u0006':
            case '8':
                return;
            default:
                break;
        }
    }

    private void confirmExit() {
        int choice;
        int choice2;
        choice = GameScreen.runScreen(1, 0, texts[36].toCharArray(), null, font, this, 3);

        if (choice == 1) {
            menuChoice = -1;
            setScreen((byte) 0, 1, 0);
            return;
        }
        menuChoice = 1;
        try {
            if (Mid.musicOn) {
                ProgressStore.getInstance().stopAll();
            }

            ResourceLoader.getInstance();
            lastImage = ResourceLoader.loadImage("last.png");

            choice2 = GameScreen.runScreen(1, 0, texts[34].toCharArray(), null, font, this, 5);
            if (choice2 == 1) {
                openRatingUrl();
                running = false;
                Mid.app.destroyApp(true);
                Mid.app.notifyDestroyed();
                return;
            }
            running = false;
            Mid.app.destroyApp(true);
            Mid.app.notifyDestroyed();
        } catch (Exception ex) {
            running = false;
        }
    }

    private void resetGame() {
        mode = 1;
        unlockedLevels = 1;
        saveScore = -1;
        currentLevel = -1;
        saveSettings();
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeInt(0);
            dos.writeByte(0);
            dos.writeByte(0);
            dos.writeByte(0);
            dos.writeByte(Player.modeCount);
            Mid.saveRecord("splayer", baos);
            dos.close();
            baos.close();
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
        pushHistory();
        selectedLevel = 0;
        startLevel(0);
    }

    private static void resumeMusic() {
        overlayMode = 0;
        if (Mid.musicOn) {
            playMusic(bgMusicId, true);
        }
    }


    private void startNewGame() {
        GameScene.frameDone = false;
        GameScene.cameraLocked = false;
        saveSettings();
        savePlayerData();
        releaseResources();
        loadImages();
        screen = 1;
        overlayMode = 0;
        pendingRefresh = true;
        setScreen((byte) 0, 1, 0);
    }

    private void pauseGame() {
        if ((game != null) && (GameScene.state != 5)
                && (GameScene.state != 7) && (GameScene.state != 4) && (overlayMode != 1) && (subScreen == null)) {
            if (Mid.musicOn) {
                ProgressStore.getInstance().stopAll();
            }

            overlayMode = 1;
            setScreen((byte) 10, 1, 0);
        }
    }

    public final void gameLoop() {
        keyHandler.flush();
        frameStart = System.currentTimeMillis();
        frameAccumulator = 0;
        running = true;
        while (running) {
            ticked = false;
            frameAccumulator = (int) (frameAccumulator + getFrameDelta());
            while (frameAccumulator >= 50 && running) {
                ticked = true;
                if (idleActive && ++idleTicks > 300) {
                    timeoutFlag = true;
                    idleActive = false;
                }
                gameTime += 50L;
                if (keyHandler != null) {
                    while (keyHandler.ready) {
                        char key = keyHandler.next();
                        switch (keyHandler.type) {
                            case 0: {
                                GameCanvas gameC = this;
                                // 金手指：按顺序输入序列后解锁全部关卡
                                if (Mid.cheatsEnabled) {
                                    if (key == gameC.cheatSequence[gameC.cheatIndex]) {
                                        gameC.cheatIndex++;

                                        if (gameC.cheatIndex == gameC.cheatSequence.length) {
                                            gameC.cheatIndex = 0;
                                            if (game != null) {
                                                game.addBonusScore();
                                            }
                                            gameC.unlockedLevels = levelNameIds.length;
                                        }
                                    } else {
                                        gameC.cheatIndex = 0;
                                    }
                                }
                                switch (screen) {
                                    case 0:
                                        phase = 2;
                                        break;
                                    case 1:
                                        gameC.handleKey(key);
                                        break;
                                    case 2:
                                        if (overlayMode != 1) {
                                            switch (key) {
                                                case '\u0001':
                                                    if ((GameScene.state == 0 || 2 == GameScene.state
                                                            || 3 == GameScene.state) && gameC.subScreen == null) {
                                                        gameC.pauseGame();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            game.handleKey(key);
                                            break;
                                        }
                                        gameC.handleKey(key);
                                        break;
                                    default:
                                        break;
                                }
                                keyHandler.type = -100;
                                continue;
                            }
                            case 1: {
                                GameCanvas gameC = this;
                                switch (screen) {
                                    case 1:
                                        gameC.menu.reset();
                                        break;
                                    case 2:
                                        game.handleKeyRelease(key);
                                        break;
                                    default:
                                        break;
                                }
                                keyHandler.type = -100;
                                continue;
                            }
                            default:
                                continue;
                        }
                    }
                }
                GameCanvas gameC = this;
                switch (screen) {
                    case 0:
                        switch (phase) {
                            case 0:
                                Overlay.init(gameC);
                                advancePhase(2);
                                break;
                            case 1:
                                if (gameC.menuReady && gameTime - lastTickTime > 3000L) {
                                    advancePhase(1);
                                }
                                break;
                            case 2: {
                                tempImage = null;
                                System.gc();
                                loading = true;
                                progressMax = 2;
                                progress = 0;

                                ResourceLoader.getInstance();
                                byte[] fontData = ResourceLoader.getInstance().readBytes("BitMap.bin");
                                font = TextRenderer.load(fontData, true, 80);

                                ResourceLoader.getInstance();
                                progress = progressMax;
                                menuAnimation = new Animation(ResourceLoader.getInstance().readBytes("ingamemenu.ajo"),
                                        0, true);

                                ProgressStore.getInstance();
                                bgMusicId = ProgressStore.load("bg.mid");
                                ProgressStore.getInstance();
                                cgMusicId = ProgressStore.load("cg.mid");
                                resultMusicId = -1;
                                deathSoundId = -1;
                                blowSoundId = -1;
                                specialSoundId = -1;
                                transformSoundId = -1;
                                loading = false;
                                gameC.loadImages();

                                texts = loadLanguage("lang.dat");

                                if (gameC.historyIndex >= 0) {
                                    gameC.goBack(0, false);
                                } else {
                                    gameC.setScreen((byte) 11, 1, 0);
                                }
                                screen = 1;
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 1:
                        if (subState == 11) {
                            if (idleCounter++ > 100) {
                                gameC.setScreen((byte) 0, 1, 0);
                            }
                            break;
                        }
                        gameC.menu.update(gameTime);
                        break;

                    case 2:
                        switch (overlayMode) {
                            // 关卡结算切关逻辑
                            case 0: {
                                int result = game.update(gameC);
                                if (result == 5) {
                                    gameC.releaseResources();
                                    gameC.loadImages();
                                    levelFinished = false;
                                    if (gameC.currentLevel + 1 >= levelNameIds.length) {
                                        System.out.println("*_*");
                                        screen = 1;
                                        gameC.setScreen((byte) 0, 1, 0);
                                        break;
                                    }
                                    if (gameC.unlockedLevels < gameC.currentLevel + 2) {
                                        gameC.unlockedLevels++;
                                    }
                                    selectedLevel = gameC.currentLevel + 1;

                                    gameC.saveSettings();
                                    gameC.startLevel(gameC.currentLevel + 1);
                                    if (gameC.unlockedLevels == 1) {
                                        gameC.unlockedLevels = 2;
                                    }
                                    break;
                                }
                                if (result == 7) {
                                    gameC.releaseResources();
                                    gameC.loadImages();
                                    screen = 1;
                                    gameC.setScreen((byte) -100, 5, 0);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;

                    case 3:
                        gameC.startLevel(gameC.currentLevel);
                        break;

                    default:
                        break;
                }
                frameAccumulator -= 50;
            }
            try {
                if (ticked && running) {
                    this.repaint();
                    this.serviceRepaints();
                }
            } catch (RuntimeException v5) {
                v5.printStackTrace();
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException v5) {
                v5.printStackTrace();
            }
        }
        keyHandler.flush();
    }

    final long getFrameDelta() {
        long cur = System.currentTimeMillis();
        long diff = cur - frameStart;
        if (diff != 0L) {
            fps = 1000L / diff;
        }
        frameStart = cur;
        totalTime += diff;
        return diff < 100L ? diff : 100L;
    }

    private static String replaceAll(String original, String oldStr, String newStr) {
        if (original.length() == 0) {
            return original;
        }

        int oldLen = oldStr.length();
        if (oldLen == 0) {
            return original;
        }

        StringBuffer result = new StringBuffer();

        for (int idx = original.indexOf(oldStr); idx != -1; idx = original.indexOf(oldStr)) {
            if (idx != 0) {
                String prefix = original.substring(0, idx - oldLen + oldStr.length());
                result.append(prefix + newStr);
            } else {
                result.append(newStr);
            }
            original = original.substring(idx + oldLen);
        }

        result.append(original);
        return result.toString();
    }

    // 按 '^' 分割，空段为 null
    public static String[] splitString(String source, char delimiter) {
        Vector parts = new Vector();

        int start = 0;
        int end = 0;

        end = source.indexOf('^');
        while (end >= 0) {
            String segment = source.substring(start, end);
            if (segment.equals("")) {
                segment = null;
            }
            parts.addElement(segment);
            start = end + 1;

            end = source.indexOf('^', start);
        }

        String last = source.substring(start, source.length());
        if (last.equals("")) {
            last = null;
        }
        parts.addElement(last);

        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) parts.elementAt(i);
        }
        return result;
    }

    private static void openRatingUrl() throws ConnectionNotFoundException {
        Mid.app.platformRequest("http://portal.example/gamecms/go/games");
    }

    private boolean splashShown = false;
    private int[] scores;
    private static boolean paused = false;
    public boolean needSyncRepaint = false;
    private static long savedTime = 0L;
    private boolean menuReady = false;
    public static int menuChoice = -1;

}

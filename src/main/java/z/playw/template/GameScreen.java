package z.playw.template;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import z.playw.media.KeyBuffer;
import z.playw.media.ProgressStore;

public final class GameScreen {
    private int result;
    private GameCanvas canvas;
    public int mode;
    public int layout;
    private char[] label;
    private char[] bottomText;
    private StringBuffer input;
    private StringBuffer hiddenInput;
    private short[][] hiddenCaptionRows;
    private char[] title;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private int innerTop;
    private int innerBottom;
    private int lineGap;
    private int lineCount;
    private int textX;
    private int textY;
    private int textWidth;
    private int textHeight;
    private int inputY;
    public int pendingScroll;
    private boolean scrollable;
    private int scrollOffset;
    private boolean atBottom;
    private boolean atTop;
    private int visibleRows;

    private TextRenderer renderer;
    private int keyMask;
    private static int gauge;
    private boolean editing;
    public int tick;
    private boolean running;
    private static int shiftMode = -1;

    /** new GameScreen(int, int, char[], char[], TextRenderer, GameCanvas, int) */
    private GameScreen(int screenMode, int screenLayout, char[] labelChars, char[] titleChars, TextRenderer textRenderer, GameCanvas midlet, int keyMaskValue) {
        this.hiddenCaptionRows = null;
        this.hiddenInput = new StringBuffer();
        this.bottomText = new char[0];
        this.title = new char[0];
        this.input = new StringBuffer();
        this.boxX = 0;
        this.boxY = 0;
        this.boxWidth = 0;
        this.boxHeight = 0;
        this.innerTop = 0;
        this.innerBottom = 0;
        this.lineGap = 0;
        this.lineCount = 0;
        this.textX = 0;
        this.textY = 0;
        this.textWidth = 0;
        this.textHeight = 0;
        this.inputY = 0;
        this.pendingScroll = -1;
        this.scrollable = false;
        this.scrollOffset = 0;
        this.atBottom = false;
        this.atTop = true;
        this.visibleRows = 0;
        this.editing = true;
        this.result = 0;
        this.mode = screenMode;
        this.layout = screenLayout;
        this.label = labelChars;
        this.title = titleChars;
        this.keyMask = keyMaskValue;
        this.renderer = textRenderer;
        this.canvas = midlet;
        this.atTop = true;
        this.atBottom = false;
        GameCanvas.instance.needSyncRepaint = false;

        switch (this.layout) {
            case 5:
                this.boxX = 22;
                this.boxY = 26;
                this.boxWidth = 176 - (this.boxX << 1);
                this.boxHeight = 208 - (this.boxY << 1) - 20;
                break;

            case 1:
                this.boxX = 0;
                this.boxY = 40;
                this.boxWidth = 176 - (this.boxX << 1);
                this.boxHeight = 208 - this.boxY - 20;
                break;

            case 3:
                this.boxX = 0;
                this.boxY = 69;
                this.boxWidth = 176;
                this.boxHeight = 69;
                break;

            case 2:
                this.boxX = 0;
                this.boxY = 40;
                this.boxWidth = 176 - (this.boxX << 1);
                this.boxHeight = 208 - this.boxY - 20;
                break;

            case 0:
                this.boxX = 0;
                this.boxY = 40;
                this.boxWidth = 176 - (this.boxX << 1);
                this.boxHeight = 208 - this.boxY - 20;
                break;
        }

        this.innerTop = this.boxY + 2;
        this.innerBottom = this.boxY + this.boxHeight - 2;
        this.lineCount = 5;
        this.lineGap = this.lineCount << 1;
        this.textX = this.boxX + 2;
        this.textY = this.innerTop + this.lineCount * 3 + 2;
        this.textWidth = this.boxWidth - 4;
        this.textHeight = this.boxHeight - 4 - this.lineCount * 3 - 4;
        this.hiddenCaptionRows = textRenderer.wrapLines(this.label, this.textWidth);
        int totalHeight = this.hiddenCaptionRows.length * (textRenderer.lineHeight + textRenderer.lineSpacing) - textRenderer.lineSpacing;
        this.pendingScroll = -1;
        this.visibleRows = this.textHeight / (textRenderer.lineHeight + textRenderer.lineSpacing);

        if (this.hiddenCaptionRows.length > 1 && this.visibleRows < this.hiddenCaptionRows.length) {
            this.scrollable = true;
        }

        switch (this.layout) {
            case 0:
            default:
                break;

            case 1:
                break;

            case 2:
                this.textY += (this.textHeight - totalHeight - 16 - 8) >> 1;
                this.inputY = this.textY + totalHeight + 8;
                break;

            case 3:
                break;
        }
    }

    /** paint(Graphics) - draws the full GameScreen layer: background, title, text/settings, status icons */
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);

        switch (this.layout) {
            case 5:
                graphics.setColor(4635);
                graphics.fillRect(this.boxX + 1, this.boxY + 1, this.boxWidth - 2, this.boxHeight - 2);
                graphics.setColor(6844809);
                graphics.drawRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                break;

            case 1:
            case 2:
                GameCanvas.drawBackground(graphics);
                break;

            case 3:
                graphics.setColor(0);
                graphics.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
                break;

            case 0:
                graphics.setColor(-16777216);
                graphics.fillRect(0, 0, 176, 208);
                if ((GameCanvas.menuChoice == 1 || GameCanvas.menuChoice == 0) && GameCanvas.lastImage != null) {
                    graphics.drawImage(GameCanvas.lastImage, 88, 104, 3);
                }
                break;
        }

        if (this.title != null && !this.title.equals("")) {
            this.renderer.drawText(graphics, this.title, 0, 10, 176, 30, 3);
        }

        graphics.setClip(this.textX, this.textY, this.textWidth, this.textHeight);

        switch (this.mode) {
            case 0:
            case 1:
            case 2:
            case 7:
                if (this.scrollable) {
                    TextRenderer r = this.renderer;
                    char[] text = this.label;
                    short[][] rows = this.hiddenCaptionRows;
                    int startX = this.textX;
                    int startY = this.textY - this.scrollOffset % (this.renderer.lineHeight + this.renderer.lineSpacing);
                    int visible = this.textWidth;
                    int firstRow = this.scrollOffset / (this.renderer.lineHeight + this.renderer.lineSpacing);
                    int count = this.visibleRows;

                    int i = firstRow;
                    int limit = 1;

                    int alignX = startX + visible / 2;
                    int baseline = startY + r.lineHeight;
                    int lastRow = i + count;

                    if (lastRow > rows.length) {
                        lastRow = rows.length;
                    }

                    for (int idx = i; idx < lastRow; idx++) {
                        short[] fmt = rows[idx];

                        if (fmt[2] != 0) {
                            r.drawLine(graphics, text, alignX, baseline, limit, fmt);
                        }

                        baseline = baseline + r.lineSpacing + r.lineHeight;
                    }
                } else {
                    this.renderer.drawText(graphics, this.label, this.textX, this.textY, this.textWidth, this.textHeight, 3);
                }
                break;
            case 3:
                this.renderer.drawText(graphics, this.label, this.textX, this.textY, this.textWidth, this.textHeight, 17);
                graphics.drawRect(4, this.inputY, 167, 15);
                GameCanvas.keyHandler.text = this.input;
                this.renderer.drawText(graphics, GameCanvas.keyHandler.text.toString(), 4, this.inputY, 168, 16, 3);
                break;
            case 5:
                this.renderer.drawText(graphics, this.label, this.textX, this.textY - 34, this.textWidth, this.textHeight, 17);
                graphics.drawRect(4, this.inputY - 34, 167, 15);

                if (this.editing) {
                    GameCanvas.keyHandler.text = this.input;
                }

                this.renderer.drawText(graphics, this.input.toString(), 4, this.inputY - 34, 168, 16, 3);

                if (!this.editing) {
                    GameCanvas.drawCheckerboard(graphics, 4, this.inputY - 34, 167, 15);
                }

                this.renderer.drawText(graphics, this.bottomText, this.textX, this.textY + 34, this.textWidth, this.textHeight, 17);
                graphics.drawRect(4, this.inputY + 34, 167, 15);

                if (!this.editing) {
                    GameCanvas.keyHandler.text = this.hiddenInput;
                }

                String masked = "";

                for (int idx = 0; idx < this.hiddenInput.length(); idx++) {
                    masked = masked + "X";
                }

                this.renderer.drawText(graphics, masked, 4, this.inputY + 34, 168, 16, 3);

                if (this.editing) {
                    GameCanvas.drawCheckerboard(graphics, 4, this.inputY + 34, 167, 15);
                }

                break;
            case 6:
                this.renderer.drawText(graphics, this.label, this.textX, this.textY, this.textWidth, this.textHeight, 3);
                int bars = gauge / 25;
                graphics.setColor(-256);

                for (int i = 0; i < 4; i++) {
                    graphics.drawRect(68 + (i << 3), 134 - (i * 5), 5, 5 + (i * 5));

                    if (i < bars) {
                        graphics.fillRect(68 + (i << 3), 134 - (i * 5), 5, 5 + (i * 5));
                    }
                }
                break;
        }

        graphics.setClip(0, 0, 176, 208);

        if (this.scrollable) {
            graphics.setColor(-1118550);
            graphics.setClip(0, 0, 176, 208);

            for (int i = 0; i < this.lineCount; i++) {
                int lineWidth = this.lineGap - i * 2;

                int lineX;

                if (this.layout == 4 && shiftMode == 0) {
                    lineX = ((176 - lineWidth) >> 1) + 95;
                } else if (this.layout == 4 && shiftMode == -1) {
                    lineX = ((176 - lineWidth) >> 1) + 95;
                } else {
                    lineX = (176 - lineWidth) >> 1;
                }

                if (!this.atTop) {
                    graphics.drawLine(lineX, this.innerTop + this.lineCount - i - 1, lineX + lineWidth - 1,
                            this.innerTop + this.lineCount - i - 1);
                }

                if (!this.atBottom) {
                    graphics.drawLine(lineX, this.innerBottom - this.lineCount + i, lineX + lineWidth - 1,
                            this.innerBottom - this.lineCount + i);
                }
            }
        }

        graphics.setClip(0, 0, 176, 208);
        GameCanvas.drawStatusIcons(graphics, this.keyMask);
    }


    /** runScreen(int, int, char[], char[], TextRenderer, GameCanvas, int) - modal display loop; handles keys, scrolling and input, repaints, sleeps, then returns the screen result code */
    public static int runScreen(int mode, int layout, char[] label, char[] title, TextRenderer renderer,
                                GameCanvas midlet, int keyMask) {
        gauge = ProgressStore.getInstance().volume;
        midlet.subScreen = new GameScreen(mode, layout, label, title, renderer, midlet, keyMask);
        GameScreen screen = midlet.subScreen;
        KeyBuffer keyHandler = GameCanvas.keyHandler;
        keyHandler.flush();
        GameCanvas.frameStart = System.currentTimeMillis();
        GameCanvas.frameAccumulator = 0;
        screen.running = true;

        while (screen.running && GameCanvas.running) {
            GameCanvas.ticked = false;
            GameCanvas.frameAccumulator = (int) (GameCanvas.frameAccumulator + screen.canvas.getFrameDelta());

            while (GameCanvas.frameAccumulator > 50 && screen.running) {
                GameCanvas.ticked = true;

                if (screen.mode == 7) {
                    screen.tick++;
                }

                if (GameCanvas.keyHandler != null) {
                    while (GameCanvas.keyHandler.ready) {
                        screen.pendingScroll = -1;
                        char keyChar = GameCanvas.keyHandler.next();

                        switch (GameCanvas.keyHandler.type) {
                            case 1:
                                screen.pendingScroll = -1;
                                break;

                            case 0:
                                switch (keyChar) {
                                    case '\u0005':
                                    case '2':
                                        switch (screen.mode) {
                                            case 5:
                                                if (!screen.editing) {
                                                    screen.editing = true;
                                                }
                                                break;

                                            default:
                                                if (screen.scrollable) {
                                                    screen.pendingScroll = 1;
                                                    screen.scrollBack();
                                                }
                                        }

                                        break;

                                    case '\u0006':
                                    case '8':
                                        switch (screen.mode) {
                                            case 5:
                                                if ((screen.keyMask & 1) == 1 && screen.editing) {
                                                    screen.editing = false;
                                                    GameCanvas.keyHandler.text.toString();
                                                    GameCanvas.keyHandler.text = new StringBuffer();
                                                }
                                                break;

                                            default:
                                                if (screen.scrollable) {
                                                    screen.pendingScroll = 2;
                                                    screen.scrollForward();
                                                }
                                        }

                                        break;

                                    case '\u0004':
                                    case '6':
                                        switch (screen.mode) {
                                            case 6:
                                                if (gauge < 100) {
                                                    if (gauge == 0) {
                                                        Mid.musicOn = true;
                                                        gauge = (gauge / 25 + 1) * 25;
                                                        ProgressStore.getInstance().volume = gauge;
                                                        System.currentTimeMillis();
                                                    } else {
                                                        gauge = (gauge / 25 + 1) * 25;
                                                        ProgressStore.getInstance().volume = gauge;
                                                    }
                                                }
                                                break;
                                        }

                                        break;

                                    case '\u0003':
                                    case '4':
                                        switch (screen.mode) {
                                            case 6:
                                                if (gauge > 0) {
                                                    gauge = (gauge / 25 - 1) * 25;

                                                    if (gauge <= 0) {
                                                        ProgressStore.getInstance().stopAll();
                                                        ProgressStore.getInstance().volume = 0;
                                                    } else {
                                                        ProgressStore.getInstance().volume = gauge;
                                                    }
                                                }
                                        }
                                        break;

                                    case '\t':
                                        switch (screen.mode) {
                                            case 3:
                                                screen.backspace(false);
                                                break;

                                            case 5:
                                                screen.backspace(true);
                                        }
                                        break;

                                    case '\0':
                                    case '\u0002':
                                    case '5':
                                        if (screen.layout == 1 && keyChar == '\0' && screen.keyMask == 4) {
                                            break;
                                        }

                                        switch (screen.mode) {
                                            case 0:
                                            case 3:
                                            case 7:
                                                if (keyChar == '\0') {
                                                    if (screen.mode == 7 && screen.tick < 50) {
                                                        break;
                                                    }

                                                    if ((screen.keyMask & 1) == 1) {
                                                        screen.running = false;
                                                        break;
                                                    }

                                                    if ((screen.keyMask & 32) == 32) {
                                                        screen.running = false;
                                                        screen.result = 2;
                                                        break;
                                                    }
                                                }

                                                if (screen.scrollable && screen.scrollOffset < (screen.hiddenCaptionRows.length - screen.visibleRows) *
                                                        (screen.renderer.lineHeight + screen.renderer.lineSpacing)) {
                                                    screen.pendingScroll = 2;
                                                    screen.scrollForward();
                                                    break;
                                                }

                                                if (screen.mode == 7 && screen.tick < 50) {
                                                    break;
                                                }

                                                if ((screen.keyMask & 1) == 1) {
                                                    screen.running = false;
                                                }

                                                if ((screen.keyMask & 16) == 16) {
                                                    screen.running = false;
                                                }
                                                break;

                                            case 1:
                                                screen.result = 1;
                                                screen.running = false;
                                                break;

                                            case 5:
                                                if ((screen.keyMask & 1) == 1 && screen.editing) {
                                                    screen.editing = false;
                                                    GameCanvas.keyHandler.text.toString();
                                                    GameCanvas.keyHandler.text = new StringBuffer();
                                                    break;
                                                }

                                                if ((screen.keyMask & 1) == 1 && !screen.editing) {
                                                    GameCanvas.keyHandler.text.toString();
                                                    screen.running = false;
                                                }
                                                break;

                                            case 6:
                                                screen.result = 1;
                                                screen.running = false;
                                        }

                                        break;

                                    case '\u0001':
                                        switch (screen.mode) {
                                            case 3:
                                                screen.backspace(false);
                                                break;

                                            case 5:
                                                screen.backspace(true);
                                                break;

                                            case 1:
                                                screen.result = 2;
                                                screen.running = false;
                                                break;

                                            case 7:
                                            case 0:
                                                if (screen.mode == 7 && screen.tick < 50 || (screen.keyMask & 4) != 4 && (screen.keyMask & 16) != 16
                                                        && (screen.keyMask & 128) != 128 && (screen.keyMask & 256) != 256) {
                                                    break;
                                                }
                                                screen.running = false;
                                                screen.result = 1;
                                        }
                                }
                        }
                    }

                    GameCanvas.keyHandler.type = -100;
                }

                if (screen.scrollable) {
                    if (screen.pendingScroll == 1) {
                        screen.scrollBack();
                    } else if (screen.pendingScroll == 2) {
                        screen.scrollForward();
                    }
                }

                switch (screen.mode) {
                    case 3:
                    case 5:
                        int minimumLength;

                        if (screen.editing) {
                            minimumLength = 2;
                        } else {
                            minimumLength = 4;
                        }

                        if (GameCanvas.keyHandler.text.length() == 0) {
                            screen.keyMask = 4;
                        } else if (GameCanvas.keyHandler.text.length() < minimumLength) {
                            screen.keyMask = 8;
                        } else if (GameCanvas.keyHandler.text.length() >= minimumLength) {
                            screen.keyMask = 9;
                        }

                        break;
                }

                GameCanvas.frameAccumulator -= 50;
            }

            if (GameCanvas.ticked) {
                ((Canvas) screen.canvas).repaint();
                ((Canvas) screen.canvas).serviceRepaints();
            }

            try {
                Thread.sleep(5L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (GameCanvas.game != null && GameCanvas.game.hero != null) {
            GameCanvas.game.hero.markReleased();
        }

        GameCanvas.keyHandler.flush();
        int resultCode = midlet.subScreen.result;
        midlet.subScreen = null;
        System.gc();
        return resultCode;
    }


    /** backspace(boolean) - deletes the last typed character; when empty, returns to the first field or closes the screen */
    private void backspace(boolean allowEnterEdit) {
        if (GameCanvas.keyHandler.text.length() > 0) {
            GameCanvas.keyHandler.text.deleteCharAt(GameCanvas.keyHandler.text.length() - 1);
        } else if (allowEnterEdit && !this.editing) {
            this.editing = true;
        } else {
            this.running = false;
        }
    }


    /** scrollForward() - scrolls the text two pixels forward, stopping at the last row */
    private void scrollForward() {
        this.atTop = false;
        this.scrollOffset += 2;
        this.pendingScroll = 2;

        if (this.scrollOffset >= (this.hiddenCaptionRows.length - this.visibleRows) * (this.renderer.lineHeight + this.renderer.lineSpacing) + 2) {
            if (this.hiddenCaptionRows.length + 3 >= this.visibleRows) {
                this.scrollOffset = (this.hiddenCaptionRows.length - this.visibleRows) * (this.renderer.lineHeight + this.renderer.lineSpacing) + 2;
                this.atBottom = true;
            }
        }
    }


    /** scrollBack() - scrolls the text two pixels back, stopping at the top */
    private void scrollBack() {
        this.atBottom = false;
        this.scrollOffset -= 2;
        this.pendingScroll = 1;

        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
            this.atTop = true;
        }
    }

}

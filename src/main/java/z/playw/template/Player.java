package z.playw.template;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;
import z.playw.media.ResourceLoader;

public final class Player
        extends SpriteObject {
    public static byte modeCount = 2;
    private int[] keyCodes;
    private boolean keyPressed;
    private boolean keyReleased;
    public static int comboSteps = 3;
    private long tapDelay;
    private int comboStep;
    private boolean comboPending;
    private long comboTime;
    private boolean comboLocked;
    private int currentStreak;
    public int bestStreak;
    private Vector carried;
    private boolean pendingReturn;
    private int offsetIndex;
    private Relay itemArranger;
    private boolean dropPending;
    private int dropCount;
    private long chargeTime;
    private long lastActionTime;
    private byte actionType;
    public static int coins;
    public static int healthSpent;
    public static int weaponSpent;
    public static int powerSpent;
    public static int reserveTotal;
    public static byte healthLevel;
    public static byte weaponLevel;
    public static byte powerLevel;
    public static boolean powerMaxed;
    public static int energy;
    private Animation normalAnimation;
    public boolean transformed;
    private long energyTick;
    public int deathCount;
    private int lastHeldKey;
    private long lastHeldTime;
    public byte mode;
    public int stamina;
    public static boolean altMode = true;
    private static boolean hintShown = false;
    private SpriteObject targetActor;
    public Animation projectileSprite;

    public Player(final Animation sprite, final int state) {
        this.state = state;
        // key code 8 marks that no key is held
        (this.keyCodes = new int[3])[0] = 8;
        this.animation = sprite;
        this.projectileSprite = new Animation(ResourceLoader.getInstance().readBytes("projectile.ajo"), 0, true);
        this.facing = 3;
        this.keyPressed = false;
        this.keyReleased = false;
        this.tapDelay = 1000L;
        this.comboStep = 0;
        this.comboPending = false;
        this.comboTime = 0L;
        this.comboLocked = false;
        this.commitStreak();
        this.carried = new Vector();
        this.offsetIndex = 0;
        this.itemArranger = new Relay(1);
        this.dropPending = false;
        this.dropCount = 0;
        this.chargeTime = 500L;
        this.lastActionTime = 0L;
        this.actionType = -1;
        this.normalAnimation = sprite;
        this.transformed = false;
        this.resetStats();
        this.health = GameTables.maxHealth[Player.healthLevel];
        this.deathCount = 0;
        this.bestStreak = 0;
        this.lastHeldKey = 8;
        this.lastHeldTime = 0L;
        this.stamina = 100;
        this.mode = 0;
    }

    public final void onKeyPressed(final char key) {
        if (this.action != 28 && this.action != 29 || key == '5' || key == '\u0002') {
            this.keyCodes[0] = key;
            this.keyPressed = true;
            this.keyReleased = false;
        }
    }

    public final void onKeyReleased(final char c) {
        if (c == this.keyCodes[0]) {
            this.keyReleased = true;
        }
    }

    public final void markReleased() {
        this.keyReleased = true;
    }

    public final void update(final long currentTime, final int left, final int top, final int width, final int height, final int viewX, final int viewY, final int viewWidth, final int viewHeight, final GameScene gameScene, final GameCanvas gameCanvas) {
        if (this.transformed && currentTime - this.energyTick > 1000L) {
            if (--Player.energy <= 0) {
                Player.energy = 0;
                this.animation = this.normalAnimation;
                this.transformed = false;
                this.resetToIdle(currentTime);
            }
            this.energyTick = currentTime;
        }
        pressHandled:
        {
            if (this.keyPressed) {
                switch (this.action) {
                    case 0:
                    case 31: {
                        this.updateFacing(currentTime, gameScene);
                        break;
                    }
                    case 1: {
                        this.updateFacing(currentTime, gameScene);
                        break;
                    }
                    case 2: {
                        switch (this.keyCodes[0]) {
                            case 2:
                            case 53: {
                                if (!this.comboPending && currentTime - this.comboTime < this.tapDelay) {
                                    this.comboPending = true;
                                    break;
                                }
                                break;
                            }
                            case 3:
                            case 52: {
                                this.facing = 2;
                                this.startWalk(currentTime);
                                break;
                            }
                            case 4:
                            case 54: {
                                this.facing = 3;
                                this.startWalk(currentTime);
                                break;
                            }
                            case 5:
                            case 50: {
                                this.startWalk(currentTime);
                                break;
                            }
                            case 6:
                            case 56: {
                                this.startWalk(currentTime);
                                break;
                            }
                        }
                        break;
                    }
                    case 6: {
                        if (2 == this.keyCodes[0] || 53 == this.keyCodes[0]) {
                            this.dropPending = true;
                            this.pendingReturn = true;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (2 == this.keyCodes[0] || 53 == this.keyCodes[0]) {
                            this.dropPending = true;
                            break;
                        }
                        break;
                    }
                    case 9: {
                        if (3 != this.keyCodes[0] && 52 != this.keyCodes[0]) {
                            if (4 != this.keyCodes[0] && 54 != this.keyCodes[0]) {
                                if (5 == this.keyCodes[0] || 50 == this.keyCodes[0]) {
                                    this.actionType = 2;
                                    this.setFrame(25, true, currentTime);
                                }
                            }
                            else {
                                this.actionType = 1;
                                this.setFrame(22, true, currentTime);
                            }
                        }
                        else {
                            this.actionType = 0;
                            this.setFrame(23, true, currentTime);
                        }
                        if (6 == this.keyCodes[0] || 56 == this.keyCodes[0]) {
                            this.actionType = 3;
                            this.setFrame(26, true, currentTime);
                            break;
                        }
                        if ((53 == this.keyCodes[0] || 2 == this.keyCodes[0]) && this.carried.size() > 0) {
                            this.saveAnchor();
                            this.action = 19;
                            this.frameId = 27;
                            this.lastResult = 0;
                            this.looping = false;
                            this.startTime = currentTime;
                            this.setVelX(0);
                            this.setVelY(0);
                            this.setAccelX(0);
                            this.setAccelY(0);
                            this.applyFacing();
                            break;
                        }
                        break;
                    }
                    case 15: {
                        switch (this.keyCodes[0]) {
                            case 2:
                            case 53: {
                                GameCanvas.playMusic(GameCanvas.blowSoundId, false);
                                this.saveAnchor();
                                this.action = 16;
                                this.frameId = 2;
                                this.lastResult = 0;
                                this.looping = false;
                                this.startTime = currentTime;
                                this.setVelX(0);
                                this.setVelY(0);
                                this.setAccelX(0);
                                this.setAccelY(0);
                                this.applyFacing();
                                break;
                            }
                            case 3:
                            case 52: {
                                this.facing = 2;
                                this.enterKnockback(currentTime);
                                break;
                            }
                            case 4:
                            case 54: {
                                this.facing = 3;
                                this.enterKnockback(currentTime);
                                break;
                            }
                            case 5:
                            case 50: {
                                this.enterKnockback(currentTime);
                                break;
                            }
                            case 6:
                            case 56: {
                                this.enterKnockback(currentTime);
                                break;
                            }
                            case 49: {
                                this.animation = this.normalAnimation;
                                this.transformed = false;
                                this.resetToIdle(currentTime);
                                break;
                            }
                        }
                        break;
                    }
                    case 25: {
                        if (53 == this.keyCodes[0] || 2 == this.keyCodes[0]) {
                            this.saveAnchor();
                            this.action = 26;
                            this.frameId = 35;
                            this.lastResult = 0;
                            this.looping = false;
                            this.startTime = currentTime;
                            this.setVelX(0);
                            this.setVelY(0);
                            this.setAccelX(0);
                            this.setAccelY(0);
                            this.applyFacing();
                            break;
                        }
                        this.resetToIdle(currentTime);
                        break;
                    }
                    case 30: {
                        final int keyCode = this.keyCodes[0];
                        this.lastActionTime = currentTime;
                        this.keyCodes[0] = keyCode;
                        break pressHandled;
                    }
                }
                this.lastActionTime = currentTime;
                this.keyPressed = false;
            }
        }
        if (this.keyReleased) {
            switch (this.action) {
                case 0:
                case 31: {
                    if ((53 == this.keyCodes[0] || 2 == this.keyCodes[0]) && currentTime - this.lastActionTime < 2000L && this.mode == 0) {
                        this.saveAnchor();
                        this.action = 2;
                        this.frameId = 2;
                        this.lastResult = 0;
                        this.looping = false;
                        this.startTime = currentTime;
                        this.setVelX(0);
                        this.setVelY(0);
                        this.setAccelX(0);
                        this.setAccelY(0);
                        this.applyFacing();
                        this.comboStep = 0;
                        this.comboPending = false;
                        this.comboTime = currentTime;
                        this.comboLocked = false;
                        this.commitStreak();
                    }
                    if (52 == this.keyCodes[0] || 3 == this.keyCodes[0]) {
                        this.facing = 2;
                        this.applyFacing();
                    }
                    if (54 == this.keyCodes[0] || 4 == this.keyCodes[0]) {
                        this.facing = 3;
                        this.applyFacing();
                        break;
                    }
                    break;
                }
                case 10: {
                    this.resetToIdle(currentTime);
                    break;
                }
                case 17: {
                    this.enterHit(currentTime);
                    break;
                }
                case 1: {
                    this.resetToIdle(currentTime);
                    break;
                }
                case 28:
                case 29: {
                    if (53 == this.keyCodes[0] || 2 == this.keyCodes[0]) {
                        this.resetToIdle(currentTime);
                        break;
                    }
                    break;
                }
                case 6: {
                    this.dropPending = false;
                    break;
                }
                case 7: {
                    this.dropPending = false;
                    break;
                }
                case 12: {
                    this.saveAnchor();
                    this.action = 13;
                    this.frameId = 19;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    break;
                }
                case 9: {
                    if (this.actionType != -1) {
                        this.actionType = -1;
                        this.setFrame(15, true, currentTime);
                        break;
                    }
                    break;
                }
            }
            this.keyReleased = false;
            this.keyCodes[0] = 8;
        }
        switch (this.action) {
            case 0: {
                if (8 == this.keyCodes[0] && currentTime - this.hitTime > 3000L) {
                    break;
                }
                this.autoMove(currentTime);
                return;
            }
            case 1: {
                if (!this.tryMove(left, top, width, height, 4, 4, 5, 5, gameScene)) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 2: {
                if (-1 == this.lastResult) {
                    GameCanvas.playMusic(GameCanvas.blowSoundId, false);
                    if (this.comboPending) {
                        if (!this.comboLocked) {
                            this.commitStreak();
                        }
                        this.comboPending = false;
                        ++this.comboStep;
                        if (this.comboStep > Player.comboSteps - 1) {
                            this.comboStep = 0;
                        }
                        switch (this.comboStep) {
                            case 0: {
                                this.frameId = 2;
                                break;
                            }
                            case 1: {
                                this.frameId = 7;
                                break;
                            }
                            case 2: {
                                this.frameId = 8;
                                break;
                            }
                            case 3: {
                                this.frameId = 9;
                                break;
                            }
                            case 4: {
                                this.frameId = 14;
                                break;
                            }
                            case 5: {
                                this.frameId = 16;
                                break;
                            }
                            case 6: {
                                this.frameId = 17;
                                break;
                            }
                        }
                        this.lastResult = 0;
                        this.startTime = currentTime;
                        this.comboTime = currentTime;
                        this.comboLocked = false;
                        return;
                    }
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 3: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 4: {
                if (-1 == this.lastResult) {
                    GameScene.showGameOver();
                    return;
                }
                break;
            }
            case 5: {
                this.stepPhysics();
                if (this.isBlocked()) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 6: {
                if (-1 == this.lastResult) {
                    if (this.dropPending && !this.carried.isEmpty()) {
                        this.advanceOffset();
                        this.enterCombo(currentTime);
                    }
                    else if (this.pendingReturn && !this.carried.isEmpty()) {
                        this.advanceOffset();
                        this.enterCombo(currentTime);
                        this.pendingReturn = false;
                    }
                    else {
                        this.saveAnchor();
                        this.action = 8;
                        this.frameId = 12;
                        this.lastResult = 0;
                        this.looping = false;
                        this.startTime = currentTime;
                        this.setVelX(0);
                        this.setVelY(0);
                        this.setAccelX(0);
                        this.setAccelY(0);
                        this.applyFacing();
                    }
                    ++this.dropCount;
                    return;
                }
                break;
            }
            case 7: {
                if (-1 == this.lastResult) {
                    this.advanceOffset();
                    this.enterCombo(currentTime);
                    return;
                }
                break;
            }
            case 8: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 9: {
                this.tryMove(viewX, viewY, viewWidth, viewHeight, 8, 8, 12, 8, gameScene);
                return;
            }
            case 10: {
                switch (this.keyCodes[0]) {
                    case 2:
                    case 53: {
                        if (currentTime - this.lastActionTime > this.chargeTime) {
                            this.saveAnchor();
                            this.action = 12;
                            this.frameId = 20;
                            this.lastResult = 0;
                            this.looping = true;
                            this.startTime = currentTime;
                            this.setVelX(0);
                            this.setVelY(0);
                            this.setAccelX(0);
                            this.setAccelY(0);
                            this.applyFacing();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            case 11: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 13: {
                if (-1 == this.lastResult) {
                    gameScene.beginShake();
                    GameCanvas.playMusic(GameCanvas.blowSoundId, false);
                    this.saveAnchor();
                    this.action = 11;
                    this.frameId = 21;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    return;
                }
                break;
            }
            case 14: {
                if (-1 == this.lastResult) {
                    this.enterHit(currentTime);
                    return;
                }
                break;
            }
            case 16: {
                if (-1 == this.lastResult) {
                    this.enterHit(currentTime);
                    return;
                }
                break;
            }
            case 17: {
                this.tryMove(left, top, width, height, 4, 4, 5, 5, gameScene);
                return;
            }
            case 18: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    this.setPosX(this.targetActor.getPosX());
                    if (10 == this.targetActor.state) {
                        this.setPosY(this.targetActor.getPosY() + this.targetActor.frameHeight(currentTime) + 20);
                    }
                    else {
                        this.setPosY(this.targetActor.getPosY() + 20);
                    }
                    GameScene.cameraX = this.getPosX() - 88;
                    GameScene.mapLeft = this.targetActor.points[2];
                    if (GameScene.cameraX < GameScene.mapLeft) {
                        GameScene.cameraX = GameScene.mapLeft;
                    }
                    GameScene.mapWidth = this.targetActor.points[3] - this.targetActor.points[2];
                    return;
                }
                break;
            }
            case 19: {
                if (-1 == this.lastResult) {
                    this.advanceOffset();
                    this.saveAnchor();
                    this.action = 20;
                    this.frameId = 28;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    return;
                }
                break;
            }
            case 20: {
                if (-1 == this.lastResult) {
                    this.saveAnchor();
                    this.action = 21;
                    this.frameId = 29;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    return;
                }
                break;
            }
            case 21: {
                if (-1 == this.lastResult) {
                    this.saveAnchor();
                    this.action = 9;
                    this.frameId = 15;
                    this.lastResult = 0;
                    this.looping = true;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    this.actionType = -1;
                    return;
                }
                break;
            }
            case 24: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 26: {
                this.stepDirection(left, top, width, height, 6, 6, 6, 6, gameScene);
                if (-1 == this.lastResult) {
                    this.saveAnchor();
                    this.action = 27;
                    this.frameId = 36;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    return;
                }
                break;
            }
            case 27: {
                this.stepDirection(left, top, width, height, 6, 6, 6, 6, gameScene);
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            case 28: {
                if (-1 == this.lastResult) {
                    this.saveAnchor();
                    this.hitTime = currentTime;
                    this.action = 29;
                    this.frameId = 38;
                    this.lastResult = 0;
                    this.looping = true;
                    this.startTime = currentTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                }
            }
            // falls through into the held-fire drain
            case 29: {
                if ((53 == this.keyCodes[0] || 2 == this.keyCodes[0]) && 0 == GameScene.updateCount % 12) {
                    this.stamina -= 5;
                    if (this.stamina <= 0) {
                        this.stamina = 0;
                        this.resetToIdle(currentTime);
                    }
                    this.hitTime = currentTime;
                    return;
                }
                break;
            }
            case 30: {
                return;
            }
            case 31: {
                if (8 == this.keyCodes[0]) {
                    if (-1 == this.lastResult) {
                        if (this.lastAction == 6) {
                            this.enterCombo(currentTime);
                            return;
                        }
                        this.resetToIdle(currentTime);
                        return;
                    }
                    break;
                }
                this.autoMove(currentTime);
                break;
            }
            case 32: {
                if (-1 == this.lastResult) {
                    this.resetToIdle(currentTime);
                    return;
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void draw(final Graphics graphics, final long currentTime, final int x, final int y, final int w, final int h) {
        super.draw(graphics, currentTime, x, y, w, h);
        this.drawLabel(graphics, currentTime, x, y, 2000L);
    }

    private boolean tryMove(final int left, final int top, final int width, final int height, final int stepUp, final int stepDown, final int stepLeft, final int stepRight, final GameScene gameScene) {
        switch (this.keyCodes[0]) {
            case 3:
            case 52: {
                this.facing = 2;
                applyFacing();
                if (TileMap.tileAt(this.getPosX() - stepLeft, this.getPosY()) == 1) {
                    return true;
                }
                if (hitsEnemy(this.getPosX() - stepLeft, this.getPosY(), gameScene)) {
                    return true;
                }
                if (GameScene.cameraLocked) {
                    if (this.getPosX() > GameScene.cameraX) {
                        this.setPosX(this.getPosX() - stepLeft);
                    }
                    break;
                }
                if (this.getPosX() > left) {
                    this.setPosX(this.getPosX() - stepLeft);
                }
                break;
            }
            case 4:
            case 54: {
                this.facing = 3;
                applyFacing();
                if (TileMap.tileAt(this.getPosX() + stepRight, this.getPosY()) == 1) {
                    return true;
                }
                if (hitsEnemy(this.getPosX() + stepRight, this.getPosY(), gameScene)) {
                    return true;
                }
                if (this.getPosX() < left + width) {
                    this.setPosX(this.getPosX() + stepRight);
                }
                break;
            }
            case 5:
            case 50: {
                if (TileMap.tileAt(this.getPosX(), this.getPosY() - stepUp) == 1) {
                    return true;
                }
                if (hitsEnemy(this.getPosX(), this.getPosY() - stepUp, gameScene)) {
                    return true;
                }
                if (this.getPosY() > top) {
                    this.setPosY(this.getPosY() - stepUp);
                }
                break;
            }
            case 6:
            case 56: {
                if (TileMap.tileAt(this.getPosX(), this.getPosY() + stepDown) == 1) {
                    return true;
                }
                if (hitsEnemy(this.getPosX(), this.getPosY() + stepDown, gameScene)) {
                    return true;
                }
                if (this.getPosY() < top + height) {
                    this.setPosY(this.getPosY() + stepDown);
                }
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    private static boolean hitsEnemy(final int n, final int n2, final GameScene gameScene) {
        for (int n3 = n - 11, hW = n2 - 8, i = 0; i < gameScene.collisionCandidates.size(); ++i) {
            final Monster monster = (Monster) gameScene.collisionCandidates.elementAt(i);
            if (!monster.isAttacking() && GameScene.rectOverlap(n3, hW, 22, 8, monster.getPosX() - 11, monster.getPosY() - 8, 22, 8)) {
                return true;
            }
        }
        return false;
    }

    private void stepDirection(final int left, final int top, final int width, final int height, final int n, final int n2, final int n3, final int n4, final GameScene gameScene) {
        switch (this.facing) {
            case 0: {
                if (TileMap.tileAt(this.getPosX(), this.getPosY() - 6) != 1 && !hitsEnemy(this.getPosX(), this.getPosY() - 6, gameScene) && this.getPosY() > top) {
                    this.setPosY(this.getPosY() - 6);
                    return;
                }
                break;
            }
            case 1: {
                if (TileMap.tileAt(this.getPosX(), this.getPosY() + 6) != 1 && !hitsEnemy(this.getPosX(), this.getPosY() + 6, gameScene) && this.getPosY() < top + height) {
                    this.setPosY(this.getPosY() + 6);
                    return;
                }
                break;
            }
            case 2: {
                if (TileMap.tileAt(this.getPosX() - 6, this.getPosY()) != 1 && !hitsEnemy(this.getPosX() - 6, this.getPosY(), gameScene) && this.getPosX() > left) {
                    this.setPosX(this.getPosX() - 6);
                    return;
                }
                break;
            }
            case 3: {
                if (TileMap.tileAt(this.getPosX() + 6, this.getPosY()) != 1 && !hitsEnemy(this.getPosX() + 6, this.getPosY(), gameScene) && this.getPosX() < left + width) {
                    this.setPosX(this.getPosX() + 6);
                    return;
                }
                break;
            }
        }
    }

    private void autoMove(final long n) {
        switch (this.keyCodes[0]) {
            case 2:
            case 53: {
                return;
            }
            case 3:
            case 52: {
                this.facing = 2;
                if (n - this.hitTime > 0L) {
                    this.startWalk(n);
                    return;
                }
                return;
            }
            case 4:
            case 54: {
                this.facing = 3;
                if (n - this.hitTime > 0L) {
                    this.startWalk(n);
                }
                return;
            }
            case 5:
            case 50: {
                if (n - this.hitTime > 0L) {
                    this.startWalk(n);
                    return;
                }
                return;
            }
            case 6:
            case 56: {
                if (n - this.hitTime > 0L) {
                    this.startWalk(n);
                    return;
                }
                return;
            }
        }
    }

    public final void startTransform(final long startTime) {
        this.saveAnchor();
        this.action = 22;
        this.frameId = 31;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final void startSpecialEnd(final long startTime) {
        this.saveAnchor();
        this.action = 23;
        this.frameId = 33;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final void resetToIdle(final long startTime) {
        this.saveAnchor();
        this.action = 0;
        this.frameId = 0;
        this.lastResult = 0;
        this.looping = true;
        this.startTime = startTime;
        this.keyCodes[0] = 8;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
        this.hitTime = startTime;
        this.lastHeldKey = 8;
    }

    public final void startInteract(final long startTime, final SpriteObject targetActor) {
        this.saveAnchor();
        this.targetActor = targetActor;
        this.action = 18;
        this.frameId = 24;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.keyCodes[0] = 8;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final void startRetreat(final long startTime) {
        this.saveAnchor();
        this.action = 24;
        this.frameId = 39;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.keyCodes[0] = 8;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    private void startWalk(final long startTime) {
        this.saveAnchor();
        this.action = 1;
        this.frameId = 1;
        this.lastResult = 0;
        this.looping = true;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final void startHurt(final long startTime) {
        this.saveAnchor();
        this.frameId = 3;
        this.action = 3;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final boolean isDead() {
        if (this.health <= 0) {
            ++this.deathCount;
            return true;
        }
        return false;
    }

    public final void takeDamage(final int n) {
        final int n2 = (GameScene.levelId > 4) ? 2 : ((GameScene.levelId > 2) ? 1 : 0);
        switch (n) {
            case -100: {
                this.health -= GameTables.timeLimits[2];
                return;
            }
            case 4: {
                this.health -= GameTables.bonusLimits[2];
                return;
            }
            case 5: {
                this.health -= GameTables.levelTable[3][n2 + 9];
                return;
            }
            case 6: {
                this.health -= GameTables.levelTable[1][n2 + 9];
                return;
            }
            default: {
                this.health -= GameTables.levelTable[0][9];
                return;
            }
        }
    }

    public final void startDying(final long startTime) {
        GameCanvas.playMusic(GameCanvas.deathSoundId, false);
        this.saveAnchor();
        this.action = 4;
        this.frameId = 5;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    private void enterCombo(final long startTime) {
        if (this.lastAction != 6) {
            this.dropCount = 1;
        }
        this.saveAnchor();
        this.action = 6;
        this.frameId = 11;
        this.lastResult = 0;
        this.looping = false;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    private void enterHit(final long startTime) {
        this.saveAnchor();
        this.action = 15;
        this.frameId = 1;
        this.lastResult = 0;
        this.looping = true;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    private void enterKnockback(final long startTime) {
        this.saveAnchor();
        this.action = 17;
        this.frameId = 1;
        this.lastResult = 0;
        this.looping = true;
        this.startTime = startTime;
        this.setVelX(0);
        this.setVelY(0);
        this.setAccelX(0);
        this.setAccelY(0);
        this.applyFacing();
    }

    public final void addHit() {
        ++this.currentStreak;
    }

    private void commitStreak() {
        if (this.currentStreak > this.bestStreak) {
            this.bestStreak = this.currentStreak;
        }
        this.currentStreak = 0;
    }

    public final void lockCombo(final boolean comboLocked) {
        this.comboLocked = true;
    }

    public final boolean isComboFinisher() {
        return Player.comboSteps - 1 == this.comboStep && this.mode == 0;
    }

    public final void addItems(final Vector vector, final int n) {
        for (int i = 0; i < n; ++i) {
            this.carried.addElement(vector.elementAt(0));
            vector.removeElementAt(0);
        }
    }

    public final int itemCount() {
        return this.carried.size();
    }

    public final int carriedRemainder(final int n) {
        if (0 == this.carried.size()) {
            return 0;
        }
        final int n2 = this.carried.size() % 10;
        if (n2 == 0) {
            return 10;
        }
        return n2;
    }

    private void updateFacing(final long lastHeldTime, final GameScene gameScene) {
        if (8 == this.lastHeldKey) {
            switch (this.keyCodes[0]) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 50:
                case 52:
                case 54:
                case 56: {
                    this.lastHeldKey = this.keyCodes[0];
                    this.lastHeldTime = lastHeldTime;
                    break;
                }
            }
        }
        else if (this.lastHeldKey != this.keyCodes[0] || lastHeldTime - this.lastHeldTime >= 1500L) {
            this.lastHeldKey = 8;
        }
        else {
            // the same direction pressed again quickly only turns the player
            switch (this.lastHeldKey) {
                case 3:
                case 52: {
                    this.facing = 2;
                    return;
                }
                case 4:
                case 54: {
                    this.facing = 3;
                    break;
                }
                case 5:
                case 50: {
                    this.facing = 0;
                    return;
                }
                case 6:
                case 56: {
                    this.facing = 1;
                    return;
                }
            }
            return;
        }
        switch (this.keyCodes[0]) {
            case 2:
            case 53: {
                if (1 == this.mode && !this.carried.isEmpty()) {
                    this.saveAnchor();
                    this.action = 7;
                    this.frameId = 10;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = lastHeldTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    this.offsetIndex = 0;
                    this.dropPending = true;
                    return;
                }
                if (2 == this.mode && this.stamina > 0 && Player.altMode) {
                    this.saveAnchor();
                    this.action = 28;
                    this.frameId = 37;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = lastHeldTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    return;
                }
                break;
            }
            case 3:
            case 52: {
                this.facing = 2;
                this.applyFacing();
                this.hitTime = lastHeldTime;
                return;
            }
            case 4:
            case 54: {
                this.facing = 3;
                this.applyFacing();
                this.hitTime = lastHeldTime;
                return;
            }
            case 5:
            case 50: {
                this.hitTime = lastHeldTime;
                return;
            }
            case 6:
            case 56: {
                this.hitTime = lastHeldTime;
                return;
            }
            case 49: {
                if (Player.energy > 0) {
                    this.transformed = true;
                    this.energyTick = lastHeldTime;
                    this.saveAnchor();
                    this.normalAnimation = this.animation;
                    this.animation = GameScene.transformationAnim;
                    this.action = 14;
                    this.frameId = 0;
                    this.lastResult = 0;
                    this.looping = false;
                    this.startTime = lastHeldTime;
                    this.setVelX(0);
                    this.setVelY(0);
                    this.setAccelX(0);
                    this.setAccelY(0);
                    this.applyFacing();
                    GameCanvas.playMusic(GameCanvas.transformSoundId, false);
                    return;
                }
                break;
            }
            case 51: {
                return;
            }
            case 57: {
                ++this.mode;
                if (this.mode >= Player.modeCount) {
                    this.mode = 0;
                }
                if (Player.altMode) {
                    if (this.mode == 0) {
                        gameScene.setAvatarIndex(2);
                        return;
                    }
                    if (1 == this.mode) {
                        gameScene.setAvatarIndex(3);
                        return;
                    }
                    if (2 == this.mode) {
                        gameScene.setAvatarIndex(4);
                        return;
                    }
                    break;
                }
                if (this.mode == 0) {
                    gameScene.setAvatarIndex(5);
                    return;
                }
                if (1 == this.mode) {
                    gameScene.setAvatarIndex(6);
                    return;
                }
                if (2 == this.mode) {
                    gameScene.setAvatarIndex(7);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void restoreNormalAnimation() {
        this.animation = this.normalAnimation;
        this.transformed = false;
    }

    private void advanceOffset() {
        ++this.offsetIndex;
        if (this.offsetIndex > 2) {
            this.offsetIndex = 0;
        }
        int n;
        if (this.offsetIndex == 0) {
            n = -4;
        }
        else if (1 == this.offsetIndex) {
            n = 0;
        }
        else {
            n = 4;
        }
        if (3 == this.facing) {
            this.itemArranger.dispatch(this.getPosX(), this.getPosY() + n, this.carried, true);
            return;
        }
        if (2 == this.facing) {
            this.itemArranger.dispatch(this.getPosX(), this.getPosY() + n, this.carried, false);
        }
    }

    public final boolean canLandBlow() {
        return this.action != 3 && this.action != 0 && this.action != 31;
    }

    public final boolean canBeHitAt(final int n) {
        return this.action != 4 && this.action != 3 && Math.abs(n - this.getPosY()) < 10 && this.action != 14 && this.action != 15 && this.action != 16 && this.action != 17 && this.action != 26 && this.action != 27 && this.action != 5;
    }

    public final boolean tryHealthUp() {
        if (Player.coins > 0 && Player.healthLevel < GameTables.maxHealth.length - 1) {
            if (Player.coins >= 50) {
                Player.healthSpent += 50;
                Player.coins -= 50;
                if (Player.coins < 0) {
                    Player.coins = 0;
                }
            }
            else {
                Player.healthSpent += Player.coins;
                Player.coins = 0;
            }
            if (healthProgress() >= GameTables.healthCosts[Player.healthLevel]) {
                ++Player.healthLevel;
                health = GameTables.maxHealth[Player.healthLevel];
                return true;
            }
        }
        return false;
    }

    public final boolean tryWeaponUp() {
        if (Player.coins > 0 && Player.weaponLevel < GameTables.weaponCosts.length) {
            if (Player.coins >= 50) {
                Player.weaponSpent += 50;
                Player.coins -= 50;
                if (Player.coins < 0) {
                    Player.coins = 0;
                }
            }
            else {
                Player.weaponSpent += Player.coins;
                Player.coins = 0;
            }
            if (weaponProgress() >= GameTables.weaponCosts[Player.weaponLevel]) {
                ++Player.weaponLevel;
                return true;
            }
        }
        return false;
    }

    public final boolean tryPowerUp() {
        if (Player.coins > 0 && Player.powerLevel < GameTables.powerCosts.length && !Player.powerMaxed) {
            if (Player.coins >= 50) {
                Player.powerSpent += 50;
                Player.coins -= 50;
                if (Player.coins < 0) {
                    Player.coins = 0;
                }
            }
            else {
                Player.powerSpent += Player.coins;
                Player.coins = 0;
            }
            if (powerProgress() >= GameTables.powerCosts[Player.powerLevel]) {
                if (Player.powerLevel < GameTables.powerCosts.length - 1) {
                    ++Player.powerLevel;
                }
                else {
                    Player.powerMaxed = true;
                }
                return true;
            }
        }
        return false;
    }

    public static int healthProgress() {
        int n = 0;
        for (int i = 0; i < Player.healthLevel && Player.healthLevel < GameTables.healthCosts.length; ++i) {
            n += GameTables.healthCosts[i];
        }
        if (Player.healthLevel >= GameTables.healthCosts.length) {
            return GameTables.healthCosts[GameTables.healthCosts.length - 1];
        }
        return Player.healthSpent - n;
    }

    public static int weaponProgress() {
        int n = 0;
        for (int i = 0; i < Player.weaponLevel && Player.weaponLevel < GameTables.weaponCosts.length; ++i) {
            n += GameTables.weaponCosts[i];
        }
        if (Player.weaponLevel >= GameTables.weaponCosts.length) {
            return GameTables.weaponCosts[GameTables.weaponCosts.length - 1];
        }
        return Player.weaponSpent - n;
    }

    public static int powerProgress() {
        int n = 0;
        for (int i = 0; i < Player.powerLevel && Player.powerLevel < GameTables.powerCosts.length; ++i) {
            n += GameTables.powerCosts[i];
        }
        if (Player.powerLevel > GameTables.powerCosts.length) {
            return GameTables.powerCosts[GameTables.powerCosts.length - 1];
        }
        return Player.powerSpent - n;
    }

    public final int scaleHealth(final int n) {
        if (Player.healthLevel < GameTables.healthCosts.length) {
            return n * healthProgress() / GameTables.healthCosts[Player.healthLevel];
        }
        return n;
    }

    public final int scaleWeapon(final int n) {
        if (Player.weaponLevel < GameTables.weaponCosts.length) {
            return n * weaponProgress() / GameTables.weaponCosts[Player.weaponLevel];
        }
        return n;
    }

    public final int scalePower(final int n) {
        if (Player.powerLevel < GameTables.powerCosts.length) {
            return n * powerProgress() / GameTables.powerCosts[Player.powerLevel];
        }
        return n;
    }

    public static int weaponGoal() {
        if (Player.weaponLevel < GameTables.weaponCosts.length) {
            return GameTables.weaponCosts[Player.weaponLevel];
        }
        return GameTables.weaponCosts[GameTables.weaponCosts.length - 1];
    }

    public static int powerGoal() {
        if (Player.powerLevel < GameTables.powerCosts.length) {
            return GameTables.powerCosts[Player.powerLevel];
        }
        return GameTables.powerCosts[GameTables.powerCosts.length - 1];
    }

    public static int healthGoal() {
        if (Player.healthLevel < GameTables.healthCosts.length) {
            return GameTables.healthCosts[Player.healthLevel];
        }
        return GameTables.healthCosts[GameTables.healthCosts.length - 1];
    }

    public static int healthLevel() {
        if (Player.healthLevel >= GameTables.healthCosts.length) {
            return GameTables.healthCosts.length - 1;
        }
        return Player.healthLevel;
    }

    public static int powerLevel() {
        if (Player.powerLevel >= GameTables.powerCosts.length) {
            return GameTables.powerCosts.length - 1;
        }
        return Player.powerLevel;
    }

    public static void addCoins(final int n) {
        Player.coins += n;
    }

    public static int specialDamage() {
        if (Player.powerLevel < GameTables.powerCosts.length) {
            return GameTables.powerStats[Player.powerLevel][1];
        }
        return GameTables.powerStats[GameTables.powerCosts.length - 1][1];
    }

    public static boolean hasEnergy() {
        return Player.energy >= GameTables.specialCosts[Player.powerLevel];
    }

    public static void spendEnergy() {
        Player.energy -= GameTables.specialCosts[Player.powerLevel];
    }

    protected final boolean isSolid() {
        return 1 == this.action || 9 == this.action;
    }

    public final boolean isIdle() {
        return this.action == 0;
    }

    public final void resetStats() {
        this.health = GameTables.maxHealth[Player.healthLevel];
        Player.energy = GameTables.powerStats[Player.healthLevel][0];
    }

    public static void resetProgress() {
        Player.coins = 0;
        Player.healthLevel = 0;
        Player.weaponLevel = 0;
        Player.powerLevel = 0;
        Player.healthSpent = 0;
        Player.weaponSpent = 0;
        Player.powerSpent = 0;
        Player.reserveTotal = 0;
        Player.powerMaxed = false;
        Player.energy = GameTables.powerStats[Player.powerLevel][0];
    }
}

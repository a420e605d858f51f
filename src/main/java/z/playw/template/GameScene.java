package z.playw.template;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;
import z.playw.media.ProgressStore;
import z.playw.media.ResourceLoader;

public final class GameScene {

    private static StringBuffer textBuffer = new StringBuffer(32);
    private static Animation releasedAnimation;
    public static Animation transformationAnim;
    public static Animation uiAnim;
    private static Animation avatarUiAnim;
    public static Animation enemyLifeNumAnim;
    private int effectX;
    private int effectY;
    private int effectAnim;
    private boolean effectVisible;
    public long time;
    public static int cameraX;
    public static int cameraY;
    public static int viewWidth;
    public static int viewHeight;
    private static boolean cameraFollowing;
    public static int mapLeft;
    private static int mapTop;
    public static int mapWidth;
    private static int mapHeight;
    public Player hero;
    public Vector entities;
    public Vector collisionCandidates;
    public int[] enemyOffsets;
    public Vector levelObjects;
    public Vector drawList;
    private TileMap tileMap;
    private int tileSetId;
    public static Vector projectilePool;
    public static Vector activeProjectiles;
    private boolean shakeUp;
    private int shakeState;
    private int shakeBaseY;
    private long shakeStart;
    public static int state;
    public static int lastKey;
    private int upgradeIndex;
    public static int levelId;
    private long phaseTime;
    private long menuTime;
    private int pauseScrollX;
    private int pauseScrollY;
    private AnimPlayer pauseAnim;
    private long upgradeAnimTime;
    private int upgradeAnimResult;
    private int phaseIndex;
    private int bannerX;
    private int introStep;
    private int killCount;
    private int bossKillCount;
    private int flashIndex;
    private Monster lastHitTarget;
    private long lastHitTime;
    private Chaser boss = null;
    public static boolean cameraLocked = false;
    private int avatarIndex;
    private AnimPlayer avatarAnim;
    private long blinkTime;
    private boolean blinkVisible;
    public static boolean debugMode;
    public static boolean levelLoading = false;
    public static int updateCount = 0;
    private boolean frameFlag = false;
    private boolean drawFlag = false;
    private int frameCounter = 0;
    public static int resumeState = 0;
    private boolean resultShown = false;
    private static int bannerSlide = 0;
    private int bannerWait = 0;
    public static boolean bossVisible = false;
    private long powerBlinkTime;
    private boolean targetBarHidden = false;
    private int targetBlinkCount = 0;
    private Animation[] entitySprites;
    private Vector loadedTypes;
    public static boolean frameDone = false;
    public static Random random = new Random();
    public static int bossResult = -1;
    private static int[] flashKinds = new int[10];
    private static int[] flashX = new int[10];
    private static int[] flashY = new int[10];

    public GameScene(int sceneId, GameCanvas gameCanvas) {
        updateCount = 0;
        bannerSlide = 0;
        resultShown = false;
        if (GameCanvas.isFullscreenRequested) {
            debugMode = true;
        } else {
            debugMode = false;
        }
        levelId = sceneId;
        this.time = 0L;
        this.entities = new Vector();
        this.collisionCandidates = new Vector();
        this.enemyOffsets = new int[10];
        this.levelObjects = new Vector();
        ResourceLoader.getInstance();
        GameCanvas.heroNormalImage = ResourceLoader.loadImage("heronormal.png");
        ResourceLoader.getInstance();
        GameCanvas.heroTransformImage = ResourceLoader.loadImage("herotransformation.png");
        gameCanvas.updateLoading();
        try {
            String sceneFile = new StringBuffer().append("LEVEL_").append(sceneId).append(".scene").toString();
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(ResourceLoader.getInstance().readBytes(sceneFile)));
            dataInputStream.readInt();
            this.tileSetId = dataInputStream.readByte();
            short objectCount = dataInputStream.readShort();
            gameCanvas.updateLoading();
            transformationAnim = new Animation(ResourceLoader.getInstance().readBytes("transformation.ajo"), 0, true);
            uiAnim = GameCanvas.menuAnimation;
            enemyLifeNumAnim = new Animation(ResourceLoader.getInstance().readBytes("enemy_life_num.ajo"), 0, true);
            avatarUiAnim = new Animation(ResourceLoader.getInstance().readBytes("avatarui.ajo"), 0, true);
            this.entitySprites = new Animation[12];
            this.loadedTypes = new Vector();
            gameCanvas.updateLoading();
            for (int index = 0; index < objectCount; index++) {
                dataInputStream.skipBytes(1);
                short entityId = dataInputStream.readShort();
                try {
                    loadEntitySprite(entityId);
                    try {
                        switch (entityId) {
                            case 0:
                            case 1:
                            case 3:
                            case 7:
                            case 8:
                            case 10:
                            case 11: {
                                Pickup pickup = new Pickup(this.entitySprites[entityId], entityId);
                                pickup.load(dataInputStream, index);
                                pickup.initialize();
                                this.levelObjects.addElement(pickup);
                                break;
                            }
                            case 2:
                                this.hero = new Player(this.entitySprites[entityId], entityId);
                                this.hero.load(dataInputStream, index);
                                this.hero.resetToIdle(this.time);
                                break;
                            case 4:
                                this.boss = new Chaser(this.entitySprites[entityId], entityId);
                                this.boss.load(dataInputStream, index);
                                this.boss.startChase(0L);
                                this.entities.size();
                                this.boss.kind = (byte) entityId;
                                this.entities.addElement(this.boss);
                                break;
                            case 5:
                            case 6: {
                                Monster monster = new Monster(this.entitySprites[entityId], entityId);
                                monster.load(dataInputStream, index);
                                monster.idle(this.time);
                                monster.kind = (byte) entityId;
                                this.entities.addElement(monster);
                                break;
                            }
                            default: {
                                SpriteObject entity = new SpriteObject();
                                entity.load(dataInputStream, index);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // a record that fails to load is skipped
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            gameCanvas.updateLoading();
            dataInputStream.close();
            this.tileMap = new TileMap(this.tileSetId);
            // mark the cells occupied by solid level objects
            for (int i = 0; i < this.levelObjects.size(); i++) {
                SpriteObject object = (SpriteObject) this.levelObjects.elementAt(i);
                if (object.getPosX() < TileMap.columns * TileMap.tileWidth && object.getPosY() < TileMap.rows * TileMap.tileWidth
                        && object.state != 1 && object.state != 0 && object.state != 8) {
                    int tileX = object.getPosX() / TileMap.tileWidth;
                    int tileY = object.getPosY() / TileMap.tileHeight;
                    try {
                        TileMap.cells[tileX + tileY * TileMap.columns] = 1;
                        switch (object.state) {
                            case 7:
                                TileMap.cells[tileX + tileY * TileMap.columns - 1] = 1;
                                TileMap.cells[tileX + tileY * TileMap.columns + 1] = 1;
                                break;
                            default:
                                break;
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
            gameCanvas.updateLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraX = 0;
        cameraY = TileMap.getTileSize() * TileMap.rows - 208;
        viewWidth = 176;
        viewHeight = 208;
        mapLeft = 0;
        mapTop = 0;
        mapHeight = TileMap.rows * TileMap.getTileSize();
        mapWidth = TileMap.columns * TileMap.getTileSize();
        TileMap.initBuffer();
        this.tileMap.redrawAll();
        this.drawList = new Vector();
        projectilePool = new Vector();
        for (int i = 0; i < 150; i++) {
            int[] params = GameTables.projectileParams;
            Projectile projectile = new Projectile(params[0], params[1], params[2], this.hero.projectileSprite);
            projectilePool.addElement(projectile);
        }
        activeProjectiles = new Vector();
        this.shakeUp = true;
        this.shakeState = 2;
        this.shakeBaseY = cameraY;
        this.shakeStart = this.time;
        state = 4;
        this.upgradeIndex = 0;
        this.menuTime = 0L;
        this.pauseScrollX = 0;
        this.pauseScrollY = 0;
        this.pauseAnim = new AnimPlayer(this.hero.projectileSprite);
        this.introStep = 0;
        this.bannerX = -uiAnim.widthOf(uiAnim.frameAt(12, 0L, true));
        this.killCount = 0;
        this.bossKillCount = 0;
        this.flashIndex = 0;
        this.hero.addItems(projectilePool, 20);
        if (Player.altMode) {
            this.avatarIndex = 0;
        } else {
            this.avatarIndex = 1;
        }
        this.avatarAnim = new AnimPlayer(avatarUiAnim);
        this.avatarAnim.reset();
        this.blinkTime = this.time;
        this.blinkVisible = true;
        bossVisible = false;
        if (debugMode) {
            this.effectX = 0;
            this.effectY = 0;
            this.effectAnim = 0;
            this.effectVisible = false;
        }
    }

    public final void releaseSprites() {
        avatarUiAnim = null;
        enemyLifeNumAnim = null;
        releasedAnimation = null;
        uiAnim = null;
        transformationAnim = null;
        TileMap.releaseBuffer();
    }

    public final void handleKey(char keyCode) {
        if (2 != state && 3 != state) {
            // '*' opens and closes the upgrade menu
            if ('*' == keyCode) {
                if (state == 0) {
                    state = 1;
                    this.phaseTime = 0L;
                    this.menuTime = 0L;
                    this.pauseScrollX = 0;
                    this.pauseScrollY = 0;
                    this.pauseAnim.reset();
                    GameCanvas.timeoutFlag = true;
                } else if (1 == state) {
                    GameCanvas.timeoutFlag = false;
                    state = 0;
                }
            }
            if (state == 0) {
                switch (keyCode) {
                    // '7' starts the transformation sequence when it can be bought
                    case '7':
                        if (Player.hasEnergy() && !this.hero.transformed) {
                            Player.spendEnergy();
                            GameCanvas.playMusic(GameCanvas.specialSoundId, false);
                            state = 2;
                            this.phaseIndex = 0;
                            this.menuTime = this.time;
                            this.hero.startTransform(this.time);
                            for (int i = 0; i < this.drawList.size(); i++) {
                                SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                                if (spriteObject.dirty) {
                                    Monster monster = (Monster) spriteObject;
                                    monster.startHurt(this.time);
                                    placeOnFloor(monster);
                                }
                            }
                            initPhase(GameTables.specialPhases[Player.powerLevel][this.phaseIndex]);
                            beginShake();
                        }
                        break;
                    default:
                        this.hero.onKeyPressed(keyCode);
                        break;
                }
            } else if (1 == state) {
                switch (keyCode) {
                    case '\u0001':
                        GameCanvas.timeoutFlag = false;
                        state = 0;
                        break;
                    case '\u0005':
                    case '2':
                        this.upgradeIndex--;
                        if (this.upgradeIndex < 0) {
                            this.upgradeIndex = 0;
                        }
                        break;
                    case '\u0006':
                    case '8':
                        this.upgradeIndex++;
                        if (this.upgradeIndex > 2) {
                            this.upgradeIndex = 2;
                        }
                        break;
                    default:
                        break;
                }
            }
            lastKey = keyCode;
            return;
        }
    }

    public final void handleKeyRelease(char keyCode) {
        this.hero.onKeyReleased(keyCode);
        lastKey = 8;
    }

    public final int update(GameCanvas gameCanvas) {
        updateCount++;
        switch (state) {
            case 0: {
                this.time += 50L;
                if (!GameCanvas.timeoutFlag && GameCanvas.demoMode
                        && (Player.healthGoal() <= Player.coins || Player.powerGoal() <= Player.coins || Player.weaponGoal() <= Player.coins)) {
                    GameCanvas.timeoutFlag = true;
                }
                this.hero.update(this.time, mapLeft, 0, mapWidth, mapHeight, cameraX, cameraY, viewWidth, viewHeight, this, gameCanvas);
                this.collisionCandidates.removeAllElements();
                for (int i = 0; i < this.entities.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.entities.elementAt(i);
                    spriteObject.onCollide(this.time, this.hero, this);
                }
                for (int i = 0; i < this.levelObjects.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.levelObjects.elementAt(i);
                    spriteObject.onTick(this.time, this.hero);
                }
                for (int i = 0; i < activeProjectiles.size(); i++) {
                    ((Projectile) activeProjectiles.elementAt(i)).update();
                }
                int hitStarted = 0;
                for (int i = 0; i < this.entities.size(); i++) {
                    SpriteObject entity = (SpriteObject) this.entities.elementAt(i);
                    if (4 == entity.state && this.boss != null) {
                        if (this.hero.canLandBlow() && this.boss.canBeHitAt(this.hero.getPosY())
                                && collidesObjects(this.hero, this.boss)) {
                            if (this.hero.transformed) {
                                beginShake();
                            }
                            this.boss.takeHitFrom(this.hero);
                            if (this.boss.isDead()) {
                                this.bossKillCount++;
                                this.boss.startDying(this.time);
                            } else {
                                this.boss.startRetreat(this.time);
                            }
                        }
                        if (this.hero.canBeHitAt(this.boss.getPosY()) && this.boss.canLandBlow()
                                && collidesObjects(this.boss, this.hero)) {
                            this.hero.takeDamage(this.boss.state);
                            if (this.hero.isDead()) {
                                this.hero.startDying(this.time);
                            } else {
                                this.hero.startHurt(this.time);
                            }
                        }
                        handleProjectileHit(this.boss);
                    }
                    Monster monster = (Monster) entity;
                    if ((53 != lastKey && 2 != lastKey || !this.hero.isIdle() || !monster.canStrike(this.hero)
                            || !collidesObjects(this.hero, monster)) && this.hero.canLandBlow()
                            && monster.canBeHitAt(this.hero.getPosY()) && collidesObjects(this.hero, entity)) {
                        monster.wasHit = true;
                        this.lastHitTarget = monster;
                        this.lastHitTime = this.time;
                        if (28 != this.hero.action && 29 != this.hero.action) {
                            if (32 == this.hero.action) {
                                placeOnFloor(monster);
                            } else {
                                short[] frame = this.hero.getPoints(this.time);
                                if (2 == this.hero.facing) {
                                    monster.addSlot(monster.getPosX(), this.hero.getPosY() + frame[1] + frame[3] / 2, true);
                                } else {
                                    monster.addSlot(monster.getPosX(), this.hero.getPosY() + frame[1] + frame[3] / 2, false);
                                }
                            }
                        } else {
                            for (int r = 0; r < GameTables.routes.length; r++) {
                                monster.addSlotWithKind(monster.computeLeft(this.time) + monster.frameWidth(this.time) * GameTables.routes[r][0][0] / GameTables.routes[r][0][1],
                                        monster.computeTop(this.time) + monster.frameHeight(this.time) * GameTables.routes[r][1][0] / GameTables.routes[r][1][1],
                                        false, false, true);
                            }
                        }
                        if (debugMode) {
                            if (!this.effectVisible && randomRange(0, 1) == 0) {
                                this.effectX = randomRange(0, 0 + cameraX + 176);
                                this.effectY = randomRange(0, 208);
                                this.effectAnim = randomRange(0, 1);
                                this.effectVisible = true;
                                ((AnimPlayer) null).reset();
                            }
                        }
                        this.hero.lockCombo(true);
                        if (hitStarted == 0) {
                            this.hero.addHit();
                            hitStarted = 1;
                        }
                        monster.takeHitFrom(this.hero);
                        boolean isDead = monster.isDead();
                        if (isDead) {
                            this.killCount++;
                        }
                        if (isDead) {
                            monster.startCharge(this.time);
                            Player.addCoins(50);
                            continue;
                        }
                        if (this.hero.transformed) {
                            beginShake();
                        }
                        if (11 == this.hero.action) {
                            beginShake();
                            monster.enraged = true;
                            monster.startKnockback(this.time);
                        } else if (16 != this.hero.action && 27 != this.hero.action) {
                            if (32 == this.hero.action) {
                                monster.ready = false;
                            } else if (this.hero.isComboFinisher()) {
                                beginShake();
                                monster.startKnockback(this.time);
                            } else {
                                monster.startHurt(this.time);
                            }
                        } else {
                            monster.startKnockback(this.time);
                        }
                    }
                    if (this.hero.canBeHitAt(monster.getPosY()) && 2 == entity.action && collidesObjects(entity, this.hero)) {
                        this.hero.takeDamage(entity.state);
                        if (this.hero.isDead()) {
                            this.hero.startDying(this.time);
                        } else {
                            this.hero.startHurt(this.time);
                        }
                    }
                    handleProjectileHit(monster);
                }
                for (int i = 0; i < this.levelObjects.size(); i++) {
                    Pickup pickup = (Pickup) this.levelObjects.elementAt(i);
                    if (pickup.action == 9 && pickup.state == 7) {
                        Pickup target = (Pickup) findById(this.levelObjects, pickup.linkedIndex);
                        if ((lastKey == 2 || lastKey == 53) && !this.hero.transformed && collidesBoxes(this.hero, target)
                                && target.checkTrigger(this.hero, this.time)) {
                            this.hero.startRetreat(this.time);
                        }
                    }
                    if (this.hero.canLandBlow() && pickup.canBeHitAt(this.hero.getPosY()) && collidesObjects(this.hero, pickup)) {
                        pickup.trigger();
                        if (pickup.isRepeatable()) {
                            pickup.respawn(this.time);
                        } else {
                            pickup.collectOnce(this.time);
                        }
                    }
                    if (this.hero.isSolid()) {
                        collidesBoxes(this.hero, pickup);
                    }
                    if (pickup.canBeHitAt(this.hero.getPosY())) {
                        for (int j = 0; j < activeProjectiles.size(); j++) {
                            Projectile projectile = (Projectile) activeProjectiles.elementAt(j);
                            if (collidesParticle(projectile, pickup) && !projectile.spent) {
                                projectile.spent = true;
                                pickup.trigger();
                                if (pickup.isRepeatable()) {
                                    pickup.respawn(this.time);
                                } else {
                                    pickup.collectOnce(this.time);
                                }
                            }
                        }
                    }
                }
                updateCamera();
                // screen shake for one second
                if (this.shakeState == 0) {
                    if (this.shakeUp) {
                        cameraY -= 3;
                    } else {
                        cameraY += 3;
                    }
                    this.shakeUp = !this.shakeUp;
                    if (this.time - this.shakeStart > 1000L) {
                        this.shakeState = 2;
                        cameraY = this.shakeBaseY;
                    }
                }
                buildDrawList();
                // projectiles that left the view go back to the pool
                int j = 0;
                while (j < activeProjectiles.size()) {
                    Projectile projectile = (Projectile) activeProjectiles.elementAt(j);
                    if (projectile.isOutside(cameraX, viewWidth)) {
                        projectile.init(GameTables.projectileParams[0], GameTables.projectileParams[1], GameTables.projectileParams[2], this.hero.projectileSprite);
                        projectilePool.addElement(projectile);
                        activeProjectiles.removeElementAt(j);
                        continue;
                    }
                    j++;
                }
                if (this.lastHitTarget != null && this.time - this.lastHitTime > 2000L) {
                    this.lastHitTarget = null;
                }
                break;
            }
            case 1: {
                this.menuTime += 50L;
                boolean ready = false;
                switch (lastKey) {
                    case 2:
                    case 53:
                        switch (this.upgradeIndex) {
                            case 0:
                                ready = this.hero.tryHealthUp();
                                break;
                            case 1:
                                ready = this.hero.tryPowerUp();
                                break;
                            case 2:
                                ready = this.hero.tryWeaponUp();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                if (ready) {
                    state = 6;
                    this.upgradeAnimTime = 0L;
                    this.upgradeAnimResult = 0;
                }
                break;
            }
            case 2: {
                if (this.shakeState == 0) {
                    if (this.shakeUp) {
                        cameraY -= 3;
                    } else {
                        cameraY += 3;
                    }
                    this.shakeUp = !this.shakeUp;
                }
                this.menuTime += 250L;
                this.hero.update(this.menuTime, mapLeft, 0, mapWidth, mapHeight, cameraX, cameraY, viewWidth, viewHeight, this, gameCanvas);
                int phase = GameTables.specialPhases[Player.powerLevel][this.phaseIndex];
                boolean phaseDone;
                switch (phase) {
                    case 0:
                        if (this.menuTime - this.phaseTime > GameTables.flashSteps[this.flashIndex][1]) {
                            this.phaseTime = this.menuTime;
                            this.flashIndex++;
                            if (this.flashIndex >= GameTables.flashSteps.length) {
                                phaseDone = true;
                                break;
                            }
                        }
                        phaseDone = false;
                        break;
                    case 1:
                        if (this.menuTime - this.phaseTime > 800L) {
                            phaseDone = true;
                            break;
                        }
                        phaseDone = false;
                        break;
                    case 2:
                        if (this.menuTime - this.phaseTime > 500L) {
                            phaseDone = true;
                            break;
                        }
                        phaseDone = false;
                        break;
                    case 3:
                        if (this.menuTime - this.phaseTime > 500L) {
                            phaseDone = true;
                            break;
                        }
                        phaseDone = false;
                        break;
                    default:
                        phaseDone = false;
                        break;
                }
                if (phaseDone) {
                    if (this.phaseIndex < GameTables.specialPhases[Player.powerLevel].length - 1) {
                        this.phaseIndex++;
                        initPhase(GameTables.specialPhases[Player.powerLevel][this.phaseIndex]);
                        break;
                    }
                    state = 3;
                    this.hero.startSpecialEnd(this.menuTime);
                }
                break;
            }
            case 3:
                this.menuTime += 50L;
                this.hero.update(this.menuTime, mapLeft, 0, mapWidth, mapHeight, cameraX, cameraY, viewWidth, viewHeight, this, gameCanvas);
                if (-1 == this.hero.lastResult) {
                    state = 0;
                    this.hero.resetToIdle(this.time);
                    for (int i = 0; i < this.drawList.size(); i++) {
                        SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                        if (spriteObject.dirty || 4 == spriteObject.state) {
                            Monster monster = (Monster) spriteObject;
                            monster.wasHit = true;
                            monster.health += Player.specialDamage();
                            monster.applyHit(this.hero, Player.specialDamage());
                        }
                        if (spriteObject.dirty) {
                            ((Monster) spriteObject).startKnockback(this.time);
                        } else {
                            Chaser chaser;
                            if (4 == spriteObject.state && !(chaser = (Chaser) spriteObject).isDead()) {
                                chaser.startRetreat(this.time);
                            }
                        }
                    }
                    this.shakeState = 2;
                    cameraY = this.shakeBaseY;
                }
                break;
            case 4:
                buildDrawList();
                switch (this.introStep) {
                    case 0:
                        this.bannerX += 30;
                        if (this.bannerX >= 88 - uiAnim.widthOf(uiAnim.frameAt(12, 0L, true)) / 2) {
                            this.introStep = 1;
                            this.bannerX = 88 - uiAnim.widthOf(uiAnim.frameAt(12, 0L, true)) / 2;
                            this.phaseTime = System.currentTimeMillis();
                        }
                        return -1;
                    case 1:
                        if (System.currentTimeMillis() - this.phaseTime > 2000L) {
                            this.introStep = 2;
                        }
                        return -1;
                    case 2:
                        this.bannerX += 30;
                        if (this.bannerX >= 176) {
                            GameCanvas.playMusic(GameCanvas.cgMusicId, true);
                            state = 0;
                            if (levelId != 0) {
                                GameCanvas.idleActive = true;
                                GameCanvas.demoMode = true;
                            }
                            resumeState = 0;
                        }
                        return -1;
                    default:
                        return -1;
                }
            case 5:
                if (this.resultShown && lastKey == 0) {
                    ProgressStore.getInstance().stopAll();
                    return 5;
                }
                break;
            case 6:
                this.menuTime += 50L;
                this.upgradeAnimTime += 50L;
                if (-1 == this.upgradeAnimResult) {
                    state = 1;
                }
                break;
            case 7:
                if (lastKey == 0) {
                    return 7;
                }
                break;
            case 8: {
                int optionSelected = GameScreen.runScreen(1, 0, GameCanvas.texts[156].toCharArray(), " ".toCharArray(), GameCanvas.font, gameCanvas, 3);
                if (optionSelected == 2) {
                    state = 0;
                    if (levelId != 0) {
                        GameCanvas.idleActive = true;
                        GameCanvas.demoMode = true;
                    }
                    resumeState = 0;
                    break;
                }
                state = 0;
                if (levelId != 0) {
                    GameCanvas.idleActive = true;
                    GameCanvas.demoMode = true;
                }
                resumeState = 0;
                this.hero.setPosX(GameTables.thresholds[levelId]);
                cameraX = GameTables.thresholds[levelId];
                updateCamera();
                break;
            }
            default:
                break;
        }
        return -1;
    }

    public static void showResult(GameCanvas gameCanvas) {
        GameCanvas.playMusic(GameCanvas.resultMusicId, true);
        state = 5;
        GameCanvas.savePlayerData();
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                drawWorld(g);
                return;
            case 1:
            case 6: {
                g.setColor(0, 0, 0);
                g.setClip(0, 0, 176, 208);
                g.fillRect(0, 0, 176, 208);
                int menuItemWidth = uiAnim.widthOf(uiAnim.frameAt(10, this.time, true)) - 2;
                clearScreen(g);
                uiAnim.drawAnim(g, 12, this.time, (176 - uiAnim.widthOf(uiAnim.frameAt(12, this.time, true))) / 2, 0, 0, true);
                GameCanvas.font.drawText(g, GameCanvas.texts[53], 45, 8, 86, 22, 3);
                if (6 == state && this.upgradeIndex == 0) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 53, 0, true);
                } else if (Player.healthProgress() > 0 && this.upgradeIndex == 0 && (53 == lastKey || 2 == lastKey)) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 53, 0, true);
                } else {
                    uiAnim.drawAnim(g, 10, this.time, (176 - menuItemWidth) / 2, 53, 0, true);
                }
                if (6 == state && 1 == this.upgradeIndex) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 83, 0, true);
                } else if (Player.powerProgress() > 0 && 1 == this.upgradeIndex && (53 == lastKey || 2 == lastKey)) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 83, 0, true);
                } else {
                    uiAnim.drawAnim(g, 10, this.time, (176 - menuItemWidth) / 2, 83, 0, true);
                }
                if (6 == state && 2 == this.upgradeIndex) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 113, 0, true);
                } else if (Player.weaponProgress() > 0 && 2 == this.upgradeIndex && (53 == lastKey || 2 == lastKey)) {
                    uiAnim.drawAnim(g, 13, this.menuTime, (176 - menuItemWidth) / 2, 113, 0, true);
                } else {
                    uiAnim.drawAnim(g, 10, this.time, (176 - menuItemWidth) / 2, 113, 0, true);
                }
                // selection arrows on both sides of the current row
                uiAnim.drawAnim(g, 2, this.menuTime, (176 - menuItemWidth) / 2 - uiAnim.widthOf(uiAnim.frameAt(2, this.time, true)),
                        53 + this.upgradeIndex * 10 + this.upgradeIndex * 20 - 13, 0, true);
                uiAnim.drawAnim(g, 2, this.menuTime, (menuItemWidth + 176) / 2 + uiAnim.widthOf(uiAnim.frameAt(2, this.time, true)),
                        53 + this.upgradeIndex * 10 + this.upgradeIndex * 20 - 13, 8192, true);
                drawStripedBar(g, (176 - menuItemWidth) / 2 + 1, 54, this.hero.scaleHealth(menuItemWidth));
                GameCanvas.font.drawString(g, GameCanvas.texts[39], (176 - menuItemWidth) / 2, 51, 0);
                if (Player.healthLevel == GameTables.levelTable.length) {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(GameCanvas.texts[200]).toString(),
                            (176 - menuItemWidth) / 2 + 58, 51, 0);
                } else {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(Integer.toString(Player.healthLevel + 1)).toString(),
                            (176 - menuItemWidth) / 2 + 58, 51, 0);
                }
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(Integer.toString(Player.healthProgress()));
                textBuffer.append("/");
                textBuffer.append(Integer.toString(Player.healthGoal()));
                GameCanvas.font.drawString(g, textBuffer.toString(), (176 - menuItemWidth) / 2 + 1 + menuItemWidth, 53, 40);
                drawStripedBar(g, (176 - menuItemWidth) / 2 + 1, 84, this.hero.scalePower(menuItemWidth));
                GameCanvas.font.drawString(g, GameCanvas.texts[40], (176 - menuItemWidth) / 2, 81, 0);
                if (Player.powerMaxed) {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(GameCanvas.texts[200]).toString(),
                            (176 - menuItemWidth) / 2 + 58, 81, 0);
                } else {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(Integer.toString(Player.powerLevel + 1)).toString(),
                            (176 - menuItemWidth) / 2 + 58, 81, 0);
                }
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(Integer.toString(Player.powerProgress()));
                textBuffer.append("/");
                textBuffer.append(Integer.toString(Player.powerGoal()));
                GameCanvas.font.drawString(g, textBuffer.toString(), (176 - menuItemWidth) / 2 + 1 + menuItemWidth, 83, 40);
                drawStripedBar(g, (176 - menuItemWidth) / 2 + 1, 114, this.hero.scaleWeapon(menuItemWidth));
                GameCanvas.font.drawString(g, GameCanvas.texts[41], (176 - menuItemWidth) / 2, 111, 0);
                if (Player.weaponLevel == GameTables.maxHealth.length - 1) {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(GameCanvas.texts[200]).toString(),
                            (176 - menuItemWidth) / 2 + 58, 111, 0);
                } else {
                    GameCanvas.font.drawString(g, new StringBuffer().append("L").append(Integer.toString(Player.weaponLevel + 1)).toString(),
                            (176 - menuItemWidth) / 2 + 58, 111, 0);
                }
                textBuffer.delete(0, textBuffer.length());
                textBuffer.append(Integer.toString(Player.weaponProgress()));
                textBuffer.append("/");
                textBuffer.append(Integer.toString(Player.weaponGoal()));
                GameCanvas.font.drawString(g, textBuffer.toString(), (176 - menuItemWidth) / 2 + 1 + menuItemWidth, 113, 40);
                if (6 == state) {
                    this.upgradeAnimResult = uiAnim.drawAnim(g, 14, this.upgradeAnimTime, 88, 53 + this.upgradeIndex * 10 + this.upgradeIndex * 20 - 12, 0, false);
                }
                if (this.upgradeIndex != 0 && 1 != this.upgradeIndex && 2 == this.upgradeIndex) {
                    g.setClip(0, 0, 176, 208);
                }
                GameCanvas.font.drawString(g, Integer.toString(Player.coins), 103, 145, 0);
                // hint text blinks every half second
                if (this.menuTime - this.blinkTime < 500L) {
                    this.blinkVisible = true;
                } else if (this.menuTime - this.blinkTime < 1000L) {
                    this.blinkVisible = false;
                }
                if (this.menuTime - this.blinkTime > 1000L) {
                    this.blinkTime = this.menuTime;
                }
                if (this.blinkVisible) {
                    GameCanvas.font.drawText(g, GameCanvas.texts[42], 5, 207 - GameCanvas.font.lineHeight, 166, 208, 33);
                }
                GameCanvas.drawStatusIcons(g, 4);
                return;
            }
            case 2:
                drawPhase(g, GameTables.specialPhases[Player.powerLevel][this.phaseIndex]);
                return;
            case 3: {
                g.setClip(0, 0, 176, 208);
                this.tileMap.drawView(g, 0, 0);
                for (int i = 0; i < this.drawList.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                    if (2 == spriteObject.state) {
                        spriteObject.draw(g, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                    } else {
                        spriteObject.draw(g, this.time, cameraX, cameraY, viewWidth, viewHeight);
                    }
                }
                avatarUiAnim.drawAnim(g, 14, this.time, 176 - avatarUiAnim.widthOf(24), 208 - avatarUiAnim.heightOf(25), 0, true);
                return;
            }
            case 4: {
                drawWorld(g);
                uiAnim.drawAnim(g, 12, 0L, this.bannerX, 69, 0, true);
                GameCanvas.font.drawText(g, GameCanvas.texts[GameCanvas.levelNameIds[levelId]], this.bannerX + uiAnim.widthOf(12) / 2 - 43, 77, 86, 22, 3);
                return;
            }
            case 5:
                if (!this.resultShown) {
                    drawWorld(g);
                    uiAnim.drawAnim(g, 12, 0L, 176 - bannerSlide, 69, 0, true);
                    GameCanvas.font.drawText(g, GameCanvas.texts[levelId == 5 ? 201 : 122], 176 + uiAnim.widthOf(12) / 2 - 43 - bannerSlide, 77, 86, 22, 3);
                    if (bannerSlide < 88 + uiAnim.widthOf(12) / 2) {
                        if (88 + uiAnim.widthOf(12) / 2 - bannerSlide > 10) {
                            bannerSlide += 10;
                        } else {
                            bannerSlide = 88 + uiAnim.widthOf(12) / 2;
                        }
                    } else if (++this.bannerWait > 20) {
                        this.resultShown = true;
                        bannerSlide = 0;
                    }
                } else {
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, 176, 208);
                    g.fillRect(0, 0, 176, 208);
                    clearScreen(g);
                    GameCanvas.font.drawString(g, GameCanvas.texts[157], 88, 2, 17);
                    GameCanvas.font.drawString(g, GameCanvas.texts[46], 4, 41, 20);
                    GameCanvas.font.drawString(g, Integer.toString(levelId + 1), 172, 41, 24);
                    int rowY = 41 + (GameCanvas.font.lineHeight + 2);
                    GameCanvas.font.drawString(g, GameCanvas.texts[47], 4, rowY, 20);
                    GameCanvas.font.drawString(g, Integer.toString(this.hero.bestStreak), 117, rowY, 17);
                    GameCanvas.font.drawString(g, Integer.toString(getHeroScore()), 172, rowY, 24);
                    rowY += GameCanvas.font.lineHeight + 2;
                    GameCanvas.font.drawString(g, GameCanvas.texts[49], 4, rowY, 20);
                    GameCanvas.font.drawString(g, Integer.toString(this.killCount + this.bossKillCount), 117, rowY, 17);
                    GameCanvas.font.drawString(g, Integer.toString(getBonusScore()), 172, rowY, 24);
                    rowY += (GameCanvas.font.lineHeight << 1) + 2;
                    drawTiledRow(g, 0, rowY, 176);
                    rowY += GameCanvas.font.lineHeight;
                    GameCanvas.font.drawString(g, GameCanvas.texts[50], 4, rowY, 20);
                    TextRenderer font = GameCanvas.font;
                    int penalty = 50 * this.hero.deathCount;
                    int finalScore = getHeroScore() - penalty + getBonusScore();
                    if (finalScore < 0) {
                        finalScore = 0;
                    }
                    font.drawString(g, Integer.toString(finalScore), 172, rowY, 24);
                    uiAnim.drawAnim(g, 5, this.time, 0, 178, 0, true);
                    drawTiledRow(g, uiAnim.widthOf(uiAnim.frameAt(5, this.time, true)), 182,
                            176 - uiAnim.widthOf(uiAnim.frameAt(5, this.time, true)) - uiAnim.widthOf(uiAnim.frameAt(6, this.time, true)));
                    uiAnim.drawAnim(g, 6, this.time, 176 - uiAnim.widthOf(uiAnim.frameAt(6, this.time, true)), 178, 0, true);
                    GameCanvas.drawStatusIcons(g, 1);
                }
                bossVisible = false;
                frameDone = false;
                return;
            case 7:
                drawWorld(g);
                g.setColor(3342336);
                g.fillRect(0, 0, 176, 208);
                GameCanvas.font.drawString(g, GameCanvas.texts[108], 88, 89, 3);
                GameCanvas.drawStatusIcons(g, 1);
                bossVisible = false;
                frameDone = false;
                break;
            default:
                break;
        }
    }

    private void drawWorld(Graphics g) {
        g.setClip(0, 0, 176, 208);
        this.tileMap.drawView(g, 0, 0);
        for (int i = 0; i < this.drawList.size(); i++) {
            SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
            if (4 == spriteObject.state && levelId != 0) {
                bossVisible = true;
                cameraLocked = true;
            }
            spriteObject.draw(g, this.time, cameraX, cameraY, viewWidth, viewHeight);
        }
        for (int i = 0; i < activeProjectiles.size(); i++) {
            ((Projectile) activeProjectiles.elementAt(i)).draw(g, this.time, cameraX, cameraY);
        }
        int healthWidth = (Player.healthLevel() + 1) * 22 * this.hero.health / GameTables.maxHealth[Player.healthLevel()];
        int powerWidth = (Player.powerLevel() + 1) * 22 * Player.energy / GameTables.powerStats[Player.powerLevel()][0];
        g.setClip(0, 0, 176, 208);
        drawBar(g, 65, 12, healthWidth, true, 3064320, 3997440, 2398464, 1799168);
        // the power bar flashes white while it is nearly empty during a transformation
        if (this.hero.transformed && Player.energy <= 10) {
            if (this.time - this.powerBlinkTime < 500L) {
                drawBar(g, 65, 18, powerWidth, true, 16777215, 16777215, 16777215, 16777215);
            } else if (this.time - this.powerBlinkTime >= 1000L) {
                this.powerBlinkTime = this.time;
            } else {
                drawBar(g, 65, 18, powerWidth, true, 45247, 60415, 35993, 26995);
            }
        } else {
            drawBar(g, 65, 18, powerWidth, true, 45247, 60415, 35993, 26995);
        }
        if (this.boss != null && bossVisible) {
            g.setClip(0, 0, 176, 208);
            drawBar(g, 10, 191, 156 * this.boss.health / 800, true, -16777216, -4063209, -65506, -65506);
        }
        if (this.lastHitTarget != null) {
            if (!this.targetBarHidden) {
                this.targetBarHidden = false;
                drawBar(g, 132 + (40 - this.lastHitTarget.healthBarWidth(40)) - 10, 28, this.lastHitTarget.healthBarWidth(40), true,
                        3064320, 3997440, 2398464, 1799168);
                if (this.lastHitTarget.health <= 0) {
                    this.targetBarHidden = true;
                    this.targetBlinkCount = 0;
                }
            }
            if (this.targetBarHidden) {
                if (this.targetBlinkCount > 10) {
                    this.targetBarHidden = false;
                } else if (this.targetBlinkCount % 4 == 1 && this.lastHitTarget.health <= 0) {
                    this.targetBarHidden = true;
                }
                this.targetBlinkCount++;
            }
        }
        g.setClip(0, 0, 176, 208);
        if (0 != this.hero.mode) {
            if (1 == this.hero.mode) {
                int remaining = this.hero.carriedRemainder(10);
                for (int i = 0; i < remaining; i++) {
                    avatarUiAnim.drawAnim(g, 10, 0L, 11, 110 - i * 5, 0, false);
                }
                GameCanvas.font.drawString(g, Integer.toString(this.hero.itemCount()), 23, 70, 0);
            } else if (2 == this.hero.mode) {
                int gaugeHeight = 52 * this.hero.stamina / 100;
                g.setColor(16754944);
                g.fillRect(12, 113 - gaugeHeight, 5, gaugeHeight);
            }
        }
        this.avatarAnim.drawFrame(g, this.avatarIndex, this.time, 0, 0, 0, false);
        GameCanvas.font.drawString(g, Integer.toString(Player.coins), 92, 40, 0);
        if (this.hero.transformed) {
            g.drawImage(GameCanvas.heroTransformImage, 22, 16, 0);
        } else {
            g.drawImage(GameCanvas.heroNormalImage, 22, 16, 0);
        }
        if (debugMode) {
            if (this.effectVisible && -1 == ((AnimPlayer) null).drawFrame(g, this.effectAnim, this.time, this.effectX, this.effectY, 0, false)) {
                this.effectVisible = false;
            }
        }
        if (state != 4) {
            avatarUiAnim.drawAnim(g, 14, this.time, 176 - avatarUiAnim.widthOf(24), 208 - avatarUiAnim.heightOf(25), 0, true);
        }
    }

    private void initPhase(int nextPhase) {
        switch (nextPhase) {
            case 0:
                this.phaseTime = this.menuTime;
                this.flashIndex = 0;
                return;
            case 1:
                this.phaseTime = this.menuTime;
                for (int i = 0; i < 10; i++) {
                    flashX[i] = i * 20;
                    flashY[i] = random.nextInt() % 100 * 208 / 100;
                    int kind = randomRange(0, 1);
                    flashKinds[i] = kind;
                }
                break;
            default:
                this.phaseTime = this.menuTime;
                break;
        }
    }

    private void drawPhase(Graphics graphics, int type) {
        switch (type) {
            case 0:
                if (0 == GameTables.flashSteps[this.flashIndex][0]) {
                    graphics.setColor(0, 0, 0);
                } else {
                    graphics.setColor(255, 255, 255);
                }
                graphics.setClip(0, 0, 176, 208);
                graphics.fillRect(0, 0, 176, 208);
                for (int i = 0; i < this.drawList.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                    if (2 == spriteObject.state) {
                        spriteObject.draw(graphics, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                    } else if (spriteObject.dirty) {
                        spriteObject.draw(graphics, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                    }
                }
                break;
            case 1:
                graphics.setClip(0, 0, 176, 208);
                this.tileMap.drawView(graphics, 0, 0);
                for (int i = 0; i < this.drawList.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                    int objectState = spriteObject.state;
                    spriteObject.draw(graphics, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                }
                break;
            case 2:
                graphics.setClip(0, 0, 176, 208);
                this.tileMap.drawView(graphics, 0, 0);
                for (int i = 0; i < this.drawList.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                    int objectState = spriteObject.state;
                    spriteObject.draw(graphics, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                }
                break;
            case 3:
                graphics.setClip(0, 0, 176, 208);
                this.tileMap.drawView(graphics, 0, 0);
                for (int i = 0; i < this.drawList.size(); i++) {
                    SpriteObject spriteObject = (SpriteObject) this.drawList.elementAt(i);
                    int objectState = spriteObject.state;
                    spriteObject.draw(graphics, this.menuTime, cameraX, cameraY, viewWidth, viewHeight);
                }
                break;
            default:
                break;
        }
        avatarUiAnim.drawAnim(graphics, 14, this.time, 176 - avatarUiAnim.widthOf(24), 208 - avatarUiAnim.heightOf(25), 0, true);
    }

    private int getHeroScore() {
        return this.hero.bestStreak * 30;
    }

    private int getBonusScore() {
        return 5 * this.killCount + 200 * this.bossKillCount;
    }

    private static void drawStripedBar(Graphics g, int x, int y, int width) {
        g.setColor(12062208);
        g.fillRect(x, y, width, 2);
        g.setColor(15340032);
        g.fillRect(x, y + 2, width, 2);
        g.setColor(9768192);
        g.fillRect(x, y + 2 + 2, width, 4);
        g.setColor(5834752);
        g.fillRect(x, y + 2 + 2 + 4, width, 2);
    }

    private void drawTiledRow(Graphics g, int startX, int startY, int totalWidth) {
        Animation anim = uiAnim;
        long frameTime = this.time;
        int tileWidth = anim.widthOf(anim.frameAt(9, frameTime, true));
        int tileCount = totalWidth % tileWidth != 0 ? totalWidth / tileWidth + 1 : totalWidth / tileWidth;
        for (int i = 0; i < tileCount; i++) {
            anim.drawAnim(g, 9, frameTime, startX + i * tileWidth, startY, 0, true);
        }
    }

    private static void clearScreen(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(12360);
        g.fillRect(0, 0, 176, 208);
    }

    public final void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
        this.avatarAnim.reset();
    }

    private static void drawBar(Graphics g, int x, int y, int width, boolean drawFill, int fillTop, int fillUpper, int fillLower, int fillBottom) {
        g.setColor(0, 0, 0);
        g.fillRect(x, y - 1, width, 1);
        g.setColor(fillTop);
        g.fillRect(x, y, width, 1);
        g.setColor(fillUpper);
        g.fillRect(x, y + 1, width, 1);
        g.setColor(fillLower);
        g.fillRect(x, y + 2, width, 2);
        g.setColor(fillBottom);
        g.fillRect(x, y + 4, width, 1);
        g.setColor(0, 0, 0);
        g.fillRect(x + width, y - 1, 1, 7);
        g.setColor(0, 0, 0);
        g.fillRect(x, y + 5, width, 1);
    }

    private void updateCamera() {
        for (int i = 0; i < this.drawList.size(); i++) {
            this.drawList.elementAt(i);
        }
        // the camera looks ahead of the hero in the direction it faces
        int heroX = this.hero.getPosX() + (this.hero.renderFlags == 0 ? 22 : -22);
        if (cameraFollowing || (cameraX + viewWidth / 2 <= this.hero.getPosX() || this.hero.facing != 3)
                && (cameraX + viewWidth / 2 >= this.hero.getPosX() || this.hero.facing != 2)) {
            cameraFollowing = true;
            if (cameraX + viewWidth / 2 < heroX - 5) {
                cameraX += 5;
            } else if (cameraX + viewWidth / 2 < heroX) {
                cameraX = heroX - viewWidth / 2;
            }
            if (!bossVisible) {
                if (cameraX + viewWidth / 2 > heroX + 5) {
                    cameraX -= 5;
                } else if (cameraX + viewWidth / 2 > heroX) {
                    cameraX = heroX - viewWidth / 2;
                }
            }
            if (cameraX + viewWidth / 2 == heroX) {
                cameraFollowing = false;
            }
            if (cameraX < mapLeft) {
                cameraX = mapLeft;
            } else if (cameraX + viewWidth > mapLeft + mapWidth) {
                cameraX = mapLeft + mapWidth - viewWidth;
            }
        }
        if (mapHeight >= viewHeight) {
            if (cameraY + viewHeight * 17 / 32 < this.hero.getPosY() - 5) {
                cameraY += 5;
            } else if (cameraY + viewHeight * 17 / 32 < this.hero.getPosY()) {
                cameraY = this.hero.getPosY() - viewHeight * 17 / 32;
            } else if (cameraY + viewHeight * 17 / 32 > this.hero.getPosY() + 5) {
                cameraY -= 5;
            } else if (cameraY + viewHeight * 17 / 32 > this.hero.getPosY()) {
                cameraY = this.hero.getPosY() - viewHeight * 17 / 32;
            }
            if (cameraY < 0) {
                cameraY = 0;
                return;
            }
            if (cameraY + viewHeight > 0 + mapHeight) {
                cameraY = 0 + mapHeight - viewHeight;
            }
        }
    }

    public final void beginShake() {
        if (2 == this.shakeState) {
            this.shakeUp = true;
            this.shakeState = 0;
            this.shakeBaseY = cameraY;
            this.shakeStart = this.time;
        }
    }

    private void loadEntitySprite(int type) {
        String typeStr = new Integer(type).toString();
        if (this.loadedTypes.size() > 0) {
            for (int i = 0; i < this.loadedTypes.size(); i++) {
                if (this.loadedTypes.elementAt(i).equals(typeStr)) {
                    return;
                }
            }
        }
        this.loadedTypes.addElement(typeStr);
        if (this.entitySprites[type] == null && EntityNames.names[type] != "TrailerCamera") {
            if (debugMode) {
                for (int i = 0; i < GameTables.treeFiles.length; i++) {
                    if (EntityNames.names[type].equals(GameTables.treeFiles[i])) {
                        this.entitySprites[type] = new Animation(ResourceLoader.getInstance().readBytes(GameTables.deadTreeFiles[i]), 0, -1, true);
                        return;
                    }
                }
            }
            if (EntityNames.names[type].equals("timedoor")) {
                this.entitySprites[type] = new Animation(ResourceLoader.getInstance().readBytes("timedoor.zif"), 0, -1, true);
                return;
            }
            if (EntityNames.names[type].equals("hero") || EntityNames.names[type].equals("tsz") || EntityNames.names[type].equals("bang_monster")
                    || EntityNames.names[type].equals("enemy01") || EntityNames.names[type].equals("fatmonster") || EntityNames.names[type].equals("flydragon")
                    || EntityNames.names[type].equals("flymonster") || EntityNames.names[type].equals("nazi") || EntityNames.names[type].equals("dragon")
                    || EntityNames.names[type].equals("devil") || EntityNames.names[type].equals("boss2")) {
                this.entitySprites[type] = new Animation(ResourceLoader.getInstance()
                        .readBytes(new StringBuffer().append(EntityNames.names[type]).append(".ajo").toString()), 0, true);
                return;
            }
            if (EntityNames.names[type].equals("effect")) {
                this.entitySprites[type] = null;
                return;
            }
            this.entitySprites[type] = new Animation(ResourceLoader.getInstance().readBytes(new StringBuffer().append(EntityNames.names[type]).append(".ajo").toString()),
                    0, true);
        }
    }

    private void buildDrawList() {
        this.drawList.removeAllElements();
        if (levelId != 0 || 5 != state || this.resultShown) {
            this.drawList.addElement(this.hero);
        }
        // entities are inserted sorted by their y position
        for (int i = 0; i < this.entities.size(); i++) {
            int objectVisible = 0;
            SpriteObject entity = (SpriteObject) this.entities.elementAt(i);
            if ((!entity.dirty || 9 != entity.action)
                    && (entity.state == -100 || entity.checkHit(this.hero, this.time) || 12 == entity.action)
                    && (collidesRect(entity) || entity.action == 3 || entity.action == 5
                    || entity.action == 11 || entity.state == -100 || entity.checkHit(this.hero, this.time))) {
                for (int j = 0; j < this.drawList.size(); j++) {
                    SpriteObject other = (SpriteObject) this.drawList.elementAt(j);
                    if (entity.getPosY() < other.getPosY()) {
                        this.drawList.insertElementAt(entity, j);
                        objectVisible = 1;
                        break;
                    }
                }
                if (objectVisible == 0) {
                    this.drawList.addElement(entity);
                }
            }
        }
        for (int i = 0; i < this.levelObjects.size(); i++) {
            int objectVisible = 0;
            SpriteObject levelObject = (SpriteObject) this.levelObjects.elementAt(i);
            if (collidesRect(levelObject)) {
                for (int j = 0; j < this.drawList.size(); j++) {
                    SpriteObject other = (SpriteObject) this.drawList.elementAt(j);
                    if (levelObject.getPosY() < other.getPosY() && levelObject.state != 0 || other.state == 0) {
                        this.drawList.insertElementAt(levelObject, j);
                        objectVisible = 1;
                        break;
                    }
                }
                if (objectVisible == 0) {
                    this.drawList.addElement(levelObject);
                }
            }
        }
    }

    private boolean collidesRect(SpriteObject object) {
        return rectOverlap(cameraX, cameraY, viewWidth, viewHeight, object.computeLeft(this.time), object.computeTop(this.time),
                object.frameWidth(this.time), object.frameHeight(this.time));
    }

    private void handleProjectileHit(Monster monster) {
        if (monster.canBeHitAt(this.hero.getPosY())) {
            for (int i = 0; i < activeProjectiles.size(); i++) {
                Projectile projectile = (Projectile) activeProjectiles.elementAt(i);
                if (collidesParticle(projectile, monster) && !projectile.spent) {
                    projectile.spent = true;
                    monster.wasHit = true;
                    if (monster.state != 4) {
                        this.lastHitTarget = monster;
                        this.lastHitTime = this.time;
                    }
                    short[] rect = projectile.getFrame(this.time);
                    short[] bounds = monster.getBounds(this.time);
                    // the hit mark is kept inside the monster's box
                    int laneY = projectile.getY() + rect[1] - rect[3] / 2;
                    if (laneY > monster.getPosY()) {
                        laneY = monster.getPosY();
                    }
                    if (laneY < monster.getPosY() - bounds[3]) {
                        laneY = monster.getPosY() - bounds[3];
                    }
                    if (!projectile.facingLeft) {
                        monster.addSlotWithKind(monster.getPosX(), laneY, true, true, false);
                    } else {
                        monster.addSlotWithKind(monster.getPosX(), laneY, false, true, false);
                    }
                    monster.takeDamage(projectile.damage);
                    boolean isDead = monster.isDead();
                    switch (monster.state) {
                        case 4:
                            if (isDead) {
                                bossResult = 1;
                                this.bossKillCount++;
                                this.boss.startDying(this.time);
                                break;
                            }
                            this.boss.startRetreat(this.time);
                            break;
                        default:
                            if (isDead) {
                                this.killCount++;
                                monster.startCharge(this.time);
                            } else {
                                monster.startHurt(this.time);
                            }
                            if (monster.getAnchorX() >= 3 && monster.getAnchorX() <= 173) {
                                monster.setVelX(monster.facing == 2 ? 3 : -3);
                            }
                            break;
                    }
                }
            }
        }
    }

    public static SpriteObject findById(Vector vector, int targetId) {
        for (int i = 0; i < vector.size(); i++) {
            SpriteObject object = (SpriteObject) vector.elementAt(i);
            if (object.index == targetId) {
                return object;
            }
        }
        return null;
    }

    private boolean collidesObjects(SpriteObject a, SpriteObject b) {
        short[] rect1 = a.getPoints(this.time);
        short[] rect2 = b.getBounds(this.time);
        if ((null != rect1) && (null != rect2)) {
            return boxesOverlap(rect1, rect2, a, b);
        }
        return false;
    }

    private boolean collidesParticle(Projectile particle, SpriteObject obj) {
        short[] r1 = particle.getFrame(this.time);
        short[] r2 = obj.getBounds(this.time);
        if ((null != r1) && (null != r2)) {
            int flip1 = particle.facingLeft ? 0 : 8192;
            if (rectOverlap(particle.getX() + flipOffset(r1[0], r1[2], flip1), particle.getY() + r1[1], r1[2], r1[3],
                    obj.getPosX() + flipOffset(r2[0], r2[2], obj.renderFlags), obj.getPosY() + r2[1], r2[2], r2[3])) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean collidesBoxes(SpriteObject a, SpriteObject b) {
        short[] r1 = a.getBounds(this.time);
        short[] r2 = b.getBounds(this.time);
        if ((null != r1) && (null != r2)) {
            return boxesOverlap(r1, r2, a, b);
        }
        return false;
    }

    private static boolean boxesOverlap(short[] rect1, short[] rect2, SpriteObject item1, SpriteObject item2) {
        if (rectOverlap(item1.getPosX() + flipOffset(rect1[0], rect1[2], item1.renderFlags), item1.getPosY() + rect1[1], rect1[2], rect1[3],
                item2.getPosX() + flipOffset(rect2[0], rect2[2], item2.renderFlags), item2.getPosY() + rect2[1], rect2[2], rect2[3])) {
            return true;
        }
        return false;
    }

    private void placeOnFloor(Monster monster) {
        if (2 == this.hero.facing) {
            monster.addSlot(monster.getPosX(), monster.getPosY() - monster.frameHeight(this.time) / 2, true);
            return;
        }
        monster.addSlot(monster.getPosX(), monster.getPosY() - monster.frameHeight(this.time) / 2, false);
    }

    public static boolean rectOverlap(int aX, int aY, int aW, int aH, int bX, int bY, int cW, int cH) {
        if (((aW == 0) || (aH == 0)) || ((cW == 0) || (cH == 0))) {
            return false;
        }
        if (((bY + cH >= aY) && (bY <= aY + aH)) && ((bX + cW >= aX) && (bX <= aX + aW))) {
            return true;
        }
        return false;
    }

    // mirrors a box offset when the sprite is drawn flipped
    private static int flipOffset(int offset, int width, int flipH) {
        if (8192 == flipH) {
            return -offset - width;
        }
        return offset;
    }

    public static int randomRange(int min, int max) {
        if (max < min) {
            int swap = min;
            min = max;
            max = swap;
        }
        return min + Math.abs(random.nextInt()) % (max - min + 1);
    }

    public static void showGameOver() {
        state = 7;
    }

    public final void addBonusScore() {
        Player.coins += 10000;
    }
}

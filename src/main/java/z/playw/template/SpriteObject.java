/*
 * Holds a game sprite's position, velocity, acceleration, animation clip and timing, plus a
 * fixed-size table of slots and a rising numeric label. play or setFrame choose a clip and record
 * its start time, and frameWidth, frameHeight, getBounds, getPoints and draw all look up the frame
 * from the time elapsed since that start. stepPhysics moves the sprite one step per call, and
 * isBlocked then judges that movement using the screen X stored by the last draw and the anchor
 * saved when the current action began. load fills the clip, flags, position, a bounding box and
 * extra points from a stream, and checkHit tests that box against another sprite's current frame
 * bounds. The on... methods are empty and overridable.
 */
package z.playw.template;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import z.playw.graphics.animation.Animation;

public class SpriteObject {
  public int state;
  private int posX;
  private int posY;
  private int anchorX;
  private int velX;
  private int velY;
  private int accelX;
  private int accelY;

  protected int lastResult;
  protected short frameId;
  protected boolean looping;
  protected Animation animation;
  protected int renderFlags;
  protected long startTime;
  protected byte action;
  protected byte lastAction;
  public int facing;

  protected int health;
  protected int fullHealth;

  protected int[][] slots;
  private int[] slotKinds;
  protected int[] slotTimers;
  protected boolean[] slotFlags;

  protected long hitTime;
  protected boolean dirty = false;

  private int labelX;
  private int labelY;
  private int labelValue;
  private boolean labelVisible;
  private long labelTime;
  private String labelText;
  private int labelWidth;
  private int screenX;

  byte kind;
  /**
   * Box from load as {left, top, width, height}, offsets that checkHit adds to this sprite's
   * position.
   */
  private short[] bounds;
  short[] points;
  int index;

  public SpriteObject(){
    posX = 0;
    posY = 0;
    setVelX(0);
    setVelY(0);
    setAccelX(0);
    setAccelY(0);
    lastResult = 0;
    state = 0;

    frameId = 0;
    looping = true;
    animation = null;

    renderFlags = 0;
    startTime = 0;
    action = 0;
    lastAction = 0;
    // Facing 3 makes applyFacing choose render flags 0.
    facing = 3;
    health = 0;

    slots = new int[GameTables.maxLevel][2];
    slotKinds = new int[GameTables.maxLevel];
    slotTimers = new int[GameTables.maxLevel];
    slotFlags = new boolean[GameTables.maxLevel];
    // Only the x column is set to -1, because addSlotWithKind treats any row with a negative x as
    // free.
    for(int i=0;i<slots.length;i=i+1){
      slots[i][0] = -1;
    }

    hit = false;
  }

  public final void setPosX(int x){
    posX = x;
  }

  public final int getPosX(){
    return posX;
  }

  public final void setPosY(int y){
    posY = y;
  }

  public final int getPosY(){
    return posY;
  }

  public final int getAnchorX(){
    return anchorX;
  }

  public final void setVelX(int x){
    if(x != velX){
      velX = x;
    }
  }

  public final int getVelX(){
    return velX;
  }

  public final void setVelY(int y){
    if(y != velY){
      velY = y;
    }
  }

  public final int getVelY(){
    return velY;
  }

  public final void setAccelX(int x){
    if(x != accelX){
      accelX = x;
    }
  }

  public final void setAccelY(int y){
    if(y != accelY){
      accelY = y;
    }
  }

  /**
   * posX is the horizontal center and posY the bottom of the frame, e.g. posX 100 and width 20
   * give left 90.
   */
  public final int computeLeft(long t){
    return posX - frameWidth(t) / 2;
  }

  public final int computeTop(long t){
    return posY - frameHeight(t);
  }

  public final int frameWidth(long t){
    // The frame comes from the time elapsed since startTime, so width and height follow the clip
    // as it plays.
    return animation.widthOf(animation.frameAt(frameId, t - startTime, looping));
  }

  public final int frameHeight(long t){
    return animation.heightOf(animation.frameAt(frameId, t - startTime, looping));
  }

  public final short[] getBounds(long t){
    // Both lookups return null when the animation has no table, so callers must handle null.
    if(animation.hasBounds())
      return animation.bounds[animation.frameAt(frameId, t - startTime, looping)];
    else
      return null;
  }

  public final short[] getPoints(long t){
    if(animation.hasPoints())
      return animation.points[animation.frameAt(frameId, t - startTime, looping)];
    else
      return null;
  }

  public final void addSlot(int x,int y,boolean dir){
    addSlotWithKind(x, y, dir, false, false);
  }

  /**
   * Fills the first row with a negative x; if no row is free, nothing is stored. strong wins over
   * fast, and only when neither is set does a random value pick between two kinds, with a
   * different pair in debug mode.
   */
  public final void addSlotWithKind(int x,int y,boolean dir, boolean strong, boolean fast){
    int sz = slots.length;

    // a negative x marks a free slot
    for(int i=0;i<sz;i=i+1){
      if(slots[i][0] < 0){
        slots[i][0] = x;
        slots[i][1] = y;
        if(strong) {
          slotKinds[i] = 5;
        } else if(fast) {
          slotKinds[i] = 8;
        } else if(GameScene.debugMode) {
          int ft = GameScene.randomRange(0, 2);
          if(0 == ft) slotKinds[i] = 6;
          else slotKinds[i] = 10;
        } else {
          int ft = GameScene.randomRange(0, 2);
          if(0 == ft) slotKinds[i] = 2;
          else slotKinds[i] = 3;
        }
        // A reused row starts with its timer at 0 and its flag set from dir.
        slotTimers[i] = 0;
        slotFlags[i] = dir;
        break;
      }
    }
  }

  protected final void saveAnchor(){
    // Called before action changes, so lastAction keeps the previous action and anchorX the
    // position where the new action starts.
    anchorX = posX;
    lastAction = action;
  }

  /**
   * Velocity is updated before position, so the new velocity moves the sprite: pos 10, vel 2,
   * accel 1 gives vel 3, pos 13.
   */
  protected final void stepPhysics(){
    setVelX(velX + accelX);
    setVelY(velY + accelY);

    posX = posX + velX;
    posY = posY + velY;
  }

  protected final void stepPhysicsAlt(){
    setVelX(velX + accelX);
    setVelY(velY + accelY);

    posX = posX + velX;
    posY = posY + velY;
  }

  protected boolean canLandBlow()
  {
    return true;
  }

  protected boolean canBeHitAt(int y)
  {
    return true;
  }

  protected final void applyFacing()
  {
    // Facing values other than 2 or 3 leave renderFlags as they were.
    if(2 == facing) {
      renderFlags = 8192;
    } else if(3 == facing) {
      renderFlags = 0;
    }
  }

  protected final boolean isBlocked(){
    // screenX is only updated in draw, so this reads the position from the last drawn frame.
    if(screenX < 5 || screenX > 171)
      return true;
    // On a tile of type 1, the sprite counts as blocked when the tile one velocity step behind or
    // ahead is of another type.
    if(TileMap.tileAt(posX, posY) == 1) {
      if(TileMap.tileAt(posX - velX, posY) != 1) return true;
      if(TileMap.tileAt(posX + velX, posY) != 1) return true;
    }
    // Blocks once the sprite has moved more than 60 horizontally from where the current action
    // began.
    if(Math.abs(posX - anchorX) > 60) return true;
    return false;
  }

  public final void load(DataInputStream ds, int idx) throws IOException{
    index = idx;
    frameId = (short)ds.readByte();

    renderFlags = ds.readByte();
    // The stored codes 8, 9 and 10 become render flags; any other byte is kept as read.
    switch(renderFlags) {
      case 8: renderFlags = 0; break;
      case 9: renderFlags = 8192; break;
      case 10: renderFlags = 16384; break;
      default: break;
    }

    // Number of point values that follow the box.
    int bc = ds.readByte();
    posX = ds.readShort();
    posY = ds.readShort();
    bounds = new short[4];
    bounds[0] = ds.readShort();
    bounds[1] = ds.readShort();
    bounds[2] = ds.readShort();
    // The third and fourth values arrive as end coordinates and become width and height: 10, 20,
    // 40, 50 gives {10, 20, 30, 30}.
    bounds[2] -= bounds[0];
    bounds[3] = ds.readShort();
    bounds[3] -= bounds[1];
    points = new short[bc];
    for(int i=0;i<bc;i=i+1){
      points[i] = ds.readShort();
    }
  }

  //将movable物体运动后的bounding box跟fixed物体的bounding box相交
  protected final boolean checkHit(SpriteObject obj,long t){
    // Once hit is true, it is returned without testing again until something else clears it.
    if(hit)
      return true;

    short[] ba = obj.getBounds(t);
    short[] bb = bounds;
    // Both boxes are shifted by their sprite's position, so the test compares positions in the
    // same space.
    if(GameScene.rectOverlap(ba[0] + obj.getPosX(), ba[1] + obj.getPosY(), ba[2], ba[3],
            bb[0] + getPosX(), bb[1] + getPosY(), bb[2], bb[3]))
    {
      hit = true;
    }
    else
    {
      hit = false;
    }

    return hit;
  }

  protected boolean isSolid(){
    return false;
  }

  /**
   * Unlike play, only switches the clip and restarts its timing; action, velocity, anchor and
   * flags stay unchanged.
   */
  protected final void setFrame(int fid, boolean loop, long t){
    frameId = (short)fid;
    looping = loop;
    startTime = t;
    lastResult = 0;
  }

  /**
   * Starts a new action: saves the anchor first, then sets clip, timing and motion, and applies
   * facing to renderFlags. animId is not read.
   */
  public final void play(int newAction,int clip,int animId,boolean loop,long t,int vx,int vy,int ax,int ay){
    saveAnchor();
    action = (byte)newAction;
    frameId = (short)clip;
    lastResult = 0;
    looping = loop;
    startTime = t;
    setVelX(vx);
    setVelY(vy);
    setAccelX(ax);
    setAccelY(ay);
    applyFacing();
  }

  public final void setLabel(int score,int x,int y,long ts,String text)
  {
    labelVisible = true;
    labelValue = score;
    labelX = x;
    labelY = y;
    labelTime = ts;
    labelText = text;
    // With null text labelWidth keeps its old value, which drawLabel does not read because it
    // skips the text.
    if(null != text) {
      labelWidth = GameCanvas.font.stringWidth(text.toCharArray());
    }
  }

  public final void drawLabel(Graphics g,long t,int ox,int oy,long dt)
  {
    if(! labelVisible) return;
    // A label past its lifetime dt is hidden for later calls but is still drawn during this one.
    if(labelVisible && ((t - labelTime) > dt)) {
      labelVisible = false;
    }
    // Each call moves the label up by 2, so it rises while visible.
    labelY -= 2;

    g.setClip(0, 0, 176, 208);
    int digit = 0;
    int v = labelValue, aw = 0;
    // Splits the value into digits, e.g. 347 gives ones 7, tens 4, hundreds 3; only these three
    // digits are drawn.
    digit = v % 10;
    v /= 10;
    aw = digit;
    digit = v % 10;
    v /= 10;
    int hundreds = v % 10;
    // With w the width of frame 0, the hundreds sit at labelX - 2w - 2, the tens at labelX - w and
    // the ones at labelX + 1.
    if(labelValue > 99) {
      GameScene.enemyLifeNumAnim.drawAnim(g, (hundreds-0), t,
              labelX - shl(GameScene.enemyLifeNumAnim.widthOf(GameScene.enemyLifeNumAnim.frameAt(0, t, true)), 1) - 2 - ox,
              labelY - oy, 0, true);
    }
    if(labelValue > 9) {
      GameScene.enemyLifeNumAnim.drawAnim(g, (digit-0), t,
              labelX - GameScene.enemyLifeNumAnim.widthOf(GameScene.enemyLifeNumAnim.frameAt(0, t, true)) - ox,
              labelY - oy, 0, true);
    }
    GameScene.enemyLifeNumAnim.drawAnim(g, (aw-0), t, labelX + 1 - ox, labelY - oy, 0, true);
    if(null != labelText) {
      // The text ends just left of the digit block, its width from setLabel shifting it further
      // left.
      GameCanvas.font.drawString(g, labelText, (labelX + 1 - ox) - 9 - labelWidth - 2, labelY - oy + 1, 0);
    }
  }

  public void onKeyPressed(char ch){
  }

  public void onKeyReleased(char ch){
  }

  public void onTick(long t,SpriteObject hero){
  }

  public void onCollide(long t,SpriteObject other,GameScene scene){
  }

  public void draw(Graphics g,long t,int ox,int oy,int fc,int oi){
    // Stored for isBlocked, which checks it against fixed screen limits.
    screenX = posX - ox;
    g.setClip(0, 0, 176, 208);
    // The value returned by drawAnim is kept in lastResult; play and setFrame reset it to 0.
    lastResult = animation.drawAnim(g, frameId, t - startTime, posX - ox, posY - oy, renderFlags, looping);
  }

  int shl(int val,int v)
  {
    // Doubles val when v is 1, as drawLabel uses it.
    return val<<v;
  }

  public boolean hit;
}

/*
 * Runs one enemy as a state machine keyed on `action`, with per-type numbers read from row
 * `typeIndex` of `GameTables.levelTable`. `onCollide` passes a confirmed hit to `onHit`, which
 * works out a horizontal stand-off from the player that keeps clear of other nearby enemies, then
 * advances the current action. The `start*` methods and the inline blocks that change state all
 * reset the animation fields (`frameId`, `lastResult`, `looping`, `startTime`) after `saveAnchor`,
 * so a state's timing always counts from its entry. `applyHit` and `takeDamage` lower `health` and
 * leave the amount in `damage`, which `startHurt` and `startKnockback` later show as a label.
 * `draw` drives the end of a defeat: the first defeat respawns the enemy, a second removes it.
 */
package z.playw.template;

import javax.microedition.lcdui.Graphics;
import z.playw.graphics.animation.Animation;

public class Monster extends SpriteObject {
   private boolean chasing;
   private boolean attacking;
   private boolean[] occupied;
   private int[] xs;
   private int[] ys;
   private int[] offsets;
   private int[] dxs;
   private int[] dys;
   private long decisionInterval;
   private int pendingCount;
   public boolean enraged;
   private long recoverDelay;
   private long lastHitTime;
   protected int damage;
   private int typeIndex;
   private boolean inMeleeRange;
   private boolean inRangedRange;
   private boolean paused;
   public boolean ready;
   public boolean wasHit;

   public Monster() {
   }

   /**
    * Only states 5 and 6 pick a table row (3 and 1). Any other state keeps `typeIndex` at 0 and
    * shares row 0's numbers.
    */
   public Monster(Animation canvas, int state) {
      this.state = state;
      this.animation = canvas;
      // These five parallel slots are filled only by the scatter step of action 4 in `onHit`.
      this.xs = new int[5];
      this.ys = new int[5];
      this.offsets = new int[5];
      this.occupied = new boolean[5];
      this.dxs = new int[5];
      this.dys = new int[5];

      int i;
      for(i = 0; i < 5; ++i) {
         this.dxs[i] = 0;
         this.dys[i] = 0;
         this.occupied[i] = false;
         this.xs[i] = 0;
         this.ys[i] = 0;
         this.offsets[i] = 0;
      }

      // Starts paused, so `draw` keeps resetting `startTime` and the idle timing never runs until
      // `idle` clears the flag or `wasHit` is set.
      this.paused = true;
      // A 2000 ms wait used by action 0 before each attack roll and by action 8 before moving on
      // to action 11.
      this.decisionInterval = 2000L;
      this.pendingCount = 0;
      switch(this.state) {
      case 5:
         this.typeIndex = 3;
         break;
      case 6:
         this.typeIndex = 1;
      }

      // difficulty tier chosen from the level number
      i = 0;
      if (GameScene.levelId > 4) {
         i = 2;
      } else if (GameScene.levelId > 2) {
         i = 1;
      }

      // Starting health comes from column 5, 6 or 7 of the type's row, picked by tier; level 3
      // gives tier 1 and so column 6. fullHealth is the maximum that healthBarWidth scales by.
      this.fullHealth = GameTables.levelTable[this.typeIndex][i + 5];
      this.health = this.fullHealth;
      this.enraged = false;
      this.recoverDelay = 1000L;
      this.lastHitTime = 0L;
      this.dirty = true;
      this.ready = true;
   }

   /**
    * With `points[2]` equal to 1 the enemy plays the one-shot action 12 and stays paused; case 12
    * of `onHit` starts patrol once `lastResult` reaches -1. Any other value unpauses it straight
    * into patrol.
    */
   public final void idle(long time) {
      if (this.points[2] == 1) {
         this.paused = true;
         this.saveAnchor();
         this.action = 12;
         this.frameId = 9;
         this.lastResult = 0;
         this.looping = false;
         this.startTime = time;
         this.setVelX(0);
         this.setVelY(0);
         this.setAccelX(0);
         this.setAccelY(0);
      } else {
         this.paused = false;
         this.startPatrol(time);
      }
   }

   /**
    * Nothing happens unless `checkHit` accepts the contact. Each enemy in state 5 or 6 that is
    * still present adds itself to `collisionCandidates` after running `onHit`, so later enemies in
    * the same pass see it when they space themselves.
    */
   public void onCollide(long time, SpriteObject other, GameScene scene) {
      if (!this.checkHit(other, time)) {
         return;
      }

      switch(this.state) {
      case 5:
      case 6:
         this.onHit(scene, other, time);
         // Action 9 means removed, so a removed enemy is never offered to others as a neighbour.
         if (this.action != 9) {
            scene.collisionCandidates.addElement(this);
         }
      default:
      }
   }

   private void onHit(GameScene scene, SpriteObject target, long time) {
      if (this.action != 9) {
         // The cast assumes `target` is always a `Player`; any other sprite here would throw
         // `ClassCastException`.
         Player player = (Player)target;
         int count = 0;
         // These bounds are offsets from the player that keep this enemy inside the 176-pixel-wide
         // view starting at cameraX.
         int minOffset = -player.getPosX() + GameScene.cameraX;
         int maxOffset = 176 + GameScene.cameraX - player.getPosX();

         // collect the horizontal offsets of other enemies standing near the player
         short reach;
         for(int n = 0; n < scene.collisionCandidates.size(); ++n) {
            Monster other = (Monster)scene.collisionCandidates.elementAt(n);
            // A neighbour's reach is column 3 of its row, or column 2 when column 3 holds -1. The
            // vertical test below uses this enemy's column 4, not the neighbour's.
            if ((reach = GameTables.levelTable[other.typeIndex][3]) == -1) {
               reach = GameTables.levelTable[other.typeIndex][2];
            }

            if (Math.abs(other.getPosY() - player.getPosY()) < GameTables.levelTable[this.typeIndex][4]) {
               if (Math.abs(other.getPosX() - player.getPosX()) < reach) {
                  scene.enemyOffsets[count++] = other.getPosX() - player.getPosX();
               }
            }
         }

         // A simple exchange sort puts the neighbour offsets in ascending order, so the spacing
         // loops below can walk them from either end.
         if (count > 0) {
            for(int first = 0; first < count; ++first) {
               for(int second = first + 1; second < count; ++second) {
                  if (scene.enemyOffsets[first] > scene.enemyOffsets[second]) {
                     int swap = scene.enemyOffsets[second];
                     scene.enemyOffsets[second] = scene.enemyOffsets[first];
                     scene.enemyOffsets[first] = swap;
                  }
               }
            }
         }

         // `targetRight` is true when this enemy stands left of the player. The preferred offset
         // is then made negative, so the enemy keeps to its own side.
         boolean targetRight = this.getPosX() < player.getPosX();
         int preferred;
         if ((preferred = GameTables.levelTable[this.typeIndex][3]) == -1) {
            preferred = GameTables.levelTable[this.typeIndex][2];
         }

         int range = preferred;
         if (targetRight) {
            preferred = -preferred;
         }

         // Clamping to `minOffset`/`maxOffset` keeps the target spot inside the visible 176-pixel
         // strip.
         if (preferred < minOffset) {
            preferred = minOffset;
         }

         if (preferred > maxOffset) {
            preferred = maxOffset;
         }

         // shift the preferred stand-off so it keeps 20 pixels from the other enemies
         int standOff;
         if (count != 0) {
            // On the right side the walk starts at the largest offset and moves down. Example:
            // offsets {30, 50}, preferred 40. 40 is within 20 of 50, so it becomes 30. 30 is
            // within 20 of 30, so it becomes 10, then -10, then -30, because anything closer than
            // 20 to the player is skipped. The result is -30.
            if (!targetRight) {
               for(int k = count; Math.abs(preferred - scene.enemyOffsets[k - 1]) < 20; --k) {
                  for(preferred = scene.enemyOffsets[k - 1] - 20; Math.abs(preferred) < 20; preferred -= 20) {
                  }

                  if (k <= 1) {
                     break;
                  }
               }
            } else {
               // The mirror case walks up from the smallest offset, placing the spot 20 beyond
               // each crowded neighbour and again skipping offsets within 20 of the player.
               for(int k = 0; Math.abs(preferred - scene.enemyOffsets[k]) < 20; ++k) {
                  for(preferred = scene.enemyOffsets[k] + 20; Math.abs(preferred) < 20; preferred += 20) {
                  }

                  if (k >= count - 1) {
                     break;
                  }
               }
            }

            // If spacing pushed the spot past this type's reach, it falls back to twice the reach,
            // on the side whose view edge lies farther from the player. With range 40 and the left
            // edge farther, that gives -80.
            if (Math.abs(preferred) > range) {
               standOff = (range << 1) * (Math.abs(minOffset) > Math.abs(maxOffset) ? -1 : 1);
            } else {
               standOff = preferred;
            }
         } else {
            standOff = preferred;
         }

         states:
         switch(this.action) {
         case 0:
            // `lastAction` 14 marks an enemy that has just respawned; it faces the player and
            // charges at once instead of waiting.
            if (this.lastAction == 14) {
               this.faceTarget(player);
               this.attacking = true;
               this.startChase(time);
            } else if (Math.abs(this.getPosX() - player.getPosX() - standOff) > 5 && Math.abs(this.getPosY() - player.getPosY()) < 8) {
               this.chasing = true;
               if (Math.abs(this.getPosX() - player.getPosX()) < Math.abs(standOff)) {
                  this.startRetreat(time);
               } else {
                  this.startChase(time);
               }
            } else {
               this.faceTarget(player);
               if (time - this.startTime > this.decisionInterval) {
                  // The attack chance grows 5 points per level and is capped at 90. Level 4 gives
                  // 80, level 7 gives 90.
                  int chance = 60 + GameScene.levelId * 5 > 90 ? 90 : 60 + GameScene.levelId * 5;
                  if (GameScene.randomRange(1, 100) <= chance) {
                     if (this.inRange(player)) {
                        this.startAttack(time);
                     } else {
                        // Out of range, a coin flip picks between the two approach styles that
                        // case 1 handles separately.
                        if (GameScene.randomRange(1, 100) <= 50) {
                           this.chasing = true;
                        } else {
                           this.attacking = true;
                        }

                        this.startChase(time);
                     }
                  }
               }
            }
            break;
         case 1:
            this.faceTarget(player);
            if (this.chasing) {
               // Chasing reads column 2 before column 3, the reverse of the neighbour reach above.
               if ((reach = GameTables.levelTable[this.typeIndex][2]) == -1) {
                  reach = GameTables.levelTable[this.typeIndex][3];
               }

               // Within reach and within 5 px of the stand-off, horizontal motion stops and only
               // vertical alignment goes on.
               if (Math.abs(this.getPosX() - player.getPosX()) < reach && Math.abs(this.getPosX() - player.getPosX() - standOff) < 5) {
                  this.setVelX(0);
                  this.alignY(player);
               } else if (Math.abs(this.getPosX() - player.getPosX()) < Math.abs(standOff) && Math.abs(this.getPosX() - player.getPosX() - standOff) < Math.abs(standOff)) {
                  this.startRetreat(time);
               } else {
                  this.setVelY(0);
                  this.alignX(player);
               }
            }

            if (this.attacking) {
               // The attacking style lines up vertically first, within the type's column-4
               // tolerance, and only then closes horizontally.
               if (Math.abs(this.getPosY() - player.getPosY()) < GameTables.levelTable[this.typeIndex][4]) {
                  this.setVelY(0);
                  if (Math.abs(this.getPosX() - player.getPosX()) < Math.abs(standOff)) {
                     this.startRetreat(time);
                  } else {
                     this.alignX(player);
                  }
               } else {
                  this.alignY(player);
               }
            }

            if (this.inRange(player) && Math.abs(this.getPosX() - player.getPosX() - standOff) < 5) {
               this.setVelX(0);
               this.setVelY(0);
               this.startAttack(time);
            } else if (this.getVelX() == 0 && this.getVelY() == 0 && this.action == 1) {
               this.startPatrol(time);
            }

            this.stepPhysicsAlt();
            break;
         case 2:
            this.faceTarget(player);
            // Actions 2, 3, 11 and 12 all wait for `lastResult` to become -1 before leaving; their
            // animations are non-looping.
            if (-1 == this.lastResult) {
               this.startPatrol(time);
            }
            break;
         case 3:
            this.faceTarget(player);
            if (-1 == this.lastResult) {
               this.startPatrol(time);
            }

            this.stepPhysicsAlt();
            break;
         case 4: {
            short[] bounds = player.getBounds(time);

            // Points are scattered only once per entry, because any occupied slot ends the case at
            // once.
            for(int slot = 0; slot < 5; ++slot) {
               if (this.occupied[slot]) {
                  break states;
               }
            }

            // scatter points around the enemy outside the player's bounds
            for(int slot = 0; slot < 5; ++slot) {
               if (!this.occupied[slot]) {
                  this.occupied[slot] = true;

                  do {
                     // `nextInt() % 30` yields -29 to 29, so each point lands within 29 px of the
                     // enemy's centre. Points that fall inside the player's bounding rectangle are
                     // drawn again.
                     this.xs[slot] = this.getPosX() + GameScene.random.nextInt() % 30;
                     this.ys[slot] = this.getPosY() - (this.frameHeight(time) >> 1) + GameScene.random.nextInt() % 30;
                  } while(GameScene.rectOverlap(player.getPosX() + bounds[0], player.getPosY() + bounds[1], bounds[2], bounds[3], this.xs[slot], this.ys[slot], 1, 1));
               }
            }
            break;
         }
         case 5:
            this.faceTarget(player);
            // The knockback keeps sliding until `isBlocked` reports true. Then, after the
            // animation ends, a dead enemy enters action 4 and a living one enters the looping
            // action 8.
            if (!this.isBlocked()) {
               this.stepPhysics();
            } else {
               if (-1 == this.lastResult) {
                  if (this.isDead()) {
                     this.startCharge(time);
                     break;
                  }

                  this.saveAnchor();
                  this.action = 8;
                  this.frameId = 4;
                  this.lastResult = 0;
                  this.looping = true;
                  this.startTime = time;
                  this.setVelX(0);
                  this.setVelY(0);
                  this.setAccelX(0);
                  this.setAccelY(0);
               }
            }
            break;
         case 10:
            // Action 10 lasts `recoverDelay` (1000 ms) from the `lastHitTime` stamped on entry,
            // then clears `enraged`.
            if (time - this.lastHitTime > this.recoverDelay) {
               this.enraged = false;
               this.startPatrol(time);
            }
            break;
         case 7:
            this.faceTarget(player);
            // Retreat moves away from the player at the type's column-0 speed until it is at least
            // the stand-off distance away.
            if (Math.abs(this.getPosX() - player.getPosX()) < Math.abs(standOff)) {
               this.setVelY(0);
               if (this.getPosX() > player.getPosX()) {
                  this.setVelX(GameTables.levelTable[this.typeIndex][0]);
               } else if (this.getPosX() < player.getPosX()) {
                  this.setVelX(-GameTables.levelTable[this.typeIndex][0]);
               }

               this.stepPhysicsAlt();
            } else {
               this.startPatrol(time);
            }
            break;
         case 8:
            // After the 2000 ms interval the enemy leaves action 8 for the one-shot action 11 and
            // sets `ready` again, which `canStrike` requires.
            if (time - this.startTime > this.decisionInterval) {
               this.saveAnchor();
               this.action = 11;
               this.frameId = 5;
               this.lastResult = 0;
               this.looping = false;
               this.startTime = time;
               this.setVelX(0);
               this.setVelY(0);
               this.setAccelX(0);
               this.setAccelY(0);
               this.ready = true;
            }
            break;
         case 11:
            if (-1 == this.lastResult) {
               if (this.enraged) {
                  this.saveAnchor();
                  this.action = 10;
                  this.frameId = 7;
                  this.lastResult = 0;
                  this.looping = true;
                  this.startTime = time;
                  this.lastHitTime = time;
                  this.setVelX(0);
                  this.setVelY(0);
                  this.setAccelX(0);
                  this.setAccelY(0);
               } else {
                  this.startPatrol(time);
               }
            }
            break;
         case 12:
            if (-1 == this.lastResult) {
               this.startPatrol(time);
            }
            break;
         case 14:
            this.lastAction = 14;
            this.action = 0;
            // Respawning places the enemy below the 208-pixel view by one and a half frame
            // heights, centred horizontally, with full health restored.
            this.setPosY(GameScene.cameraY + 208 + this.frameHeight(time) * 3 / 2);
            this.setPosX(GameScene.cameraX + GameScene.viewWidth / 2);
            this.health = this.fullHealth;
         }
      }
   }

   /**
    * Speed comes from column 1 for vertical and column 0 for horizontal moves. When positions are
    * equal the current velocity is left unchanged.
    */
   private void alignY(SpriteObject target) {
      if (this.getPosY() > target.getPosY()) {
         this.setVelY(-GameTables.levelTable[this.typeIndex][1]);
      } else if (this.getPosY() < target.getPosY()) {
         this.setVelY(GameTables.levelTable[this.typeIndex][1]);
      }

   }

   private void alignX(SpriteObject target) {
      if (this.getPosX() > target.getPosX()) {
         this.setVelX(-GameTables.levelTable[this.typeIndex][0]);
      } else if (this.getPosX() < target.getPosX()) {
         this.setVelX(GameTables.levelTable[this.typeIndex][0]);
      }

   }

   /**
    * Column 2 sets melee range and column 3 sets ranged range, both sharing the column-4 vertical
    * limit. The flags recorded here pick the attack frame in `startAttack`.
    */
   private boolean inRange(SpriteObject target) {
      if (Math.abs(this.getPosX() - target.getPosX()) < GameTables.levelTable[this.typeIndex][2] && Math.abs(this.getPosY() - target.getPosY()) < GameTables.levelTable[this.typeIndex][4]) {
         this.inMeleeRange = true;
         this.inRangedRange = false;
         return true;
      } else if (Math.abs(this.getPosX() - target.getPosX()) < GameTables.levelTable[this.typeIndex][3] && Math.abs(this.getPosY() - target.getPosY()) < GameTables.levelTable[this.typeIndex][4]) {
         this.inMeleeRange = false;
         this.inRangedRange = true;
         return true;
      } else {
         return false;
      }
   }

   public void draw(Graphics graphics, long time, int x, int y, int width, int height) {
      if (this.action == 9) {
         // removed enemies are not drawn
      } else if (this.paused && !this.wasHit) {
         this.startTime = time;
      } else if (this.action == 4) {
         // The first time a defeated enemy reaches drawing in action 4, it is switched to the
         // respawn action 14. Once `pendingCount` is nonzero, the next defeat removes it as action
         // 9. No sprite is drawn in either frame.
         if (this.pendingCount > 0) {
            this.action = 9;
            return;
         }

         this.action = 14;
         ++this.pendingCount;
      } else {
         super.draw(graphics, time, x, y, width, height);
         this.drawLabel(graphics, time, x, y, 2000L);
      }
   }

   public void startPatrol(long time) {
      this.saveAnchor();
      this.chasing = false;
      this.attacking = false;
      this.action = 0;
      this.frameId = 0;
      this.lastResult = 0;
      this.looping = true;
      this.startTime = time;
      this.setVelX(0);
      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
   }

   private void startRetreat(long time) {
      this.saveAnchor();
      this.action = 7;
      this.frameId = 1;
      this.lastResult = 0;
      this.looping = true;
      this.startTime = time;
      this.setVelX(0);
      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
   }

   /**
    * Unlike the other starters, `startChase` keeps the current velocity and acceleration, so a
    * charge from action 0 begins from whatever motion was set before.
    */
   public void startChase(long time) {
      this.saveAnchor();
      this.action = 1;
      this.frameId = 1;
      this.lastResult = 0;
      this.looping = true;
      this.startTime = time;
   }

   private void startAttack(long time) {
      this.saveAnchor();
      this.chasing = false;
      this.attacking = false;
      this.action = 2;
      // If neither range flag is set, `frameId` keeps its previous value.
      if (this.inMeleeRange) {
         this.frameId = 3;
      } else if (this.inRangedRange) {
         this.frameId = 8;
      }

      this.lastResult = 0;
      this.looping = false;
      this.startTime = time;
      this.setVelX(0);
      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
   }

   public final void startHurt(long time) {
      this.enraged = false;
      this.saveAnchor();
      this.action = 3;
      this.frameId = 2;
      this.lastResult = 0;
      this.looping = false;
      this.startTime = time;
      this.setVelX(0);
      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
      // The damage label sits above the sprite's top by the height of the first frame of the enemy
      // number animation.
      this.setLabel(this.damage, this.getPosX(), this.computeTop(time) - GameScene.enemyLifeNumAnim.heightOf(GameScene.enemyLifeNumAnim.frameAt(0, time, true)), time, null);
   }

   public final boolean isDead() {
      return this.health <= 0;
   }

   public final void takeHitFrom(Player attacker) {
      this.applyHit(attacker, 0);
   }

   /**
    * Every hit adds 4 to the caller's bonus. A throw (attacker action 11) uses column 13, or
    * `bonusLimits[4]` for state 4. Other hits use column 12 for attacker action 29 and column 8
    * otherwise, scaled by `weaponLevel + 1` plus 1. Example: column value 3, `weaponLevel` 1, no
    * finisher gives 3 × 2 + 1 + 4 = 11.
    */
   public final void applyHit(Player attacker, int bonus) {
      this.damage = 0;
      bonus += 4;
      if (attacker.action == 11) {
         switch(this.state) {
         case 4:
            this.damage = GameTables.bonusLimits[4];
            break;
         default:
            this.damage = GameTables.levelTable[this.typeIndex][13];
         }

         this.damage += bonus;
         // Health is not clamped and can go below zero; `isDead` treats any value up to zero as
         // dead.
         this.health -= this.damage;
      } else {
         int limitIndex;
         if (29 == attacker.action) {
            limitIndex = 3;
         } else {
            limitIndex = 1;
         }

         int column;
         switch(this.state) {
         case 4:
            if (attacker.isComboFinisher()) {
               this.damage = 5 * GameTables.bonusLimits[limitIndex];
            } else {
               this.damage = GameTables.bonusLimits[limitIndex];
            }
            break;
         default:
            if (29 == attacker.action) {
               column = 12;
            } else {
               column = 8;
            }

            if (attacker.isComboFinisher()) {
               // A critical hit multiplies the table value by powerLevel + 3.
               this.damage = (Player.powerLevel + 3) * GameTables.levelTable[this.typeIndex][column];
            } else {
               this.damage = GameTables.levelTable[this.typeIndex][column];
            }

            this.damage = this.damage * (Player.weaponLevel + 1) + 1;
         }

         this.damage += bonus;
         this.health -= this.damage;
      }
   }

   /**
    * `damage` is kept so the next hurt or knockback label shows this amount.
    */
   public final void takeDamage(int amount) {
      this.damage = 0;
      this.damage = amount;
      this.health -= amount;
   }

   public final void startCharge(long time) {
      this.saveAnchor();
      this.action = 4;
      this.frameId = 4;
      this.lastResult = 0;
      this.looping = false;
      this.startTime = time;
      this.setVelX(0);
      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
   }

   /**
    * A target at the same x counts as being to the right.
    */
   protected final void faceTarget(SpriteObject target) {
      if (this.getPosX() > target.getPosX()) {
         this.facing = 2;
         this.renderFlags = 8192;
      } else {
         this.facing = 3;
         this.renderFlags = 0;
      }

   }

   public final void startKnockback(long time) {
      this.saveAnchor();
      this.action = 5;
      this.frameId = 6;
      this.lastResult = 0;
      this.looping = false;
      this.startTime = time;
      // The push is 4 px per step away from the side the enemy faces, so it slides away from the
      // player it was turned toward.
      if (2 == this.facing) {
         this.setVelX(4);
      } else {
         this.setVelX(-4);
      }

      this.setVelY(0);
      this.setAccelX(0);
      this.setAccelY(0);
      int labelY = this.computeTop(time) - GameScene.enemyLifeNumAnim.heightOf(GameScene.enemyLifeNumAnim.frameAt(0, time, true));
      this.setLabel(this.damage, this.getPosX(), labelY, time, null);
   }

   public boolean canLandBlow() {
      // No blow lands while the hurt animation (action 3) plays.
      return this.action != 3;
   }

   public boolean canBeHitAt(int y) {
      // Knocked back, dying, hurt or removed enemies take no hit; others only within 10
      // pixels vertically.
      if (this.action != 5 && this.action != 4 && this.action != 3 && this.action != 9) {
         return Math.abs(y - this.getPosY()) < 10;
      } else {
         return false;
      }
   }

   /**
    * The result is scaled to 40 px whatever width is passed. Example: 15 of 60 health gives 10.
    */
   public final int healthBarWidth(int width) {
      return 40 * this.health / this.fullHealth;
   }

   public final boolean isAttacking() {
      return 8 == this.action;
   }

   /**
    * A blow lands only in action 8 with `ready` set, and only while the player is less than 10 px
    * away on both axes.
    */
   public final boolean canStrike(Player player) {
      return 8 == this.action && this.ready && Math.abs(player.getPosY() - this.getPosY()) < 10 && Math.abs(player.getPosX() - this.getPosX()) < 10;
   }
}

/*
 * Runs a fixed pool of ten projectiles and the effect sprites they leave behind. initPool must run
 * first; spawn claims a free entry, and updateAll moves each flying one in short steps along its
 * angle until it meets a wall flag, an actor, the edge of World.sender's area or its fourth
 * update. The projectile then takes an effect sprite from a second ten-slot pool and returns to
 * the free state once that sprite's animation is done. Each projectile keeps its fields in small
 * byte and short arrays reached by signed keys, and the trajectory maths shares static scratch
 * fields.
 */
import javax.microedition.lcdui.Graphics;

public class ProjectileSystem {
   /**
    * Ten entries created by initPool; an entry whose key 0 holds 0 is free.
    */
   private static ProjectileSystem[] pool;
   /**
    * Effect sprites reused across projectiles, with slotFree marking which are unclaimed; there
    * are as many slots as entries and a projectile holds at most one, so findFreeSlot finds one
    * whenever update asks.
    */
   private static Sprite[] slotSprites = new Sprite[10];
   private static boolean[] slotFree = new boolean[10];
   /**
    * Storage behind setValue and getValue. Byte keys: 0 state (0 free, 1 flying, 2 playing its
    * effect), 1 and 2 the x and y velocity, 3 pool index, 4 tag. Short keys: -1 x, -2 y, -3
    * height, -4 angle in degrees, -5 extra.
    */
   private byte[] bytes;
   private short[] shorts;
   /**
    * Count of updates while flying; the fourth one ends the flight.
    */
   private byte phase;
   private Sprite owner;
   private Sprite effect;
   /**
    * How the flight ended: 0 wall or out of bounds, 1 actor hit, 2 fourth update; -1 while still
    * flying.
    */
   private byte outcome = -1;
   /**
    * An 8 by 8 box around the origin, copied into probe at each step's point for the actor overlap
    * test.
    */
   private static final short[] probeBox = new short[]{-4, -4, 4, 4};
   private static short[] probe = new short[4];
   /**
    * Calls to stepTrajectory since the last reset.
    */
   private int tick;
   /**
    * Scratch values for stepTrajectory, static and so shared by every projectile.
    */
   private static int deltaX;
   private static int deltaY;
   private static int startX;
   private static int startY;
   private static int curX;
   private static int curY;
   private static int steps;
   private static int stepX;
   private static int stepY;
   private static int angle;

   /**
    * Creates the pool array once but replaces every entry on each call; the pool index is written
    * after reset because reset allocates fresh arrays. The effect slots are made free again too.
    */
   public static void initPool() {
      if (pool == null) {
         pool = new ProjectileSystem[10];
      }

      for(int i = 0; i < pool.length; ++i) {
         (pool[i] = new ProjectileSystem()).reset();
         pool[i].bytes[3] = (byte)i;
      }

      initSlots();
   }

   /**
    * Returns null when all ten entries are in use. Velocity is split from speed and angle with y
    * negated, so angles between 0 and 180 move toward smaller y; each component is stored as a
    * byte and must stay within -128..127.
    */
   public static ProjectileSystem spawn(Sprite owner, int x, int y, int height, int angle, int speed, int extra, int tag) {
      ProjectileSystem projectile = null;

      for(int i = 0; i < pool.length; ++i) {
         if (pool[i].bytes[0] == 0) {
            projectile = pool[i];
            break;
         }
      }

      if (projectile == null) {
         return null;
      } else {
         projectile.setValue(-1, x);
         projectile.setValue(-2, y);
         projectile.setValue(-3, height);
         projectile.setValue(1, GameUtil.mulCos(speed, angle));
         projectile.setValue(2, -GameUtil.mulSin(speed, angle));
         projectile.setValue(-4, angle);
         projectile.setValue(-5, extra);
         projectile.setValue(0, 1);
         projectile.setValue(4, tag);
         projectile.owner = owner;
         return projectile;
      }
   }

   /**
    * Free entries fall through update without doing anything.
    */
   public static void updateAll() {
      for(int i = 0; i < pool.length; ++i) {
         pool[i].update();
      }

   }

   public static void drawOne(Graphics graphics, int index) {
      if (index >= 0 && index < pool.length) {
         pool[index].draw(graphics);
      }
   }

   /**
    * Entries playing their effect are sent as well as flying ones, since only state 0 is skipped.
    */
   public static void queueAll() {
      for(int i = 0; i < pool.length; ++i) {
         if (pool[i].getValue(0) != 0) {
            short x = pool[i].getValue(-1);
            short y = pool[i].getValue(-2);
            short height = pool[i].getValue(-3);
            Sender.sendEvent((short)i, (byte)2, x, y, height);
         }
      }

   }

   private static void initSlots() {
      for(int i = 0; i < slotSprites.length; ++i) {
         slotSprites[i] = new Sprite((short)-1, (short)-1, 1);
         slotFree[i] = true;
      }

   }

   /**
    * Claims the first free slot by marking it taken; null when none is free.
    */
   private static Sprite findFreeSlot() {
      for(int i = 0; i < slotSprites.length; ++i) {
         if (slotFree[i]) {
            slotFree[i] = false;
            return slotSprites[i];
         }
      }

      return null;
   }

   /**
    * Matches by reference, frees the slot and parks its sprite at -1, -1.
    */
   private static void releaseSlot(Sprite sprite) {
      for(int i = 0; i < slotSprites.length; ++i) {
         if (slotSprites[i] == sprite) {
            slotFree[i] = true;
            slotSprites[i].setPosition((short)-1, (short)-1, -1);
            break;
         }
      }

   }

   // Non-negative keys address the byte slots, negative keys the short slots.
   public void setValue(int key, int value) {
      if (key >= 0) {
         this.bytes[key] = (byte)value;
      } else {
         this.shorts[-key] = (short)value;
      }
   }

   /**
    * Byte slots are read back signed, so a stored 200 returns -56.
    */
   public short getValue(int key) {
      return key >= 0 ? this.bytes[key] : this.shorts[-key];
   }

   /**
    * Fresh arrays leave every key at 0, which marks the entry free; the setValue calls repeat
    * that.
    */
   private void reset() {
      this.bytes = new byte[5];
      this.shorts = new short[6];
      this.setValue(0, 0);
      this.setValue(1, 0);
      this.setValue(2, 0);
      this.setValue(-4, 0);
      this.phase = 0;
      this.tick = 0;
      this.outcome = -1;
   }

   private void update() {
      // Flying: the bounds check uses the position from before this update's move. Checks run in
      // order and the last one that fires sets outcome, so on the fourth update outcome 2 replaces
      // a wall or actor result.
      switch(this.getValue(0)) {
      case 1:
         ++this.phase;
         boolean done = false;
         if (!GameUtil.pointInRect(this.getValue(-1), this.getValue(-2), 0, 0, World.sender.getWidth(), World.sender.getHeight())) {
            done = true;
            this.outcome = 0;
         }

         int hit = 0;
         if ((hit = this.stepTrajectory()) != 0) {
            done = true;
            if (hit == -1) {
               this.outcome = 0;
            } else if (hit == -2) {
               this.outcome = 1;
            }
         }

         if (this.phase > 3) {
            done = true;
            this.outcome = 2;
         }

         // Outcome 0 (wall or off-screen) plays animation 1 or 2 at random and outcome 2 plays
         // animation 0. An actor hit starts none.
         if (done) {
            this.setValue(0, 2);
            this.effect = findFreeSlot();
            switch(this.outcome) {
            case 0:
               this.effect.start(World.effectImages, (short)(1 + GameUtil.randomBelow(2)), 1);
               break;
            case 2:
               this.effect.start(World.effectImages, (short)0, 1);
               break;
            default:
               break;
            }
         }

         return;
      case 2:
         // Playing: once the effect sprite reports its animation done, the slot is released and
         // reset frees the entry.
         if (this.effect.isAnimationDone()) {
            releaseSlot(this.effect);
            this.reset();
         }
      default:
      }
   }

   // Moves along the flight line in small steps; returns -1 on a wall or timeout, -2 on hitting an actor.
   private int stepTrajectory() {
      ++this.tick;
      if (this.tick > 10) {
         return -1;
      } else {
         int result = 0;
         deltaX = this.getValue(1);
         deltaY = this.getValue(2);
         startX = this.getValue(-1);
         startY = this.getValue(-2);
         curX = startX;
         curY = startY;
         int lastX = curX;
         int lastY = curY;
         angle = this.getValue(-4);
         // Slow projectiles move in one step. Otherwise the longer axis is cut into steps of about
         // 4 units: velocity 20, -10 gives steps 5, stepX 4 and stepY -2. The longer axis is at
         // least 4 here, so steps is at least 1.
         if (Math.abs(deltaX) < 4 && Math.abs(deltaY) < 4) {
            steps = 1;
            stepX = deltaX;
            stepY = deltaY;
         } else {
            steps = (Math.abs(deltaX) > Math.abs(deltaY) ? Math.abs(deltaX) : Math.abs(deltaY)) * 256 / 4 >> 8;
            stepX = (deltaX << 8) / steps >> 8;
            stepY = (deltaY << 8) / steps >> 8;
         }

         for(int step = 0; step < steps; ++step) {
            try {
               // Only the major axis advances by its step; the other coordinate is recomputed from
               // the angle's tangent so the path stays on the line through the start, with y
               // negated as in spawn. Vertical angles skip the tangent, for which tanFixed throws.
               if (Math.abs(stepX) >= Math.abs(stepY)) {
                  curX += stepX;
                  if (angle != 90 && angle != 270) {
                     curY = (-(curX - startX) * GameUtil.tanFixed(angle) >> 12) + startY;
                  }
               } else {
                  curY += stepY;
                  if (angle != 90 && angle != 270) {
                     curX = ((-(curY - startY) << 16) / GameUtil.tanFixed(angle) >> 4) + startX;
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Flag bit 2 at the new point stops the flight without recording that point.
            int flags = World.sender.getFlags(curX, curY);
            if ((flags & 2) == 2) {
               result = -1;
               break;
            }

            Sprite actor = null;

            for(int i = 0; i < World.spriteCount; ++i) {
               // Only actors on layer 1 with flag 8, and without flag 128, can be hit. The first
               // one that overlaps takes the hit.
               if ((actor = World.getSprite(World.spriteIds[i])) != null && actor.isOnLayer(1) && actor.hasFlag(8) && !actor.hasFlag(128)) {
                  GameUtil.offsetRectInto(probeBox, probe, curX, curY);
                  if (actor.checkOverlap(probe) > 0) {
                     actor.onProjectileHit(this);
                     result = -2;
                     break;
                  }
               }
            }

            if (result != 0) {
               break;
            }

            // lastX and lastY keep the last point that hit nothing, and the projectile is left
            // there for walls and actors alike.
            lastX = curX;
            lastY = curY;
         }

         this.setValue(-1, lastX);
         this.setValue(-2, lastY);
         return result;
      }
   }

   private void draw(Graphics graphics) {
      // Flying: a streak runs from the projectile back along the reverse of its direction, with a
      // fresh random length of 20 to 39 each frame; subtracting the camera turns world into screen
      // coordinates, and height lifts the point.
      switch(this.getValue(0)) {
      case 1:
         int screenX = this.getValue(-1) - Camera.getX();
         int screenY = this.getValue(-2) - Camera.getY() - this.getValue(-3);
         short direction = this.getValue(-4);
         int length = GameUtil.randomRange(20, 40);
         int endX = screenX - GameUtil.mulCos(length, direction);
         int endY = screenY - -GameUtil.mulSin(length, direction);
         int innerLength = length - 6;
         int innerX = screenX - GameUtil.mulCos(innerLength, direction);
         int innerY = screenY - -GameUtil.mulSin(innerLength, direction);
         graphics.setColor(16776960);
         graphics.drawLine(screenX, screenY, endX, endY);
         break;
      case 2:
         // Playing: the effect is drawn at the world position once it has a frame and an
         // animation; the offset argument is the height for a wall ending, 1 for a fourth-update
         // ending and 0 for an actor hit.
         if (this.effect != null && this.effect.frame > -1 && this.effect.currentAnimation > -1) {
            short offset = 0;
            if (this.outcome == 0) {
               offset = this.getValue(-3);
            } else if (this.outcome == 2) {
               offset = 1;
            }

            this.effect.drawAt(graphics, this.getValue(-1), this.getValue(-2), offset, true);
         }
      default:
      }
   }
}

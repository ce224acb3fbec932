/*
 * Base class and registry for projectiles and similar moving objects. spawn builds one from a kind
 * code and adds it to a static list. tickAll advances every object and queues those near the view
 * into their draw layer. updateAll tests each object against a character and routes overlaps to
 * collideWithPlayer. Both passes drop objects that report finished, and clearAll closes and
 * forgets all objects along with the shared animation sets.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Vector;

public abstract class GimmickObject extends PositionedActor {
   protected static AnimationSet beeBulletAnimation;
   protected static AnimationSet monkeyBulletAnimation;
   protected static AnimationSet bulletAnimation;
   protected static AnimationSet lizardBulletAnimation;
   protected static AnimationSet batBulletAnimation;
   protected static AnimationSet missileAnimation;
   protected static AnimationSet missileBoomAnimation;
   /**
    * Shared by all subclasses; only spawn adds to it, and tickAll, updateAll and clearAll remove
    * from it.
    */
   private static Vector activeObjects = new Vector();
   protected Animation sprite;
   private boolean seenInView;
   public boolean hitByPlayer;
   private boolean removeWhenHit;

   protected GimmickObject(int x, int y, int velocityX, int velocityY, boolean removeWhenHit) {
      this.posX = x;
      this.posY = y;
      this.velocityX = velocityX;
      this.velocityY = velocityY;
      this.removeWhenHit = removeWhenHit;
      // Bounds take the position shifted right by 6, so 64 position units make one bound unit.
      this.updateBounds(this.posX >> 6, this.posY >> 6);
   }

   public static void tickAll() {
      for(int i = 0; i < activeObjects.size(); ++i) {
         GimmickObject object;
         (object = (GimmickObject)activeObjects.elementAt(i)).tick();
         if(object.isFinished()) {
            activeObjects.removeElementAt(i);
            // Stepping i back keeps the next object from being skipped after the removal shifts
            // the list.
            --i;
         } else if(object.isNearView(40)) {
            // Objects within range 40 of the view are added, on every tick, to the layer list
            // chosen by getLayer.
            GameWorld.layers[object.getLayer()].addElement(object);
         }
      }

   }

   public static void clearAll() {
      beeBulletAnimation = null;
      monkeyBulletAnimation = null;
      bulletAnimation = null;
      lizardBulletAnimation = null;
      batBulletAnimation = null;
      missileAnimation = null;
      missileBoomAnimation = null;

      for(int i = 0; i < activeObjects.size(); ++i) {
         ((GimmickObject)activeObjects.elementAt(i)).close();
      }

      activeObjects.removeAllElements();
   }

   public static void spawn(int kind, int x, int y, int velocityX, int velocityY) {
      GimmickObject object = null;
      // Kinds 2 and 6 both build a Bullet with variant 0, and kind 7 builds variant 1. A kind not
      // listed builds nothing, and the list is unchanged.
      switch(kind) {
      case 1:
         object = new BeeBullet(x, y, velocityX, velocityY);
         break;
      case 2:
      case 6:
         object = new Bullet(x, y, velocityX, velocityY, 0);
         break;
      case 7:
         object = new Bullet(x, y, velocityX, velocityY, 1);
         break;
      default:
         switch(kind) {
         case 0:
            object = new MonkeyBullet(x, y, velocityX, velocityY);
            break;
         case 8:
            object = new LizardBullet(x, y, velocityX, velocityY);
            break;
         case 9:
            object = new BatBullet(x, y, velocityX, velocityY);
            break;
         case 16:
            object = new MissileEnemy(x, y, velocityX, velocityY);
         }
      }

      if(object != null) {
         activeObjects.addElement(object);
      }

   }

   public static void updateAll(GameMenu character) {
      for(int i = 0; i < activeObjects.size(); ++i) {
         GimmickObject object;
         if((object = (GimmickObject)activeObjects.elementAt(i)).isOverlapping(character)) {
            // Objects that do not overlap get resetTouch, so contact state lasts only while they
            // overlap.
            object.collideWithPlayer(character);
         } else {
            object.resetTouch();
         }

         if(object.isFinished()) {
            activeObjects.removeElementAt(i);
            --i;
         }
      }

   }

   @Override
   public final void update() {
      // seenInView records that the object has been within range at least once. isFinished waits for
      // that, so objects spawned far away are not dropped before being seen.
      if(!this.seenInView && this.isNearView(40)) {
         this.seenInView = true;
      }

   }

   public abstract void tick();

   public boolean isFinished() {
      // Finished when any of these holds, checked in order: it has been near the view and is now
      // out of range 40, isFarAway is true, or it is removed on hit and the player has hit it.
      return this.seenInView && !this.isNearView(40)?true:(this.isFarAway()?true:(this.removeWhenHit && this.hitByPlayer?true:false));
   }

   @Override
   public void onPlayerTouch(GameMenu character, int side) {
      // Only the player can hit the object, and only while canAct is true; the hit also ends the
      // player's attack.
      if(character == GameWorld.player && GameWorld.player.canAct()) {
         GameWorld.player.stopAttack();
         this.hitByPlayer = true;
      }

   }

   @Override
   public void close() {
      this.sprite = null;
   }
}

/*
 * A walking enemy that patrols its placed span at 192 per frame and reacts once to player contact
 * until resetTouch clears actionDone. A grounded player for whom isIdle() is true is bounced back
 * with reversed horizontal velocity, and the clown turns to move the way the player was moving. A
 * grounded player who is not idle is hurt, and the clown is activated, which stops its update and
 * drawing. An airborne player only loses horizontal speed.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Clown extends Gimmick {
   public static AnimationSet clownAnim;
   private boolean actionDone;
   private int speed = 192;
   private int minX;
   private int maxX;

   protected Clown(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
      this.minX = this.posX;
      this.maxX = this.posX + this.width;
      if(clownAnim == null) {
         clownAnim = new AnimationSet("/animation/clown");
      }

      this.animation = clownAnim.createAnimation(0, true, 0);
   }

   @Override
   public final void resetTouch() {
      this.actionDone = false;
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      this.bounds.set(posX - 896, posY - 3072, 1792, 3072);
   }

   @Override
   public final void render(GraphicsContext g) {
      if(!this.activated) {
         this.drawAnimation(g, this.animation);
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      if(!this.activated && character == GameWorld.player && !this.actionDone) {
         if(GameWorld.player.isGrounded()) {
            if(GameWorld.player.isIdle()) {
               // Velocity and state are read before handleTouch so they can be restored
               // afterwards, leaving the player with only its horizontal velocity flipped.
               int reversedVelocityX = -GameWorld.player.getVelocityX();
               // Example: a clown at +192 touched by a player moving at -300 becomes -192; a
               // player at +300 leaves it unchanged.
               if(this.speed > 0) {
                  if(GameWorld.player.getVelocityX() < 0) {
                     this.speed = -this.speed;
                     this.animation.setAnimId(0);
                     this.animation.setTransform(2);
                  }
               } else if(GameWorld.player.getVelocityX() > 0) {
                  this.speed = -this.speed;
                  this.animation.setAnimId(0);
                  this.animation.setTransform(0);
               }

               int actionId = GameWorld.player.getState();
               switch(direction) {
               case 0: {
                  character.handleTouch(direction, this);
                  break;
               }
               case 1:
               case 4: {
                  character.handleTouch(direction, this);
                  break;
               }
               case 2: {
                  character.handleTouch(direction, this);
                  break;
               }
               case 3: {
                  character.handleTouch(direction, this);
                  break;
               }
               default:
                  break;
               }

               GameWorld.player.setVelocityX(reversedVelocityX);
               GameWorld.player.setState(actionId);
            } else {
               GameWorld.player.hurt();
               this.activate();
               GameState.getInstance().playEffect(2);
            }
         } else {
            GameWorld.player.stopHorizontal();
         }

         // This is set in every branch, so repeated contact does nothing until resetTouch.
         this.actionDone = true;
      }

   }

   @Override
   public final void update() {
      if(!this.activated) {
         int oldX = this.posX;
         int oldY = this.posY;
         // Reaching either end clamps the position and reverses speed. Example: minX 1000, posX
         // 1100 and speed -192 give 908, which is clamped to 1000, and speed becomes 192.
         if(this.speed > 0) {
            this.posX += this.speed;
            this.animation.setAnimId(0);
            this.animation.setTransform(2);
            if(this.posX >= this.maxX) {
               this.posX = this.maxX;
               this.speed = -this.speed;
            }
         } else {
            this.posX += this.speed;
            this.animation.setAnimId(0);
            this.animation.setTransform(0);
            if(this.posX <= this.minX) {
               this.posX = this.minX;
               this.speed = -this.speed;
            }
         }

         // Y snaps to the ground after each horizontal step.
         this.posY = this.getGroundY(this.posX, this.posY);
         this.updatePosition(oldX, oldY, this.posX, this.posY);
      }
   }
}

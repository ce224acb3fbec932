/*
 * An enemy that patrols between its placed left edge and left plus width, turning at each end, and
 * lunges when the player is close and in front of it. update first classifies the player's
 * position into attackMode in tile units (coordinates shifted right by 6). It then runs a
 * three-state machine: 0 walking, 1 playing the turn animation, 2 playing the attack animation. On
 * the attack's frame 3 the collision box is widened and shifted toward the player. Every state
 * snaps Y to the ground afterwards.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Chameleon extends Gimmick {
   public static AnimationSet chameleonAnim;
   private int attackMode;
   private int state;
   private int bodyWidth = 2880;
   private int bodyHeight = 1408;
   private int speed = 128;
   private int sightRange = 5760;
   /**
    * The constructor resets this to 0; it holds the attack box's sideways shift.
    */
   private int offsetX = 1280;
   private int minX;
   private int maxX;
   private int idleTicks;

   protected Chameleon(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
      this.minX = this.posX;
      this.maxX = this.posX + this.width;
      if(chameleonAnim == null) {
         chameleonAnim = new AnimationSet("/animation/chameleon");
      }

      this.animation = chameleonAnim.createAnimation(0, true, 0);
      this.idleTicks = 0;
      this.offsetX = 0;
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      // The box is bodyWidth wide, centred on posX plus offsetX, and extends bodyHeight above
      // posY.
      this.bounds.set(posX - (this.bodyWidth >> 1) + this.offsetX, posY - this.bodyHeight, this.bodyWidth, this.bodyHeight);
   }

   @Override
   public final void render(GraphicsContext g) {
      if(!this.activated) {
         this.drawAnimation(g, this.animation);
      }

   }

   @Override
   public final void update() {
      if(!this.activated) {
         int tileX = this.posX >> 6;
         int tileY = this.posY >> 6;
         // With the defaults, sightRange 5760 is 90 tiles (sightSq 8100) and bodyWidth 2880 is 45
         // tiles, half of which is 22.
         int sightTiles = this.sightRange >> 6;
         int minTileX = this.minX >> 6;
         int maxTileX = this.maxX >> 6;
         int widthTiles = this.bodyWidth >> 6;
         int dx = tileX - (GameWorld.player.getX() >> 6);
         // Squared tile distance, taken before tileY is changed below.
         int distanceSq = (tileX - (GameWorld.player.getX() >> 6)) * dx + (tileY - (GameWorld.player.getY() >> 6)) * (tileY - (GameWorld.player.getY() >> 6));
         int sightSq = sightTiles * sightTiles;
         // 0: player within striking range, otherwise 1 or 2
         int mode;
         detect: {
            // The player must be no more than 30 tiles (22 + 8) outside the patrol span
            // horizontally and at most 11 tiles past the chameleon's tile Y.
            if((GameWorld.player.getX() >> 6) > minTileX - (widthTiles >> 1) - 8 && (GameWorld.player.getX() >> 6) < (widthTiles >> 1) + maxTileX + 8 && (GameWorld.player.getY() >> 6) <= tileY + 11) {
               int playerTileY = GameWorld.player.getY() >> 6;
               tileY -= 44;
               // The player's tile Y must also be at least the chameleon's minus 44, and the
               // squared distance within sightSq. Example: 80 tiles across and 30 tiles apart
               // vertically gives 6400 + 900 = 7300 <= 8100, so mode is 0.
               if(playerTileY >= tileY && distanceSq <= sightSq) {
                  mode = 0;
                  break detect;
               }
            }

            mode = (GameWorld.player.getX() >> 6) <= minTileX - (widthTiles >> 1) - 8 && (GameWorld.player.getX() >> 6) >= minTileX - (widthTiles << 1)
                  || (GameWorld.player.getX() >> 6) >= (widthTiles >> 1) + maxTileX + 8 && (GameWorld.player.getX() >> 6) <= (widthTiles << 1) + minTileX ? 1 : 2;
         }

         this.attackMode = mode;
         int oldX = this.posX;
         int oldY = this.posY;
         switch(this.state) {
         case 0:
            if(this.speed > 0) {
               this.posX += this.speed;
               this.animation.setAnimId(0);
               this.animation.setTransform(2);
               this.animation.setLoop(true);
               // Reaching an end clamps to it, reverses speed and starts the non-looping turn
               // animation in state 1.
               if(this.posX >= this.maxX) {
                  this.posX = this.maxX;
                  this.speed = -this.speed;
                  this.animation.setAnimId(1);
                  this.animation.setTransform(2);
                  this.animation.setLoop(false);
                  this.state = 1;
               }
            } else {
               this.posX += this.speed;
               this.animation.setAnimId(0);
               this.animation.setTransform(0);
               this.animation.setLoop(true);
               if(this.posX <= this.minX) {
                  this.posX = this.minX;
                  this.speed = -this.speed;
                  this.animation.setAnimId(1);
                  this.animation.setTransform(0);
                  this.animation.setLoop(false);
                  this.state = 1;
               }
            }

            // idleTicks counts walking frames up to 10. Turning and attacking reset it, so the
            // chameleon walks at least 10 frames after a turn or attack before it can attack
            // again.
            if(this.idleTicks < 10) {
               ++this.idleTicks;
            }

            // attack only when moving towards the player
            if(this.attackMode == 0 && this.idleTicks == 10 && (this.posX > GameWorld.player.getX() && this.speed < 0 || this.posX < GameWorld.player.getX() && this.speed > 0)) {
               this.state = 2;
               if(this.posX < GameWorld.player.getCenterX()) {
                  this.animation.setAnimId(2);
                  this.animation.setTransform(2);
                  this.animation.setLoop(false);
               } else {
                  this.animation.setAnimId(2);
                  this.animation.setTransform(0);
                  this.animation.setLoop(false);
               }

               this.idleTicks = 0;
            }

            this.posY = this.getGroundY(this.posX, this.posY);
            this.updatePosition(oldX, oldY, this.posX, this.posY);
            break;
         case 1:
            if(this.animation.isEnded()) {
               this.state = 0;
            }

            this.idleTicks = 0;
            this.posY = this.getGroundY(this.posX, this.posY);
            this.updatePosition(oldX, oldY, this.posX, this.posY);
            break;
         case 2:
            // On frame 3, bodyWidth 3840 with offsetX 640 toward the player makes the box run from
            // posX - 1280 to posX + 2560 instead of posX ± 1440 (when the player is to the right).
            if(this.animation.getFrame() == 3) {
               if(this.posX < GameWorld.player.getCenterX()) {
                  this.offsetX = 640;
               } else {
                  this.offsetX = -640;
               }

               this.bodyWidth = 3840;
               this.updateBounds(this.posX, this.posY);
            } else {
               this.bodyWidth = 2880;
               this.offsetX = 0;
               this.updateBounds(this.posX, this.posY);
            }

            // When the attack ends, the box returns to its normal size and walking resumes.
            if(this.animation.isEnded()) {
               this.state = 0;
               this.offsetX = 0;
               this.bodyWidth = 2880;
            }

            this.posY = this.getGroundY(this.posX, this.posY);
            this.updateBounds(this.posX, this.posY);
            this.updatePosition(oldX, oldY, this.posX, this.posY);
            break;
         default:
            break;
         }

      }
   }
}

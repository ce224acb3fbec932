/*
 * A block that pushes the player up when landed on or hit from one side, then plays an OrbitMotion
 * wobble. Further touches are ignored until the motion timer is back at 0. Its image is picked by
 * the stage's world number and shared by all blocks.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class CaperBlock extends SpriteObject {
   public static ImageResource blockImage;
   private OrbitMotion motion;

   protected CaperBlock(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      // The stored position is 512 above the map coordinate, and both bounds and drawing use this
      // shifted value.
      this.posY -= 512;
      if(blockImage == null) {
         try {
            blockImage = ImageResource.load(GameManager.getResourceAsStream((new StringBuffer("/gimmick/caper_block_")).append(GameFlow.getStageWorldNumber()).append(".png").toString()));
         } catch (Exception e) {
         }
      }

      this.motion = new OrbitMotion();
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      this.bounds.set(posX - 1024, posY + 192, 2048, 1024);
   }

   @Override
   public final void render(GraphicsContext g) {
      // The motion advances once per render call, so the wobble runs on drawn frames, not in
      // update.
      GameWorld.drawImage(g, blockImage, this.posX + this.motion.getOffsetX(), this.posY + this.motion.getOffsetY(), 17);
      this.motion.update();
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      boolean idle = this.motion.timer == 0;
      if(idle) {
         character.handleTouch(direction, this);
         switch(direction) {
         case 1:
            if(character == GameWorld.player) {
               GameWorld.player.applyPush(1350, 1);
               this.motion.launch(90);
            }
            break;
         case 4:
            // Direction 4 pushes only a falling player (positive Y velocity) whose left edge is
            // left of the block's left edge.
            if(character.getVelocityY() > 0 && character.getBounds().left < this.bounds.left && character == GameWorld.player) {
               GameWorld.player.applyPush(1350, 1);
               this.motion.launch(90);
            }
            break;
         default:
            break;
         }
      }

   }

   @Override
   public final void close() {
      this.motion = null;
   }
}

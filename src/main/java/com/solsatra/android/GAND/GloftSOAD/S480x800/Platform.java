package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * A platform the player lands on from above and rides. It draws the world's platform image,
 * shared with PlatformGimmick, centred on its position, and its box has the image's size.
 */
class Platform extends SpriteObject {
   /** How far the platform and its rider sit below the position; a subclass sets it. */
   protected int carryY;
   private int boxWidth;
   private int boxHeight;

   protected Platform(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      if(PlatformGimmick.platformImage == null) {
         try {
            PlatformGimmick.platformImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer().append("/gimmick/deka_platform_").append(GameFlow.getStageWorldNumber()).append(".png").toString()));
         } catch (Exception e) {
         }
      }

      // Images are stored rotated, so the image height gives the box width, as in PlatformGimmick.
      this.boxWidth = TextRenderer.halfRoundUp(PlatformGimmick.platformImage.getHeight()) << 6;
      this.boxHeight = TextRenderer.halfRoundUp(PlatformGimmick.platformImage.getWidth()) << 6;
   }

   @Override
   public void updateBounds(int x, int y) {
      this.bounds.set(x - (this.boxWidth >> 1), y - (this.boxHeight >> 1) + this.carryY, this.boxWidth, this.boxHeight);
   }

   @Override
   public void render(GraphicsContext g) {
      GameWorld.drawImage(g, PlatformGimmick.platformImage, this.posX, this.posY + this.carryY, 3);
   }

   @Override
   public void onPlayerTouch(GameMenu player, int side) {
      switch(side) {
      case 1:
         player.handleTouch(1, this);
         this.touched = true;
         break;
      case 4:
         // Side 4 lands the player only while it falls with its bottom above the platform's.
         if(player.getVelocityY() > 0 && player.getBounds().bottom < this.bounds.bottom) {
            player.handleTouch(1, this);
            this.touched = true;
         }
         break;
      default:
         break;
      }
   }
}

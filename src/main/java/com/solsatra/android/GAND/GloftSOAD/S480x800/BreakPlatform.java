/*
 * Platform that crumbles after the player lands on it. The first landing splits the stage's break
 * image into a grid of tiles. Each render then releases one more tile, and released tiles fall
 * with growing speed. Once enough tiles are released, update detaches the player, and tick
 * restores the intact platform. The width field serves only as a facing flag that picks the side
 * of the bounds, the mirroring and the anchor.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BreakPlatform extends SpriteObject {
   /**
    * Shared by all instances and loaded once from a path built from the stage world number; a
    * failed load is swallowed and leaves it null.
    */
   private static ImageResource breakImage = null;
   private int[][] tileOffsets;
   private int[][] tileVelocities;
   private int revealedCount;
   private int rowCount;
   private int columnCount;
   private boolean initialized = false;

   protected BreakPlatform(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      if(breakImage == null) {
         try {
            breakImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer("/gimmick/break_platform_").append(GameFlow.getStageWorldNumber()).append(".png").toString()));
         } catch (Exception e) {
         }
      }

   }

   /**
    * Counts all tiles except one column's worth. Example: 2 rows and 3 columns need 4 of 6 tiles.
    */
   private boolean isFullyRevealed() {
      return this.revealedCount >= this.rowCount * (this.columnCount - 1);
   }

   /**
    * The grid size comes from the image size divided into 8-pixel tiles and passed through
    * halfRoundUp. The arrays start zeroed, so no tile has moved yet.
    */
   private void initTiles(ImageResource image) {
      this.rowCount = TextRenderer.halfRoundUp(image.getHeight() / 8);
      this.columnCount = TextRenderer.halfRoundUp(image.getWidth() / 8);
      this.tileOffsets = new int[this.rowCount][this.columnCount];
      this.tileVelocities = new int[this.rowCount][this.columnCount];
      this.revealedCount = 0;
      this.initialized = true;
   }

   public static void releaseImage() {
      breakImage = null;
   }

   @Override
   public final void updateBounds(int x, int y) {
      // Box 4096 by 2048 that extends to the right of x when width is 0 and to the left otherwise.
      if(this.width == 0) {
         bounds.set(x, y, 4096, 2048);
      } else {
         bounds.set(x - 4096, y, 4096, 2048);
      }

   }

   @Override
   public final void render(GraphicsContext graphics) {
      int defaultAnchor = 4;
      if(this.initialized) {
         if(this.initialized) {
            // tiles already falling pick up speed
            for(int tile = 0; tile < this.revealedCount; ++tile) {
               this.tileVelocities[tile % this.rowCount][tile / this.rowCount] += GameWorld.gravity;
            }

            ++this.revealedCount;
            // Clamps at the tile total so the velocity loop never indexes past the grid.
            if(this.revealedCount > this.rowCount * this.columnCount) {
               this.revealedCount = this.rowCount * this.columnCount;
            }

            // Tile t uses row t % rowCount and column t / rowCount, so release runs through every
            // row of one column before the next column. Unreleased tiles still add their velocity,
            // but it stays 0. Each 8-pixel source tile is placed 512 units apart and mirrored when
            // width is not 0. Example: with 2 rows, tile 3 is row 1, column 1.
            for(int tile = 0; tile < this.rowCount * this.columnCount; ++tile) {
               this.tileOffsets[tile % this.rowCount][tile / this.rowCount] += this.tileVelocities[tile % this.rowCount][tile / this.rowCount];
               GameWorld.drawImageRegion(graphics, breakImage, tile % this.rowCount << 3, this.columnCount - 1 - tile / this.rowCount << 3, 8, 8, this.width == 0?0:1,
                     ((this.width == 0?1:-1) * (tile % this.rowCount) << 9) + this.posX,
                     (this.columnCount - 1 - tile / this.rowCount << 9) + this.posY + this.tileOffsets[tile % this.rowCount][tile / this.rowCount],
                     (this.width == 0?4:8) | 16);
            }
         }
      } else {
         // Before the first landing, the whole image is drawn in one piece.
         GameWorld.drawImageRegion(graphics, breakImage, 0, 0, TextRenderer.halfRoundUp(breakImage.getHeight()), TextRenderer.halfRoundUp(breakImage.getWidth()), this.width == 0?0:1, this.posX, this.posY, (this.width != 0?8:defaultAnchor) | 16);
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
      // Once the platform is touched and fully released, further touches are ignored.
      if(!this.touched || !this.isFullyRevealed()) {
         switch(side) {
         case 1: {
            character.handleTouch(1, this);
            if(!this.touched) {
               this.touched = true;
               this.initTiles(breakImage);
            }
            break;
         }
         case 4:
            // A side-4 contact counts as a landing only while the character's vertical velocity is
            // positive and its bottom is above the platform's bottom.
            if(character.getVelocityY() > 0 && character.getBounds().bottom < bounds.bottom) {
                  character.handleTouch(1, this);
               if(!this.touched) {
                  this.touched = true;
                  this.initTiles(breakImage);
               }
            }
            break;
         default:
            break;
         }
      }

   }

   @Override
   public final void update() {
      // Releasing the player here lets them fall once the crumble passes the threshold.
      if(this.touched && this.isFullyRevealed()) {
         GameWorld.player.detachFrom(this);
      }

   }

   @Override
   public final void tick() {
      // Resets to the intact state; the next landing calls initTiles again, which rebuilds the
      // tile arrays.
      this.touched = false;
      this.initialized = false;
   }

   @Override
   public final void close() {
   }
}

/*
 * Wall that a grounded player knocks apart into a 2-by-4 grid of falling cells. Until it is struck
 * it acts as a solid block and is drawn whole. Once it is broken, update sets one more cell moving
 * each frame. The cells drift sideways away from the struck side and fall under gravity, and the
 * wall stops drawing when every cell is below a fixed floor line. tick rebuilds the intact wall
 * with the same cell layout the constructor uses.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BreakWall extends SpriteObject {
   public static ImageResource wallImage;
   private int cellCount;
   private boolean breaking = false;
   private boolean settled = false;
   private boolean breakLeft;
   /**
    * Indexed [column][row][field]; each cell is 1024 units square and drawn from a 16-pixel source
    * square.
    */
   private int[][][] cellData;
   private int floorY;

   protected BreakWall(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      this.cellData = new int[2][4][3];

      // each cell: x, y, vertical speed
      for(int column = 0; column < 2; ++column) {
         for(int row = 0; row < 4; ++row) {
            this.cellData[column][row][0] = this.posX + (column << 10);
            this.cellData[column][row][1] = this.posY + (row << 10);
            // Starting at -gravity means a cell's first update brings its vertical speed to 0, so
            // it starts from rest.
            this.cellData[column][row][2] = -GameWorld.gravity;
         }
      }

      this.floorY = this.posY + 4096 + 2048;
      if(wallImage == null) {
         try {
            wallImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer("/gimmick/breakWall_").append(GameFlow.getStageWorldNumber()).append(".png").toString()));
         } catch (Exception e) {
         }
      }

   }

   @Override
   public final void updateBounds(int x, int y) {
      bounds.set(x, y, 2048, 4096);
   }

   @Override
   public final void render(GraphicsContext graphics) {
      if(!this.settled) {
         if(this.breaking) {
            for(int column = 0; column < 2; ++column) {
               for(int row = 0; row < 4; ++row) {
                  GameWorld.drawImageRegion(graphics, wallImage, column << 4, row << 4, 16, 16, 0, this.cellData[column][row][0], this.cellData[column][row][1], 20);
               }
            }
         } else {
            this.drawImage(graphics, wallImage, 20);
         }
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
      // Any touch from a grounded character starts the break. Side 3 sends cells toward positive
      // x, side 2 toward negative x, and other sides keep the previous direction. Characters that
      // are not grounded are blocked while the wall is intact.
      if(character.isGrounded()) {
         this.breaking = false;
         this.breaking = true;
         this.settled = false;
         if(side == 3) {
            this.breakLeft = true;
         }

         if(side == 2) {
            this.breakLeft = false;
         }
      } else if(!this.breaking) {
         character.handleTouch(side, this);
      }

   }

   @Override
   public final void update() {
      // settled is assumed true and then cleared by any moved cell still above floorY.
      if(this.breaking && !this.settled) {
         this.settled = true;
         int column;
         int processed;
         if(this.breakLeft) {
            column = 0;
            processed = 0;
         } else {
            column = 1;
            processed = 0;
         }

         // one more cell starts falling each frame
         columns:
         while(this.breakLeft ? column < 2 : column >= 0) {
            int row = 3;

            while(true) {
               if(row < 0) {
                  column += this.breakLeft ? 1 : -1;
                  continue columns;
               }

               this.cellData[column][row][0] += this.breakLeft?50:-50;
               this.cellData[column][row][2] += GameWorld.gravity;
               this.cellData[column][row][1] += this.cellData[column][row][2];
               if(this.cellData[column][row][1] < this.floorY) {
                  this.settled = false;
               }

               ++processed;
               if(processed >= this.cellCount) {
                  ++this.cellCount;
                  break;
               }

               --row;
            }

            break;
         }

         // Keeps the wall unsettled until cellCount reaches 8, even if every cell moved so far is
         // below the floor.
         if(this.cellCount < 8 && this.settled) {
            this.settled = false;
            return;
         }
      }

   }

   @Override
   public final void tick() {
      this.breaking = false;
      this.settled = false;
      this.cellCount = 0;

      for(int column = 0; column < 2; ++column) {
         for(int row = 0; row < 4; ++row) {
            this.cellData[column][row][0] = this.posX + (column << 10);
            this.cellData[column][row][1] = this.posY + (row << 10);
            this.cellData[column][row][2] = -GameWorld.gravity;
         }
      }

   }

   @Override
   public final void close() {
      this.cellData = null;
   }
}

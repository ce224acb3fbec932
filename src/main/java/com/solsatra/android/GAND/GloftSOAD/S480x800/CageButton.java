/*
 * A button sprite that notes where it was first pressed from above and asks the presser to start a
 * forced scroll. From then on it stays 320 units below that point; its image is shared and loaded
 * once.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class CageButton extends SpriteObject {
   private static ImageResource buttonImage = null;
   private int pressedY;

   protected CageButton(int x, int y) {
      super(0, x, y, 0, 0, 0, 0);
      if(buttonImage == null) {
         try {
            buttonImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/cage_button.png"));
         } catch (Exception e) {
         }
      }

   }

   public static void releaseImages() {
      buttonImage = null;
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      // The box is 1536 wide, centred on posX, and covers the 896 units directly above posY.
      this.bounds.set(posX - 768, posY - 896, 1536, 896);
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      if(direction != 0) {
         character.handleTouch(direction, this);
      }

      // Only the first press with direction 1 counts; later presses still reach handleTouch but
      // leave pressedY unchanged.
      if(direction == 1 && !this.touched) {
         this.touched = true;
         this.pressedY = this.posY;
         character.startForceScroll();
      }

   }

   @Override
   public final void close() {
   }

   public final void render(GraphicsContext g) {
      this.drawImage(g, buttonImage, 33);
   }

   @Override
   public final void update() {
      if(this.touched) {
         // Once pressed, posY is held at pressedY + 320 each frame, so the button sinks once and
         // then stays put.
         this.updatePosition(this.posX, this.posY, this.posX, this.pressedY + 320);
         this.posY = this.pressedY + 320;
      } else {
         this.updatePosition(this.posX, this.posY, this.posX, this.posY);
      }

   }
}

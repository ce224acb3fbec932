/*
 * A cage that rides along with a VehicleSprite and resets touching characters until it opens. In
 * state 0 it copies the vehicle's anchor into its own position and drags its button 3904 above it.
 * The vehicle's onSelect callback moves it to state 1, which stops blocking and waits for
 * button.touched. State 2 animates the two door halves flying apart and falling, spawning overlays
 * at intervals. The button is added to GameWorld as its own actor but drawn from this object's
 * render.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class CageGimmick extends SpriteObject implements IndexListener {
   private static ImageResource cageImage = null;
   private static ImageResource cageDoorImage = null;
   private int count;
   private int doorLeftX;
   private int doorRightX;
   private int doorY;
   private int doorSpeed;
   private int doorShakes;
   private CageButton button;
   private VehicleSprite mover;
   private int state;
   private boolean blocking;

   protected CageGimmick(int x, int y) {
      super(0, x, y, 0, 0, 0, 0);
      if(cageImage == null) {
         try {
            cageImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/cage.png"));
         } catch (Exception e) {
         }
      }

      if(cageDoorImage == null) {
         try {
            cageDoorImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/cage_door.png"));
         } catch (Exception e) {
         }
      }

      this.button = new CageButton(this.posX, this.posY - 3904);
      GameWorld.addActor(this.button, this.posX, this.posY);
      // The mover gets this object both as a constructor argument and as its listener, so its
      // index events arrive in onSelect.
      this.mover = new VehicleSprite(this.posX, this.posY, 0, 0, this, 1);
      this.mover.setListener(this);
      this.state = 0;
      this.blocking = true;
      // Sets the camera targets to the current view's left edge and to its right edge (left plus
      // VIEW_W).
      Camera.setTargetX(Camera.getCamera().x);
      Camera.setTargetRight(Camera.getCamera().x + Camera.VIEW_W);
   }

   public static void releaseImages() {
      cageImage = null;
      cageDoorImage = null;
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      // The box is 3712 wide, centred on posX, and reaches 3392 above posY.
      this.bounds.set(posX - 1856, posY - 3392, 3712, 3392);
   }

   @Override
   public final void render(GraphicsContext g) {
      switch(this.state) {
      case 2:
         GameWorld.drawImageRegion(g, cageImage, 72, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.button.render(g);
         GameWorld.drawImage(g, cageDoorImage, this.doorLeftX, this.doorY, 40);
         GameWorld.drawImageRegion(g, cageDoorImage, 0, 0, TextRenderer.halfRoundUp(cageDoorImage.getHeight()), TextRenderer.halfRoundUp(cageDoorImage.getWidth()), 1, this.doorRightX, this.doorY, 36);
         break;
      default:
         GameWorld.drawImageRegion(g, cageImage, 0, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.button.render(g);
         break;
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      // While blocking, the character's touch is reset instead of handled.
      if(this.blocking) {
         character.resetTouch();
      } else {
         character.handleTouch(direction, this);
      }

   }

   @Override
   public final int getLayer() {
      return 0;
   }

   @Override
   public final void close() {
      this.mover = null;
      this.button = null;
   }

   @Override
   public final void onSelect(int index) {
      this.state = 1;
      Camera.shake(8);
   }

   @Override
   public final void update() {
      switch(this.state) {
      case 0:
         this.mover.update();
         this.updatePosition(this.posX, this.posY, this.mover.getAnchorX(), this.mover.getAnchorY());
         this.posX = this.mover.getAnchorX();
         this.posY = this.mover.getAnchorY();
         // Once pressed, the button is left where it was pressed and no longer follows the cage.
         if(!this.button.touched) {
            this.button.posX = this.posX;
            this.button.posY = this.posY - 3904;
         }
         break;
      case 1:
         this.blocking = false;
         if(this.button.touched) {
            this.state = 2;
            this.doorLeftX = this.posX;
            this.doorRightX = this.posX;
            this.doorY = this.posY;
            // The doors start moving up at 600 and gravity is added each frame, so they rise
            // first, then fall.
            this.doorSpeed = -600;
            this.doorShakes = 7;
            this.count = 0;
         }
         break;
      case 2:
         this.doorLeftX -= 300;
         this.doorRightX += 300;
         this.doorSpeed += GameWorld.gravity;
         this.doorY += this.doorSpeed;
         // count starts at 0, so overlays spawn on the first frame and then every fourth: frames
         // 1, 5, 9 and so on up to 25 give the seven shakes.
         if(this.count > 0) {
            --this.count;
         }

         if(this.count == 0 && this.doorShakes > 0) {
            Overlay.spawnAt(2, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            Overlay.spawnAt(1, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            this.count = 4;
            --this.doorShakes;
         }
         break;
      default:
         break;
      }

   }
}

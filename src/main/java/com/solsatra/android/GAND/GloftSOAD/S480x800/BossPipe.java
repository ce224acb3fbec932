/*
 * Boss-stage pipe that draws one shared pipe animation, mirrored or flipped according to a
 * direction code, and can act as a solid surface for the player. The animation set is loaded once
 * and shared by every pipe. render recomputes the bounds from the current position every frame.
 * moveTo relocates the pipe and reports the old and new positions to updatePosition.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BossPipe extends Gimmick {
   public static AnimationSet pipeAnimation;
   private boolean interactive = false;
   public boolean visible = true;
   private int variant = 0;
   private Animation sprite;

   protected BossPipe(int typeId, int mapX, int mapY, boolean interactive, int direction, int variant) {
      // The base always receives type 24 and zero tile extents, whatever typeId is passed.
      super(24, mapX, mapY, 0, 0, 0, 0);
      this.interactive = interactive;
      this.variant = variant;
      if(pipeAnimation == null) {
         pipeAnimation = new AnimationSet("/animation/boss3_pipe");
      }

      this.sprite = pipeAnimation.createDefault();
      // Directions 0 to 3 pick a sprite transform. Any other value keeps the sprite's default.
      switch(direction) {
      case 0:
         this.sprite.setTransform(1);
         return;
      case 1:
         this.sprite.setTransform(0);
         return;
      case 2:
         this.sprite.setTransform(7);
         return;
      case 3:
         this.sprite.setTransform(6);
      default:
      }
   }

   @Override
   public final void updateBounds(int x, int y) {
      // Box 3584 wide centred on x, and 2048 tall ending at y.
      bounds.set(x - 1792, y - 2048, 3584, 2048);
   }

   @Override
   public final void render(GraphicsContext graphics) {
      this.updateBounds(this.posX, this.posY);
      if(this.visible) {
         // At these two Y positions the sprite is drawn 960 units lower.
         if(this.posY != 136384 && this.posY != 141632) {
            GameWorld.drawAnimation(graphics, this.sprite, this.posX, this.posY);
         } else {
            GameWorld.drawAnimation(graphics, this.sprite, this.posX, this.posY + 960);
         }
      }
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
      // Only interactive pipes react, and only to the player.
      if(this.interactive && character == GameWorld.player) {
         character.handleTouch(side, this);
      }
   }

   @Override
   public final int getLayer() {
      // Reports the constructor's variant as the layer.
      return this.variant;
   }

   @Override
   public final void close() {
      this.sprite = null;
   }

   public final void moveTo(int x, int y) {
      int oldX = this.posX;
      int oldY = this.posY;
      this.posX = x;
      this.posY = y;
      this.updateBounds(this.posX, this.posY);
      this.updatePosition(oldX, oldY, this.posX, this.posY);
   }
}

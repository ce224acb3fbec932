/*
 * One collision box of a Caterpillar, placed by the caterpillar through moveTo, that reacts when
 * the player touches it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class CaterpillarSegment extends Gimmick {
   private boolean isHead = false;
   private Caterpillar caterpillar;

   protected CaterpillarSegment(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles, boolean isHead, Caterpillar caterpillar) {
      super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
      this.isHead = isHead;
      this.caterpillar = caterpillar;
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      // A 1024 square centred on the point.
      this.bounds.set(posX - 512, posY - 512, 1024, 1024);
   }

   @Override
   public final void render(GraphicsContext g) {
      if(this.activated) {
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      if(!this.activated && character == GameWorld.player) {
         // Only the head, touched while the player is on the ground, hurts the player and
         // collapses the whole caterpillar; any other player touch just stops horizontal movement.
         if(this.isHead && GameWorld.player.isGrounded()) {
            GameWorld.player.hurt();
            this.activate();
            this.caterpillar.collapseSegments();
            GameState.getInstance().playEffect(2);
         } else {
            GameWorld.player.stopHorizontal();
         }
      }

   }

   public final void moveTo(int newX, int newY) {
      // After activation the segment ignores moves and stays where it was.
      if(!this.activated) {
         int oldX = this.posX;
         int oldY = this.posY;
         this.posX = newX;
         this.posY = newY;
         this.updatePosition(oldX, oldY, this.posX, this.posY);
      }

   }

   @Override
   public final void update() {
   }
}

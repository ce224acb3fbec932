/*
 * Invisible square zone, 3200 units a side, that flags a player touch. A touch sets triggered to 1
 * and ends the player's attack, unless locked or consumed is set. moveTo relocates the box.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class TriggerZone extends Gimmick {
   public int triggered;
   public boolean locked;
   public boolean consumed = false;

   protected TriggerZone(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(34, mapX, mapY, 0, 0, 0, 0);
      this.consumed = false;
   }

   @Override
   public final void updateBounds(int x, int y) {
      // Square centred on the bounds point, reaching 1600 units each way.
      bounds.set(x - 1600, y - 1600, 3200, 3200);
   }

   @Override
   public final void render(GraphicsContext graphics) {
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
      if(!this.locked && !this.consumed && character == GameWorld.player) {
         GameWorld.player.stopAttack();
         this.triggered = 1;
      }

   }

   public final void moveTo(int x, int y) {
      int oldX = this.posX;
      int oldY = this.posY;
      this.posX = x;
      this.posY = y;
      // Bounds use the position shifted right by 6, and updatePosition receives both the old and
      // the new position.
      this.updateBounds(this.posX >> 6, this.posY >> 6);
      this.updatePosition(oldX, oldY, this.posX, this.posY);
   }
}

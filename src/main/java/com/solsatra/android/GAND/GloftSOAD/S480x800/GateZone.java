/*
 * Invisible zone that raises a flag while the player stands grounded inside it. Both the flag and
 * the enabled switch are static, so every gate zone reads and writes the same pair. setPosition
 * shrinks the hit box to 0 by 0 while the zone is disabled.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class GateZone extends Gimmick {
   /**
    * Changed by touches and cleared by the constructor and clearBlocked; nothing here resets it
    * when the player leaves the zone.
    */
   private static boolean blocked = false;
   private static boolean enabled = false;
   private int mode;
   private int hitWidth;
   private int hitHeight;

   protected GateZone(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(33, mapX, mapY, 0, 0, 0, 0);
      this.hitWidth = 1920;
      this.hitHeight = 1472;
      this.posX -= this.left << 3;
      this.posY -= this.top << 3;
      blocked = false;
   }

   public static boolean isBlocked() {
      return blocked;
   }

   public static void clearBlocked(boolean value) {
      blocked = false;
   }

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   @Override
   public final void updateBounds(int x, int y) {
      // The box ends at y. When mode is above 0, x lies 448 units from the box's left edge,
      // otherwise 1408.
      if(this.mode > 0) {
         bounds.set(x - 448, y - this.hitHeight, this.hitWidth, this.hitHeight);
      } else {
         bounds.set(x - 1408, y - this.hitHeight, this.hitWidth, this.hitHeight);
      }
   }

   @Override
   public final void render(GraphicsContext graphics) {
   }

   @Override
   public final void update() {
   }

   @Override
   public final void onPlayerTouch(GameMenu character, int side) {
      // While enabled, a player touch sets blocked to whether the player is grounded, and touches
      // by others change nothing. While disabled, any touch clears it.
      if(enabled) {
         if(character == GameWorld.player) {
            if(GameWorld.player.isGrounded()) {
               blocked = true;
               return;
            }

            blocked = false;
         }
      } else {
         blocked = false;
      }

   }

   public final void setPosition(int x, int y, int mode) {
      int oldX = this.posX;
      int oldY = this.posY;
      this.posX = x;
      this.posY = y;
      this.mode = mode;
      if(enabled) {
         this.hitWidth = 1920;
         this.hitHeight = 1472;
      } else {
         this.hitWidth = 0;
         this.hitHeight = 0;
      }

      // Bounds use the position shifted right by 6, unlike BossPipe, which passes it unshifted.
      this.updateBounds(this.posX >> 6, this.posY >> 6);
      this.updatePosition(oldX, oldY, this.posX, this.posY);
   }
}

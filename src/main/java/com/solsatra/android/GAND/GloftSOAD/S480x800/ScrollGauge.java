/*
 * Hazard column owned by a SteamScreen, whose bounds are rebuilt from ShakingPlatform.shakeOffset.
 * Its x and y arguments are ignored in favour of posX and posY. A zero-height column never knocks
 * the player back, and neither does a player standing on the owner's steam platform.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Hazard column whose height follows the steam platform's offset; touching it knocks the player back.
final class ScrollGauge extends SpriteObject {
   private SteamScreen owner;

   protected ScrollGauge(int x, int y, SteamScreen owner) {
      super(0, x, y, 0, 0, 0, 0);
      this.owner = owner;
   }

   @Override
   public final void updateBounds(int x, int y) {
      // Clamped to the range -1024..0, with its magnitude used as the height; e.g. shakeOffset
      // -1000 gives -232, a column 232 tall with its top at posY - 1512, while any shakeOffset of
      // -768 or more gives height 0.
      int offset = ShakingPlatform.shakeOffset + 768;
      if(offset > 0) {
         offset = 0;
      }

      if(offset < -1024) {
         offset = -1024;
      }

      this.bounds.set(this.posX - 64, this.posY - 1280 + offset, 128, Math.abs(offset));
   }

   @Override
   public final void onPlayerTouch(GameMenu player, int side) {
      if(this.bounds.getHeight() != 0 && !player.isStandingOn(this.owner.steamPlatform)) {
         player.knockBack();
      }

   }

   @Override
   public final void close() {
      this.owner = null;
   }
}

/*
 * Shares KiroGimmick's static animation set and creates it on first use; each spring gets its own
 * non-looping Animation starting on id 16. A touch while GameWorld.player.swingFlag is 0 pushes
 * the player with KiroGimmick.powerByWidth[0] and switches to id 17. Render draws only while on 17
 * and drops back to 16 once that playback ends, so the idle id is never drawn.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Spring trigger: when touched it sets the player's velocity and plays its animation.
final class BaneKiroEffect extends SpriteObject {
   private Animation animation;
   private static int bounceForce;

   protected BaneKiroEffect(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      if(KiroGimmick.animation == null) {
         KiroGimmick.animation = new AnimationSet("/animation/se_bane_kiro");
      }

      this.animation = KiroGimmick.animation.createAnimation(16, false, 0);
   }

   @Override
   public final void updateBounds(int x, int y) {
      // A 64-wide, 1024-tall strip centred on x and y.
      this.bounds.set(x - 32, y - 512, 64, 1024);
   }

   @Override
   public final void render(GraphicsContext g) {
      if(this.animation.getAnimId() == 17) {
         GameWorld.drawAnimation(g, this.animation, this.posX, this.posY);
         if(this.animation.isEnded()) {
            // Changing the id resets frame and ended, so the next touch replays 17 from its first
            // frame.
            this.animation.setAnimId(16);
         }
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu player, int type) {
      if(GameWorld.player.swingFlag == 0) {
         GameWorld.player.applyPush(bounceForce, 1);
         this.animation.setAnimId(17);
      }

   }

   @Override
   public final void close() {
      this.animation = null;
   }

   static {
      bounceForce = KiroGimmick.powerByWidth[0];
   }
}

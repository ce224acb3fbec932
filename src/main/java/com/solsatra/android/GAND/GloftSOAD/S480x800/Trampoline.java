/*
 * A springboard that launches the player upward when landed on, with a bounce strength taken from
 * landing speed, and plays its bounce animation before returning to the rest animation.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Trampoline extends SpriteObject {
   public static AnimationSet trampolineAnim;
   private Animation animation;

   protected Trampoline(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
      if(trampolineAnim == null) {
         trampolineAnim = new AnimationSet((new StringBuffer("/animation/se_toramporin_")).append(GameFlow.getStageWorldNumber()).toString());
      }

      this.animation = trampolineAnim.createAnimation(0, false, 0);
   }

   @Override
   public final void updateBounds(int posX, int posY) {
      this.bounds.set(posX - 1472, posY - 768, 2944, 768);
   }

   @Override
   public final void render(GraphicsContext g) {
      this.drawAnimation(g, this.animation);
      // Resets to the rest animation once the bounce animation has ended.
      if(this.animation.isEnded()) {
         this.animation.setAnimId(0);
      }

   }

   @Override
   public final void onPlayerTouch(GameMenu character, int direction) {
      // velocityY is read before handleTouch, so it is the landing speed from before the contact
      // is handled.
      int maxBounce = 2948;
      int minBounce = 1082;
      int velocityY = GameWorld.player.getVelocityY();
      character.handleTouch(direction, this);
      switch(direction) {
      case 1:
         if(character == GameWorld.player) {
            // bounce strength follows the landing speed, clamped to [1082, 2948]
            int power = (Math.abs(velocityY) << 2) / 3;
            if(power <= 2948) {
               maxBounce = power;
            }

            int bounce = maxBounce >= 1082 ? maxBounce : minBounce;
            GameWorld.player.applyPush(bounce, 1);
            this.animation.setAnimId(1);
            GameWorld.player.setState(14);
         }
         break;
      default:
         break;
      }
   }

   @Override
   public final void close() {
      this.animation = null;
   }
}

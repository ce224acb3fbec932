package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Map types 31, 32, 33 and 100. Beyond its construction the code gives it only the two shared
 * sets that SpriteObject.releaseAll drops, so it behaves as the plain SpriteObject of its type.
 */
final class SpecialGimmick extends SpriteObject {
   public static AnimationSet spriteA;
   public static AnimationSet spriteB;

   protected SpecialGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
   }
}

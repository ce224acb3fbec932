package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Map type 91. Beyond its construction the code gives it only the shared angle, which
 * SpriteObject.updateTriggers advances every frame while one exists, so it behaves as the plain
 * SpriteObject of its type.
 */
final class SpinGimmick extends SpriteObject {
   /** In 1/64 degree: 23040 is a full turn. */
   public static int angle;

   protected SpinGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
   }
}

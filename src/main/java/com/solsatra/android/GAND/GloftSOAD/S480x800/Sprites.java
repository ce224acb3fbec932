package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Map type 116. The code gives it nothing beyond its construction and releaseAll, so it behaves
 * as the plain SpriteObject of its type.
 */
final class Sprites extends SpriteObject {
   protected Sprites(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
   }

   /** Called when a stage's resources are dropped; this class holds no shared resource. */
   public static void releaseAll() {
   }
}

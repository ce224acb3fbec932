package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Map type 21. The code gives it nothing beyond its construction, so it behaves as the plain
 * SpriteObject of its type.
 */
final class ShelfGimmick extends SpriteObject {
   protected ShelfGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
      super(type, x, y, width, height, widthTiles, heightTiles);
   }
}

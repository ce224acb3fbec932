/*
 * Gimmick base whose constructor stores each new instance in GameWorld.activeEntity, so the one
 * built most recently stays recorded.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

abstract class ActiveEntity extends Gimmick {
   protected ActiveEntity(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
      super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
      GameWorld.activeEntity = this;
   }
}

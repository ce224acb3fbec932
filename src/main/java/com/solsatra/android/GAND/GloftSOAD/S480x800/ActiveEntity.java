package com.solsatra.android.GAND.GloftSOAD.S480x800;

abstract class ActiveEntity extends Gimmick {
   protected ActiveEntity(int type, int x, int y, int offsetCols, int offsetRows, int spanCols, int spanRows) {
      super(type, x, y, offsetCols, offsetRows, spanCols, spanRows);
      // Each construction replaces GameWorld.activeEntity, so only the most recently built
      // subclass stays registered.
      GameWorld.activeEntity = this;
   }
}

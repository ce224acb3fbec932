package com.solsatra.android.GAND.GloftSOAD.S480x800;

abstract class ActiveEntity extends Gimmick {
   protected ActiveEntity(int type, int x, int y, int width, int height, int flags, int data) {
      super(type, x, y, width, height, flags, data);
      // Each construction replaces GameWorld.activeEntity, so only the most recently built
      // subclass stays registered.
      GameWorld.overflowActor = this;
   }
}

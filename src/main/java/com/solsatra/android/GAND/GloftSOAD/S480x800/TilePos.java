/*
 * A mutable pair of tile coordinates, set at construction.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class TilePos {
    public int tileX;
    public int tileY;

    public TilePos(int x, int y) {
        this.tileX = x;
        this.tileY = y;
    }
}

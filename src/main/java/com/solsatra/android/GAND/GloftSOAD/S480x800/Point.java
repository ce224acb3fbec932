/*
 * A mutable integer pair that equals another Point exactly when both x and y match.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class Point {
    public int x = 0;
    public int y = 0;

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point other = (Point) obj;
            if (this.x == other.x && this.y == other.y) {
                return true;
            }
        }
        return false;
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class Point {
    public int x = 0;
    public int y = 0;

    /**
     * Equal only when both x and y match. Any non-Point, including null, is unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Point) {
            Point p2 = (Point) obj;
            if (this.x == p2.x && this.y == p2.y) {
                return true;
            }
        }
        return false;
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Line that describes any relationship between two points
 * in the equation form of Ax + By - C = 0 with integers.
 */
public final class Line {
    // Equation coefficients
    private int coefX;
    private int coefY;
    private int coefC;
    
    // A list of the first 9 primes
    private static int[] PRIMES = {2, 3, 5, 7, 11, 13, 17, 19, 23};

    public Line() {
    }

    public Line(int sx, int sy, int ex, int ey) {
        setLine(sx, sy, ex, ey);
    }

    /**
     * Checks whether or not the line is vertical.
     * @return True if vertical and false otherwise
     */
    private boolean isVertical() {
        return coefY == 0;
    }

    /**
     * Returns y-position with a given x-position.
     *
     * @param x The x-position
     * @return The corresponding y-position, or 0 for a vertical line
     */
    public final int yAt(int x) {
        // Integer division truncates toward zero; a vertical line returns 0 because B is 0 and
        // cannot be divided by.
        return isVertical() ? 0 : (coefC - coefX * x) / coefY;
    }

    /**
     * Projects deltaY onto the X-axis.
     *
     * Passing the delta Y value and returns the delta X.
     *
     * @param deltaY The delta Y value
     * @return The delta x value
     */
    public final int stepX(int deltaY) {
        int projected = 0;
        try {
            int deltaYShifted = deltaY << 3;
            int lineLength = FixedMath.sqrtFixed((coefX * coefX) + (coefY * coefY));
            // Result is |8 * deltaY * B / sqrtFixed(A*A + B*B)|; a zero length makes the division
            // throw, and 0 is returned.
            projected = Math.abs(deltaYShifted * coefY / lineLength);
        } catch (Exception e) {
            e.toString();
        }
        return projected;
    }

    /**
     * Just like distanceX() except that it works with Y-axis
     *
     * @param deltaX The delta x value
     * @return The delta y value
     */
    public final int stepY(int deltaX) {
        int projected = 0;
        try {
            int deltaXShifted = deltaX << 3;
            int lineLength = FixedMath.sqrtFixed((coefX * coefX) + (coefY * coefY));
            // Same as distanceX but scaled by A instead of B.
            projected = Math.abs(deltaXShifted * coefX / lineLength);
        } catch (Exception e) {
            e.toString();
        }
        return projected;
    }

    /**
     * Checks whether or not if the slope is negative
     *
     * @return True if the slope is negative and false otherwise
     */
    public final boolean isSlopeNegative() {
        return coefY * coefX < 0;
    }

    /**
     * Gets the direction of the line as a step: (-1, 0) when A is 0,
     * (0, -1) when vertical, (1, 1) for a negative slope, otherwise (-1, 1).
     *
     * @return The direction step
     */
    public final TilePos getDirection() {
        // A is 0 when both points share a y, so the line is horizontal; this is checked first, so
        // two equal points also give (-1, 0).
        boolean hz = coefX == 0;

        if (hz) {
            return new TilePos(-1, 0);
        } else if (isVertical()) {
            return new TilePos(0, -1);
        } else if (isSlopeNegative()) {
            return new TilePos(1, 1);
        } else if (!isSlopeNegative()) {
            return new TilePos(-1, 1);
        }

        return new TilePos(0, 0);
    }

    /**
     * Sets up the line through the given start and end points
     * and reduces the coefficients by their common small prime factors.
     *
     * @param sx The start x-pos
     * @param sy The start y-pos
     * @param ex The end x-pos
     * @param ey The end y-pos
     */
    public final void setLine(int sx, int sy, int ex, int ey) {
        // A = ey - sy, B = sx - ex and C = A*sx + B*sy, so both points satisfy Ax + By = C.
        // Example: (0,0) to (4,2) gives A=2, B=-4, C=0, reduced to 1, -2, 0.
        coefX = ey - sy;
        coefY = sx - ex;
        coefC = sx * coefX + sy * coefY;

        // Two equal points make all three coefficients 0; 0 % p is always 0, so reducing them
        // would loop forever.
        if (coefX != 0 || coefY != 0) {
            int i = 0;

            for (i = 0; i < PRIMES.length; ++i) {
                int prime = PRIMES[i];

                // Dividing all three by a common prime keeps the same line. Only primes up to 23
                // are tried, so a larger common factor stays.
                while (coefX % prime == 0 && coefY % prime == 0 && coefC % prime == 0) {
                    coefX /= prime;
                    coefY /= prime;
                    coefC /= prime;
                }
            }
        }
    }
}

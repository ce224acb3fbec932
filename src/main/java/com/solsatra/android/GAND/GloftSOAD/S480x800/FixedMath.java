/*
 * Provides integer math in 6-bit fixed point, where 64 stands for 1.0. mulFixed and divFixed shift
 * both operands down when they are large so the intermediate products fit, giving up low bits.
 * atan2Deg builds on them through atanWide to return whole degrees, and sqrtFixed refines a
 * piecewise seed with Newton steps.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class FixedMath {
    /**
     * 6400 is a multiple of 64, so divFixed just divides: halfTurn is 20096 / 100 = 200 (3.125)
     * and atanCoeff is 1792 / 100 = 17, truncated.
     */
    private static int halfTurn = divFixed(20096, 6400);
    private static int atanCoeff = divFixed(1792, 6400);

    private static int mulFixed(int aVal, int bVal) {
        boolean negate;
        int aMag, bMag;
        int topResult;

        // When an operand is whole, its integer part times the other operand is exact: 128 (2.0)
        // times 96 (1.5) gives 2 * 96 = 192 (3.0).
        if ((aVal & 63) == 0) {
            topResult = aVal >> 6;
            return topResult * bVal;
        }
        if ((bVal & 63) == 0) {
            topResult = bVal >> 6;
            return topResult * aVal;
        }
        negate = (aVal < 0x0) ^ (bVal < 0x0);
        int shiftAmt = 6;
        int mask = 63;
        aMag = Math.abs(aVal);
        bMag = Math.abs(bVal);
        // Halves both magnitudes, shiftAmt and the mask until the larger magnitude is below 2^(31
        // - shiftAmt), keeping the partial products in int range. The final shift by 6 - shiftAmt
        // restores the scale.
        for (int maxVal = Math.max(aMag, bMag); maxVal >= 1 << 31 - shiftAmt; maxVal = Math.max(aMag, bMag)) {
            shiftAmt--;
            mask >>= 1;
            aMag >>= 1;
            bMag >>= 1;
        }
        topResult = (aMag >> shiftAmt) * (bMag >> shiftAmt) << shiftAmt;
        topResult += ((aMag & mask) * (bMag & mask) >> shiftAmt) + ((aMag & ~mask) * (bMag & mask) >> shiftAmt) + ((aMag & mask) * (bMag & ~mask) >> shiftAmt);
        topResult = topResult << 6 - shiftAmt;
        return negate ? -topResult : topResult;
    }

    private static int divFixed(int dividend, int divisor) {
        boolean negate;
        int maxVal;
        int shiftAmt;
        if (divisor == 64) {
            return dividend;
        }
        if ((divisor & 63) == 0) {
            dividend = dividend / (divisor >> 6);
            return dividend;
        }
        negate = (dividend < 0x0) ^ (divisor < 0x0);
        dividend = Math.abs(dividend);
        divisor = Math.abs(divisor);
        for (shiftAmt = 6, maxVal = dividend > divisor ? dividend : divisor; maxVal >= 1 << 31 - shiftAmt; shiftAmt--) {
            dividend >>= 1;
            divisor >>= 1;
            maxVal = dividend > divisor ? dividend : divisor;
        }
        dividend = (dividend << shiftAmt) / divisor << 6 - shiftAmt;
        return negate ? -dividend : dividend;
    }

    public static int atan2Deg(final int y, final int x) {
        int radians;

        // The origin has no angle and gives 0. When x is 0, the result is plus or minus halfTurn /
        // 2, which converts to 90 degrees.
        if (y == 0 && x == 0) {
            radians = 0;
        } else if (x > 0) {
            radians = atanWide(divFixed(y, x));
        } else if (x < 0) {
            if (y < 0) {
                radians = -(halfTurn - atanWide(divFixed(y, x)));
            } else {
                radians = halfTurn - atanWide(divFixed(-y, x));
            }
        } else if (y >= 0) {
            radians = halfTurn / 2;
        } else {
            radians = -halfTurn / 2;
        }

        // Converts fixed radians to degrees, with halfTurn as 180. For (1, 1), divFixed gives 64,
        // atanWide gives 4096 / 81 = 50, and 50 * 180 / 200 = 45.
        return radians * 180 / halfTurn;
    }

    public static final int sqrtFixed(final int n) {
        if (n == 0) {
            return 0;
        }
        int guessFixed;
        if (n > 630400) {
            guessFixed = mulFixed(n, 15) + 4096;
        } else if (n > 128000) {
            guessFixed = mulFixed(n, 32) + 1856;
        } else {
            guessFixed = mulFixed(n, 55) + 1152;
        }
        int lastGuess = 0;
        int iterationsLeft = 6;
        // Newton iteration until the guess settles or the iterations run out
        while (true) {
            // Newton step (g + n / g) / 2; the counter allows at most seven passes.
            guessFixed = guessFixed + divFixed(n, guessFixed) >> 1;
            if (guessFixed == lastGuess || iterationsLeft == 0) {
                return guessFixed;
            }
            iterationsLeft--;
            lastGuess = guessFixed;
        }
    }

    // Rational approximation of atan in 6-bit fixed point (64 is 1.0)
    private static int atanWide(final int value) {
        final int t;
        if (Math.abs(value) <= 64) {
            return divFixed(value, mulFixed(FixedMath.atanCoeff, mulFixed(value, value)) + 64);
        }
        t = divFixed(-value, mulFixed(value, value) + FixedMath.atanCoeff);
        if (value < -1) {
            return t - FixedMath.halfTurn / 2;
        }
        return t + FixedMath.halfTurn / 2;
    }
}

/*
 * Computes a point offset from an origin by a radius scaled by a shared phase, with the sign
 * chosen by direction.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Rotor {
    private int origin;
    private int radius;
    private boolean clockwise;
    public static int phaseScale;
    public static int angleBase;
    public static boolean countingUp;

    public Rotor(final int origin, final int radius, final boolean clockwise) {
        this.origin = origin;
        this.radius = radius;
        this.clockwise = clockwise;
    }

    public final int getPosition() {
        // Radius 34 with phaseScale 5 gives 34*5/17 = 10, so clockwise yields origin+10 and
        // counter-clockwise yields origin-10.
        return origin + (clockwise ? 1 : -1) * (radius * Rotor.phaseScale / 17);
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * All orbiting rings share angle0 and are spread apart by phi. Each circles its spawn point at a
 * radius equal to the larger of width and height.
 */
final class OrbitRing extends BallGimmick
{
    private int radius;
    private static int angle0 = 0;
    private int phi, centerX, centerY;

    protected OrbitRing(int id, int x, int y, int type, int offset, int length, int extra)
    {
        super(id, x, y, type, offset, length, extra);

        radius = (width > height) ? width : height;

        centerX = posX;
        centerY = posY;

        // subType picks an eighth of a circle: subType 2 gives 90 degrees.
        phi = (width * 360) / 8;

        updatePosition();
    }

    public static void reset()
    {
    }

    private void updatePosition()
    {
        posX = centerX + radius * TextRenderer.cos(angle0 + phi) / 100;
        posY = centerY + radius * TextRenderer.sin(angle0 + phi) / 100;
    }

    public static void stepAngle()
    {
        // Adding 360 before the modulo keeps angle0 non-negative. One full turn takes 90 steps.
        angle0 -= 4;
        angle0 += 360;
        angle0 %= 360;
    }

    @Override
    public final void update()
    {
        int oldX = posX;
        int oldY = posY;

        updatePosition();

        updatePosition(oldX, oldY, posX, posY);
    }

    @Override
    public final void close()
    {
    }
}

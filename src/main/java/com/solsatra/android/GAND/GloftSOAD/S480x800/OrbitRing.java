package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * All orbiting rings share sharedAngle and are spread apart by phi. Each circles its spawn point at a
 * radius equal to the larger of width and height.
 */
final class OrbitRing extends BallGimmick
{
    private int radius;
    private static int sharedAngle = 0;
    private int phi, centerX, centerY;

    protected OrbitRing(int type, int x, int y, int mapWidth, int mapHeight, int widthTiles, int heightTiles)
    {
        super(type, x, y, mapWidth, mapHeight, widthTiles, heightTiles);

        radius = (width > height) ? width : height;

        centerX = posX;
        centerY = posY;

        // subType picks an eighth of a circle: subType 2 gives 90 degrees.
        phi = (width * 360) / 8;

        placeOnOrbit();
    }

    public static void reset()
    {
    }

    private void placeOnOrbit()
    {
        posX = centerX + radius * TextRenderer.cos(sharedAngle + phi) / 100;
        posY = centerY + radius * TextRenderer.sin(sharedAngle + phi) / 100;
    }

    public static void stepAngle()
    {
        // Adding 360 before the modulo keeps sharedAngle non-negative. One full turn takes 90 steps.
        sharedAngle -= 4;
        sharedAngle += 360;
        sharedAngle %= 360;
    }

    @Override
    public final void update()
    {
        int oldX = posX;
        int oldY = posY;

        placeOnOrbit();

        updatePosition(oldX, oldY, posX, posY);
    }

    @Override
    public final void close()
    {
    }
}

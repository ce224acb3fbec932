/*
 * A swinging platform. The constructor adds a Ship and a ShipBase as actors at the carrier's
 * point. On every frame the Ship's update calls moveShip, which advances a pendulum angle and sets
 * the ship at a fixed reach from that point. render draws six ring images along the current arm.
 * The ring image is loaded once into a shared field by the first carrier built.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Carrier extends SpriteObject
{
    private int angle;
    private int spinAccum = 0;

    private SpriteObject ship;

    protected Carrier(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);

        // The angle is kept in 1/64-degree units, so 180 * 64 starts the arm at 180 degrees. Each
        // trig call shifts it right by 6 to get whole degrees.
        angle = 180 * 64;

        // The ship gets this carrier as its owner so that its update can call back into moveShip.
        ship = new Ship(type, x, y, this);
        addActor(ship, posX, posY);
        
        addActor(new ShipBase(x, y), posX, posY);

        if(shipRingImage == null)
        {
            try
            {
                shipRingImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/ship_ring.png"));
            }
            catch(Exception e) {

            }
        }
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        bounds.set(x - (88 * 64), y, 176 * 64, 88 * 64);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        for(int i = 0; i < 6; i++)
        {
            // For i from 0 to 5, a ring sits at i/5 of the arm's length. At i = 5 the distance is
            // 88 * 5 * 64 / 5 = 5632, the same reach moveShip uses for the ship.
            drawImage(graphics, shipRingImage, posX + (88 * i * 64 / 5) * TextRenderer.cos(angle >> 6) / 100 ,
                posY + (88 * i * 64 / 5) * TextRenderer.sin(angle >> 6) / 100, 3);
        }
    }

    public final void moveShip(Ship ship)
    {
        int maxSpeed = 2 * gravity;

        // spinAccum acts as the swing's speed: gravity, scaled by the sine of the arm angle
        // shifted by 90 degrees, is added to it every frame.
        spinAccum += maxSpeed * TextRenderer.sin((angle >> 6) - 90) / 100 / 3;

        // Dividing by the 5632 reach turns the speed into an angle step, and shifting left by 6
        // puts it back into 1/64-degree units.
        angle -= ((spinAccum << 6) / 5632 << 6) * 180 / 201;

        // The old position is kept so that updatePosition can move the ship from where it was to
        // the new spot.
        int oldX = ship.posX;
        int oldY = ship.posY;

        ship.posX = posX + TextRenderer.cos(angle >> 6) * 5632 / 100;
        ship.posY = posY + TextRenderer.sin(angle >> 6) * 5632 / 100;

        ship.updatePosition(oldX, oldY, ship.posX, ship.posY);
    }

    @Override
    public final int getLayer()
    {
        return 0;
    }

    @Override
    public final void close()
    {
        this.ship = null;
    }
}

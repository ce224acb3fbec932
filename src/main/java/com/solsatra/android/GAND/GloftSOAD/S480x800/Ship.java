/*
 * The platform a Carrier swings. Its update only calls the carrier's moveShip, which places it on
 * the arm. Its bounds are a strip 4224 wide and 192 tall, 768 below posY, at the height where its
 * image is drawn. Touches of subtype 1 pass to the player only when the player is not already
 * standing on it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Ship extends SpriteObject
{
    private Carrier carrier;
    public static ImageResource shipImage;

    protected Ship(int type, int x, int y, Carrier owner)
    {
        // The size arguments are all zero because updateBounds sets a fixed box instead.
        super(type, x, y, 0, 0, 0, 0);

        carrier = owner;

        if(shipImage == null)
        {
            try
            {
                shipImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/ship.png"));
            }
            catch(Exception e) {

            }
        }
    }

    @Override
    public final void update()
    {
        carrier.moveShip(this);
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        bounds.set(x - 2112, y + 768, 4224, 192);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        drawImage(graphics, shipImage, this.posX, this.posY + 768 + 192, 40);
        drawImageRegion(graphics, shipImage, 0, 0, TextRenderer.halfRoundUp(shipImage.getHeight()), TextRenderer.halfRoundUp(shipImage.getWidth()), 2, this.posX, this.posY + 768 + 192, 36);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int collisionSubType)
    {
        if(!GameWorld.player.isStandingOn(this))
        {
            switch(collisionSubType)
            {
                case 1:
                    {
                    player.handleTouch(collisionSubType, this);
                    break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public final void close()
    {
        // After close, update must not run, since moveShip is reached through this reference.
        this.carrier = null;
    }
}

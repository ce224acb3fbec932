/*
 * A fixed base at the carrier's point. It loads a shared image once and draws it only if the load
 * worked. Its bounds are a 1280 square centered on its position, set in the constructor.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class ShipBase extends CollisionEntity
{

    public static ImageResource baseImage;

    protected ShipBase(int x, int y)
    {
        super(x, y);

        if(baseImage == null)
        {
            try
            {
                baseImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/ship_base.png"));
            }
            catch(Exception e) {

            }
        }

        updateBounds(posX, posY);
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        bounds.set(x - 640, y - 640, 1280, 1280);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        if(baseImage != null)
            drawImage(graphics, baseImage, 3);
    }

    @Override
    public final void close()
    {
    }
}

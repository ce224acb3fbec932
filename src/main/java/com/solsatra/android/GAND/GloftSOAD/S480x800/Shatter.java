/*
 * Breakable ground. The first touch breaks it: the piece jumps 3072 units up and its bounds become
 * a 1024 by 3072 column. Each update then drops it 600 per frame back to its start height. While
 * it is broken, touches pass to the player as subtype 2 unless they are 2 or 3. tick restores the
 * unbroken state once the object is outside isNearView(40).
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Shatter extends SpriteObject
{
    private int baseY;
    private boolean broken = false;

    public static ImageResource image;

    protected Shatter(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);

        broken = false;

        // baseY lies 3072 above the spawn point, so baseY + 3072 is the spawn height.
        baseY = posY - 3072;

        if(image == null)
        {
            try
            {
                image = ImageResource.load(GameManager.getResourceAsStream("/gimmick/shatter.png"));
            }
            catch(Exception e) {

            }
        }
    }

    @Override
    public final void update()
    {
        if(broken)
        {
            int oldY = posY;
            posY += 600;

            // From baseY, five frames cover 3000, and the sixth is clamped to 3072.
            if(posY >= baseY + 3072) posY = baseY + 3072;

            updatePosition(posX, oldY, posX, posY);
        }
    }
    
    @Override
    public final void tick()
    {
        if(broken && !isNearView(40))
        {
            broken = false;
            posY = baseY + 3072;
            updateBounds(posX, posY);
        }
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        // The unbroken box uses the object's size, shifted 512 right. The broken box is a column
        // centered on x.
        if (!broken)
            this.bounds.set(x + 512, y, this.width, this.height);
        else
            this.bounds.set(x - 512, y, 1024, 3072);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        // The image is drawn only while broken.
        if(broken)
            drawImage(graphics, image, 17);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int collisionSubType)
    {
        // Shatter a ground...
        if(!broken)
        {
            bounds.setPosition(player.getCenterX(), player.getCenterY());
            broken = true;
            posY = baseY;
            updateBounds(posX, posY);
        }
        else
        {
            if(collisionSubType == 2 || collisionSubType == 3)
                player.handleTouch(collisionSubType, this);
            else
                player.handleTouch(2, this);
        }
        
    }

    @Override
    public final void close()
    {
    }
}

/*
 * A platform that sinks while the player stands on it and rises back to its spawn height once the
 * player leaves. update moves it 250 units per call and reports the old and new y to
 * updatePosition. onPlayerTouch decides which contacts count as a landing. All islands draw one
 * shared image, loaded by the first constructor.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  DOWN ISLAND
// ============================================
final class DownIsland extends SpriteObject
{

    private int minY;
    /**
     * Shared by all instances; a failed load is swallowed and leaves it null, so the next
     * constructor tries again.
     */
    public static ImageResource islandImage = null;

    protected DownIsland(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);
        minY = posY;
        if(islandImage == null)
            try
            {
                islandImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/down_island.png"));
            }
            catch(Exception e) { }
    }

    @Override
    public final void updateBounds(int cx, int cy)
    {
        // A 2560 by 2560 box centred on cx, cy.
        bounds.set(cx - 1280, cy - 1280, 2560, 2560);
    }

    @Override
    public final void render(GraphicsContext pg)
    {
        drawImage(pg, islandImage, 3);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action)
    {
        switch(action)
        {
        case 1:
            player.handleTouch(action, this);
            touched = true;
            break;

        case 4:
            // Action 4 counts only while the player moves down and its bottom is still above the
            // island's bottom; it is then passed on as action 1, so it behaves like a direct
            // case-1 contact.
            if(player.getVelocityY() > 0 && player.getBounds().bottom < bounds.bottom)
            {
                player.handleTouch(1, this);
                touched = true;
            }
            break;
        }
    }

    @Override
    public final void update()
    {
        int py = posY;
        if(GameWorld.player.isStandingOn(this))
        {
            posY += 250;
            updatePosition(posX, py, posX, posY);
        } else
        {
            posY -= 250;
            // Rising stops at minY, the spawn height; there is no lower limit while sinking.
            if(posY <= minY)
                posY = minY;
        }
        // This runs on both branches and always uses the pre-move y, py, as the old value.
        updatePosition(posX, py, posX, posY);
    }
}

/*
 * Turns a hook ride around. On the first overlap by a player riding a Hook whose angle is over 90
 * degrees, the hook snaps to this trigger and flips. touched then stays set, so each trigger fires
 * once.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class HookTrigger extends SpriteObject
{
    protected HookTrigger(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        // The bounds are 1024 wide, centered on x.
        this.bounds.set(x - 512, y, 1024, 2560);
    }

    @Override
    public final void onPlayerOverlap(GameMenu player, int side)
    {
        if(!touched && player.boarded && (player.boardWorld instanceof Hook))
        {
            Hook h = (Hook)player.boardWorld;
            if(h.angle > 90)
            {
                h.posX = posX;
                h.posY = posY;

                h.flip();
                touched = true;
            }
        }
    }
}

/*
 * An exit point for the hook ride. When a boarded player overlaps it, any Hook they ride snaps to
 * the gate. The player is then set on the bottom of the gate's bounds, unboarded and stopped.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Gate2 extends SpriteObject
{
    protected Gate2(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        this.bounds.set(x, y, 1024, 2560);
    }

    @Override
    public final void onPlayerOverlap(GameMenu player, int collisionSubType)
    {
        if(player.boarded)
        {
            if(player.boardWorld instanceof Hook)
            {
                Hook h = (Hook)player.boardWorld;
                h.posX = posX;
                h.posY = posY;
            }
        
            // A player still left of the gate is moved to its x, so they never land behind it.
            if(GameWorld.player.getX() < posX)
                GameWorld.player.setX(this.posX);
            
            GameWorld.player.setPosY(this.bounds.bottom);
    
            player.boarded = false;
    
            player.moveMode = 1;
    
            // Clearing both velocities means the ride's swing does not carry on after the player
            // drops.
            player.setVelocityX(0);
            player.setVelocityY(0);
    
            player.moveMode = 1;
            player.hanging = false;

        }
    }
}

/*
 * Invisible object that the player boards on touch and that then carries them sideways each frame
 * until a key releases them. onPlayerTouch sets latched, and each latched update moves the player
 * to a clamped X, pins their Y to this object's posY and checks for release keys; active is
 * cleared on those frames, limiting boarding to one per activation.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class ScrollCursor extends SpriteObject
{

    protected ScrollCursor(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, width, height, widthTiles, heightTiles);
        latched = false;
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        // Ignores both arguments: the first value is posX plus width << 9 (width 2 adds 1024), and
        // the last is fixed at 512.
        bounds.set(posX + (width << 9), posY, extentX, 512);
    }

    @Override
    public final void render(GraphicsContext gc)
    {
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side)
    {
        // Latches once while active; latched stops later touches from resetting the action.
        if(active && !latched)
        {
            player.board(this);
            player.setState(25);
            player.setPosY(posY);
            latched = true;
        }
    }

    @Override
    public final void close()
    {
    }

    @Override
    public final void update()
    {
        if(latched)
        {
            // The player's X plus 300, or plus 150 with left held or 450 with right, capped at
            // bounds.right; at X 1000 holding right with right edge 1400, 1450 is capped to 1400.
            int x = 300;
            if(UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
                x = 150;
            else
            if(UiLayout.isKeyHeld(UiLayout.keyMaskRight))
                x = 450;
            x += GameWorld.player.getPosX();
            if(x > bounds.right)
                x = bounds.right;
            // moveStep is given the old and new X before setPosX commits the new one.
            GameWorld.player.moveStep(GameWorld.player.getPosX(), GameWorld.player.getY(), x, GameWorld.player.getY());
            GameWorld.player.setPosX(x);
            GameWorld.player.setPosY(posY);
            // A jump press releases the player with origin Y -1700 and a confirm press with +1700.
            // Either one clears latched.
            if(UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000 | 0x2000000))
            {
                GameWorld.player.boarded = false;
                GameWorld.player.setVelocityX(0);
                GameWorld.player.moveMode = 1;
                GameWorld.player.setVelocityY(-1700);
                GameWorld.player.setPosY(posY);
                GameWorld.player.setState(4);
                latched = false;
            } else
            if(UiLayout.consumeKey(UiLayout.keyMaskDown))
            {
                GameWorld.player.boarded = false;
                GameWorld.player.setVelocityX(0);
                GameWorld.player.moveMode = 1;
                GameWorld.player.setVelocityY(1700);
                GameWorld.player.setState(4);
                latched = false;
            }
            // Cleared on every latched frame, so after a release a new touch cannot latch until
            // active is true again.
            active = false;
        }
    }

    private boolean latched;
}

/*
 * A hook the player hangs from. The first touch takes the player's horizontal speed as the swing
 * and boards them. While they are boarded, update moves the hook along a fixed slope: gravity
 * through sin(angle) feeds the swing, a drag of 30 per frame pulls it toward zero, and the player
 * is carried 1408 units below the hook. HookTrigger calls flip to mirror the slope and reverse the
 * swing, and Gate2 ends the ride.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Hook extends SpriteObject
{
    private int swing;
    /**
     * The slope angle in whole degrees, computed once and shared by all hooks.
     */
    private static int hookAngle = FixedMath.atan2Deg(1, 2);
    public int angle;

    protected Hook(int type, int x, int y, int subType, int height, int widthTiles, int heightTiles)
    {
        super(type, x, y, subType, height, widthTiles, heightTiles);

        if (hookImage == null)
            try
            {
                hookImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hook.png"));
            }
            catch(Exception e){
                
            }

        touched = false;

        // With a width of 0 the slope is mirrored to 180 - hookAngle; any other width uses
        // hookAngle as it is.
        if (width == 0)
        {
            angle = 180 - hookAngle;
        }
        else
        {
            angle = hookAngle;
        }
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        this.bounds.set(x, y, 1024, 2560);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        drawImageRegion(graphics, hookImage, 0, 0, 16, 24, 0, this.posX, this.posY, 17);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int collisionSubType)
    {
        if (!touched)
        {
            // Only the size of the player's speed is kept, so a ride always starts in the slope's
            // positive direction.
            swing = Math.abs(player.getVelocityX());
            touched = true;
            player.board(this);
            player.hanging = true;
            player.moveMode = 1;
            player.facingRight = true;
        }            
    }

    public final void flip()
    {
        // The slope is mirrored across the vertical, so 30 becomes 150. The swing is negated so
        // the motion turns back along the new slope.
        angle = 180 - angle;

        swing = -swing;

        // The swing's magnitude is capped at 1800 after the flip, keeping its sign.
        if (Math.abs(swing) > 1800)
        {
            if (swing < 0)
            {
                swing = -1800;
            }
            else
            {
                swing = 1800;
            }
        }
    }

    @Override
    public final void update()
    {
        if (player.boarded && player.boardWorld == this)
        {
            swing += TextRenderer.sin(angle) * GameWorld.gravity / 100;

            // The drag of 30 per frame moves the swing toward zero from either side. The checks
            // stop it at zero, so the drag alone never flips the direction.
            if (swing > 0)
            {
                swing -= 30;

                if (swing < 0)
                {
                    swing = 0;
                }
            }


            if (swing < 0)
            {
                swing += 30;

                if (swing > 0)
                {
                    swing = 0;
                }
            }
                
            posX += swing * TextRenderer.cos(angle) / 100;
            posY += swing * TextRenderer.sin(angle) / 100;

            updateBounds(posX, posY);

            if (player.boarded)
            {
                int oldX = player.getX();
                int oldY = player.getY();

                // The player hangs 1408 units below the hook point, and their velocity is set to
                // the hook's own motion.
                player.setPosition(posX, posY + 1408);
                player.setVelocityX(swing * TextRenderer.cos(angle) / 100);
                player.setVelocityY(swing * TextRenderer.sin(angle) / 100);

                player.moveStep(oldX, oldY, player.getX(), player.getY());
            }
        }
    }
}

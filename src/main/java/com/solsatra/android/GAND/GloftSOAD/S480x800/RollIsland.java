/*
 * A rolling platform. It moves along the DIRECTIONS entry picked by width, between its home point
 * and home plus range. While the player rides, the right key speeds it outward, the left key pulls
 * it back, and with neither it slows toward home; when nobody rides, it always slows back.
 * moveRoll applies the velocity, clamps to the segment and stops at home. update then sets the
 * player on top of it, picks a state from the speed, and handles jumping off.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class RollIsland extends SpriteObject
{
    // For these purposes, north/south/east/west assume normal iso coordinates, 
    // not the ones used to draw the world.
    private int velocity;
    private byte cooldown;

    private Animation anim;
    private int range;
    private int homeX, homeY;
    private static AnimationSet rollAnimSet = null;

    /**
     * width indexes this table, so it must be 0 to 7. The odd indexes move on both axes at once.
     */
    public static final int[][] DIRECTIONS =
        {
            {1, 0}, // East
            {1, 1}, // Northeast
            {0, 1}, // North
            { -1, 1}, // Northwest
            { -1, 0}, // West
            { -1, -1}, // Southwest 
            {0, -1}, // South
            {1, -1}, // Southeast
        };

    protected RollIsland(int type, int x, int y, int subType, int offset, int length, int heightTiles)
    {
        super(type, x, y, subType, offset, length, heightTiles);

        // The position is shifted by 256 on each axis before the home point is recorded.
        posX += 256;
        posY += 256;

        if (rollAnimSet == null)
            rollAnimSet = new AnimationSet("/animation/roll_island");

        anim = rollAnimSet.createAnimation(0, true, 0);

        // The range is length * 42 * 4 plus offset * 4. For example, a length of 3 with offset 0
        // gives 504, and a diagonal (odd width) halves it to 252.
        range = length * 42 << 2;
        range += offset << 2;

        if (width % 2 == 1)
        {
            range >>= 1;
        }

        homeX = posX;
        homeY = posY;
    }

    public static void reset()
    {
        // Clearing the shared set makes the next constructor load it again.
        rollAnimSet = null;
    }

    private void moveRoll()
    {
        posX += DIRECTIONS[width][0] * velocity;
        posY += DIRECTIONS[width][1] * velocity;

        // Positive velocity is clamped at the far end, only on the axes the direction moves along.
        if(velocity > 0)
        {
            if (DIRECTIONS[width][0] > 0) // went East.
            {
                if (posX > homeX + range)
                    posX = homeX + range;
            }
            else if (DIRECTIONS[width][0] < 0)// went West.
            {
                if (posX < homeX - range)
                    posX = homeX - range;
            }
            if (DIRECTIONS[width][1] > 0) // went North.
            {
                if (posY > homeY + range)
                    posY = homeY + range;
            }
            else if (DIRECTIONS[width][1] < 0) // went South.
            {
                if (posY < homeY - range)
                    posY = homeY - range;
            }
            anim.setAnimId(1);
        }
        else
        {
            // Negative velocity is clamped at home, so the island never rolls past its start.
            if (DIRECTIONS[width][0] > 0)
            {
                if (posX < homeX)
                    posX = homeX;
            }
            else if (DIRECTIONS[width][0] < 0)
            {
                if (posX > homeX)
                    posX = homeX;
            }
            if (DIRECTIONS[width][1] > 0)
            {
                if (posY < homeY)
                    posY = homeY;
            }
            else if (DIRECTIONS[width][1] < 0)
            {
                if (posY > homeY)
                    posY = homeY;
            }
            anim.setAnimId(1);
        }

        anim.setAnimId(1);

        // Velocity is zeroed only exactly at home. At the far end it keeps its value and just
        // presses against the clamp.
        if(posX == homeX && posY == homeY) velocity = 0;

        if (velocity == 0)
            anim.setAnimId(0);

        updateBounds(posX, posY);
    }

    @Override
    public final void updateBounds(int x, int y)
    {
        bounds.set(x - 896, y - 896, 1792, 1792);
    }

    @Override
    public final void render(GraphicsContext graphics)
    {
        drawAnimation(graphics, anim);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int collisionSubType)
    {
        // Touches are ignored while the cooldown runs, and canRespawn resets it to 0.
        if (cooldown > 0)
            return;

        player.handleTouch(collisionSubType, this);

        // Collision subtype 1 also boards the player onto the island.
        if (collisionSubType == 1)
        {
            player.board(this);
        }
    }

    @Override
    public final boolean canRespawn()
    {
        cooldown = 0;
        return true;
    }
    
    @Override
    public final void close()
    {
        anim = null;
    }

    @Override
    public final void update()
    {
        if (cooldown > 0)
            cooldown--;

        if (player.boarded && player.boardWorld == this)
        {
            if (UiLayout.isKeyHeld(UiLayout.keyMaskRight))
            {
                // Speed grows by 40 per frame up to 1040, so it takes 26 frames to go from rest to
                // full speed.
                velocity += 40;
                if(velocity > 1040) velocity = 1040;
                     
                player.facingRight = true;
            }
            else if (UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
            {
                velocity -= 40;
                if(velocity < -1040) velocity = -1040;
                player.facingRight = false;
            }
            else
            {
                // With no key, the island slows only while away from home. At home, moveRoll keeps
                // the velocity at 0.
                if(posX != homeX || posY != homeY)
                    velocity -= 40;
            }

            moveRoll();

            int oldX = player.getX();
            int oldY = player.getY();

            // This runs after moveRoll has refreshed the bounds, so the player sits on the
            // island's new top edge.
            player.setX(this.posX);
            player.setPosY(this.bounds.top);

            player.moveStep(oldX, oldY, player.getX(), player.getY());

            // The player is checked again in case they are no longer boarded after moveStep.
            if (player.boarded && player.boardWorld == this)
            {
                // A speed of 0 gives state 0, under 160 gives 1, under 1020 gives 2, and 1020 to
                // 1040 gives 3.
                if(Math.abs(velocity) == 0)
                {
                    player.setState(0);
                }
                else if(Math.abs(velocity) < 160)
                {
                    player.setState(1);
                }
                else if (Math.abs(velocity) < 1020)
                {
                    player.setState(2);
                }
                else
                {
                    player.setState(3);
                }

                if (UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000))
                {
                    player.boarded = false;
                    player.jump();

                    // The jump carries 200 of sideways speed in the direction of the roll, or none
                    // when the island is at rest.
                    if(velocity > 0)
                    {
                        player.setVelocityX(200);
                    }
                    else if(velocity < 0)
                    {
                        player.setVelocityX(-200);
                    }
                    else
                    {
                        player.setVelocityX(0);
                    }                    
                }
            }
        }
        else
        {
            // With nobody aboard, it slows by 40 per frame and rolls back to home, where it stops.
            velocity -= 40;
            moveRoll();
        }
    }
}

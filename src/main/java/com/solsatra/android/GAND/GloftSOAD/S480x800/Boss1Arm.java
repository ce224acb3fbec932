/*
 * Builds and animates a six-point arm whose geometry comes only from the boss's calls to moveArm.
 * Each call advances armAngle and rebuilds the chain in one of two ways: hanging from the boss
 * point (boss states 1 and 4), or pivoting around a locked tip anchor (state 3). In state 5 every
 * point instead falls under gravity with sideways sway and two bounces. The public state and
 * moveDone fields let the boss notice when a sweep ends. Collision covers only a square around the
 * tip.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * A chain of six positions: index 0 is at the boss, 1 to 4 are at multiples of armSegmentHeight,
 * and 5 is the tip. The arm moves only when CarBoss calls moveArm; its own update does nothing.
 */
final class Boss1Arm extends Gimmick
{ // Boss 1 arm
    public int state; // 3/4=swing phases, 5=dropped on death
    public int swingSpeed; // arm swing speed
    private int tipHeight; // tip size, half of it used for ground contact on death
    private int armSegmentHeight; // distance between arm segments
    private int armLength; // base arm length
    private int armAngle; // current swing angle
    private int angleStep; // angle direction
    private int[][] segmentPos; // per-segment world positions (index 0=base, 5=tip)
    private int[][] prevSegmentPos; // previous positions for death drop
    /**
     * One player is shared by all six segments; drawArm switches its animation before each draw.
     */
    private Animation armPlayer;
    private Animation boomPlayer; // explosion particle on death drop
    private int hitPhase; // death drop bounce phase (0=first, 1=second, 2=done)
    private int[] swayOffsets; // horizontal sway per segment on death drop
    /**
     * Vertical speed for the death drop, shared by every segment; starts at -1200, so the first
     * drop step moves upward.
     */
    private int velY;
    private boolean initialized; // death sway initialized
    private int anchorX; // swing anchor X (locked each direction transition)
    private int anchorY; // swing anchor Y (locked each direction transition)
    public boolean moveDone; // set by the boss once it has reacted to the arm's state change
    /**
     * Static sets are loaded on the first construction only, so all arm instances share them while
     * each gets its own players.
     */
    public static AnimationSet armAnim;
    public static AnimationSet boomAnim;

    /**
     * typeId is not used; the superclass always receives 31.
     */
    protected Boss1Arm( int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles )
    {
        // Loads animations and sets up the arm
        super( 31, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles );
        posX -= left << 3;
        posY -= top << 3;
        // Segment n sits n * armSegmentHeight from the base and the tip sits armLength past
        // segment 4, so the tip reaches 4 * 1152 + 1536 = 6144.
        armLength = 1536;
        armSegmentHeight = 1152;
        // Starts 320 below the 10880 lower limit; with angleStep 1 and swingSpeed 320, the first
        // state 1 call brings it to exactly 10880.
        armAngle = 10560;
        tipHeight = 2112;
        swingSpeed = 320;
        angleStep = 1;

        // Load the animation set if it hasn't been loaded yet
        if ( armAnim == null )
        {
            armAnim = new AnimationSet( "/animation/boss1_arm" );
        }
        armPlayer = armAnim.createAnimation( 0, true, 0 );

        // Load the boom animation
        if ( boomAnim == null )
        {
            boomAnim = new AnimationSet( "/animation/boom" );
        }
        boomPlayer = boomAnim.createAnimation( 0, true, 0 );

        segmentPos = new int[ 6 ][ 2 ];
        prevSegmentPos = new int[ 6 ][ 2 ];
        initialized = false;

        // Sway offsets for 6 arm segments when arm drops on death
        swayOffsets = new int[ 6 ];
        // Offsets mirror around the middle so the pieces fan out both ways; case 5 negates all of
        // them once if the tip lies left of the base.
        swayOffsets[ 0 ] = -450;
        swayOffsets[ 1 ] = -300;
        swayOffsets[ 2 ] = -150;
        swayOffsets[ 3 ] = 150;
        swayOffsets[ 4 ] = 300;
        swayOffsets[ 5 ] = 450;
        velY = -1200;
    }

    @Override
    public final void updateBounds( int x, int y )
    {
        // segmentPos is nulled by close, so it is rebuilt here before it is read.
        if ( segmentPos == null )
        {
            segmentPos = new int[ 6 ][ 2 ];
        }
        // The hit box is a 2176 square centred on the tip, and x and y are ignored; in state 5 the
        // box stays where it was at death.
        if ( state != 5 )
        {
            bounds.set( segmentPos[ 5 ][ 0 ] - 1088, segmentPos[ 5 ][ 1 ] - 1088, 2176, 2176 );
        }
    }

    @Override
    public final void render( GraphicsContext g )
    {
        // Rendering is done in drawArm, called by CarBoss.render
    }

    @Override
    public final void onPlayerTouch( GameMenu hitPlayer, int side )
    {
        if ( activated )
        {
            return;
        }
        // Only touches from the player hurt it, and a dropping arm hurts no one.
        if ( hitPlayer != GameWorld.player || state == 5 )
        {
            return;
        }
        GameWorld.player.hurt();
    }

    @Override
    public final void close()
    {
        armPlayer = null;
        boomPlayer = null;
        segmentPos = null;
        prevSegmentPos = null;
        swayOffsets = null;
    }

    public final void drawArm( GraphicsContext g )
    {
        if ( activated )
        {
            return;
        }

        // Draw all arm segments
        for ( int segment = 0; segment < segmentPos.length; segment++ )
        {
            // Last segment uses anim 1
            if ( segment == segmentPos.length - 1 )
            {
                // Anim 1 is the tip piece and anim 0 the others; each segment sets it before
                // drawing.
                armPlayer.setAnimId( 1 );
                armPlayer.setLoop( true );
            }
            else
            {
                armPlayer.setAnimId( 0 );
                armPlayer.setLoop( true );
            }

            // Draw explosion on death drop
            if ( state == 5 && hitPhase < 2 )
            {
                // Explosions use prevSegmentPos, recorded before each segment's last airborne
                // step; a grounded segment keeps its older value.
                GameWorld.drawAnimation( g, boomPlayer, prevSegmentPos[ segment ][ 0 ], prevSegmentPos[ segment ][ 1 ] );
            }

            // Draw arm segment
            if ( hitPhase < 2 )
            {
                // Once hitPhase reaches 2 (second bounce), neither the arm nor the explosions are
                // drawn, so the arm vanishes.
                GameWorld.drawAnimation( g, armPlayer, segmentPos[ segment ][ 0 ], segmentPos[ segment ][ 1 ] );
            }
        }
    }

    @Override
    public final void update()
    {
        if ( activated )
        {
        }
    }

    public final int[] moveArm( int bossX, int bossY, int bossState, int moveSpeed )
    {
        // Move arm
        if ( activated )
        {
            // While activated the arm stays put and the base row is returned.
            return segmentPos[ 0 ];
        }
        // The old tip is kept so updatePosition gets both the old and new tip positions.
        int oldEndX = segmentPos[ 5 ][ 0 ];
        int oldEndY = segmentPos[ 5 ][ 1 ];

        switch ( bossState )
        {
        // Boss body movement
        case 1: // swing hanging from the boss
            // Sweeps between 10880 and 23680 by swingSpeed per call, clamping, reversing and
            // shaking the camera at each end; cos and sin receive armAngle >> 6, so 170 to 370.
            if ( angleStep > 0 )
            {
                armAngle += angleStep * swingSpeed;
                if ( armAngle >= 23680 )
                {
                    armAngle = 23680;
                    angleStep = -angleStep;
                    Camera.shake( 8 );
                }
            }
            else
            {
                armAngle += angleStep * swingSpeed;
                if ( armAngle <= 10880 )
                {
                    armAngle = 10880;
                    angleStep = -angleStep;
                    Camera.shake( 8 );
                }
            }
            // Update segment positions
            for ( int segment = 0; segment < segmentPos.length - 1; segment++ )
            {
                // Points hang from the boss along the angle: x subtracts cos, y adds sin, and trig
                // results are divided by 100; segment 2, for example, is 2304 out.
                segmentPos[ segment ][ 0 ] = bossX - ( armSegmentHeight * segment * TextRenderer.cos( armAngle >> 6 ) / 100 );
                segmentPos[ segment ][ 1 ] = ( armSegmentHeight * segment * TextRenderer.sin( armAngle >> 6 ) / 100 ) + bossY;
            }
            // Update tip position
            segmentPos[ 5 ][ 0 ] = bossX - ( ( ( armSegmentHeight << 2 ) + armLength ) * TextRenderer.cos( armAngle >> 6 ) / 100 );
            segmentPos[ 5 ][ 1 ] = ( ( ( armSegmentHeight << 2 ) + armLength ) * TextRenderer.sin( armAngle >> 6 ) / 100 ) + bossY;
            updatePosition( oldEndX, oldEndY, segmentPos[ 5 ][ 0 ], segmentPos[ 5 ][ 1 ] );
            break;

        // Swing around the anchored tip
        case 3:
            swingSpeed = 1137;
            // The angle here lies in the range case 4 shifted it into. With moveSpeed > 0 it
            // arrived at 10880, became 33920, and angleStep is still negative, so it drops 1137
            // per call until the next step would reach 23680, then hands back to state 4 after a
            // 12800 sweep.
            if ( moveSpeed > 0 )
            {
                if ( angleStep > 0 )
                {
                    if ( armAngle <= 10880 )
                    {
                        armAngle = 10880;
                        angleStep = -angleStep;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
                else
                {
                    // The step is tested before it is applied, so the hand-back clamps exactly at
                    // the limit instead of overshooting.
                    if ( armAngle + ( angleStep * swingSpeed ) <= 23680 )
                    {
                        armAngle = 23680;
                        state = 4;
                        moveDone = false;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
            }
            else
            {
                if ( angleStep > 0 )
                {
                    if ( armAngle + ( angleStep * swingSpeed ) >= 10880 )
                    {
                        armAngle = 10880;
                        state = 4;
                        moveDone = false;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
                else
                {
                    if ( armAngle >= 23680 )
                    {
                        armAngle = 23680;
                        angleStep = -angleStep;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
            }
            // The tip stays on the anchor and the chain is rebuilt outward the opposite way (x
            // adds cos, y subtracts sin), so segment 0, returned to the boss, ends 6144 from the
            // anchor.
            segmentPos[ 5 ][ 0 ] = anchorX;
            segmentPos[ 5 ][ 1 ] = anchorY;
            for ( int segment = 1; segment < segmentPos.length; segment++ )
            {
                segmentPos[ 5 - segment ][ 0 ] = anchorX + ( ( ( armSegmentHeight * ( segment - 1 ) ) + armLength ) * TextRenderer.cos( armAngle >> 6 ) / 100 );
                segmentPos[ 5 - segment ][ 1 ] = anchorY - ( ( ( armSegmentHeight * ( segment - 1 ) ) + armLength ) * TextRenderer.sin( armAngle >> 6 ) / 100 );
            }
            updatePosition( oldEndX, oldEndY, segmentPos[ 5 ][ 0 ], segmentPos[ 5 ][ 1 ] );
            break;

        // Swing hanging from the boss
        case 4:
            swingSpeed = 914;
            if ( moveSpeed > 0 )
            {
                if ( angleStep > 0 )
                {
                    if ( armAngle >= 23680 )
                    {
                        armAngle = 23680;
                        angleStep = -angleStep;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
                else
                {
                    if ( armAngle + ( angleStep * swingSpeed ) <= 10880 )
                    {
                        armAngle = 10880;
                        state = 3;
                        moveDone = false;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
            }
            else
            {
                if ( angleStep > 0 )
                {
                    if ( armAngle + ( angleStep * swingSpeed ) >= 23680 )
                    {
                        armAngle = 23680;
                        state = 3;
                        moveDone = false;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
                else
                {
                    if ( armAngle <= 10880 )
                    {
                        armAngle = 10880;
                        angleStep = -angleStep;
                    }
                    else
                    {
                        armAngle += angleStep * swingSpeed;
                    }
                }
            }
            // Update segment positions
            for ( int segment = 0; segment < segmentPos.length - 1; segment++ )
            {
                // Same hanging geometry as case 1. Case 3 puts the base 6144 from the anchor at
                // the same angle, so after a hand-back the tip lands on the anchor again, apart
                // from integer rounding.
                segmentPos[ segment ][ 0 ] = bossX - ( armSegmentHeight * segment * TextRenderer.cos( armAngle >> 6 ) / 100 );
                segmentPos[ segment ][ 1 ] = ( armSegmentHeight * segment * TextRenderer.sin( armAngle >> 6 ) / 100 ) + bossY;
            }
            // Update tip position
            segmentPos[ 5 ][ 0 ] = bossX - ( ( ( armSegmentHeight << 2 ) + armLength ) * TextRenderer.cos( armAngle >> 6 ) / 100 );
            segmentPos[ 5 ][ 1 ] = ( ( ( armSegmentHeight << 2 ) + armLength ) * TextRenderer.sin( armAngle >> 6 ) / 100 ) + bossY;
            // Switched to state 3: lock the tip as anchor and shift the angle by a full turn
            if ( state == 3 )
            {
                anchorX = segmentPos[ 5 ][ 0 ];
                anchorY = segmentPos[ 5 ][ 1 ];
                if ( armAngle == 23680 )
                {
                    // 23040 >> 6 is 360, so the value given to cos and sin shifts by exactly 360.
                    // For example, 23680 becomes 640 and 10880 becomes 33920, on the far side of
                    // the limit case 3 sweeps toward.
                    armAngle = armAngle - 23040;
                }
                if ( armAngle == 10880 )
                {
                    armAngle = armAngle + 23040;
                }
                Camera.shake( 8 );
            }
            updatePosition( oldEndX, oldEndY, segmentPos[ 5 ][ 0 ], segmentPos[ 5 ][ 1 ] );
            break;

        // Arm dying
        case 5:
            // From here on onPlayerTouch ignores the arm and updateBounds stops moving its box.
            state = 5;
            if ( !initialized )
            {
                // Done once. If the tip is left of the base, every offset is negated: segment 0
                // then moves +450 per step and the tip -450.
                if ( segmentPos[ 5 ][ 0 ] < segmentPos[ 0 ][ 0 ] )
                {
                    for ( int segment = 0; segment < swayOffsets.length; segment++ )
                    {
                        swayOffsets[ segment ] = -swayOffsets[ segment ];
                    }
                }
                initialized = true;
            }
            for ( int segment = 0; segment < swayOffsets.length; segment++ )
            {
                int halfH;
                if ( segment == 5 )
                {
                    // The tip is taller, so it uses half of tipHeight (1056) instead of 576.
                    halfH = tipHeight >> 1;
                }
                else
                {
                    halfH = armSegmentHeight >> 1;
                }
                // Gravity and bouncing
                if ( segmentPos[ segment ][ 1 ] + halfH >= getGroundY( segmentPos[ segment ][ 0 ], segmentPos[ segment ][ 1 ] ) )
                {
                    // Snaps the point so its bottom (centre plus halfH) rests on the ground.
                    segmentPos[ segment ][ 1 ] = getGroundY( segmentPos[ segment ][ 0 ], segmentPos[ segment ][ 1 ] ) - halfH;
                    switch ( hitPhase )
                    {
                    case 0: // first death bounce
                        velY = -900;
                        hitPhase = 1;
                        break;
                    case 1: // second death bounce
                        velY = -600;
                        hitPhase = 2;
                        break;
                    }
                }
                else
                {
                    // Recorded before the move so drawArm can place explosions one step behind.
                    prevSegmentPos[ segment ][ 0 ] = segmentPos[ segment ][ 0 ];
                    prevSegmentPos[ segment ][ 1 ] = segmentPos[ segment ][ 1 ];
                    segmentPos[ segment ][ 0 ] += swayOffsets[ segment ];
                    velY += GameWorld.gravity >> 3;
                    segmentPos[ segment ][ 1 ] += velY;
                }
            }
            updatePosition( oldEndX, oldEndY, segmentPos[ 5 ][ 0 ], segmentPos[ 5 ][ 1 ] );
            break;
        }
        int[] newPos;
        // In state 3 the base is returned, and the boss moves its body there; otherwise the tip is
        // returned. The array is the arm's own row, so later calls change it.
        if ( bossState == 3 )
        {
            newPos = segmentPos[ 0 ];
        }
        else
        {
            newPos = segmentPos[ 5 ];
        }
        return newPos;
    }
}

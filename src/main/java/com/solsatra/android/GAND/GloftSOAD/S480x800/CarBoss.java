package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Boss with a car body, an egg on top and a separate Boss1Arm entity. Positions are fixed point:
 * updateBounds and the explosion take posX >> 6. The state runs 0, then 1, then alternates 4 and 3
 * once one hit is left, then 5 and 6; nothing shown sets state 2.
 */
final class CarBoss extends ActiveEntity
{ // Boss 1: car with egg and swinging arm
    private int moveSpeed; // horizontal speed
    private int maxX; // rightmost limit
    private int minX; // leftmost limit
    private int armOffsetY; // vertical position of boss arm rel to body
    private int hitsLeft; // hits remaining
    private int[] armPos; // arm position returned while swinging
    private int armSpeed; // arm swing speed
    private int bodyHeight; // boss body height
    private int leftX; // left body piece X (death sequence)
    private int rightX; // right body piece X (death sequence)
    private int bounceVelX; // horizontal velocity on death
    private int bounceStepX; // horizontal pod spread step
    private int velY; // current vertical velocity
    private int bounceVelY; // vertical bounce velocity for pods
    private int bounceBaseY; // base Y for pod bounce
    private int hitPhase; // bounce hit phase (0=first, 1=second, 2=done)
    private int carFlashState; // car sprite flash (0=normal, 1=hit)
    private int carFlashTimer; // car flash animation timer
    private int eggFlashState; // egg sprite flash (0=normal, 1=player hurt, 2=hit)
    private int eggFlashTimer; // egg flash animation timer
    private int state; // 0=entering, 1/2=moving, 3/4=arm swing, 5=dying, 6=escaping
    private int riseDelay; // frames before rising starts
    private int riseTimer; // rising wait timer
    private int riseStartY; // Y position when rising starts
    private int riseStartX; // X position when rising starts
    private int riseSpeed; // rising speed
    private int riseHeight; // Y offset when rising
    private int exitPhase;
    private boolean started;
    private int startCounter;
    private Animation carPlayer;
    private Animation eggPlayer;
    private Animation bodyPlayer;
    private Animation podBoatPlayer;
    private Animation podFacePlayer;
    private Boss1Arm arm; // boss arm
    private boolean dying; // death sequence flag
    private ExplosionEffect explosion;
    public static AnimationSet carAnim;
    public static AnimationSet eggAnim;
    public static AnimationSet bodyAnim;
    public static AnimationSet podBoatAnim;
    public static AnimationSet podFaceAnim;

    protected CarBoss( int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles )
    {
        // Loads animation sets and sets up boss1 entity
        super( typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles );
        posX -= left << 3;
        posY -= top << 3;

        // Initial settings
        maxX = 702336;
        minX = 670336;
        state = 0;
        // Eight hits. With one left the arm-driven phase (states 3/4) starts; at zero the death
        // sequence starts.
        hitsLeft = 8;
        armOffsetY = 2112;
        armPos = new int[ 2 ];
        armSpeed = 320;
        // Negative, so the boss starts moving left. The sign also picks the animation transform in
        // applyFlash and which way the death pieces spread.
        moveSpeed = -240;
        bodyHeight = 1152;
        bounceVelX = 0;
        velY = 0;
        // Escape waits 10 frames, then rises 512 per frame for 5120, which takes 10 frames.
        // riseHeight is reused later as the horizontal distance before the cage spawns.
        riseDelay = 10;
        riseSpeed = 512;
        riseHeight = 5120;

        // Finish setup
        started = false;
        startCounter = 0;
        updateBounds( posX >> 6, posY >> 6 );

        // Load the animation sets if they haven't been loaded yet
        if ( carAnim == null )
        {
            carAnim = new AnimationSet( "/animation/boss1_car" );
        }
        carPlayer = carAnim.createAnimation( 0, true, 0 );

        if ( eggAnim == null )
        {
            eggAnim = new AnimationSet( "/animation/boss1_egg" );
        }
        eggPlayer = eggAnim.createAnimation( 0, true, 0 );

        if ( bodyAnim == null )
        {
            bodyAnim = new AnimationSet( "/animation/boss1_body" );
        }
        bodyPlayer = bodyAnim.createAnimation( 2, true, 0 );

        if ( podBoatAnim == null )
        {
            podBoatAnim = new AnimationSet( "/animation/pod_boat" );
        }
        podBoatPlayer = podBoatAnim.createAnimation( 0, true, 0 );

        if ( podFaceAnim == null )
        {
            podFaceAnim = new AnimationSet( "/animation/pod_face" );
        }
        podFacePlayer = podFaceAnim.createAnimation( 4, true, 0 );

        // Attach arm
        arm = new Boss1Arm( 31, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles );
        GameWorld.addActor( arm );

        // Reset state
        dying = false;
        exitPhase = 0;
        started = false;
    }

    // Set animation ID, transform and looping based on movement direction
    private void applyFlash( Animation anim, int flash )
    {
        if ( moveSpeed > 0 )
        {
            anim.setAnimId( flash );
            anim.setTransform( 2 );
            anim.setLoop( true );
            return;
        }
        anim.setAnimId( flash );
        anim.setTransform( 0 );
        anim.setLoop( true );
    }

    @Override
    public final void updateBounds( int x, int y )
    {
        bounds.set( x - 2304, y - 3072, 4608, 3072 );
    }

    @Override
    public final void render( GraphicsContext g )
    {
        // Render boss1
        if ( activated )
        {
            return;
        }

        // Car with egg (0-4)
        if ( state < 5 )
        {
            drawAnimation( g, carPlayer );
            GameWorld.drawAnimation( g, eggPlayer, posX, posY - 3008 );
        }
        // Dying: body pieces with egg (5)
        else if ( state == 5 )
        {
            // bodyPlayer is drawn up to three times per frame with different ids, so the id is set
            // before each draw. It is left at 1 and set back to 2 here on the next frame.
            applyFlash( bodyPlayer, 2 );
            drawAnimation( g, bodyPlayer );
            // The loose pieces are drawn only until the body has bounced twice.
            if ( hitPhase < 2 )
            {
                applyFlash( bodyPlayer, 0 ); // left piece
                GameWorld.drawAnimation( g, bodyPlayer, leftX, bounceBaseY );
                applyFlash( bodyPlayer, 1 ); // right piece
                GameWorld.drawAnimation( g, bodyPlayer, rightX, bounceBaseY );
            }
            GameWorld.drawAnimation( g, eggPlayer, posX, posY - 2496 );
        }
        // Rising and escape (6)
        else if ( state == 6 )
        {
            GameWorld.drawAnimation( g, podBoatPlayer, posX, posY - 960 );
            GameWorld.drawAnimation( g, podFacePlayer, posX, posY - 2624 );
        }
        // The arm's own render draws nothing; it is drawn here, after the boss.
        arm.drawArm( g );
        if ( explosion != null )
        {
            explosion.render( g );
        }
    }

    @Override
    public final void onPlayerTouch( GameMenu hitPlayer, int side )
    {
        if ( activated )
        {
            return;
        }
        if ( hitPlayer != GameWorld.player )
        {
            return;
        }
        // A bouncing player damages the boss; any other contact hurts the player.
        if ( GameWorld.player.canAct() )
        {
            // Player lands a hit
            if ( hitsLeft > 0 && eggFlashState != 2 )
            {
                hitsLeft--;
                GameWorld.player.bounce();
                eggFlashState = 2;
                carFlashState = 1;
                GameState.getInstance().playEffect( 2 );
            }
        }
        // Hurt player
        else if ( state != 5 && state != 6 && carFlashState != 1 )
        {
            GameWorld.player.hurt();
            eggFlashState = 1;
        }
    }

    @Override
    public final void close()
    {
        carPlayer = null;
        eggPlayer = null;
        bodyPlayer = null;
        podBoatPlayer = null;
        podFacePlayer = null;
        super.close();
    }

    @Override
    public final void update()
    {
        // Update boss1
        if ( activated )
        {
            return;
        }

        int prevX = posX;
        int prevY = posY;
        int oldX = posX;
        int oldY = posY;

        // Hit tracking
        if ( hitsLeft == 1 )
        {
            // Runs every frame before the switch. With one hit left the boss follows the arm: from
            // state 1 it goes straight to 4, then enters 3 or 4 as the arm reports. moveDone makes
            // the switch to 3 happen only once per arm change.
            if ( state == 1 )
            {
                state = 4;
            }
            // Arm finished a swing
            else if ( arm.state == 3 && !arm.moveDone )
            {
                state = 3;
                arm.moveDone = true;
                armSpeed = 914;
                arm.swingSpeed = armSpeed;
            }
            else if ( arm.state == 4 && !arm.moveDone )
            {
                state = 4;
            }
        }
        else if ( hitsLeft == 0 && !dying )
        {
            // Last hit: death sequence
            state = 5;
            applyFlash( eggPlayer, 2 );
            applyFlash( bodyPlayer, 2 );
            // Lifts the boss by its body height and launches it upward at -600; gravity takes over
            // in case 5.
            posY -= bodyHeight;
            velY = -600;
            // The boss drifts in the direction the player faces.
            if ( GameWorld.player.getFacing() < 0 )
            {
                bounceVelX = -150;
            }
            else
            {
                bounceVelX = 150;
            }
            // 147456 is 2304 << 6. The sign of moveSpeed swaps which piece starts on the left, and
            // case 5 spreads them with the same sign, so both pieces always move away from the
            // boss.
            if ( moveSpeed > 0 )
            {
                leftX = posX - 147456;
                rightX = posX + 147456;
            }
            else
            {
                leftX = posX + 147456;
                rightX = posX - 147456;
            }
            bounceBaseY = posY - bodyHeight;
            bounceStepX = 300;
            bounceVelY = -300;
            // explosion is non-null from here on. Case 5 dereferences it and is reachable only
            // through this branch.
            explosion = new ExplosionEffect( 22, posX >> 6, posY >> 6, 0, 0, 0, 0 );
            GameWorld.addActor( explosion );
            dying = true;
            GameState.getInstance().playEffect( 2 );
            // Both camera targets are set from the current view, the second one view width beyond
            // the first.
            int camX = Camera.getCamera().x;
            int camRight = Camera.VIEW_W + camX;
            Camera.setTargetX( camX );
            Camera.setTargetRight( camRight );
        }

        switch ( state )
        {
        case 0: // enter
            // Both thresholds use the same fixed-point units as posX. The camera targets are set
            // again on every frame the player is past 678912.
            if ( GameWorld.player.getPosX() >= 678912 )
            {
                Camera.setTargetX( 10464 );
                Camera.setTargetRight( 10984 );
            }
            // started latches, so walking back does not cancel the intro. State 1 begins on the
            // 33rd frame after the player passes 686080.
            if ( GameWorld.player.getPosX() >= 686080 )
            {
                started = true;
            }
            if ( started )
            {
                if ( startCounter < 32 )
                {
                    startCounter++;
                }
                else
                {
                    state = 1;
                }
            }
            break;

        case 1: // normal phase 1
        case 2: // normal phase 2
            // Egg blink
            if ( eggFlashState != 0 )
            {
                // The timer counts to 8 and resets on the next frame, so a blink lasts about 9
                // updates. Timers run only in states 1 to 5, so a flash set in state 0 holds until
                // then.
                if ( eggFlashTimer < 8 )
                {
                    eggFlashTimer++;
                }
                else
                {
                    eggFlashState = 0;
                    eggFlashTimer = 0;
                }
            }

            // Car flash on hit
            if ( carFlashState == 1 )
            {
                if ( carFlashTimer < 8 )
                {
                    carFlashTimer++;
                }
                else
                {
                    carFlashState = 0;
                    carFlashTimer = 0;
                }
            }

            applyFlash( carPlayer, carFlashState );
            applyFlash( eggPlayer, eggFlashState );

            // Horizontal movement with left/right reversal
            if ( state != 4 )
            {
                if ( moveSpeed > 0 )
                {
                    posX += moveSpeed;
                    if ( posX >= maxX )
                    {
                        posX = maxX;
                        moveSpeed = -moveSpeed;
                    }
                }
                else
                {
                    posX += moveSpeed;
                    if ( posX <= minX )
                    {
                        posX = minX;
                        moveSpeed = -moveSpeed;
                    }
                }
            }
            else
            {
                if ( moveSpeed > 0 )
                {
                    if ( posX >= maxX )
                    {
                        posX = maxX;
                        moveSpeed = -moveSpeed;
                    }
                }
                else
                {
                    if ( posX <= minX )
                    {
                        posX = minX;
                        moveSpeed = -moveSpeed;
                    }
                }
            }

            arm.moveArm( posX, posY - armOffsetY, state, moveSpeed );
            break;

        case 3: // arm sweeps
            if ( eggFlashState != 0 )
            {
                if ( eggFlashTimer < 8 )
                {
                    eggFlashTimer++;
                }
                else
                {
                    eggFlashState = 0;
                    eggFlashTimer = 0;
                }
            }
            if ( carFlashState == 1 )
            {
                if ( carFlashTimer < 8 )
                {
                    carFlashTimer++;
                }
                else
                {
                    carFlashState = 0;
                    carFlashTimer = 0;
                }
            }
            applyFlash( carPlayer, carFlashState );
            applyFlash( eggPlayer, eggFlashState );
            // In state 3 the arm tip is anchored and the boss follows the base segment that
            // moveArm returns. The arm was given posY - armOffsetY, so armOffsetY is added back.
            armPos = arm.moveArm( posX, posY - armOffsetY, state, moveSpeed );
            posX = armPos[ 0 ];
            posY = armPos[ 1 ] + armOffsetY;
            break;

        case 4: // arm sweeps
            if ( eggFlashState != 0 )
            {
                if ( eggFlashTimer < 8 )
                {
                    eggFlashTimer++;
                }
                else
                {
                    eggFlashState = 0;
                    eggFlashTimer = 0;
                }
            }
            if ( carFlashState == 1 )
            {
                if ( carFlashTimer < 8 )
                {
                    carFlashTimer++;
                }
                else
                {
                    carFlashState = 0;
                    carFlashTimer = 0;
                }
            }
            applyFlash( carPlayer, carFlashState );
            applyFlash( eggPlayer, eggFlashState );
            posX = oldX;
            posY = oldY;
            if ( moveSpeed > 0 )
            {
                posX += moveSpeed;
                if ( posX >= maxX )
                {
                    posX = maxX;
                    moveSpeed = -moveSpeed;
                }
            }
            else
            {
                posX += moveSpeed;
                if ( posX <= minX )
                {
                    posX = minX;
                    moveSpeed = -moveSpeed;
                }
            }
            arm.moveArm( posX, posY - armOffsetY, state, moveSpeed );
            break;

        case 5: // dying
            // Egg blink
            if ( eggFlashState != 0 )
            {
                if ( eggFlashTimer < 8 )
                {
                    eggFlashTimer++;
                }
                else
                {
                    eggFlashState = 0;
                    eggFlashTimer = 0;
                }
            }
            applyFlash( eggPlayer, eggFlashState );

            // Bounce on the ground
            if ( posY + velY >= getGroundY( posX, posY ) )
            {
                posY = getGroundY( posX, posY );
                switch ( hitPhase )
                {
                case 0: // first death bounce
                    velY = -450;
                    hitPhase = 1;
                    break;
                case 1: // second death bounce
                    velY = -300;
                    hitPhase = 2;
                    break;
                }
            }
            else
            {
                posX += bounceVelX;
                velY += GameWorld.gravity;
                posY += velY;
            }

            // Pods spread horizontally and fall (dead body pieces)
            if ( bounceBaseY - bodyHeight >= getGroundY( leftX, bounceBaseY ) )
            {
                bounceBaseY = getGroundY( leftX, bounceBaseY ) + bodyHeight;
            }
            else
            {
                if ( moveSpeed > 0 )
                {
                    leftX -= bounceStepX;
                    rightX += bounceStepX;
                }
                else
                {
                    leftX += bounceStepX;
                    rightX -= bounceStepX;
                }
                bounceVelY += GameWorld.gravity >> 1;
                bounceBaseY += bounceVelY;
            }

            arm.moveArm( posX, posY, state, moveSpeed );

            // Keep the explosion at the boss position
            explosion.setSpawn( posX, posY );
            // The escape starts only when the explosion finishes, and player input is turned off
            // from here.
            if ( explosion.finished )
            {
                state = 6;
                riseStartY = posY;
                riseStartX = posX;
                GameWorld.inputEnabled = false;
                GameMenu.addBonus1000();
                GameWorld.bossActive = false;
                GameState.getInstance().playTrack( GameFlow.getStageType(), true );
            }
            break;

        case 6: // rising and phase end
            riseTimer++;
            if ( riseTimer >= riseDelay && posY > riseStartY - riseHeight )
            {
                posY -= riseSpeed;
            }
            // exitPhase then steps from 1 to 2 to 3, each time the boat animation ends. The loop
            // flag is cleared so that isEnded can become true.
            if ( posY <= riseStartY - riseHeight && exitPhase == 0 )
            {
                posY = riseStartY - riseHeight;
                podFacePlayer.setAnimId( 0 );
                podBoatPlayer.setAnimId( 1 );
                podBoatPlayer.setLoop( false );
                exitPhase = 1;
            }
            if ( exitPhase == 1 && podBoatPlayer.isEnded() )
            {
                podFacePlayer.setAnimId( 0 );
                podFacePlayer.setTransform( 2 );
                podFacePlayer.setLoop( true );
                podBoatPlayer.setAnimId( 1 );
                podBoatPlayer.setTransform( 2 );
                podBoatPlayer.setLoop( false );
                exitPhase = 2;
            }
            if ( exitPhase == 2 && podBoatPlayer.isEnded() )
            {
                podBoatPlayer.setAnimId( 0 );
                podBoatPlayer.setTransform( 2 );
                podBoatPlayer.setLoop( true );
                exitPhase = 3;
            }
            // Move right during exit
            if ( exitPhase == 3 || exitPhase == 4 )
            {
                posX += riseSpeed;
            }
            // Far enough: spawn the cage and pause the camera
            if ( posX - riseStartX > riseHeight && exitPhase == 3 )
            {
                // Camera coordinates are shifted << 6 into entity position units. The cage appears
                // at the view's horizontal centre.
                GameWorld.addActor( new CageGimmick( ( Camera.getCamera().x + ( Camera.VIEW_W >> 1 ) ) << 6, Camera.getCamera().y << 6 ) );
                Camera.setPaused( true );
                exitPhase = 4;
            }
            break;
        }
        updatePosition( prevX, prevY, posX, posY );
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Boss of zone 3. It hides in the four pipes of its arena and comes up out of the one nearest the
 * player. State -1 waits for the player to enter the trigger zone, then 1 to 5 repeat: 1 hidden,
 * 2 steam at the chosen pipe, 3 rising out of it, 4 out, 5 sinking back. Only states 3 to 5 can be
 * touched. 6 is the defeat and 7 the escape in the pod. Positions are in 1/64 pixel units.
 */
final class MultiPartBoss extends ActiveEntity
{
    public static AnimationSet frontAnim;
    public static AnimationSet backAnim;
    public static AnimationSet faceAnim;
    public static AnimationSet partsAnim;
    public static AnimationSet effectAnim;
    public static AnimationSet boatAnim;
    public static AnimationSet podFaceAnim;

    /**
     * The arena in pixels: the camera locks on ARENA_LEFT to ARENA_LEFT + VIEW_W, and the pipes
     * stand on the floor at FLOOR_Y, the height BossPipe draws 960 lower (141632 units).
     */
    private static final int ARENA_LEFT = 9600;
    private static final int FLOOR_Y = 2213;
    private static final int[] PIPE_X = { 9660, 9740, 9860, 9940 };
    /** Out of a pipe the boss's foot is at the pipe's mouth; hidden it is HIDE_DEPTH lower. */
    private static final int HIDE_DEPTH = 2560;

    private BossPipe[] pipes;
    private TriggerZone zone;
    private ExplosionEffect effect;
    private Animation backPlayer;
    private Animation frontPlayer;
    private Animation facePlayer;
    private Animation partsPlayer;
    private Animation steamPlayer;
    private Animation podBoatPlayer;
    private Animation podFacePlayer;
    int state;
    int hits;
    private int pipeIndex;
    private int counter;
    private int riseSpeed;
    private int faceMode; // 0 normal, 1 the player was hurt, 2 hit
    private int faceTimer;
    private int hullMode; // 0 normal, 1 hit
    private int hullTimer;
    private int podRestX;
    private int podRestY;
    private int podStage;

    protected MultiPartBoss( int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles )
    {
        super( typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles );
        this.hits = 8;
        this.riseSpeed = 256;
        // Animation sets are loaded once and shared; close() drops only this boss's animations.
        if ( backAnim == null )
        {
            backAnim = new AnimationSet( "/animation/boss3_back" );
        }
        this.backPlayer = backAnim.createAnimation( 0, true, 0 );
        if ( frontAnim == null )
        {
            frontAnim = new AnimationSet( "/animation/boss3_front" );
        }
        this.frontPlayer = frontAnim.createAnimation( 0, true, 0 );
        if ( faceAnim == null )
        {
            faceAnim = new AnimationSet( "/animation/boss3_face" );
        }
        this.facePlayer = faceAnim.createAnimation( 0, true, 0 );
        if ( partsAnim == null )
        {
            partsAnim = new AnimationSet( "/animation/boss3_parts" );
        }
        this.partsPlayer = partsAnim.createAnimation( 0, true, 0 );
        if ( effectAnim == null )
        {
            effectAnim = new AnimationSet( "/animation/boss3_effect" );
        }
        this.steamPlayer = effectAnim.createAnimation( 0, true, 0 );
        if ( boatAnim == null )
        {
            boatAnim = new AnimationSet( "/animation/pod_boat" );
        }
        this.podBoatPlayer = boatAnim.createAnimation( 0, true, 0 );
        if ( podFaceAnim == null )
        {
            podFaceAnim = new AnimationSet( "/animation/pod_face" );
        }
        this.podFacePlayer = podFaceAnim.createAnimation( 4, true, 0 );
        // The pipes and the zone are separate entities; the pipes are solid and drawn on layer 2,
        // in front of the boss, so it is seen coming out of them.
        this.pipes = new BossPipe[ PIPE_X.length ];
        for ( int i = 0; i < PIPE_X.length; i++ )
        {
            this.pipes[ i ] = new BossPipe( 24, PIPE_X[ i ], FLOOR_Y, true, 1, 2 );
            GameWorld.addActor( this.pipes[ i ] );
        }
        this.zone = new TriggerZone( 34, ARENA_LEFT + 24, FLOOR_Y - 25, 0, 0, 0, 0 );
        GameWorld.addActor( this.zone );
        this.state = -1;
        hideIn( 0 );
    }

    // Places the boss hidden in pipe i, without taking the jump as motion.
    private void hideIn( int i )
    {
        this.pipeIndex = i;
        setPosition( this.pipes[ i ].getX(), mouthY() + HIDE_DEPTH );
    }

    private int mouthY()
    {
        return this.pipes[ this.pipeIndex ].getY() - 2048;
    }

    private int nearestPipe()
    {
        int best = 0;
        for ( int i = 1; i < this.pipes.length; i++ )
        {
            if ( Math.abs( this.pipes[ i ].getX() - GameWorld.player.getX() ) < Math.abs( this.pipes[ best ].getX() - GameWorld.player.getX() ) )
            {
                best = i;
            }
        }
        return best;
    }

    // Sets the animation, choosing the transform by which side the player is on.
    private void setFacingAnim( Animation anim, int id )
    {
        anim.setAnimId( id );
        anim.setTransform( GameWorld.player.getX() > this.posX ? 2 : 0 );
    }

    /**
     * Hit reactions last 9 counted frames before returning to mode 0.
     */
    private void updateHitTimers()
    {
        if ( this.faceMode != 0 )
        {
            if ( this.faceTimer < 8 )
            {
                ++this.faceTimer;
            }
            else
            {
                this.faceMode = 0;
                this.faceTimer = 0;
            }
        }
        if ( this.hullMode == 1 )
        {
            if ( this.hullTimer < 8 )
            {
                ++this.hullTimer;
            }
            else
            {
                this.hullMode = 0;
                this.hullTimer = 0;
            }
        }
    }

    @Override
    public final void updateBounds( int x, int y )
    {
        this.bounds.set( x - 1536, y - 2560, 3072, 2560 );
    }

    @Override
    public final void render( GraphicsContext g )
    {
        switch ( this.state )
        {
        case 2:
            GameWorld.drawAnimation( g, this.steamPlayer, this.posX, mouthY() );
            break;
        case 3:
        case 4:
        case 5:
            GameWorld.drawAnimation( g, this.backPlayer, this.posX, this.posY );
            GameWorld.drawAnimation( g, this.facePlayer, this.posX, this.posY );
            GameWorld.drawAnimation( g, this.frontPlayer, this.posX, this.posY );
            break;
        case 6:
            GameWorld.drawAnimation( g, this.partsPlayer, this.posX, this.posY );
            GameWorld.drawAnimation( g, this.facePlayer, this.posX, this.posY );
            this.effect.render( g );
            break;
        case 7:
            GameWorld.drawAnimation( g, this.podBoatPlayer, this.posX, this.posY );
            GameWorld.drawAnimation( g, this.podFacePlayer, this.posX, this.posY - 1664 );
            break;
        }
    }

    @Override
    public final void onPlayerTouch( GameMenu player, int side )
    {
        // Only the boss out of its pipe can be touched.
        if ( player != GameWorld.player || this.state < 3 || this.state > 5 )
        {
            return;
        }
        if ( player.canAct() )
        {
            // While faceMode is 2 the boss cannot lose another hit.
            if ( this.hits > 0 && this.faceMode != 2 )
            {
                --this.hits;
                player.bounce();
                this.faceMode = 2;
                this.hullMode = 1;
                GameState.getInstance().playEffect( 2 );
            }
        }
        else if ( this.hullMode != 1 )
        {
            player.hurt();
            this.faceMode = 1;
        }
    }

    @Override
    public final void close()
    {
        this.backPlayer = null;
        this.frontPlayer = null;
        this.facePlayer = null;
        this.partsPlayer = null;
        this.steamPlayer = null;
        this.podBoatPlayer = null;
        this.podFacePlayer = null;
        this.pipes = null;
        this.zone = null;
        this.effect = null;
        super.close();
    }

    @Override
    public final void update()
    {
        int ox = this.posX;
        int oy = this.posY;
        // Runs once, on the frame the last hit is counted.
        if ( this.hits == 0 && this.state < 6 )
        {
            this.state = 6;
            this.effect = new ExplosionEffect( 24, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0 );
            GameState.getInstance().playEffect( 2 );
        }
        if ( this.state >= 3 )
        {
            updateHitTimers();
        }
        switch ( this.state )
        {
        case -1:
            // Waits for the player to enter the zone, then locks the camera on the arena.
            if ( this.zone.triggered != 0 )
            {
                this.zone.consumed = true;
                GameWorld.bossActive = true;
                GameState.getInstance().playTrack( GameMenu.boostTimer > 0 ? 15 : 9, true );
                Camera.setTargetX( ARENA_LEFT );
                Camera.setTargetRight( ARENA_LEFT + Camera.VIEW_W );
                Camera.setTargetTop( FLOOR_Y - Camera.VIEW_H * 3 / 4 );
                Camera.setTargetY( FLOOR_Y + Camera.VIEW_H / 4 );
                this.state = 1;
                this.counter = 0;
            }
            break;
        case 1:
            // Hidden for 30 frames, then moves to the pipe nearest the player.
            if ( this.counter < 30 )
            {
                ++this.counter;
            }
            else
            {
                hideIn( nearestPipe() );
                ox = this.posX;
                oy = this.posY;
                this.state = 2;
                this.counter = 0;
            }
            break;
        case 2:
            // Steam warns of the pipe for 24 frames.
            if ( this.counter < 24 )
            {
                ++this.counter;
            }
            else
            {
                this.state = 3;
            }
            break;
        case 3:
            this.posY -= this.riseSpeed;
            if ( this.posY <= mouthY() )
            {
                this.posY = mouthY();
                this.state = 4;
                this.counter = 0;
            }
            break;
        case 4:
            if ( this.counter < 60 )
            {
                ++this.counter;
            }
            else
            {
                this.state = 5;
            }
            break;
        case 5:
            this.posY += this.riseSpeed;
            if ( this.posY >= mouthY() + HIDE_DEPTH )
            {
                this.posY = mouthY() + HIDE_DEPTH;
                this.state = 1;
                this.counter = 0;
            }
            break;
        case 6:
            // The fight ends when the explosion finishes, and the stage music returns then.
            this.effect.setSpawn( this.posX, this.posY );
            if ( this.effect.finished )
            {
                this.state = 7;
                this.podRestX = this.posX;
                this.podRestY = this.posY;
                this.counter = 0;
                GameWorld.bossActive = false;
                GameMenu.addBonus1000();
                GameState.getInstance().playTrack( GameFlow.getStageType(), true );
            }
            break;
        case 7:
            // After 5 frames the pod rises 512 per frame for 4096, closes, then flies right;
            // 4096 further it leaves the capsule at the view's centre.
            ++this.counter;
            if ( this.counter >= 5 && this.posY > this.podRestY - 4096 )
            {
                this.posY -= 512;
            }
            if ( this.posY <= this.podRestY - 4096 && this.podStage == 0 )
            {
                this.posY = this.podRestY - 4096;
                this.podFacePlayer.setAnimId( 0 );
                this.podBoatPlayer.setAnimId( 1 );
                this.podBoatPlayer.setLoop( false );
                this.podStage = 1;
            }
            if ( this.podStage == 1 && this.podBoatPlayer.isEnded() )
            {
                this.podFacePlayer.setAnimId( 0 );
                this.podFacePlayer.setTransform( 2 );
                this.podFacePlayer.setLoop( true );
                this.podBoatPlayer.setAnimId( 1 );
                this.podBoatPlayer.setTransform( 2 );
                this.podBoatPlayer.setLoop( false );
                this.podStage = 2;
            }
            if ( this.podStage == 2 && this.podBoatPlayer.isEnded() )
            {
                this.podBoatPlayer.setAnimId( 0 );
                this.podBoatPlayer.setTransform( 2 );
                this.podBoatPlayer.setLoop( true );
                this.podStage = 3;
            }
            if ( this.podStage == 3 || this.podStage == 4 )
            {
                this.posX += 512;
            }
            if ( this.posX - this.podRestX > 4096 && this.podStage == 3 )
            {
                GameWorld.addActor( new CageGimmick( Camera.getCamera().x + ( Camera.VIEW_W >> 1 ) << 6, Camera.getCamera().y << 6 ) );
                Camera.setPaused( true );
                this.podStage = 4;
            }
            break;
        }
        if ( this.state >= 3 && this.state <= 6 )
        {
            setFacingAnim( this.backPlayer, this.hullMode );
            setFacingAnim( this.frontPlayer, 0 );
            setFacingAnim( this.facePlayer, this.faceMode );
            setFacingAnim( this.partsPlayer, 0 );
        }
        updatePosition( ox, oy, this.posX, this.posY );
    }
}

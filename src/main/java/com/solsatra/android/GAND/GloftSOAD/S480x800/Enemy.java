package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  ENEMY BASE CLASS
// ============================================
public abstract class Enemy extends GameWorld
{

    private int id;
    protected int left;
    protected int top;
    private int facing;
    protected boolean done;
    protected Animation animation;
    private static boolean haveCannon = false;
    protected boolean activated;

    /**
     * Grid values are turned into fixed point (<< 6). For example, wx = 10 gives posX = 640, and w
     * = 2 gives left = 128, which adds 1024 to posX. The bounds are tx * 512: tx = 2 gives 1024.
     * Facing is 0 when the smaller of tx and ty is zero, else 1.
     */
    protected Enemy(int id, int wx, int wy, int w, int h, int tx, int ty)
    {
        this.id = id;
        posX = wx << 6;
        posY = wy << 6;
        left = w << 6;
        top = h << 6;
        boundWidth = tx << 3 << 6;
        boundHeight = ty << 3 << 6;
        posX += left << 3;
        posY += top << 3;
        if(tx < ty)
        {
            if(tx == 0)
                facing = 0;
            else
                facing = 1;
        } else
        if(ty == 0)
            facing = 0;
        else
            facing = 1;
        done = false;
        // The hit box is set from the final, offset position.
        setHitBox(posX, posY);
    }

    /**
     * Clears every shared animation cache, so the next enemies of each kind load theirs again. A
     * new enemy cache must be added here too.
     */
    public static void resetStatics()
    {
        Bee.beeAnim = null;
        Frog.frogAnimation = null;
        Fish.sharedFishAnimation = null;
        Ladybug.ladybugAnim = null;
        Cannon.clearCache();
        GuardEnemy.releaseShared();
        Explosion.boomAnimation = null;
        Explosion.partsAnimation = null;
        PodBoss.boss2BoatAnims = null;
        PodBoss.boss2FaceAnims = null;
        PodBoss.podBoatAnims = null;
        PodBoss.podFaceAnims = null;
        SpringEnemy.springAnims = null;
        MotorEnemy.motorAnimation = null;
        Monkey.sharedMonkeyAnim = null;
        Crab.crabAnimation = null;
        Clown.clownAnim = null;
        Caterpillar.caterpillarAnim = null;
        Bat.batAnim = null;
        CarBoss.carAnim = null;
        CarBoss.eggAnim = null;
        CarBoss.bodyAnim = null;
        CarBoss.podBoatAnim = null;
        CarBoss.podFaceAnim = null;
        ArmEnemy.armAnim = null;
        ArmEnemy.boomAnim = null;
        MultiPartBoss.frontAnim = null;
        MultiPartBoss.backAnim = null;
        MultiPartBoss.faceAnim = null;
        MultiPartBoss.partsAnim = null;
        MultiPartBoss.effectAnim = null;
        MultiPartBoss.boatAnim = null;
        MultiPartBoss.podFaceAnim = null;
        PipeEnemy.pipeAnimation = null;
        SpecialBoss.clearShared();
        BoatBoss.sharedBoatAnimation = null;
        BoatBoss.sharedFaceAnimation = null;
        Lizard.lizardAnim = null;
        Chameleon.chameleonAnim = null;
    }

    /**
     * The flag is set only by create for type 7, so flushCannon runs Cannon.updateAll only when a
     * cannon was created since the last clear.
     */
    public static void clearCannonFlag()
    {
        haveCannon = false;
    }

    public static void flushCannon()
    {
        if(haveCannon)
            Cannon.updateAll();
    }

    /**
     * Returns null for any type id not listed, and in the restricted mode for every non-boss id.
     * Callers must handle null.
     */
    public static Enemy create(int typeId, int id, int wx, int wy, int w, int h, int tx)
    {
        // In this mode only the boss types may be created
        if(GameSettings.isMusicOff() && GameWorld.mode == 0)
            switch(typeId)
            {
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
                break;

            default:
                return null;
            }
        Enemy inst = null;
        switch(typeId)
        {
        case 9:
            inst = new Bat(typeId, id, wx, wy, w, h, tx);
            break;

        case 10:
            inst = new Clown(typeId, id, wx, wy, w, h, tx);
            break;

        case 13:
            inst = new Caterpillar(typeId, id, wx, wy, w, h, tx);
            break;

        case 2:
            inst = new Crab(typeId, id, wx, wy, w, h, tx);
            break;

        case 3:
            inst = new MotorEnemy(typeId, id, wx, wy, w, h, tx);
            break;

        case 0:
            inst = new Monkey(typeId, id, wx, wy, w, h, tx);
            break;

        case 5:
            inst = new Fish(typeId, id, wx, wy, w, h, tx);
            break;

        case 4:
            inst = new Frog(typeId, id, wx, wy, w, h, tx);
            break;

        case 6:
            inst = new Ladybug(typeId, id, wx, wy, w, h, tx);
            break;

        case 23:
            inst = new PodBoss(typeId, id, wx, wy, w, h, tx);
            break;

        case 21:
            inst = new BoatBoss(typeId, id, wx, wy, w, h, tx);
            break;

        case 22:
            inst = new CarBoss(typeId, id, wx, wy, w, h, tx);
            break;

        case 26:
            inst = new SpecialBoss(typeId, id, wx, wy, w, h, tx);
            break;

        case 15:
            inst = new GuardEnemy(typeId, id, wx, wy, w, h, tx);
            break;

        case 24:
            inst = new MultiPartBoss(typeId, id, wx, wy, w, h, tx);
            break;

        case 8:
            inst = new Lizard(typeId, id, wx, wy, w, h, tx);
            break;

        case 11:
            inst = new Chameleon(typeId, id, wx, wy, w, h, tx);
            break;

        case 7:
            haveCannon = true;
            inst = new Cannon(typeId, id, wx, wy, w, h, tx);
            break;

        case 1:
            inst = new Bee(typeId, id, wx, wy, w, h, tx);
            break;
        }
        return inst;
    }

    /**
     * r arrives in fixed point and is reduced to pixels, then compared as squared distances. The
     * result is 0 within r, 1 within r * sqrt(6) (about 2.45 r), else 2. Example: r = 640 gives 10
     * px, pr = 100, and zone 1 reaches up to distSq 600 (about 24.5 px).
     */
    public static int zoneOf(int x, int y, int r)
    {
        r >>= 6;
        int pr = r * r;
        int dx = x - (GameWorld.player.getX() >> 6);
        int dy = y - (GameWorld.player.getY() >> 6);
        int distSq = dx * dx + dy * dy;
        if(distSq <= pr)
            return 0;
        if(distSq <= pr * 6)
            return 1;
        return 2;
    }

    /**
     * A box test against the player's left and top in pixels. It returns 0 inside (sx, sy), 1
     * inside double that, else 2.
     */
    public static int proximityOf(int cx, int cy, int sx, int sy)
    {
        int tdx = Math.abs(cx - (GameWorld.player.getLeft() >> 6));
        int tdy = Math.abs(cy - (GameWorld.player.getTop() >> 6));
        if(tdx <= sx && tdy <= sy)
            return 0;
        if(tdx <= sx << 1 && tdy <= sy << 1)
            return 1;
        return 2;
    }

    public final void activate()
    {
        // Set first so onPlayerTouch ignores any later contact with this enemy.
        activated = true;
        int hx = posX, hy = posY;
        int effectType = 0;
        // The effect is placed 10 px above the enemy's position.
        EffectAnimation.spawn(GameWorld.spawnAnim, effectType, hx >> 6, (hy >> 6) - 10, 0);
        Overlay.show(posX, posY, facing);
        PlayerCharacter player = GameWorld.player;
        PlayerCharacter.countDefeat();
    }

    /**
     * Draws the bounds as a double rectangle. The label is drawn at four one-pixel offsets in the
     * first colour, then once on top in the second, giving an outlined label.
     */
    @Override
    public void render(GameGraphics pg)
    {
        Point p = Camera.getPosition();
        pg.setColor(65280);
        pg.drawRect(posX - p.x, posY - p.y, boundWidth, boundHeight);
        pg.drawRect(posX + 1 - p.x, posY + 1 - p.y, boundWidth - 2, boundHeight - 2);
        pg.setColor(0);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x - 1, posY - p.y - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x + 1, posY - p.y - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1 - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1 + 1, 36);
        pg.setColor(16776960);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1, 36);
    }

    @Override
    public void onPlayerTouch(PlayerCharacter player, int action)
    {
        // Only the main player counts, and only until the enemy is activated.
        if(activated || player != GameWorld.player)
            return;
        // An attacking player rebounds and defeats the enemy; any other contact hurts the player.
        if(GameWorld.player.isAttacking())
        {
            GameWorld.player.rebound(action);
            activate();
            SoundManager.getInstance().playSound(2);
        } else
        {
            GameWorld.player.hurt();
        }
    }

    @Override
    public int getVariant()
    {
        return 0;
    }

    @Override
    public void close()
    {
        animation = null;
    }

}

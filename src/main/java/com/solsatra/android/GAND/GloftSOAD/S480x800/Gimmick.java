/*
 * A base class for enemies and bosses. create is the factory: it maps a numeric type id to a
 * subclass and returns null for unknown ids. The constructor turns grid values into fixed-point
 * world units and sets the bounds. By default a touch from a player who canAct bounces the player
 * and calls activate, which spawns a destroy effect and an overlay and adds a bonus; otherwise the
 * player is hurt. zoneOf and proximityOf sort the player's distance into 0, 1 or 2.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  ENEMY BASE CLASS
// ============================================
public abstract class Gimmick extends GameWorld
{

    /**
     * Read only by render's debug label.
     */
    private int id;
    protected int left;
    protected int top;
    /**
     * Passed to Overlay.spawnRandom when the gimmick is activated.
     */
    private int facing;
    protected boolean done;
    protected Animation animation;
    /**
     * Shared by all gimmicks; set by create for type 7 and cleared by clearMagmaFlag.
     */
    private static boolean haveMagma = false;
    /**
     * Once set, onPlayerTouch ignores every later touch, so a gimmick is defeated only once.
     */
    protected boolean activated;

    /**
     * Grid values are turned into fixed point (<< 6). For example, mapX = 10 gives posX = 640, and
     * leftTiles = 2 gives left = 128, which adds 1024 to posX. The bounds are widthTiles * 512:
     * widthTiles = 2 gives 1024. Facing is 0 when the smaller of widthTiles and heightTiles is zero,
     * else 1.
     */
    protected Gimmick(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles)
    {
        this.id = typeId;
        posX = mapX << 6;
        posY = mapY << 6;
        left = leftTiles << 6;
        top = topTiles << 6;
        // Shifting by 3 and then by 6 multiplies by 512, so each tile is 512 units.
        width = widthTiles << 3 << 6;
        height = heightTiles << 3 << 6;
        posX += left << 3;
        posY += top << 3;
        if(widthTiles < heightTiles)
        {
            if(widthTiles == 0)
                facing = 0;
            else
                facing = 1;
        } else
        if(heightTiles == 0)
            facing = 0;
        else
            facing = 1;
        done = false;
        // A subclass's updateBounds override runs here, before the subclass constructor body, so
        // it cannot rely on fields set there.
        updateBounds(posX, posY);
    }

    /**
     * Clears the static animation references of the listed subclasses and calls the clear or reset
     * methods of MagmaEffect, MoleEnemy and Boss5. A subclass that adds a new static cache has to
     * be added here to be cleared too.
     */
    public static void resetStatics()
    {
        BeeEnemy.beeAnim = null;
        FrogGimmick.frogAnimation = null;
        RabbitFish.sharedFishAnimation = null;
        LadybugSprite.ladybugSet = null;
        MagmaEffect.clearCache();
        MoleEnemy.releaseShared();
        ExplosionEffect.boomAnimation = null;
        ExplosionEffect.partsAnimation = null;
        BossBoat.boss2BoatAnims = null;
        BossBoat.boss2FaceAnims = null;
        BossBoat.podBoatAnims = null;
        BossBoat.podFaceAnims = null;
        BossSpring.springAnims = null;
        OscillatingPlatform.motorAnimation = null;
        MonkeyEnemy.sharedMonkeyAnim = null;
        CrabEnemy.crabAnimation = null;
        Clown.clownAnim = null;
        Caterpillar.caterpillarAnim = null;
        BatEnemy.batAnim = null;
        CarBoss.carAnim = null;
        CarBoss.eggAnim = null;
        CarBoss.bodyAnim = null;
        CarBoss.podBoatAnim = null;
        CarBoss.podFaceAnim = null;
        Boss1Arm.armAnim = null;
        Boss1Arm.boomAnim = null;
        MultiPartBoss.frontAnim = null;
        MultiPartBoss.backAnim = null;
        MultiPartBoss.faceAnim = null;
        MultiPartBoss.partsAnim = null;
        MultiPartBoss.effectAnim = null;
        MultiPartBoss.boatAnim = null;
        MultiPartBoss.podFaceAnim = null;
        BossPipe.pipeAnimation = null;
        Boss5.reset();
        BoatBoss.sharedBoatAnimation = null;
        BoatBoss.sharedFaceAnimation = null;
        Lizard.lizardAnim = null;
        Chameleon.chameleonAnim = null;
    }

    /**
     * The flag is set only by create for type 7, so updateMagma runs MagmaEffect.updateAll only
     * when a magma effect was created since the last clear.
     */
    public static void clearMagmaFlag()
    {
        haveMagma = false;
    }

    public static void updateMagma()
    {
        if(haveMagma)
            MagmaEffect.updateAll();
    }

    /**
     * Ids 0 to 11, 13, 15, 21 to 24 and 26 are handled. Any other id, such as 12, 14, 16 to 20 or
     * 25, returns null, and so does every non-boss id under the music-off, mode-0 check.
     */
    public static Gimmick create(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles)
    {
        // In this mode only the boss types may be created
        if(SystemRecord.isMusicOff() && GameWorld.gameMode == 0)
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
        Gimmick inst = null;
        switch(typeId)
        {
        case 9:
            inst = new BatEnemy(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 10:
            inst = new Clown(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 13:
            inst = new Caterpillar(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 2:
            inst = new CrabEnemy(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 3:
            inst = new OscillatingPlatform(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 0:
            inst = new MonkeyEnemy(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 5:
            inst = new RabbitFish(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 4:
            inst = new FrogGimmick(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 6:
            inst = new LadybugSprite(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 23:
            inst = new BossBoat(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 21:
            inst = new BoatBoss(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 22:
            inst = new CarBoss(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 26:
            inst = new Boss5(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 15:
            inst = new MoleEnemy(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 24:
            inst = new MultiPartBoss(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 8:
            inst = new Lizard(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 11:
            inst = new Chameleon(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 7:
            // The flag stays set until clearMagmaFlag, even after the magma gimmick is gone.
            haveMagma = true;
            inst = new MagmaEffect(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;

        case 1:
            inst = new BeeEnemy(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
            break;
        }
        return inst;
    }

    /**
     * r arrives in fixed point and is reduced to pixels, then compared as squared distances. The
     * result is 0 within r, 1 within r * sqrt(6) (about 2.45 r), else 2. Example: r = 640 gives 10
     * px, radiusSq = 100, and zone 1 reaches up to distSq 600 (about 24.5 px).
     */
    public static int zoneOf(int x, int y, int r)
    {
        r >>= 6;
        int radiusSq = r * r;
        // x and y are compared against the player's position shifted down by 6, so callers must
        // pass them in the same reduced units as r.
        int dx = x - (GameWorld.player.getX() >> 6);
        int dy = y - (GameWorld.player.getY() >> 6);
        int distSq = dx * dx + dy * dy;
        if(distSq <= radiusSq)
            return 0;
        if(distSq <= radiusSq * 6)
            return 1;
        return 2;
    }

    /**
     * A box test in the reduced units: 0 when the player is within sx and sy on both axes, 1
     * within twice those, else 2. Example: sx = 10, sy = 5, tdx = 15, tdy = 3 gives 1.
     */
    public static int proximityOf(int cx, int cy, int sx, int sy)
    {
        int tdx = Math.abs(cx - (GameWorld.player.getX() >> 6));
        int tdy = Math.abs(cy - (GameWorld.player.getY() >> 6));
        if(tdx <= sx && tdy <= sy)
            return 0;
        if(tdx <= sx << 1 && tdy <= sy << 1)
            return 1;
        return 2;
    }

    public final void activate()
    {
        // activated is set first, so onPlayerTouch rejects any later touch.
        activated = true;
        int effectType = 0;
        // The effect's position is posX and posY shifted down by 6, with 10 taken off the y.
        EffectAnimation.spawn(GameWorld.destroyEffect, effectType, posX >> 6, (posY >> 6) - 10, 0);
        Overlay.spawnRandom(posX, posY, facing);
        GameMenu.addBonus100();
    }

    @Override
    public void render(GraphicsContext pg)
    {
        // A debug view: a double green outline of the bounds and a label. The label is drawn in
        // black at four one-pixel offsets to outline it, then in yellow on top.
        Point p = Camera.getCamera();
        pg.setColor(65280);
        pg.drawRect(posX - p.x, posY - p.y, width, height);
        pg.drawRect(posX + 1 - p.x, posY + 1 - p.y, width - 2, height - 2);
        pg.setColor(0);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x - 1, posY - p.y - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x + 1, posY - p.y - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1 - 1, 36);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1 + 1, 36);
        pg.setColor(16776960);
        pg.drawString((new StringBuffer()).append("ID:").append(id).append(";iLeft:").append(left).append(";iTop:").append(top).toString(), posX - p.x, posY - p.y - 1, 36);
    }

    @Override
    public void onPlayerTouch(GameMenu player, int side)
    {
        // Ignored for players other than GameWorld.player and for gimmicks that are already
        // activated.
        if(activated || player != GameWorld.player)
            return;
        // A player who canAct bounces and defeats the gimmick with sound effect 2; otherwise the
        // player is hurt and the gimmick stays active.
        if(GameWorld.player.canAct())
        {
            GameWorld.player.bounce();
            activate();
            GameState.getInstance().playEffect(2);
        } else
        {
            GameWorld.player.hurt();
        }
    }

    @Override
    public int getLayer()
    {
        return 0;
    }

    @Override
    public void close()
    {
        // Only the animation reference is dropped; the subclasses' static caches are cleared by
        // resetStatics.
        animation = null;
    }

}

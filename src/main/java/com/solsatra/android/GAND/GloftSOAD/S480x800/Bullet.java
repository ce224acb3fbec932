/*
 * A projectile that falls under the world's gravity. The constructor picks a square hit box from
 * the type and loads one shared animation set on first use. tick then moves the bullet by its
 * velocity, adding gravity to the vertical speed each step, and isFinished reports when it can be
 * removed. Because bulletAnimation is loaded only once, the first bullet type created decides
 * which animation file every later bullet uses.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  BULLET - Projectile that falls under gravity
// ============================================
final class Bullet extends GimmickObject
{

    private int frameWidth;
    private int frameHeight;

    protected Bullet(int wx, int wy, int vx, int vy, int type)
    {
        super(wx, wy, vx, vy, true);
        frameWidth = 768;
        frameHeight = 768;
        // Types other than 0 and 1 keep the 768 box and load nothing, so they depend on
        // bulletAnimation having been set by an earlier bullet.
        switch(type)
        {
        default:
            break;

        case 0:
            frameWidth = 768;
            frameHeight = 768;
            if(GimmickObject.bulletAnimation == null)
                GimmickObject.bulletAnimation = new AnimationSet("/animation/dgfa_bullet");
            break;

        case 1:
            frameWidth = 640;
            frameHeight = 640;
            if(GimmickObject.bulletAnimation == null)
                GimmickObject.bulletAnimation = new AnimationSet("/animation/dgfn_bullet");
            break;
        }
        sprite = GimmickObject.bulletAnimation.createAnimation(0, true, 0);
    }

    @Override
    public final void updateBounds(int cx, int cy)
    {
        // The box is centred on cx, cy: with 768 the half size is 384, so it spans cx-384 to
        // cx+384.
        bounds.set(cx - (frameWidth >> 1), cy - (frameHeight >> 1), frameWidth, frameHeight);
    }

    @Override
    public final void render(GraphicsContext pg)
    {
        drawAnimation(pg, sprite);
        bounds.draw(pg, GameWorld.cameraOffset);
    }

    @Override
    public final void tick()
    {
        int oldX = posX;
        int oldY = posY;
        posX += velocityX;
        // Gravity is added to the velocity before the velocity moves posY, so a bullet fired with
        // vy = 0 already drops by one gravity step on its first tick.
        velocityY += GameWorld.gravity;
        posY += velocityY;
        updatePosition(oldX, oldY, posX, posY);
    }

    @Override
    public final boolean isFinished()
    {
        // The bullet is removed once it is outside the 40 margin around the view or isFarAway
        // reports true.
        return !isNearView(40) || isFarAway();
    }
}

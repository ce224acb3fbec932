package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Bullets fired by lizard
 */
final class LizardBullet extends GimmickObject {
    private boolean exploded;

    protected LizardBullet(int x, int y, int velX, int velY) {
        super(x, y, velX, velY, true);

        // The bullet animation set is loaded by the first bullet and shared by all later ones.
        if (lizardBulletAnimation == null) {
            lizardBulletAnimation = new AnimationSet("/animation/lizard_bullet");
        }

        sprite = lizardBulletAnimation.createAnimation(0, true, 0);
        exploded = false;
    }

    @Override
    public final void updateBounds(int gx, int gy) {
        // Once exploded, bounds are no longer moved and stay where the bullet burst.
        if (!exploded) {
            bounds.set(gx - 384, gy - 384, 768, 768);
        }
    }

    @Override
    public final void render(GraphicsContext g2d) {
        boolean ended = sprite.isEnded();

        if (!ended) {
            drawAnimation(g2d, sprite);
        }

        bounds.draw(g2d, GameWorld.cameraOffset);
    }

    @Override
    public final void tick() {
        int oldX = posX;
        int oldY = posY;

        // Rises while the upward speed lasts, then plays the hit animation
        if (velocityY < 0) {
            // velocityY holds the vertical speed, negative upward; adding frameDelta each tick slows
            // the rise until it reaches 0 and bursts.
            velocityY += GameWorld.gravity;
            posY += velocityY;
        } else {
            velocityY = 0;
            sprite.setAnimId(1);
            sprite.setLoop(false);
            exploded = true;
        }

        updatePosition(oldX, oldY, posX, posY);
    }

    @Override
    public final boolean isFinished() {
        // Finished once the sprite animation ends, which the non-looping hit animation set in
        // tick() does.
        return sprite.isEnded();
    }
}

/*
 * A short-lived bouncing item whose motion is handled by a VehicleSprite that it owns and
 * registers itself with as listener. Each update copies the sprite's anchor into this actor's
 * position. The item blinks after 60 frames and dies 90 frames after startTime.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class TimedBlinkActor extends Ring implements IndexListener {
    @Override
    public final ImageFrame getBounds() {
        return bounds;
    }

    private VehicleSprite spriteHolder;
    private int velocityX;
    private long startTime;

    protected TimedBlinkActor(final int positionX, final int positionY,
            final int velocityX, final int velocityY, final int moverLayer,
            final long startTime) {
        super(positionX, positionY);
        this.spriteHolder = new VehicleSprite(positionX, positionY, velocityX, velocityY, this, moverLayer);
        this.spriteHolder.setListener(this);
        this.velocityX = velocityX;
        this.startTime = startTime;
    }

    @Override
    public final void render(final GraphicsContext graphicsContext) {
        // blinks (every other frame) once more than 60 frames have passed
        if (GameWorld.frameCounter - this.startTime <= 60L || GameWorld.frameCounter % 2L == 0L) {
            super.render(graphicsContext);
        }
    }

    @Override
    public final boolean isDead() {
        // A frame counter earlier than startTime also counts as dead.
        return super.isDead() || GameWorld.frameCounter - this.startTime > 90L || GameWorld.frameCounter - this.startTime < 0L;
    }

    @Override
    public final boolean canRespawn() {
        return false;
    }

    @Override
    public final void onSelect(int velocityY) {
        // A vertical speed under 500 in magnitude, including a negative one, becomes +500. For
        // example, 300 becomes 500 and launches with -450, while a horizontal speed of 1000 drops
        // to 900.
        if (Math.abs(velocityY) < 500) {
            velocityY = 500;
        }
        this.velocityX = this.velocityX * 9 / 10;
        this.spriteHolder.launch(this.velocityX, -(velocityY * 9 / 10));
    }

    @Override
    public final void update() {
        // The sprite is advanced first, so updatePosition receives the old position and the new
        // anchor before the fields are overwritten.
        this.spriteHolder.update();
        this.updatePosition(this.posX, this.posY, this.spriteHolder.getAnchorX(),
                this.spriteHolder.getAnchorY());
        this.posX = this.spriteHolder.getAnchorX();
        this.posY = this.spriteHolder.getAnchorY();
    }
}

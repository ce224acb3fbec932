package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Adds an origin point, kept apart from the inherited position, with plain getters and setters.
 */
public abstract class PositionedActor
        extends GameWorld {
    protected int originX;
    protected int originY;
    protected int baseWidth;

    public PositionedActor() {
    }

    public void setOriginX(final int velocityX) {
        this.originX = velocityX;
    }

    public void setOriginY(final int velocityY) {
        this.originY = velocityY;
    }

    public int getVelocityX() {
        return this.originX;
    }

    public int getVelocityY() {
        return this.originY;
    }
}

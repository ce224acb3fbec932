package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Adds a velocity and a ground speed, kept apart from the inherited position, with plain getters and setters.
 */
public abstract class PositionedActor
        extends GameWorld {
    protected int velocityX;
    protected int velocityY;
    protected int groundSpeed;

    public PositionedActor() {
    }

    public void setVelocityX(final int velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(final int velocityY) {
        this.velocityY = velocityY;
    }

    public int getVelocityX() {
        return this.velocityX;
    }

    public int getVelocityY() {
        return this.velocityY;
    }
}

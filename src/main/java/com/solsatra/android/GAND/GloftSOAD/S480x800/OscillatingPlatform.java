/*
 * A platform that patrols back and forth between the left and right edges of its spawn area and
 * sometimes charges toward the player at triple speed. It has two states: state 0 walks at a fixed
 * speed and reverses at each edge, and state 1 pauses for a few updates and then rushes to the
 * edge it faces. Once a charge reaches an edge, it falls back to state 0. The animation's id and
 * transform record both the facing direction and whether the platform is at an edge, and the
 * charge logic reads them back. Every instance shares one lazily loaded motor animation set.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class OscillatingPlatform extends Gimmick {
    /**
     * Distance moved per patrol update; its sign is the direction of travel, and it is flipped at
     * each edge.
     */
    private int speed = 192;
    private int state;
    private int playerProximity;
    private int waitTimer = 0;
    private int stepCount = 0;
    /**
     * Patrol updates required after a charge ends before another charge may start.
     */
    private int stepLimit = 5;
    private int minX;
    private int maxX;
    public static AnimationSet motorAnimation;

    protected OscillatingPlatform(final int typeId, final int mapX, final int mapY, final int leftTiles,
            final int topTiles, final int widthTiles, final int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        // The patrol range spans the spawn rectangle's width, and the platform starts at its
        // midpoint.
        minX = posX;
        maxX = posX + width;
        posX = minX + (width >> 1);
        // The set is loaded only on first construction and then reused by later instances.
        if (OscillatingPlatform.motorAnimation == null) {
            OscillatingPlatform.motorAnimation = new AnimationSet("/animation/motor");
        }
        animation = OscillatingPlatform.motorAnimation.createAnimation(1, true, 0);
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // The clip box is 2048 wide, centred on x, and reaches 2048 above y.
        bounds.set(x - 1024, y - 2048, 2048, 2048);
    }

    @Override
    public final void render(final GraphicsContext graphicsContext) {
        // Nothing is drawn or updated once the platform is activated.
        if (!this.activated) {
            drawAnimation(graphicsContext, this.animation);
        }
    }

    @Override
    public final void update() {
        if (!activated) {
            // Position is shifted right by 6 before the proximity test; a result of 0 is the
            // condition that allows a charge.
            playerProximity = Gimmick.proximityOf(this.posX >> 6, this.posY >> 6, 88, 20);
            final int lastX = this.posX;
            final int lastY = this.posY;
            switch (state) {
                case 0:
                    // patrol back and forth between minX and maxX
                    if (speed > 0) {
                        posX += speed;
                        animation.setAnimId(0);
                        animation.setTransform(2);
                        // Overshoot is clamped, so 100 units short of maxX at speed 192 lands
                        // exactly on maxX, not 92 past it; animation id 1 then marks the edge.
                        if (this.posX >= this.maxX) {
                            posX = this.maxX;
                            speed = -speed;
                            animation.setAnimId(1);
                            animation.setTransform(0);
                        }
                    } else {
                        posX += speed;
                        animation.setAnimId(0);
                        animation.setTransform(0);
                        if (this.posX <= this.minX) {
                            posX = this.minX;
                            speed = -speed;
                            animation.setAnimId(1);
                            animation.setTransform(0);
                        }
                    }
                    // stepCount saturates at stepLimit, which enforces at least 5 patrol updates
                    // between charges.
                    if (stepCount < stepLimit) {
                        ++stepCount;
                    }
                    // A charge needs the platform to be away from both edges and facing the
                    // player: moving right (transform 2) with the player to the right, or moving
                    // left (transform 0) with the player to the left.
                    if (playerProximity == 0 && stepCount == stepLimit && posX != minX && posX != maxX) {

                        if (posX < GameWorld.player.getPosX()) {
                            if (animation.getTransform() == 2 && animation.getAnimId() == 0) {
                                state = 1;
                                waitTimer = 0;
                            }
                        } else if (posX > GameWorld.player.getPosX() &&
                                animation.getTransform() == 0 && animation.getAnimId() == 0) {
                            state = 1;
                            waitTimer = 0;
                        }
                    }
                    posY = getGroundY(posX, posY);
                    updatePosition(lastX, lastY, posX, posY);
                    break;

                // Only animation id 0 triggers a charge, so a transform of 2 or 0 gives the charge
                // direction, and speed is forced to match it.
                case 1:
                    // after a short wait, rush at triple speed until an edge is reached
                    if (animation.getTransform() == 2 && animation.getAnimId() == 0) {
                        if (speed < 0) {
                            speed = -speed;
                        }
                        if (waitTimer < 5) ++waitTimer;
                        else {
                            // After 5 waiting updates it moves 576 per update at the default
                            // speed, clamped to the edge.
                            posX += speed * 3;
                            if (this.posX >= this.maxX) {
                                posX = this.maxX;
                            }
                        }
                    }
                    if (animation.getTransform() == 0 && animation.getAnimId() == 0) {
                        if (speed > 0) {
                            speed = -speed;
                        }
                        if (waitTimer < 5) ++waitTimer;
                        else {
                            posX += speed * 3;
                            if (this.posX <= this.minX) {
                                posX = this.minX;
                            }
                        }
                    }
                    // Reaching either edge ends the charge and restarts the patrol cooldown.
                    if (posX == minX || posX == maxX) {
                        state = 0;
                        stepCount = 0;
                    }
                    posY = getGroundY(posX, posY);
                    updatePosition(lastX, lastY, posX, posY);
                    break;

                default:
                    break;
            }
        }
    }
}

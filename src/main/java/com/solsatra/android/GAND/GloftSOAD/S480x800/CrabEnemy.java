/*
 * A patrolling enemy that walks between minX and maxX on the ground and fires a pair of
 * projectiles at each end. update is a two-state machine. State 0 steps by speed and, at a limit,
 * reverses and switches to the non-looping animation 1 and state 1. State 1 fires once, waits for
 * that animation to end, then resumes walking with looping animation 0. While activated is set,
 * nothing moves or draws.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class CrabEnemy extends Gimmick {
    public static AnimationSet crabAnimation;

    /**
     * The sign of speed gives the walking direction; its size stays 192.
     */
    private int speed = 192;
    private int minX;
    private int maxX;
    private int state;
    private int shotCount;
    private int bounceSpeed = 300;
    private int bulletKind;

    protected CrabEnemy(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        this.minX = posX;
        // The walk range starts at the spawn x and ends widthTiles beyond it, in the same units as
        // posX.
        this.maxX = posX + widthTiles;

        if (crabAnimation == null) {
            crabAnimation = new AnimationSet("/animation/crab");
        }
        this.animation = crabAnimation.createAnimation(0, true, 0);
        // The type id is reused as the kind of object spawned for each shot.
        bulletKind = typeId;
    }

    @Override
    public final void updateBounds(int x, int y) {
        // The box is 2688 wide centred on x and 1792 tall ending at y, so y is the crab's feet.
        bounds.set(x - 1344, y - 1792, 2688, 1792);
    }

    @Override
    public final void render(GraphicsContext graphics) {
        if (!activated) {
            drawAnimation(graphics, animation);
        }
    }

    @Override
    public final void update() {
        if (!activated) {
            int oldX = posX;
            int oldY = posY;

            if (state == 0) {
                // For example, at maxX-100 moving +192, the step passes maxX, is clamped back to
                // maxX, and speed becomes -192 for the next walk.
                if (speed > 0) {
                    posX += speed;
                    if (posX >= maxX) {
                        posX = maxX;
                        speed = -speed;
                        state = 1;
                        animation.setAnimId(1);
                        animation.setLoop(false);
                        shotCount = 0;
                    }
                } else {
                    posX += speed;
                    if (posX <= minX) {
                        posX = minX;
                        speed = -speed;
                        state = 1;
                        animation.setAnimId(1);
                        animation.setLoop(false);
                        shotCount = 0;
                    }
                }
                // After the horizontal step the crab is snapped to the ground, and the move from
                // old to new coordinates is reported. State 1 does the same so it follows the
                // ground while paused.
                posY = getGroundY(posX, posY);
                updatePosition(oldX, oldY, posX, posY);
            } else if (state == 1) {
                // shotCount limits this to one pair per pause. The two spawns sit 1344 units to
                // each side and 1792 up, moving outward and upward.
                if (shotCount == 0) {
                    GimmickObject.spawn(bulletKind, posX - 1344, posY - 1792, -bounceSpeed, -bounceSpeed);
                    GimmickObject.spawn(bulletKind, posX + 1344, posY - 1792, bounceSpeed, -bounceSpeed);
                    shotCount++;
                }
                // Animation 1 was set not to loop, so the pause lasts exactly one play of it.
                if (animation.isEnded()) {
                    state = 0;
                    animation.setAnimId(0);
                    animation.setLoop(true);
                }
                posY = getGroundY(posX, posY);
                updatePosition(oldX, oldY, posX, posY);
            }
        }
    }
}

/*
 * Patrols a stretch of ground 4096 units wide, starting from its middle. In state 0 it moves 150
 * units per update, turns at either end, and keeps its y on the ground. The first time it reaches
 * the middle bucket on each pass, it switches to state 1 and plays a non-looping animation. When
 * that animation ends, it spawns a shot straight up and returns to walking. While activated, it
 * neither updates nor draws.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Lizard that walks back and forth in a fixed range
 * and fires a shot upward when it passes the middle.
 */
final class Lizard extends Gimmick {
    private int state;
    private int shotId;
    private int shotSpeed;
    private int range;
    
    private int step;
    private int minPos;
    private int maxPos;
    
    private boolean shotFired;
    
    public static AnimationSet lizardAnim;

    protected Lizard(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);

        step = 150;
        shotSpeed = 1200;

        // The range is 4096, whatever widthTiles is. Example: spawn x 1000 gives minPos 1000, maxPos
        // 5096 and a start at 3048, the middle.
        range = 4096;
        minPos = posX;
        maxPos = posX + range;
        posX += range >> 1;

        if (lizardAnim == null) {
            lizardAnim = new AnimationSet("/animation/lizard");
        }

        animation = lizardAnim.createAnimation(0, true, 0);
        shotFired = false;
        shotId = typeId;
    }

    @Override
    public final void updateBounds(int centerX, int bottomY) {
        // The box is 1728 wide, centred on x, and 2048 tall, ending at bottomY.
        bounds.set(centerX - 864, bottomY - 2048, 1728, 2048);
    }

    @Override
    public final void render(GraphicsContext g) {
        // Once activated, the lizard is neither drawn nor updated.
        if (!activated) {
            drawAnimation(g, animation);
        }
    }

    @Override
    public final void update() {
        if (!activated) {
            int oldX = posX;
            int oldY = posY;

            switch (state) {
                case 0:
                    // Middle bucket in 150-unit steps. Example: minPos 1000 gives 3048 / 150 = 20,
                    // so x from 3000 to 3149 matches. The step equals the bucket width, so each
                    // pass lands in this bucket exactly once.
                    int midPoint = (minPos + (range >> 1)) / 150;

                    if (step > 0) {
                        posX += step;
                        animation.setAnimId(0);
                        // Transform 2 while walking right and 0 while walking left; case 1 restores
                        // the same pairing after a shot.
                        animation.setTransform(2);
                        animation.setLoop(true);

                        if (posX >= maxPos) {
                            posX = maxPos;
                            // Reaching an end clamps x, reverses direction and clears shotFired, so
                            // the next pass through the middle fires again.
                            step = -step;
                            shotFired = false;
                        }

                        if (posX / 150 == midPoint) {
                            // shotFired allows only one shot per pass through the middle.
                            if (!shotFired) {
                                state = 1;
                                animation.setAnimId(1);
                                animation.setTransform(2);
                                animation.setLoop(false);
                                shotFired = true;
                            }
                        }
                    } else {
                        posX += step;
                        animation.setAnimId(0);
                        animation.setTransform(0);
                        animation.setLoop(true);

                        if (posX <= minPos) {
                            posX = minPos;
                            step = -step;
                            shotFired = false;
                        }

                        if (posX / 150 == midPoint) {
                            if (!shotFired) {
                                state = 1;
                                animation.setAnimId(1);
                                animation.setTransform(0);
                                animation.setLoop(false);
                                shotFired = true;
                            }
                        }
                    }

                    // The lizard is snapped to the ground after moving, so y follows the terrain
                    // under the new x.
                    posY = getGroundY(posX, posY);
                    updatePosition(oldX, oldY, posX, posY);
                    break;
                case 1:
                    // posX does not change in state 1, so the lizard stands still until the shot
                    // animation ends.
                    if (animation.isEnded()) {
                        // The shot starts 1024 above the lizard with velocity (0, -1200) and uses
                        // the typeId given to the constructor.
                        GimmickObject.spawn(shotId, posX, posY - 1024, 0, -shotSpeed);
                        state = 0;
                        // The walk animation and transform are restored from the sign of step,
                        // matching the pairing used in state 0.
                        if (step > 0) {
                            animation.setAnimId(0);
                            animation.setTransform(2);
                        } else {
                            animation.setAnimId(0);
                            animation.setTransform(0);
                        }

                    }

                    posY = getGroundY(posX, posY);
                    updatePosition(oldX, oldY, posX, posY);
                    break;
            }
        }
    }
}

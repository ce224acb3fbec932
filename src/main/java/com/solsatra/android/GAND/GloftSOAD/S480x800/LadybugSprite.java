/*
 * A hanging gimmick that swings along a half circle around a fixed anchor and launches a pair of
 * GimmickObjects when proximityOf reports 0. update runs three states: state 0 waits between
 * swings and watches proximity, state 1 moves one angle step per tick until it reaches either end,
 * and state 2 pauses, spawns the pair and then resumes the swing. Swing direction and angle carry
 * over from one swing to the next. Once activated is set, update does nothing and render stops
 * drawing.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class LadybugSprite extends Gimmick
{
    private int state;
    private int pauseMax;
    private int pauseTicks;
    public static AnimationSet ladybugSet;
    private int waitTicks;
    private int waitMax;
    private int centerY;
    private int swingAngle;
    private int centerX;
    private int swingDir;
    private int id;
    private int proximity;
    private int launchSpeed;
    private int swingStep;

    protected LadybugSprite(final int typeId, final int mapX, final int mapY, final int leftTiles, final int topTiles, final int widthTiles, final int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        this.swingStep = 10;
        this.swingAngle = 0;
        this.swingDir = 1;
        this.waitTicks = 0;
        this.waitMax = 16;
        this.pauseTicks = 0;
        this.pauseMax = 4;
        this.launchSpeed = 300;
        // The anchor is fixed at the horizontal middle of the start position, and half the width
        // is used as the swing radius.
        this.centerX = this.posX + (this.width >> 1);
        this.centerY = this.posY;
        this.swingAngle = 0;
        if (LadybugSprite.ladybugSet == null) {
            LadybugSprite.ladybugSet = new AnimationSet("/animation/ladybug");
        }
        // The AnimationSet is static and loaded once for all ladybugs, but each one gets its own
        // animation.
        this.animation = LadybugSprite.ladybugSet.createAnimation(0, false, 0);
        this.id = typeId;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // Bounds are 1664 units (26 pixels) wide, centred on x, and 1024 units (16 pixels) tall,
        // starting at y.
        this.bounds.set(x - 832, y, 1664, 1024);
    }

    @Override
    public final void render(final GraphicsContext graphicsContext) {
        if (!this.activated) {
            this.drawAnimation(graphicsContext, this.animation);
        }
    }

    @Override
    public final void update() {
        if (!this.activated) {
            // Proximity is refreshed every tick from the pixel position (posX >> 6, posY >> 6)
            // with a 72 by 64 area, but only state 0 acts on it.
            this.proximity = Gimmick.proximityOf(this.posX >> 6, this.posY >> 6, 72, 64);
            // The position before this tick is saved so updatePosition can receive both the old
            // and the new position.
            final int x = this.posX;
            final int y = this.posY;
            switch (this.state) {
                case 0: {
                    // A proximity of 0 seen during a swing has no effect until the swing ends and
                    // state 0 runs again.
                    if (this.proximity == 0) {
                        this.state = 2;
                        this.animation.setAnimId(2);
                        this.animation.setLoop(true);
                        this.pauseTicks = 0;
                        break;
                    }
                    // waitTicks counts up to waitMax (16), so the next swing starts on the 17th
                    // tick after the previous one ended.
                    if (this.waitTicks < this.waitMax) {
                        ++this.waitTicks;
                        break;
                    }
                    this.state = 1;
                    break;
                }
                case 1: {
                    this.animation.setAnimId(1);
                    this.animation.setLoop(true);
                    if (this.swingDir > 0) {
                        this.swingAngle += this.swingDir;
                        // With swingStep 10 a swing ends at angle 18 (180 / 10), so each half
                        // circle takes 18 ticks and the value passed to cos and sin goes from 0 to
                        // 180.
                        if (this.swingAngle >= 180 / this.swingStep) {
                            this.swingAngle = 180 / this.swingStep;
                            // Reversing the direction makes the next swing travel back the other
                            // way. Angle and direction are clamped together at each end.
                            this.swingDir = -this.swingDir;
                            this.state = 0;
                            this.animation.setAnimId(0);
                            this.animation.setLoop(true);
                            this.waitTicks = 0;
                        }
                    }
                    else {
                        this.swingAngle += this.swingDir;
                        if (this.swingAngle <= 0) {
                            this.swingAngle = 0;
                            this.swingDir = -this.swingDir;
                            this.state = 0;
                            this.animation.setAnimId(0);
                            this.animation.setLoop(true);
                            this.waitTicks = 0;
                        }
                    }
                    // Swing along a half circle around the anchor point
                    this.posX = this.centerX - (this.width >> 1) * TextRenderer.cos(this.swingStep * this.swingAngle) / 100;
                    this.posY = this.centerY + (this.width >> 1) * TextRenderer.sin(this.swingStep * this.swingAngle) / 100;
                    break;
                }
                case 2: {
                    // After a proximity trigger the sprite holds still for pauseMax (4) ticks
                    // before it fires.
                    if (this.pauseTicks < this.pauseMax) {
                        ++this.pauseTicks;
                        break;
                    }
                    // The two objects start 832 units to either side, at the edges of the bounds,
                    // with velocities (-300, -300) and (300, -300).
                    GimmickObject.spawn(this.id, this.posX - 832, this.posY, -this.launchSpeed, -this.launchSpeed);
                    GimmickObject.spawn(this.id, this.posX + 832, this.posY, this.launchSpeed, -this.launchSpeed);
                    // After firing, the sprite goes straight to swinging, so the next swing starts
                    // without the waitMax delay.
                    this.state = 1;
                    break;
                }
                default:
                    // An unknown state returns before updatePosition, so the sprite does not move.
                    return;
            }
            this.updatePosition(x, y, this.posX, this.posY);
        }
    }
}

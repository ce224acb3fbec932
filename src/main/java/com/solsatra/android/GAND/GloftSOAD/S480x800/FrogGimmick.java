/*
 * Drives a frog that idles on the ground inside a 5120-unit range and hops toward a nearby player.
 * update sorts the player's distance into a zone, then runs a state machine: state 0 faces the
 * player, may start a timer and may begin a hop; state 1 moves the hop under gravity; state 2
 * plays a one-shot animation. All frogs share one lazily loaded AnimationSet, and tick returns the
 * frog to the middle of its range.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class FrogGimmick extends Gimmick
{
    public static AnimationSet frogAnimation;
    private int minX;
    private int maxX;
    /**
     * span is the width of the range in position units; minX and maxX mark its ends.
     */
    private int span;
    private int verticalSpeed = 0;
    private int state;
    private int direction = 192;
    private boolean triggered = false;
    private int triggerTime = 0;
    /**
     * idleTicks starts at 1 so hops are allowed before the timer ever triggers; a value of 0
     * blocks hopping.
     */
    private int idleTicks = 1;
    private int zone;

    protected FrogGimmick(final int typeId, final int mapX, final int mapY, final int leftTiles, final int topTiles, final int widthTiles, final int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        this.span = 5120;
        this.minX = this.posX;
        this.maxX = this.posX + this.span;
        if (FrogGimmick.frogAnimation == null) {
            FrogGimmick.frogAnimation = new AnimationSet("/animation/frog");
        }
        this.animation = FrogGimmick.frogAnimation.createAnimation(0, true, 0);
        // The frog starts 2560 units right of minX, the middle of its range, and then snaps to the
        // ground.
        this.posX += this.span >> 1;
        this.posY = this.getGroundY(this.posX, this.posY);
        this.triggered = false;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // The box is 1280 wide, centred on x, and spans from 1280 above y down to y.
        bounds.set(x - 640, y - 1280, 1280, 1280);
    }

    @Override
    public final void render(final GraphicsContext graphics) {
        if (!this.activated) {
            this.drawAnimation(graphics, this.animation);
        }
    }

    @Override
    public final void update() {
        if (!this.activated) {
            final int pixelX = this.posX >> 6;
            final int pixelY = this.posY >> 6;
            final int minPixelX = this.minX >> 6;
            final int maxPixelX = this.maxX >> 6;
            final int distX = Math.abs(pixelX - (GameWorld.player.getX() >> 6));
            final int distY = Math.abs(pixelY - (GameWorld.player.getY() >> 6));
            // 0: player within jumping reach, 1: player nearby, 2: player far away
            int zone;
            // Zone 0 needs the player's pixel x strictly inside the range widened by 18 pixels per
            // side, plus the 88 and 160 pixel distance limits; only zone 0 is read below, and
            // zones 1 and 2 are just stored.
            if (GameWorld.player.getX() >> 6 > minPixelX - 10 - 8 && GameWorld.player.getX() >> 6 < maxPixelX + 10 + 8 && distX <= 88 && distY <= 160) {
                zone = 0;
            }
            else if (distX <= 176 && distY <= 320) {
                zone = 1;
            }
            else {
                zone = 2;
            }
            this.zone = zone;
            final int x = this.posX;
            final int y = this.posY;
            switch (this.state) {
                case 0: {
                    // Transform 2 is used when the player has the larger x and 0 otherwise; later
                    // branches copy the current transform, so the facing carries over.
                    if (this.posX < GameWorld.player.getX()) {
                        this.animation.setAnimId(0);
                        this.animation.setTransform(2);
                        this.animation.setLoop(true);
                    }
                    else {
                        this.animation.setAnimId(0);
                        this.animation.setTransform(0);
                        this.animation.setLoop(true);
                    }
                    // Until the timer starts, each update has a 40 percent chance of recording the
                    // current frame as triggerTime; triggered is cleared only by tick.
                    if (chance(40) && !this.triggered) {
                        this.triggerTime = (int) GameWorld.frameCounter;
                        this.triggered = true;
                    }
                    if (this.triggered) {
                        // idleTicks hits 0 whenever frame - triggerTime + 1 is a multiple of 5000,
                        // for example triggerTime 100 and frame 5099, and that switches to state
                        // 2.
                        this.idleTicks = ((int) GameWorld.frameCounter - this.triggerTime + 1) % 5000;
                        if (this.idleTicks == 0) {
                            this.state = 2;
                            if (this.animation.getTransform() == 2) {
                                this.animation.setAnimId(2);
                                this.animation.setTransform(2);
                                this.animation.setLoop(false);
                            }
                            else if (this.animation.getTransform() == 0) {
                                this.animation.setAnimId(2);
                                this.animation.setTransform(0);
                                this.animation.setLoop(false);
                            }
                        }
                    }
                    // The idleTicks check keeps a hop from overriding state 2 in the same update.
                    if (this.zone == 0 && this.idleTicks != 0) {
                        if (this.posX < GameWorld.player.getX()) {
                            if (this.direction < 0) {
                                this.direction = -this.direction;
                            }
                        }
                        else if (this.direction > 0) {
                            this.direction = -this.direction;
                        }
                        // A hop starts only if ten steps of direction (1920 units) stay strictly
                        // inside the range; from the middle, minX + 2560 + 1920 = minX + 4480,
                        // which is below minX + 5120, so it passes.
                        if (this.posX + this.direction * 10 > this.minX && this.posX + this.direction * 10 < this.minX + this.span) {
                            this.state = 1;
                            if (this.animation.getTransform() == 2) {
                                this.animation.setAnimId(1);
                                this.animation.setTransform(2);
                                this.animation.setLoop(false);
                            }
                            else if (this.animation.getTransform() == 0) {
                                this.animation.setAnimId(1);
                                this.animation.setTransform(0);
                                this.animation.setLoop(false);
                            }
                            this.verticalSpeed = -1100;
                        }
                    }
                    // This runs even when a hop has just begun, so every hop starts from ground
                    // height.
                    this.posY = this.getGroundY(this.posX, this.posY);
                    break;
                }
                case 1: {
                    this.posX += this.direction;
                    // Landing is tested against the next y: if adding the speed would pass the
                    // ground, the frog is snapped to it instead of sinking below.
                    if (this.posY + this.verticalSpeed > this.getGroundY(this.posX, this.posY)) {
                        this.posY = this.getGroundY(this.posX, this.posY);
                        this.state = 0;
                        if (this.posX < GameWorld.player.getX()) {
                            this.animation.setAnimId(2);
                            this.animation.setTransform(2);
                            this.animation.setLoop(false);
                        }
                        else {
                            this.animation.setAnimId(2);
                            this.animation.setTransform(0);
                            this.animation.setLoop(false);
                        }
                    }
                    else {
                        this.verticalSpeed += GameWorld.gravity;
                        this.posY += this.verticalSpeed;
                    }
                    // The hop also ends when its non-looping animation finishes, even in mid air;
                    // state 0 then snaps the frog to the ground on the next update.
                    if (this.animation.isEnded()) {
                        this.state = 0;
                        if (this.posX < GameWorld.player.getX()) {
                            this.animation.setAnimId(2);
                            this.animation.setTransform(2);
                            this.animation.setLoop(false);
                        }
                        else {
                            this.animation.setAnimId(2);
                            this.animation.setTransform(0);
                            this.animation.setLoop(false);
                        }
                    }
                    break;
                }
                case 2: {
                    if (this.animation.isEnded()) {
                        this.state = 0;
                        if (this.animation.getTransform() == 2) {
                            this.animation.setAnimId(0);
                            this.animation.setTransform(2);
                            this.animation.setLoop(true);
                            return;
                        }
                        if (this.animation.getTransform() == 0) {
                            this.animation.setAnimId(0);
                            this.animation.setTransform(0);
                            this.animation.setLoop(true);
                            return;
                        }
                    }
                    // State 2 returns without calling updatePosition, so the frog stays put while
                    // its animation plays.
                    return;
                }
                default: {
                    return;
                }
            }
            this.updatePosition(x, y, this.posX, this.posY);
        }
    }

    /**
     * True with the given percent probability.
     */
    private static boolean chance(int percent) {
        return AudioManager.nextInt(100) < percent;
    }

    @Override
    public final void tick() {
        // tick resets position and the trigger flag but leaves state, direction and idleTicks
        // unchanged.
        this.posX = this.minX + (this.span >> 1);
        this.posY = this.getGroundY(this.posX, this.posY);
        this.triggered = false;
        this.updateBounds(this.posX, this.posY);
    }
}

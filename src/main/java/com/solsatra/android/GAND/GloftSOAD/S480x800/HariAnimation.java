/*
 * Draws a spike-style hazard from an animation set shared by every instance, using the animation
 * at index type - 1. Types 1 to 6 choose the collision box around the anchor and which touched
 * side hurts the player. Types 5 and 6 only block or hurt while the current frame has a nonzero
 * height. Each update advances the animation and reports an unchanged position.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class HariAnimation extends SpriteObject {
    private Animation animation;
    private byte animIndex;
    /**
     * Loaded by the first instance constructed and reused by all later ones; this class never
     * clears it.
     */
    public static AnimationSet sharedAnimation;
    
    protected HariAnimation(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (sharedAnimation == null) {
            sharedAnimation = new AnimationSet("/animation/se_hari");
        }

        // Types start at 1 and animation indices at 0, so type 1 plays animation 0.
        this.animIndex = (byte)(type - 1);
        this.animation = sharedAnimation.createAnimation(this.animIndex, true, 0);
        // Frame sizes are multiplied by 64 (<< 6), so a 32-pixel frame gives an extent of 2048.
        this.extentX = this.animation.getFrameWidth() << 6;
        this.extentY = this.animation.getFrameHeight() << 6;
        // The animation is created paused.
        this.animation.pause(true);
    }

    @Override
    public final void updateBounds(int x, int y) {
        switch (type) {
            case 1:
            case 5:
                // Types 1 and 5 keep the bottom edge at y + 128 and trim 192 from the top: with a
                // 32-pixel frame the top is y - 1728 and the height is 1856.
                this.bounds.set(x - (this.extentX >> 1), y + 128 - (this.animation.getFrameHeight() << 6) + 192, this.extentX, (this.animation.getFrameHeight() << 6) - 192);
                break;
            case 2:
            case 6:
                // Types 2 and 6 hang downward from y - 128, with the same trimmed height.
                this.bounds.set(x - (this.extentX >> 1), y - 128, this.extentX, (this.animation.getFrameHeight() << 6) - 192);
                break;
            case 3:
                // Type 3 puts the right edge at x + 128 and type 4 puts the left edge at x - 128,
                // each with the full frame size.
                this.bounds.set(x - (this.animation.getFrameWidth() << 6) + 128, y + 128 - (this.animation.getFrameHeight() << 6), this.animation.getFrameWidth() << 6, this.animation.getFrameHeight() << 6);
                break;
            case 4:
                this.bounds.set(x - 128, y + 128 - (this.animation.getFrameHeight() << 6), this.animation.getFrameWidth() << 6, this.animation.getFrameHeight() << 6);
            default:
        }

    }

    @Override
    public final void render(GraphicsContext graphics) {
        GameWorld.drawAnimation(graphics, this.animation, this.posX, this.posY);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        switch (this.type) {
            case 5:
            case 6:
                // For types 5 and 6 a zero frame height means the player does not collide with
                // them.
                if (this.animation.getFrameHeight() != 0) {
                    player.handleTouch(side, this);
                }
                break;
            default:
                player.handleTouch(side, this);
        }

        // Damage applies only to the main player and only while isIdle() holds; each type hurts
        // from one side only (1, 0, 3 or 2).
        if (player == GameWorld.player && GameWorld.player.isIdle()) {
            switch (this.type) {
                case 1:
                case 5:
                    if (side == 1 && this.animation.getFrameHeight() != 0) {
                        GameWorld.player.hurt();
                    }
                    break;
                case 2:
                case 6:
                    if (side == 0 && this.animation.getFrameHeight() != 0) {
                        GameWorld.player.hurt();
                    }
                    break;
                case 3:
                    if (side == 3) {
                        GameWorld.player.hurt();
                    }
                    break;
                case 4:
                    if (side == 2) {
                        GameWorld.player.hurt();
                    }
            }
        }

    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        this.animation = null;
    }

    @Override
    public final void update() {
        this.animation.advance();
        // Old and new positions are the same, since this hazard never moves.
        this.updatePosition(this.posX, this.posY, this.posX, this.posY);
    }
}

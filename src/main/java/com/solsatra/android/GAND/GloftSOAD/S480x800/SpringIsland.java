/*
 * A spring platform that slides along one axis and bounces the player. The axis is horizontal when
 * extentX is at least extentY. A Rotor built from that axis's position and extent supplies the
 * position, reversed when width or height (matching the axis) is nonzero. update copies the Rotor
 * position into posX or posY and reports the move through updatePosition. A touch from side 1
 * pushes the player with bounceForce.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class SpringIsland extends SpriteObject {
    private static AnimationSet springAnimation;
    /**
     * Every instance uses the same force, powerByWidth[0].
     */
    private static int bounceForce = KiroGimmick.powerByWidth[0];
    private int extraHeight = 0;
    private boolean horizontal;
    private Animation animator;
    private Rotor motion;

    protected SpringIsland(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        boolean reversed;
        if (springAnimation == null) {
            springAnimation = new AnimationSet("/animation/spring_island");
        }
        this.animator = springAnimation.createAnimation(0, false, 0);
        if (this.extentX >= this.extentY) {
            this.horizontal = true;
            reversed = this.width != 0;
        } else {
            this.horizontal = false;
            reversed = this.height != 0;
        }
        // This one placement gets extraHeight 3200, which replaces the 2688 bounds height.
        if (this.posX == 69632 && this.posY == 35328) {
            this.extraHeight = 3200;
        }
        this.motion = new Rotor(this.horizontal ? this.posX : this.posY, this.horizontal ? this.extentX : this.extentY, reversed);
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // The top is cy + 1856 - 2688 = cy - 832, and the box is 1536 wide, centered on cx.
        this.bounds.set(cx - 768, (cy + 1856) - 2688, 1536, this.extraHeight == 0 ? 2688 : this.extraHeight);
    }

    @Override
    public final void render(GraphicsContext graphicsContext) {
        drawAnimation(graphicsContext, this.animator);
        // Once animation 1 ends, it goes back to id 0.
        if (this.animator.isEnded() && this.animator.getAnimId() == 1) {
            this.animator.setAnimId(0);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        player.handleTouch(side, this);
        // Only side 1 pushes and requests effect 2. Other sides are only resolved by handleTouch.
        if (side == 1) {
            player.applyPush(bounceForce, side);
            sound.playSeAlias(2);
        }
    }

    @Override
    public final void update() {
        // The old position is kept so updatePosition gets both the old and the new coordinates.
        int prevX = this.posX;
        int prevY = this.posY;
        if (this.horizontal) {
            this.posX = this.motion.getPosition();
        } else {
            this.posY = this.motion.getPosition();
        }
        updatePosition(prevX, prevY, this.posX, this.posY);
    }

    @Override
    public final void close() {
        this.animator = null;
    }

    public static void unloadAssets() {
        springAnimation = null;
    }
}

/*
 * A wall that kicks the player sideways. A contact with action 2 or 3 sets the player's horizontal
 * speed to +3000 or -3000, and if the player accepts it the one-shot bounce animation plays,
 * mirrored for action 3. While the transform is not 0, which happens only after an action-3
 * bounce, the wall ignores touches. render restores the idle loop and transform 0 when the bounce
 * ends, and that turns the wall back on.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FLIPPER WALL - Bounce surface that launches player
// ============================================
final class FlipperWall extends SpriteObject {
    public static AnimationSet flipImage;
    private Animation animation;

    protected FlipperWall(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (flipImage == null) {
            flipImage = new AnimationSet("/animation/flip");
        }
        animation = flipImage.createAnimation(0, true, 0);
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // A 1088 wide, 3072 tall box whose top-left corner is 512 left of and 512 above the
        // centre.
        bounds.set(cx - 512, cy - 512, 1088, 3072);
    }

    @Override
    public final void render(GraphicsContext pg) {
        drawAnimation(pg, animation);
        if (animation.isEnded()) {
            animation.setAnimId(0);
            animation.setLoop(true);
            animation.setTransform(0);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action) {
        // Other GameMenu instances are ignored, and so is every touch during the mirrored bounce.
        if (player != GameWorld.player || animation.getTransform() != 0) return;
        switch (action) {
        case 1:
        {
            GameWorld.player.handleTouch(action, this);
            break;
        }
        case 2:
        {
            GameWorld.player.handleTouch(action, this);
            // The bounce animation starts only when setSpeedX returns true.
            if (GameWorld.player.setSpeedX(3000)) {
                animation.setAnimId(1);
                animation.setLoop(false);
            }
            break;
        }
        case 3:
        {
            GameWorld.player.handleTouch(action, this);
            if (GameWorld.player.setSpeedX(-3000)) {
                animation.setAnimId(1);
                animation.setLoop(false);
                // Transform 2 mirrors the bounce and keeps the wall untouchable until render
                // resets it.
                animation.setTransform(2);
            }
            break;
        }
        }
    }

    @Override
    public final void close() {
        animation = null;
    }
}

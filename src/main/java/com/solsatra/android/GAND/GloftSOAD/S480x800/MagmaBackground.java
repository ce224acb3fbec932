/*
 * A lava strip that kills the player on touch when its width is zero and otherwise only hurts
 * them. Only in stage world 2 does it draw a shared paused animation 1024 units above its
 * position, drawn a second time 6144 units to the right when the strip is wider than 6144.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MagmaBackground extends SpriteObject {
    public static Animation magmaAnimation;

    private Animation background;

    protected MagmaBackground(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);

        if (GameFlow.getStageWorldNumber() == 2) {
            if (magmaAnimation == null) {
                magmaAnimation = new AnimationSet("/animation/magma_bg").createAnimation(0, true, 0);
                // All instances share this paused animation; background only marks whether this
                // instance draws it.
                magmaAnimation.pause(true);
            }
            background = magmaAnimation;
        }
    }

    @Override
    public final void render(GraphicsContext graphics) {
        if (background != null) {
            GameWorld.drawAnimation(graphics, magmaAnimation, posX, posY - 1024);
            if (extentX > 6144) {
                GameWorld.drawAnimation(graphics, magmaAnimation, posX + 6144, posY - 1024);
            }
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int event) {
        if (width == 0) {
            player.kill();
        } else {
            player.hurt();
        }
    }

    @Override
    public final void close() {
        background = null;
    }
}

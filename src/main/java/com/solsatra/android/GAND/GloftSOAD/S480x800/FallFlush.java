/*
 * A decorative sprite that plays a looping animation; the animation set is loaded once and shared,
 * and each instance gets its own looping animation from it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FALL FLUSH - Looping decorative animation
// ============================================
final class FallFlush extends SpriteObject {
    public static AnimationSet fallFlushImage;
    private Animation animation;

    protected FallFlush(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (fallFlushImage == null) {
            fallFlushImage = new AnimationSet("/animation/fall_flush");
        }
        animation = fallFlushImage.createAnimation(0, true, 0);
    }

    @Override
    public final void render(GraphicsContext pg) {
        drawAnimation(pg, animation);
    }

    @Override
    public final void close() {
        // Only this instance's animation is dropped; the shared set stays loaded for later
        // instances.
        animation = null;
    }
}

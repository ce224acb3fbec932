/*
 * Tutorial icon that loops the animation whose id is its width parameter, taken from a static set
 * loaded on first use. It has a 2048 by 2048 box centred on its position and draws on layer 0.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Tutorial hint icon showing the animation selected by its parameter.
final class TutorialIconGimmick extends SpriteObject {
    public static AnimationSet tutorialAnimation;
    private Animation animation;

    protected TutorialIconGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (tutorialAnimation == null) {
            tutorialAnimation = new AnimationSet("/animation/tutorial_icon");
        }

        if (tutorialAnimation != null) {
            // Each icon gets its own Animation, so icons advance independently while sharing the
            // same set.
            this.animation = tutorialAnimation.createAnimation(this.width, true, 0);
        }

    }

    @Override
    public final void updateBounds(int x, int y) {
        this.bounds.set(x - 1024, y - 1024, 2048, 2048);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (this.animation != null) {
            this.drawAnimation(g, this.animation);
        }

    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        // With the animation cleared, render's null check skips drawing.
        this.animation = null;
    }
}

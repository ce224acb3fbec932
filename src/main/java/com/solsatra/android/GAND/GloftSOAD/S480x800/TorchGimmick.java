/*
 * Torch decoration drawn through one static flame Animation shared by every torch. It is created
 * looping but paused, so Animation's drawAt never calls advance for it. Each torch is placed 256
 * right of and 1024 below its spawn position.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Torch decoration with a shared flame animation.
final class TorchGimmick extends SpriteObject {
    public static Animation fireAnimation;

    protected TorchGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (fireAnimation == null) {
            fireAnimation = new AnimationSet("/animation/torch_fire").createAnimation(0, true, 0);
            fireAnimation.pause(true);
        }

        this.posX += 256;
        this.posY += 1024;
    }

    @Override
    public final void render(GraphicsContext g) {
        this.drawAnimation(g, fireAnimation);
    }

    @Override
    public final int getLayer() {
        return 0;
    }
}

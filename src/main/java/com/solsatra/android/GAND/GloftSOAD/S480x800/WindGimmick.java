/*
 * Animates a wind particle that rises 500 units per update for seven updates, then jumps back to
 * its starting height, repeating every ANIM_SPEED (8) updates.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class WindGimmick extends SpriteObject {
    private static final int ANIM_SPEED = 8;
    public static AnimationSet windAnim;
    private Animation particles;
    private int frame;
    private int startY;

    protected WindGimmick(final int type, final int x, final int y, final int width, final int height, final int widthTiles, final int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);

        if (windAnim == null) {
            windAnim = new AnimationSet("/animation/wind_parts");
        }
        // The animation index is 2 - type: type 0 uses 2, type 1 uses 1.
        this.particles = windAnim.createAnimation(2 - this.type, true, 0);
        this.startY = this.posY;
        this.frame = 0;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        this.bounds.set(x, y, 1, 1);
    }

    @Override
    public final void render(final GraphicsContext g) {
        this.drawAnimation(g, this.particles);
    }

    @Override
    public final void close() {
        this.particles = null;
    }

    @Override
    public final void update() {
        this.frame++;
        // frame reaches 8 on the eighth update, so the highest point is 7 * 500 = 3500 units above
        // startY.
        if (this.frame >= ANIM_SPEED) {
            this.frame = 0;
            this.posY = this.startY;
        } else {
            this.posY -= 500;
        }
        this.updateBounds(this.posX, this.posY);
    }
}

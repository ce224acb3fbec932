/*
 * Runs a balloon that gives 2000 points and a sound once per touch cycle. Each colour owns two
 * animations: the even index loops while the balloon is intact, and the odd one plays once when it
 * is popped. tick clears touched and restores the loop.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BalloonGimmick extends SpriteObject {
    /**
     * One AnimationSet shared by every balloon and loaded by the first.
     */
    public static AnimationSet balloonAnim;
    private Animation anim;

    protected BalloonGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);

        if (BalloonGimmick.balloonAnim == null) {
            BalloonGimmick.balloonAnim = new AnimationSet("/animation/balloon");
        }
        /*
         * Select animation based on type % 3: colorIndex = abs(type) % 3
         * animIndex = colorIndex * 2 → 0, 2, or 4
         */
        int colorIndex = Math.abs(this.type) % 3;
        int animIndex = colorIndex << 1;
        this.anim = BalloonGimmick.balloonAnim.createAnimation(animIndex, true, 0);
    }

    @Override
    public final void close() {
        this.anim = null;
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void render(final GraphicsContext g) {
        this.drawAnimation(g, this.anim);
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        if (!this.touched) {
            GameState.getInstance().playSeAlias(2);
            GameWorld.player.addScore(2000, 1);
            this.touched = true;
            // The pop animation is the colour's idle index plus one; type 4 gives 4 % 3 = 1, so
            // index 3.
            int animIndex = (Math.abs(this.type) % 3 << 1) + 1;
            this.anim.setAnimId(animIndex);
            this.anim.setLoop(false);
        }
    }

    @Override
    public final void tick() {
        this.touched = false;
        int animIndex = Math.abs(this.type) % 3 << 1;
        this.anim.setAnimId(animIndex);
        this.anim.setLoop(true);
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // 1408 units wide, centred on x, and 1600 tall, with its bottom edge at y.
        this.bounds.set(x - 704, y - 1600, 1408, 1600);
    }
}

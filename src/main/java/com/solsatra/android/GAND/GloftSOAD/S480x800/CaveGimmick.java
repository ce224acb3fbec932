/*
 * Cave entrance that loops animation 0 of a static cave set, loaded on first use. Any touch from
 * any side starts the player's slide toward a destination computed once in the constructor, then
 * refreshes the player's bounds.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Cave entrance that warps the player to a target position.
final class CaveGimmick extends SpriteObject {
    private Animation animation;
    public static AnimationSet caveAnimation;
    private int worldX;
    private int worldY;

    protected CaveGimmick(int type, int x, int y, int width, int height, int exitOffsetX, int exitOffsetY) {
        super(type, x, y, width, height, exitOffsetX, exitOffsetY);
        // Built from this.width as set by the superclass, shifted left by 14, plus the offset
        // shifted left by 6; e.g. width 3 and offset 10 give 49152 + 640 = 49792.
        this.worldX = (this.width << 5 << 9) + (exitOffsetX << 6);
        this.worldY = (this.height << 5 << 9) + (exitOffsetY << 6);
        if (caveAnimation == null) {
            caveAnimation = new AnimationSet("/animation/cave");
        }

        this.animation = caveAnimation.createAnimation(0, true, 0);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // A 1024 by 1024 box centred on x and y.
        this.bounds.set(x - 512, y - 512, 1024, 1024);
    }

    @Override
    public final void render(GraphicsContext g) {
        this.drawAnimation(g, this.animation);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        player.startSlide(this.worldX, this.worldY);
        // Recomputes the player's bounds right after the slide starts, so collision checks use the
        // player's current position.
        player.updateBounds(player.posX, player.posY);
    }

    @Override
    public final int getLayer() {
        return 0;
    }
}

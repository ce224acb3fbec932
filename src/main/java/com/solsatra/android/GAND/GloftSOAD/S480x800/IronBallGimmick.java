/*
 * Builds an iron ball hazard that swings sideways about its placed X. Every instance shares one
 * static Rotor, and the sign of width mirrors the offset. Any touch hurts the player.
 * releaseResources() clears the shared Rotor and image, so the next instance constructed creates
 * them again.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class IronBallGimmick extends SpriteObject {
    private static Rotor ballMotion = null;
    private int centerX;
    private static ImageResource ballImage;

    protected IronBallGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        this.centerX = this.posX;
        if (ballMotion == null) {
            // Only the first ball creates the Rotor, using its own extentX; later balls reuse that
            // range whatever their own extent is.
            ballMotion = new Rotor(0, this.extentX, true);
        }

        if (ballImage == null) {
            try {
                ballImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/iron_ball.png"));
            } catch (Exception ignored) {
            }
        }

    }

    public static void updateAll() {
        if (ballMotion != null) {
        }

    }

    public static void releaseResources() {
        ballMotion = null;
        ballImage = null;
    }

    @Override
    public final void updateBounds(int x, int y) {
        // A 1920 by 1920 box is centred on the anchor.
        this.bounds.set(x - 960, y - 960, 1920, 1920);
    }

    @Override
    public final void render(GraphicsContext graphics) {
        drawImage(graphics, ballImage, 3);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        player.hurt();
    }

    @Override
    public final void close() {
    }

    @Override
    public final void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        // updatePosition receives the new X before posX is assigned. With a Rotor position of 500
        // and centerX 10000, a negative width gives 9500 and any other width gives 10500.
        this.updatePosition(oldX, oldY, (this.width >= 0 ? 1 : -1) * ballMotion.getPosition() + this.centerX, this.posY);
        this.posX = this.centerX + (this.width < 0 ? -1 : 1) * ballMotion.getPosition();
    }
}

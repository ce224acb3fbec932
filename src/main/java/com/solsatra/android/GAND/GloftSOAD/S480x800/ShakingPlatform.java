/*
 * Steam platform whose vertical offset comes from static shake state shared by every instance.
 * updateShake is a static step: while shaking is set it adds GameWorld.gravity to shakeVelocity
 * and adds the velocity to shakeOffset, so 0 is the rest position and negative values are above
 * it. Each instance's update places it at baseY plus shakeOffset and then refreshes the bounds of
 * the owner's steamColumn.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Steam platform that bounces with a shared offset; the player can stand on it.
final class ShakingPlatform extends SpriteObject {
    public static int shakeOffset;
    public static int shakeVelocity;
    public static boolean shaking;
    public static int shakeCount;
    public static ImageResource image;

    private SteamScreen owner;
    /**
     * Field initializers run after super() returns, so this captures the posY set by the
     * superclass constructor.
     */
    private int baseY = this.posY;

    protected ShakingPlatform(int x, int y, SteamScreen screen) {
        super(0, x, y, 0, 0, 0, 0);
        if (image == null) {
            try {
                image = ImageResource.load(GameManager.getResourceAsStream("/gimmick/steam_platform.png"));
            } catch (Exception e) {
                // ignore
            }
        }

        this.owner = screen;
    }

    public static void updateShake() {
        if (shaking) {
            shakeVelocity += GameWorld.gravity;
            shakeOffset += shakeVelocity;
            // Each return to 0 counts one landing; the rebound keeps a third of the speed,
            // truncated, e.g. 30 becomes -10. With shakeCount 3 the platform rebounds twice and
            // stops on the third landing.
            if (shakeOffset >= 0) {
                shakeOffset = 0;
                --shakeCount;
                if (shakeCount <= 0) {
                    shaking = false;
                    return;
                }

                shakeVelocity = -shakeVelocity / 3;
            }

        }
    }

    @Override
    public final void updateBounds(int x, int y) {
        this.bounds.set(x - 640, y - 448, 1280, 448);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // A side-4 contact while the player is moving down (positive velocity) is reported as a
        // side-1 landing.
        if (side == 1
            || side == 4 && player.getVelocityY() > 0) {
            player.handleTouch(1, this);
        }

    }

    @Override
    public final boolean isOverlapping(GameMenu player) {
        ImageFrame playerRect = player.getBounds();
        ImageFrame ownRect = this.getBounds();
        // Narrows the player's rectangle by 192 on each side, using GameWorld.verticalZone as
        // scratch space.
        GameWorld.verticalZone.set(playerRect.left + 192, playerRect.top, playerRect.getWidth() - 384, playerRect.getHeight());
        return ownRect.intersects(GameWorld.verticalZone);
    }

    @Override
    public final void close() {
        this.owner = null;
    }

    @Override
    public final void update() {
        // The old y is kept so updatePosition receives both the previous and the new position.
        int oldY = this.posY;
        this.posY = this.baseY + shakeOffset;
        this.updatePosition(this.posX, oldY, this.posX, this.posY);
        this.owner.steamColumn.updateBounds(this.posX, this.posY);
    }
}

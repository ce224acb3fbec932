/*
 * On construction, loads the shared steam animation set once, creates a ScrollGauge and a
 * ShakingPlatform 768 px above itself, and registers both with GameWorld. render shows frame 1
 * while ShakingPlatform is shaking with shakeCount 3, otherwise frame 0, then draws the platform
 * image; player touches go to the player's handleTouch.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class SteamScreen extends SpriteObject {
    public static AnimationSet steamAnimation;
    public static byte shakeCountdown;
    private Animation steamFrame;
    public ScrollGauge steamColumn;
    public ShakingPlatform steamPlatform;

    protected SteamScreen(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (steamAnimation == null) {
            steamAnimation = new AnimationSet("/animation/steam");
        }
        steamFrame = steamAnimation.createAnimation(0, true, 0);
        steamColumn = new ScrollGauge(posX, posY, this);
        steamPlatform = new ShakingPlatform(posX, posY - 768, this);
        GameWorld.addActor(steamColumn, posX, posY);
        GameWorld.addActor(steamPlatform, posX, posY);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // Bounds span 640 px either side of x and the 768 px above y, up to where the platform is
        // placed.
        bounds.set(x - 640, y - 768, 1280, 768);
    }

    @Override
    public final void render(GraphicsContext g) {
        boolean firstBounce = ShakingPlatform.shaking && ShakingPlatform.shakeCount == 3;
        steamFrame.setAnimId(firstBounce ? 1 : 0);
        drawAnimation(g, steamFrame);
        steamPlatform.drawImage(g, ShakingPlatform.image, 33);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        player.handleTouch(side, this);
    }

    @Override
    public final void close() {
        steamFrame = null;
        steamPlatform = null;
        steamColumn = null;
    }
}

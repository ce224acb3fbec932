package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Values shared between the in-game screen and the front-end.
 */
final class GameConstants {
    /**
     * The y of the scrolling loading banner on the stage loading screen (three quarters down);
     * the back-key hint is drawn 50 below it.
     */
    static int bannerY = Config.screenHeight * 3 / 4;
    /**
     * Set when the player leaves the ending after the credits.
     */
    static boolean endingDone;

    private GameConstants() {
    }
}

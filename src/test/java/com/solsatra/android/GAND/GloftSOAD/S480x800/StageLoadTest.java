package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StageLoadTest {
    /** Each stage's map width (its .pm file) and the ground under its start point, in pixels. */
    static final int[] MAP_WIDTHS = {8064, 11520, 3840, 9600, 8352, 10080, 6336, 10560};
    static final int[] GROUND_Y = {480, 672, 192, 1632, 864, 960, 192, 672};

    /** Each of the 8 stages loads from its map, collision and object files, and the player lands on its ground and stands. */
    @Test
    public void everyStageLoadsAndThePlayerStandsOnItsGround() {
        Play.toMenu();
        for (int stage = 0; stage < 8; stage++) {
            Play.startStage(stage);
            assertEquals("stage " + stage + " playing", 0, TitleScreen.state);
            assertEquals("stage " + stage + " map width", MAP_WIDTHS[stage], Camera.getMapWidth());
            GameMenu player = GameWorld.player;
            assertEquals("stage " + stage + " start x", 96, player.posX >> 6);
            assertEquals("stage " + stage + " feet on the ground", GROUND_Y[stage], player.posY >> 6);
            assertTrue("stage " + stage + " grounded", player.isGrounded());
            assertEquals("stage " + stage + " standing", 0, player.getState());
        }
    }
}

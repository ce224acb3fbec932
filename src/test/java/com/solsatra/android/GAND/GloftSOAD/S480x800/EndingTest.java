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
public class EndingTest {
    /** Clearing the last stage shows the results, saves the progress and runs the ending. */
    @Test
    public void clearingTheLastStageRunsTheEnding() {
        Play.toMenu();
        Play.startStage(7);
        // The boss's capsule button starts the clear this way when the player lands on it;
        // playing the boss to its capsule is the boss test's job.
        GameWorld.player.startForceScroll();
        for (int i = 0; i < 400 && TitleScreen.state != 15; i++) {
            Play.frames(1);
        }
        assertEquals("ending", 15, TitleScreen.state);
        assertTrue(GameFlow.isLastStage());
        assertEquals("time bonus", 50000, GameMenu.getTotalScore());

        // The clouds and the plane move on while the ending plays.
        int[] before = pixels();
        Play.frames(20);
        assertEquals(15, TitleScreen.state);
        assertTrue(!java.util.Arrays.equals(before, pixels()));

        GameFlow.unlockedStage = 0;
        GameFlow.loadProgress();
        assertEquals("last stage unlocked", 7, GameFlow.getUnlockedStage());
    }

    static int[] pixels() {
        android.graphics.Bitmap screen = Play.screen();
        int[] pixels = new int[480 * 800];
        screen.getPixels(pixels, 0, 480, 0, 0, 480, 800);
        return pixels;
    }
}

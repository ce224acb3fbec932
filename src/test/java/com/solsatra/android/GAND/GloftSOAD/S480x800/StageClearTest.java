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
public class StageClearTest {
    /**
     * In 1_1 the player plays the stage's run: collects rings and beats the crab and the monkey on
     * the way (100 each), passes the goal sign, the results add the time bonus (under 50 s: 50000)
     * and 100 a ring to the score, the progress is saved and 1_2 loads.
     */
    @Test
    public void runningRightThroughTheFirstStageReachesTheGoalAndTheNextStage() throws Exception {
        Play.toMenu();
        Play.startStage(0);
        Play.run(StageRunTest.RUN_1_1);
        for (int i = 0; i < 300 && TitleScreen.state == 0; i++) {
            Play.frames(1);
        }
        assertEquals("results", 4, TitleScreen.state);
        assertTrue("past the goal sign", GameWorld.player.posX >> 6 > 7700);
        for (int i = 0; i < 400 && TitleScreen.state == 4; i++) {
            Play.frames(1);
        }
        Play.key("right", false);
        int score = GameMenu.getTotalScore();
        int rings = (score - 50200) / 100;
        assertTrue("enemies, time and ring bonus: " + score, score == 50200 + rings * 100 && rings > 0 && rings <= 9);

        for (int i = 0; i < 300 && TitleScreen.state != 0; i++) {
            Play.frames(1);
        }
        assertEquals("next stage", 1, GameFlow.getCurrentStage());
        assertEquals("playing", 0, TitleScreen.state);
        assertEquals(StageLoadTest.MAP_WIDTHS[1], Camera.getMapWidth());
        assertEquals(StageLoadTest.GROUND_Y[1], GameWorld.player.posY >> 6);

        // The record the game saved at the clear, read back as the next start does.
        GameMenu.setTotalScore(0);
        GameFlow.unlockedStage = 0;
        GameFlow.loadProgress();
        assertEquals(score, GameMenu.getTotalScore());
        assertEquals(1, GameFlow.getUnlockedStage());
        assertEquals(1, GameFlow.getCurrentStage());
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class NormalGameStartTest {
    /**
     * Driven by touches: the back soft key leaves a sub-page, then Normal game and Continue load
     * the furthest stage reached, not the first one, with the score saved at the last clear.
     */
    @Test
    public void continueStartsPlayOnTheUnlockedStage() {
        Play.toMenu();
        // Progress as if the first two stages were cleared; clearing them is the stage tests' job.
        GameFlow.unlockedStage = 2;
        GameMenu.setTotalScore(4200);

        Play.tap(412, 66 + 48);
        assertEquals("time-attack list", 16, Assets.state);
        Play.tap(728, 450);
        assertEquals("back soft key: main menu", 3, Assets.state);

        Play.tap(412, 66);
        assertEquals("normal game page", 4, Assets.state);
        Play.tap(400, 284);
        assertEquals("in-game screen", 1, GameCanvas.state);
        for (int i = 0; i < 300 && TitleScreen.state != 0; i++) {
            Play.frames(1);
        }
        assertEquals("playing", 0, TitleScreen.state);
        assertEquals(2, GameFlow.getCurrentStage());
        assertEquals(4200, GameMenu.getTotalScore());
        // The load built the third stage's background.
        assertEquals(2, Background.stageId);
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameOverTest {
    /**
     * In 1_1 the player runs from the start, jumps on the crab (100 points), runs on into the wall
     * spike with no ring and loses a life, the stage starts again, the same run (the crab again,
     * 200 in all) loses the last life, and the game is over: its score goes into the high scores,
     * which the front-end shows.
     */
    @Test
    public void losingTheLastLifeEndsAtTheHighScoresWithTheNewScore() throws Exception {
        Play.toMenu();
        Play.startStage(0);
        // A game starts with 2 spare lives; 1 is enough to see a life lost and then the last.
        GameMenu.lives = 1;
        // Right from the start, a jump onto the crab, then on right into the spike behind it.
        Play.run("press right; till 500; hold up 3");
        for (int i = 0; i < 200 && TitleScreen.state == 0; i++) {
            Play.frames(1);
        }
        Play.key("right", false);
        assertEquals("the crab destroyed", 100, GameMenu.getTotalScore());
        assertEquals("the stage loads again", 5, TitleScreen.state);
        assertEquals("a life lost", 0, GameMenu.lives);
        TimeAttackAndPauseTest.waitForPlay();
        assertTrue("again from the start", GameWorld.player.posX >> 6 < 200);

        Play.run("press right; till 500; hold up 3");
        boolean gameOverShown = false;
        for (int i = 0; i < 300 && GameCanvas.state == 1; i++) {
            Play.frames(1);
            gameOverShown |= TitleScreen.state == 12;
        }
        Play.key("right", false);
        assertTrue("game over", gameOverShown);
        assertEquals("entry 4", 4, GameCanvas.state);
        assertEquals("high scores after play", 28, Assets.state);
        Field scores = GameFlow.class.getDeclaredField("highScores");
        Field index = GameFlow.class.getDeclaredField("newScoreIndex");
        scores.setAccessible(true);
        index.setAccessible(true);
        assertArrayEquals(new int[]{12345, 2345, 345, 200, 45}, (int[]) scores.get(null));
        assertEquals(3, index.get(null));
    }
}

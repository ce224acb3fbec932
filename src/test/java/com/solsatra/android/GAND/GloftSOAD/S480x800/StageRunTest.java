package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * Each stage played from its start with the D-pad and jump alone, as Play's script steps them: the
 * run meets every object of the stage's lists on its way and reaches the goal sign (act 1) or the
 * boss (act 2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StageRunTest {
    /** Act 1: the script ends past the goal sign; the results show and nothing on the way was missed. */
    static void clears(int stage, String script) throws Exception {
        play(stage, script);
        for (int i = 0; i < 200 && TitleScreen.state == 0; i++) {
            Play.frames(1);
        }
        assertEquals(Play.report(), 4, TitleScreen.state);
    }

    /** Act 2: the script ends in the boss's arena; the fight starts and nothing on the way was missed. */
    static void reachesBoss(int stage, String script) throws Exception {
        play(stage, script);
        for (int i = 0; i < 100 && !GameWorld.bossActive; i++) {
            Play.frames(1);
        }
        assertTrue(Play.report(), GameWorld.bossActive);
    }

    private static void play(int stage, String script) throws Exception {
        Play.toMenu();
        Play.startStage(stage);
        Play.track();
        int lives = GameMenu.lives;
        Play.run(script);
        assertEquals(Play.report(), "[]", Play.unmetBefore(GameWorld.player.getX() >> 6).toString());
        assertEquals(Play.report(), lives, GameMenu.lives);
    }

    // One test a stage follows, in the stages' order (GameFlow: 1_1, 1_2, 2_1, 2_2, 5_1, 5_2, 3_1, 3_2).

    /**
     * 3_1 from its start: jumps on the crab, rides the swing over its dip and jumps off, passes
     * under the spiked island, is carried over a dip by the arm bar, lifted by the up arm onto the
     * slab, rides the hook down, back at its trigger and down to its gate, runs the corkscrew
     * between the tilt gates and jumps out, is spun and let go by the rotating platform, goes
     * through the wall by the pipe, jumps on the motor and passes the goal.
     */
    @Test
    public void stage3_1() throws Exception {
        StageRunTest.clears(6, "press right; till 355; hold up 3; till 670; hold up 3; till 1990; wait 42; hold up 3;"
            + " till 3960; hold up 3; till 4590; wait 2; release right; press right; till 5700; hold up 3; till 6150");
    }
}

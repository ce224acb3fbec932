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

    /** 1_1's run, which TimeAttackAndPauseTest's timed run plays too. */
    static final String RUN_1_1 = "press right; till 500; hold up 3; till 1130; hold up 1; till 1630; hold up 1; till 2030; hold up 1; till 2430; hold up 1; till 3330; hold up 1; till 3730; hold up 1; till 4130; hold up 1; till 4530; hold up 1; till 5010; hold up 3; till 5260; hold up 1; till 5900; wait 10; hold up 1; till 6850; wait 10; hold up 1; till 7800";

    /**
     * 1_1 from its start: jumps on the crab, hops the spikes and the side springs, runs under the
     * tunnel's ceiling spikes and down spring, rides the up spring to the ledge, jumps on the
     * monkey there, rides each up-right spring over the step behind it and passes the goal sign.
     */
    @Test
    public void stage1_1() throws Exception {
        StageRunTest.clears(0, RUN_1_1);
    }
}

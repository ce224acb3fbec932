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
     * 1_2 from its start: over the 1-up box onto the stone, which breaks, and onto the shield box;
     * through the balloon, sand fall and water; into the bee and onto the frog, over the clown; along
     * the conveyor; the trampoline, the caper block and two cannons' bars lift the player up walls,
     * the cannon pole flings it on past the marker to the pod boat.
     */
    @Test
    public void stage1_2() throws Exception {
        StageRunTest.reachesBoss(1, "press right; till 580; wait 4; hold up 3; till 2150; hold up 3; till 2610; hold up 3;"
            + " till 3110; hold up 3; till 3700; wait 10; hold up 3; till 4300; hold up 3; till 5600; wait 12; hold up 3;"
            + " till 6600; wait 12; hold up 3; till 10500");
    }
}

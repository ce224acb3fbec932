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
     * 5_2 from its start: jumps over the caterpillar, onto the mole and the item box, runs through
     * the sand fall and over the spring curve, jumps the iron ball, steps up by the bobbing spike
     * island, runs under the hovering one, rides the zip line and the grab bar over two pits, goes
     * through the cave, waits on the steam platform until it lifts onto the ledge past the rail
     * flipper, rides the freefall down and is launched on to the marker and the boss.
     */
    @Test
    public void stage5_2() throws Exception {
        StageRunTest.reachesBoss(5, "press right; till 670; hold up 3; till 1150; hold up 3; till 1560; hold up 3;"
            + " till 3470; hold up 3; till 4060; hold up 8; till 4216; release right; wait 3; hold up 10; press right;"
            + " till 5070; hold up 3; till 6300; hold up 3; till 6420; release right; wait 60; press right;"
            + " till 6900; wait 110; release right; press right; till 7400; hold up 3; till 9000");
    }
}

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
        // The swing that the moving platforms, spike islands and bumpers share (Rotor) runs on from
        // the stage played before; each run starts it where a new game does, so its timing holds
        // whatever ran before it.
        Rotor.angleBase = 0;
        Rotor.countingUp = false;
        Play.toMenu();
        Play.startStage(stage);
        Play.track();
        int lives = GameMenu.lives;
        Play.deadDrawn = 0;
        Play.run(script);
        assertEquals(Play.report(), "[]", Play.unmetBefore(GameWorld.player.getX() >> 6).toString());
        assertEquals(Play.report(), lives, GameMenu.lives);
        assertEquals("rings taken are not drawn again", 0, Play.deadDrawn);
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

    /** 1_2's frog turns to a player who stands on its right, and hops toward him facing him. */
    @Test
    public void theFrogOf1_2HopsTowardThePlayer() throws Exception {
        Play.toMenu();
        // Watched from the stage's first frame: the frog hops at once.
        Play.loadAtCheckpoint(1, 2930, 672);
        FrogGimmick frog = null;
        for (int i = 0; i < 400 && (frog == null || BossFights.field(frog, "state") != 1); i++) {
            Play.frames(1);
            frog = frog != null ? frog : Play.find(FrogGimmick.class);
        }
        assertEquals("hops", 1, BossFights.field(frog, "state"));
        assertTrue("toward the player", BossFights.field(frog, "direction") > 0);
        assertEquals("facing him", 2, frog.animation.getTransform());
    }

    /**
     * 2_1 from its start: runs through the break wall, the shatter and over the crumbling bridge,
     * jumps the magma pit, slides past the marker onto the falling platform and rides it down beside
     * the resting cannon, jumps on the motor and the bat, lands, runs under the bumpers (a player in
     * the air bounces between them), rides the teacup down and runs to the goal sign.
     */
    @Test
    public void stage2_1() throws Exception {
        StageRunTest.clears(2, "press right; till 1262; hold up 3; till 1777; release right; wait 40; press right; till 2125; hold up 3; till 2400; hold up 3; till 2600; release right; wait 8; press right; till 3620");
    }

    /**
     * 2_2 from its start to the boss: jumps on the fish, over the lamp, onto the item box; runs into
     * the paddle and jumps onto it; the corner kicker and the flipper throw the player on, down onto
     * the flipper wall; through the vertical door and up through the horizontal one; the mirrored
     * paddle bounces the player on; jumps on the ladybug and onto the spring platform; over the
     * shaft the gate starts the line path that the Checkpoint ends; stops before the pit under the
     * carrier, jumps onto its ship and brakes, rides it over the pit and jumps from it, past its pivot,
     * onto the ledge beyond, which no jump from the near side reaches.
     */
    @Test
    public void stage2_2() throws Exception {
        StageRunTest.reachesBoss(3, "press right; till 426; hold up 3; till 935; hold up 3; till 1395; hold up 3; till 2184; wait 2; hold up 3;"
            + " till 3205; hold up 3; till 4370; hold up 3; till 4762; hold up 3; till 5300; hold up 3; till 5695; hold up 3;"
            + " till 6330; release right; wait 12; press right; till 6440; release right; wait 46; press right; hold up 6;"
            + " wait 5; release right; hold left 3; wait 6; press right; hold up 6; till 8800");
    }

    /**
     * 5_1 from its start: jumps on the lizard and the chameleon, runs past the wind, is thrown up the
     * first wall by the hidden spring and up the second by the spring island onto the sled, stands on
     * it down the slope until it stops at the step and jumps up; drops into the well onto the roll
     * island and rides it across the pit; stops at the next pit, too wide to jump, hops onto the moving
     * platform, rides it across and jumps off; jumps the spike island, rides the second platform over
     * its pit and jumps from it up onto the raised ledge; sinks down the shaft on the down island,
     * jumps the stone ball's trench and passes the marker to the goal sign.
     */
    @Test
    public void stage5_1() throws Exception {
        StageRunTest.clears(4, "press right; till 280; hold up 3; till 770; hold up 3; till 1860; release right; press left; wait 6;"
            + " release left; wait 40; press right; hold up 3; till 3750; hold up 3; till 3975; release right; wait 53; press right;"
            + " hold up 3; wait 3; release right; wait 40; press right; hold up 3; till 4963; hold up 3; till 5240; release right;"
            + " wait 80; press right; hold up 3; wait 6; release right; wait 35; press right; wait 2; hold up 6; till 6390;"
            + " release right; wait 70; press right; till 7410; hold up 3; till 8300");
    }

    /**
     * 5_2 from its start: jumps over the caterpillar, onto the mole and the item box, runs through
     * the sand fall and over the spring curve, jumps the iron ball, steps up by the bobbing spike
     * island, runs under the hovering one, rides the zip line and the grab bar over two pits, goes
     * through the cave, waits on the steam platform until it lifts onto the ledge, where the line
     * start drops the player into the tube under it: the rail carries him to the rail flipper, whose
     * launch alone brings him up to the line's end and out onto the ledge; rides the freefall down
     * and is launched on to the marker and the boss.
     */
    @Test
    public void stage5_2() throws Exception {
        StageRunTest.reachesBoss(5, "press right; till 670; hold up 3; till 1150; hold up 3; till 1560; hold up 3;"
            + " till 3470; hold up 3; till 4060; hold up 8; till 4216; release right; wait 3; hold up 10; press right;"
            + " till 5070; hold up 3; till 6300; hold up 3; till 6420; release right; wait 60; press right;"
            + " till 6900; wait 110; release right; press right; till 7400; hold up 3; till 9000");
    }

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

    /**
     * 3_2 from its start to the boss: a roll down the hill through the item box, the launch pad over
     * the pit onto the ramp, the layer switches and the locked run through the walls of layer B, the
     * launcher and the updraft up the ledges, the wind right over the pit, down the hole, the wind
     * left back over it, and the tube under the course to its exit before the marker.
     */
    @Test
    public void stage3_2() throws Exception {
        StageRunTest.reachesBoss(7, "press right; till 4430; hold up 10; till 4960; release right; hold up 10; till 5480; press right;"
            + " till 6200; wait 30; release right; press left; till 5530; release left; hold up 10; wait 10; press left; till 4660;"
            + " release left; press right; till 9600");
    }
}

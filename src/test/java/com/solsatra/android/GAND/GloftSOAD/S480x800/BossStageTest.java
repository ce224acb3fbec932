package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BossStageTest {
    private static final int FLOOR_Y = 2213;
    private static String held;
    private static boolean jumping;

    /**
     * Stage 3_2 from its last checkpoint to the end: the type-24 boss of the map's enemy list is
     * beaten with jumps (D-pad up, the game's jump), escapes, and the capsule's button ends the stage.
     */
    @Test
    public void bossBeatenByJumpsLeavesTheCapsuleWhoseButtonEndsTheStage() {
        Play.toMenu();
        // Choosing a stage is the menu test's job. The stage starts through the game's own path, as a
        // retry after touching its checkpoint marker (x 8800, 800 px before the arena) would.
        Play.startAtCheckpoint(7, 8800, FLOOR_Y);
        assertEquals(8800, GameWorld.player.getX() >> 6);
        MultiPartBoss boss = (MultiPartBoss) GameWorld.activeEntity;

        // Running right into the trigger zone starts the fight.
        for (int i = 0; i < 100 && !GameWorld.bossActive; i++) {
            steer(10000, false);
        }
        assertTrue(GameWorld.bossActive);
        // Out of a pipe (3 to 5) it is jumped on; after each hit, and while it sinks or hides, the
        // player keeps beside the pipe, since any touch out of the attack pose hurts.
        boolean retreat = false;
        int hits = boss.hits;
        for (int i = 0; i < 1500 && boss.state < 6; i++) {
            int x = boss.getX() >> 6;
            int px = GameWorld.player.getX() >> 6;
            retreat = boss.hits < hits || retreat && (jumping() || Math.abs(px - x) < 36);
            hits = boss.hits;
            boolean away = retreat || boss.state == 1 || boss.state == 5;
            steer(away ? x + (px < x ? -48 : 48) : x, !away && boss.state >= 3 && Math.abs(x - px) < 40);
        }
        assertEquals(6, boss.state);
        assertEquals(0, boss.hits);
        assertEquals(9600, Camera.getCamera().x);
        // The explosion, then the pod escapes and drops the capsule, which lands on the floor.
        for (int i = 0; i < 300 && GameWorld.bossActive; i++) {
            steer(GameWorld.player.getX() >> 6, false);
        }
        assertFalse(GameWorld.bossActive);
        openCapsule(FLOOR_Y);
        assertTrue(GameFlow.isIntroActive());
    }

    /**
     * The escaped boss's capsule lands on the floor at floorY; the player goes to it and onto its
     * button, and the results show.
     */
    static void openCapsule(int floorY) {
        CageGimmick cage = null;
        for (int i = 0; i < 200 && (cage == null || cage.getY() >> 6 != floorY); i++) {
            Play.frames(1);
            cage = Play.find(CageGimmick.class);
        }
        assertNotNull(cage);
        assertEquals(floorY, cage.getY() >> 6);
        // Over anything between to the capsule, and onto its button.
        for (int i = 0; i < 300 && TitleScreen.state != 4; i++) {
            int dx = (cage.getX() >> 6) - (GameWorld.player.getX() >> 6);
            steer(cage.getX() >> 6, Math.abs(dx) < 16 || GameWorld.player.getState() == 8);
        }
        assertEquals(4, TitleScreen.state);
    }

    /** Holds the D-pad towards x, presses jump when asked and on the ground, and runs one frame. */
    static void steer(int x, boolean jump) {
        int dx = x - (GameWorld.player.getX() >> 6);
        String dir = dx > 4 ? "right" : dx < -4 ? "left" : null;
        if (dir != held) {
            if (held != null) {
                Play.key(held, false);
            }
            if (dir != null) {
                Play.key(dir, true);
            }
            held = dir;
        }
        boolean press = jump && !jumping && !jumping();
        if (press || jumping) {
            Play.key("up", press);
        }
        jumping = press;
        Play.frames(1);
    }

    /** The rolling jump, the attack pose the boss takes hits from. */
    static boolean jumping() {
        return GameWorld.player.getState() == 4;
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The bosses of 1_2 and 5_2 (3_2's is BossStageTest's), each fought from its stage's last
 * checkpoint marker with the player's own moves, steered as BossStageTest steers: the fight starts
 * in the arena, the boss is beaten with no life lost, and its capsule's button shows the results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BossFightTest {
    /** 1_2: the car is jumped on as it drives to and fro under its swinging arm, eight times. */
    @Test
    public void carBossOf1_2() throws Exception {
        CarBoss boss = enter(1, 9600, 672, CarBoss.class);
        for (int i = 0; i < 1500 && field(boss, "hitsLeft") > 0; i++) {
            int x = boss.getX() >> 6;
            BossStageTest.steer(x, Math.abs(x - (GameWorld.player.getX() >> 6)) < 90);
        }
        beaten(boss, "hitsLeft", 672);
    }

    /**
     * 5_2: Boss5 takes a hit only from a grounded player who runs into it in its open states (as it
     * comes in, searches, jumps, drops and shoots); in the others the player keeps away, jumping,
     * which also ends its wait for a player who stands still.
     */
    @Test
    public void boss5Of5_2() throws Exception {
        Boss5 boss = enter(5, 8000, 1152, Boss5.class);
        List<Integer> open = Arrays.asList(0, 1, 2, 4, 9, 10, 11, 12, 19, 25, 26, 27, 28, 29);
        for (int i = 0; i < 3000 && field(boss, "livesLeft") > 0; i++) {
            int x = boss.getX() >> 6;
            int px = GameWorld.player.getX() >> 6;
            boolean away = !open.contains(field(boss, "state"));
            BossStageTest.steer(away ? x + (px < x ? -80 : 80) : x, away);
        }
        beaten(boss, "livesLeft", 1152);
    }

    private static int lives;

    /** Starts the stage at its last marker and runs into the arena until the fight starts. */
    private static <T extends GameWorld> T enter(int stage, int x, int y, Class<T> type) {
        Play.toMenu();
        Play.startAtCheckpoint(stage, x, y);
        lives = GameMenu.lives;
        T boss = null;
        for (int i = 0; i < 300 && (boss == null || !GameWorld.bossActive); i++) {
            boss = boss != null ? boss : find(type);
            BossStageTest.steer(boss == null ? x + 2000 : boss.getX() >> 6, false);
        }
        assertTrue(GameWorld.bossActive);
        assertNotNull(boss);
        return boss;
    }

    /** No hit left and no life lost; the boss escapes and drops its capsule, whose button ends the stage. */
    private static void beaten(GameWorld boss, String hitsLeft, int floorY) throws Exception {
        assertEquals(0, field(boss, hitsLeft));
        assertEquals(lives, GameMenu.lives);
        for (int i = 0; i < 400 && find(CageGimmick.class) == null; i++) {
            BossStageTest.steer(GameWorld.player.getX() >> 6, false);
        }
        BossStageTest.openCapsule(floorY);
    }

    private static <T> T find(Class<T> type) {
        if (type.isInstance(GameWorld.overflowActor)) {
            return type.cast(GameWorld.overflowActor);
        }
        for (java.util.Vector<?> layer : GameWorld.layers) {
            for (Object o : layer) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
        return null;
    }

    /** A boss's own counter or state, which it keeps private. */
    private static int field(Object boss, String name) throws Exception {
        java.lang.reflect.Field f = boss.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(boss);
    }
}

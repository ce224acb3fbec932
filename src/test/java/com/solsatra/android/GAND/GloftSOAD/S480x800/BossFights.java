package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The boss tests' shared steps (each boss test runs in a JVM of its own, as the game keeps its state
 * in statics): a stage started from its last checkpoint marker and the arena entered until the fight
 * starts; then, the boss beaten, its capsule's button pressed until the results show. Each fight is
 * steered as BossStageTest steers.
 */
final class BossFights {
    private static int lives;

    /** Starts the stage at its last marker and runs into the arena until the fight starts. */
    static <T extends GameWorld> T enter(int stage, int x, int y, Class<T> type) {
        Play.toMenu();
        Play.startAtCheckpoint(stage, x, y);
        lives = GameMenu.lives;
        T boss = null;
        for (int i = 0; i < 300 && (boss == null || !GameWorld.bossActive); i++) {
            boss = boss != null ? boss : Play.find(type);
            BossStageTest.steer(boss == null ? x + 2000 : boss.getX() >> 6, false);
        }
        assertTrue(GameWorld.bossActive);
        assertNotNull(boss);
        return boss;
    }

    /** No hit left and no life lost; the boss escapes and drops its capsule, whose button ends the stage. */
    static void beaten(GameWorld boss, String hitsLeft, int floorY) throws Exception {
        assertEquals(0, field(boss, hitsLeft));
        assertEquals(lives, GameMenu.lives);
        for (int i = 0; i < 400 && Play.find(CageGimmick.class) == null; i++) {
            BossStageTest.steer(GameWorld.player.getX() >> 6, false);
        }
        BossStageTest.openCapsule(floorY);
    }

    /** A boss's own counter or state, which it keeps private. */
    static int field(Object boss, String name) throws Exception {
        java.lang.reflect.Field f = boss.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(boss);
    }
}

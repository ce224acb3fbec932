package com.solsatra.android.GAND.GloftSOAD.S480x800;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoatBossTest {
    /**
     * 2_2: the boat hops at the player on a spring that hurts at any touch. It is jumped on from the
     * side while it stands; while it is in the air, and after each hit, the player runs on away from
     * it. Once half beaten, every fourth hop is a leap that shakes the ground as it lands: the
     * player goes to the nearer wall while the boat rises and hangs, runs for the far one before it
     * falls where the player is, and jumps as it falls.
     */
    @Test
    public void boatBossOf2_2() throws Exception {
        BossBoat boss = BossFights.enter(3, 7800, 1440, BossBoat.class);
        int hits = BossFights.field(boss, "hits");
        int top = boss.bounds.top;
        boolean away = false;
        boolean leap = false;
        boolean flee = false;
        int wall = 0;
        for (int i = 0; i < 2000 && hits > 0; i++) {
            int x = boss.getX() >> 6;
            int px = GameWorld.player.getX() >> 6;
            int state = BossFights.field(boss, "state");
            boolean falling = boss.bounds.top > top;
            top = boss.bounds.top;
            away = BossFights.field(boss, "hits") != hits || state == 7 || away && BossStageTest.jumping();
            hits = BossFights.field(boss, "hits");
            int left = Camera.getCamera().x + 16;
            int right = Camera.getCamera().x + Camera.VIEW_W - 16;
            if (!leap) {
                flee = false;
                wall = px < (left + right) / 2 ? left : right;
            }
            leap = state == 7 && (leap || (top >> 6) < (GameWorld.player.bounds.top >> 6) - 200);
            if (leap) {
                // It hangs 35 frames before it falls.
                flee = flee || BossFights.field(boss, "stuckCounter") >= 20;
                BossStageTest.steer(flee ? left + right - wall : wall, falling);
            } else {
                BossStageTest.steer(away ? px + (px < x ? -120 : 120) : x, !away && (state == 5 || state == 8) && Math.abs(x - px) < 60);
            }
        }
        BossFights.beaten(boss, "hits", 1440);
    }
}

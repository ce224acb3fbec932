package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Boss5Test {
    /**
     * 5_2: Boss5 takes a hit only from a grounded player who runs into it in its open states (as it
     * comes in, searches, jumps, drops and shoots); in the others the player keeps away, jumping,
     * which also ends its wait for a player who stands still.
     */
    @Test
    public void boss5Of5_2() throws Exception {
        Boss5 boss = BossFights.enter(5, 8000, 1152, Boss5.class);
        List<Integer> open = Arrays.asList(0, 1, 2, 4, 9, 10, 11, 12, 19, 25, 26, 27, 28, 29);
        for (int i = 0; i < 3000 && BossFights.field(boss, "livesLeft") > 0; i++) {
            int x = boss.getX() >> 6;
            int px = GameWorld.player.getX() >> 6;
            boolean away = !open.contains(BossFights.field(boss, "state"));
            BossStageTest.steer(away ? x + (px < x ? -80 : 80) : x, away);
        }
        BossFights.beaten(boss, "livesLeft", 1152);
    }
}

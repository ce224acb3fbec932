package com.solsatra.android.GAND.GloftSOAD.S480x800;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class CarBossTest {
    /** 1_2: the car is jumped on as it drives to and fro under its swinging arm, eight times. */
    @Test
    public void carBossOf1_2() throws Exception {
        CarBoss boss = BossFights.enter(1, 9600, 672, CarBoss.class);
        for (int i = 0; i < 1500 && BossFights.field(boss, "hitsLeft") > 0; i++) {
            int x = boss.getX() >> 6;
            BossStageTest.steer(x, Math.abs(x - (GameWorld.player.getX() >> 6)) < 90);
        }
        BossFights.beaten(boss, "hitsLeft", 672);
    }
}

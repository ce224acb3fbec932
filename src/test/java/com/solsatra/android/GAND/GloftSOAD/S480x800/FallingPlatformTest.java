package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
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
public class FallingPlatformTest {
    /**
     * In 2_1 the player runs off the ledge's end onto the falling platform (map type 22) beyond it,
     * stands on it, and rides it down when it falls, 20 frames after the landing.
     */
    @Test
    public void playerLandsOnThePlatformAndRidesItDownAsItFalls() {
        Play.toMenu();
        // Choosing a stage is the menu test's job. The stage starts through the game's own path, at the
        // checkpoint marker that a run from the start touches on the ledge (y 192), 440 px left of its end.
        Play.startAtCheckpoint(2, 1480, 192);
        // A run to near the ledge's end; let go, the player slides on over the gap before the platform.
        Play.key("right", true);
        Play.till(1780);
        Play.key("right", false);
        FallingPlatform platform = Play.find(FallingPlatform.class);
        assertNotNull(platform);
        int startY = platform.getY();
        GameMenu player = GameWorld.player;

        for (int i = 0; i < 40 && !player.isStandingOn(platform); i++) {
            Play.frames(1);
        }
        assertTrue(player.isStandingOn(platform));
        assertEquals(platform.bounds.top, player.bounds.bottom);
        Play.frames(10);
        assertEquals(startY, platform.getY());
        assertTrue(player.isStandingOn(platform));
        // It falls, and the player goes down with it, feet on its top.
        for (int i = 0; i < 30 && platform.getY() < startY + (64 << 6); i++) {
            Play.frames(1);
            assertTrue(player.isStandingOn(platform));
            assertEquals(platform.bounds.top, player.bounds.bottom);
        }
        assertTrue(platform.getY() >= startY + (64 << 6));
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class TouchControlsTest {
    /** In play, the on-screen pad's right side runs the player right and the jump button lifts him. */
    @Test
    public void padRunsAndJumpButtonJumps() {
        Play.toMenu();
        Play.startStage(0);
        // The game's touch controls are laid out by the first frames of play.
        Play.frames(2);
        int x = GameWorld.player.posX >> 6;
        // The pad is centred at (110, 362) of the landscape screen.
        Play.touch(MotionEvent.ACTION_DOWN, 170, 362);
        Play.frames(20);
        Play.touch(MotionEvent.ACTION_UP, 170, 362);
        assertTrue("ran right", (GameWorld.player.posX >> 6) > x + 50);

        Play.frames(30);
        int ground = GameWorld.player.posY >> 6;
        int top = ground;
        // The jump button is centred at (684, 376).
        Play.touch(MotionEvent.ACTION_DOWN, 684, 376);
        for (int i = 0; i < 15; i++) {
            Play.frames(1);
            top = Math.min(top, GameWorld.player.posY >> 6);
        }
        Play.touch(MotionEvent.ACTION_UP, 684, 376);
        assertTrue("jumped", top < ground - 40);
    }
}

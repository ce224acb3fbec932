package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExitAndRestartTest {
    /**
     * Driven by keys: the volume is lowered in the options, BACK returns to the menu, exit asks
     * (BACK answers no, yes ends the app), and the app started again has the lowered volume.
     */
    @Test
    public void lowerVolumeIsKeptAfterExitAndRestart() throws Exception {
        int defaultLevel = SystemRecord.level;
        Play.toMenu();

        Play.hold("down", 1);
        Play.hold("down", 1);
        Play.hold("fire", 1);
        assertEquals("options", 5, Assets.state);
        Play.hold("left", 1);
        assertEquals(defaultLevel - 1, SystemRecord.level);
        Play.hold("back", 1);
        assertEquals("BACK: main menu", 3, Assets.state);

        Play.hold("back", 1);
        assertEquals("exit question", 17, Assets.state);
        Play.hold("back", 1);
        assertEquals("BACK answers no", 3, Assets.state);
        Play.hold("back", 1);
        Play.hold("left", 1);
        Play.hold("fire", 1);
        Play.frames(1);
        assertTrue("yes ends the app", Play.activity.isFinishing());

        // A new process: no record table in memory, the settings at their defaults and no screen
        // yet; only the store file in the app's folder is kept. The other statics of the first
        // run only shorten the second boot.
        Field records = GameManager.class.getDeclaredField("records");
        records.setAccessible(true);
        records.set(null, null);
        SystemRecord.level = defaultLevel;
        GameCanvas.state = -1;
        GloftSOAD first = Play.activity;
        Play.toMenu();
        assertFalse(first == Play.activity);
        assertEquals("main menu again", 3, Assets.state);
        assertEquals(defaultLevel - 1, SystemRecord.level);
        assertEquals("the music plays at the stored volume", (defaultLevel - 1) * 10, AudioManager.volume);
    }
}

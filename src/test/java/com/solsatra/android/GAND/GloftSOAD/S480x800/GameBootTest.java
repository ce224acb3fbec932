package com.solsatra.android.GAND.GloftSOAD.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameBootTest {
    /** The first start: splash, loading message, then the main menu with its eight rows of text. */
    @Test
    public void bootsThroughSplashAndLoadingToTheMainMenu() throws Exception {
        Play.start();
        int splash = BitmapFactory.decodeStream(getClass().getResourceAsStream("/standard/cp.png")).getPixel(0, 0);
        int splashFrames = 0;
        int messageFrames = 0;
        for (int i = 0; i < 300 && Assets.state != 3; i++) {
            Play.frames(1);
            if (Play.screen().getPixel(240, 400) == splash) {
                splashFrames++;
                // The loading message is written over the splash's top band (landscape y 100..140).
                messageFrames += drawnAcross(Play.screen(), 340, 380, splash) ? 1 : 0;
            }
        }
        assertEquals("main menu", 3, Assets.state);
        assertTrue("splash shown", splashFrames > 0);
        assertTrue("loading message shown", messageFrames > 0);
        // The settings record is created in the store (no language chosen yet: 0), the device's
        // language is taken (English, kept as 1) and its strings are loaded.
        assertTrue(storedRecords().contains(java.util.Arrays.toString(new byte[] {(byte) SystemRecord.level,
            (byte) SystemRecord.musicFlag, (byte) SystemRecord.vibrateFlag, (byte) SystemRecord.effectsOn, 0})));
        assertEquals(1, SystemRecord.language);
        assertArrayEquals(TextRenderer.loadLines("/all_strings_EN"), GameCanvas.localizedStrings);

        Play.frames(2);
        Bitmap menu = Play.screen();
        int background = BitmapFactory.decodeStream(getClass().getResourceAsStream("/title/menu_bg.png")).getPixel(0, 0);
        // Each of the eight rows (landscape y 66 + 48 i) carries its text over the tiled background.
        for (int row = 0; row < 8; row++) {
            int y = 480 - (66 + 48 * row);
            assertTrue("row " + row, drawnAcross(menu, y - 8, y + 8, background));
        }
    }

    /** The records in the game's store file, as GameManager writes them: a count, then key, length, bytes. */
    static java.util.List<String> storedRecords() throws Exception {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(a.a.e.a_2.d("rms", false).aQ(1)));
        java.util.List<String> records = new java.util.ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            in.readUTF();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            records.add(java.util.Arrays.toString(data));
        }
        return records;
    }

    /** Whether some pixel in the portrait columns x0..x1 differs from the given background colour. */
    static boolean drawnAcross(Bitmap screen, int x0, int x1, int background) {
        for (int x = x0; x < x1; x += 2) {
            for (int y = 0; y < 800; y += 2) {
                if (screen.getPixel(x, y) != background) {
                    return true;
                }
            }
        }
        return false;
    }
}

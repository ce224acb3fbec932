package a.a.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrapperTest {
    /** Sprites are drawn through drawRegion with Sprite's transforms, anchored TOP|RIGHT (24). */
    @Test
    public void drawRegionPlacesEachTransform() {
        q source = q.aa(3, 2);
        source.bF().setColor(0xFF0000);
        source.bF().j(0, 0, 1, 1);
        // Where the red corner of the 3x2 region lands, per transform, inside the transformed region.
        int[][] red = {{0, 0}, {0, 1}, {2, 0}, {2, 1}, {0, 0}, {1, 0}, {0, 2}, {1, 2}};
        for (int t = 0; t < 8; t++) {
            q screen = q.aa(20, 20);
            screen.bF().a(source, 0, 0, 3, 2, t, 10, 10, 24);
            int width = t < 4 ? 3 : 2;
            assertEquals("transform " + t, 0xFFFF0000, screen.bitmap.getPixel(10 - width + red[t][0], 10 + red[t][1]));
        }
    }

    /** Saved settings and progress are record 1 of the store "rms"; a new start reads them from the file. */
    @Test
    public void recordStoreSurvivesRestart() throws Exception {
        a.a.e.a_2.dir = RuntimeEnvironment.getApplication().getFilesDir();
        a.a.e.a_2 store = a.a.e.a_2.d("rms", true);
        store.d(new byte[4], 0, 4);
        store.b(1, new byte[] {1, 2, 3}, 0, 3);
        store.fr();
        assertArrayEquals(new byte[] {1, 2, 3}, a.a.e.a_2.d("rms", false).aQ(1));
    }
}

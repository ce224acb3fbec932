package a.a.b;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    public static List<String> log = new ArrayList<>();
    public static class C extends b {
        protected void a(p g) { log.add("paint"); g.setColor(0x00ff00); g.j(0, 0, 480, 800); g.setColor(0); g.a("Hello", 240, 400, 17); g.a(100,100,32,32,-90,360); g.b(200,200,50,50,32,32); g.i(10,10,50,10); g.k(300,300,10,10);}
        protected void F(int k) { log.add("F" + k); }
        protected void G(int k) { log.add("G" + k); }
        protected void w(int x, int y) { log.add("w" + x + "," + y); }
        protected void x(int x, int y) { log.add("x" + x + "," + y); }
        protected void y(int x, int y) { log.add("y" + x + "," + y); }
        protected void bA() { log.add("bA"); }
        protected void bz() { log.add("bz"); }
    }
    public static class M extends a.a.d.a_2 {
        static boolean started;
        protected void startApp() { log.add("startApp"); if (!started) { started = true; C c = new C(); c.fb(); c.fc(); l.b(this).a(c); l.b(this).a(() -> { log.add("run"); c.fb(); c.fc(); }); } }
    }

    @Test
    public void scratch() throws Exception {
        for (int s : new int[] {8, 0, 16}) { o f = o.k(0, 0, s); Paint.FontMetricsInt fm = f.paint.getFontMetricsInt(); System.out.println("font " + s + " h=" + (fm.descent - fm.ascent) + " top/bottom " + (fm.bottom - fm.top) + " w=" + f.t("Hello")); }
        ActivityController<M> ac = Robolectric.buildActivity(M.class).create().start().resume();
        M m = ac.get();
        System.out.println(log + " locale=" + System.getProperty("microedition.locale") + " v=" + m.v("MIDlet-Version") + " dir=" + a.a.e.a_2.dir);
        shadowOf(Looper.getMainLooper()).runOneTask();
        System.out.println(log);
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        System.out.println(log + " finishing=" + m.isFinishing());
        l d = l.b(m);
        d.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        d.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, 21, 0));
        d.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
        ac.pause(); ac.resume();
        System.out.println(log);
        System.out.println("pixel " + Integer.toHexString(d.screen.getPixel(5, 5)));
        try (FileOutputStream o = new FileOutputStream("/work/scratch/2/screen.png")) { d.screen.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        m.fp(); System.out.println("finishing=" + m.isFinishing());
    }
}

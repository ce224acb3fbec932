package a.a.b;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stands in for the wrapper's javax.microedition.lcdui.Display, on an Activity: it holds the 480x800
 * screen, shows it in a View set as the Activity's content, runs callSerially on the main Handler,
 * and hands Android keys and touches to the current canvas.
 */
public final class l {
    static l display;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The screen that the current canvas paints into. */
    public final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    final p graphics = new p(new Canvas(screen));
    /** Shows the screen scaled to fit, and takes the touches. */
    public final View view;
    b current;
    private boolean shown;

    private l(Activity activity) {
        this.activity = activity;
        view = new View(activity) {
            private final Rect target = new Rect(0, 0, 480, 800);

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                float scale = Math.min(w / 480f, h / 800f);
                int left = (w - Math.round(480 * scale)) / 2, top = (h - Math.round(800 * scale)) / 2;
                target.set(left, top, w - left, h - top);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawBitmap(screen, null, target, null);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                int x = (int) ((e.getX() - target.left) * 480 / target.width());
                int y = (int) ((e.getY() - target.top) * 800 / target.height());
                if (current != null) {
                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            current.w(x, y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            current.y(x, y);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            current.x(x, y);
                            break;
                    }
                }
                return true;
            }
        };
        activity.setContentView(view);
    }

    /** getDisplay(MIDlet): the Display of the given Activity. */
    public static l b(Object midlet) {
        if (display == null || display.activity != midlet) {
            display = new l((Activity) midlet);
        }
        return display;
    }

    /** setCurrent(Displayable): hides the old canvas, shows the new one. */
    public void a(b canvas) {
        if (canvas != current) {
            if (current != null && shown) {
                current.bz();
            }
            current = canvas;
            canvas.fb();
            if (shown) {
                canvas.bA();
            }
        }
    }

    /** callSerially(Runnable) */
    public void a(Runnable r) {
        handler.post(r);
    }

    /** Host side, from the MIDlet: the Activity came to the front or left it. */
    public void shown(boolean shown) {
        this.shown = shown;
        if (current != null) {
            if (shown) {
                current.bA();
            } else {
                current.bz();
            }
        }
    }

    /**
     * Host side, from the MIDlet: a key event for the current canvas. D-pad up, down, left, right and
     * centre become J2ME's -1..-5; BACK (4) and MENU (82) pass as they are. Other keys are left to Android.
     */
    public boolean key(KeyEvent e) {
        int code = e.getKeyCode();
        if (code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER) {
            code = KeyEvent.KEYCODE_DPAD_UP - 1 - code;
        } else if (code != KeyEvent.KEYCODE_BACK && code != KeyEvent.KEYCODE_MENU) {
            return false;
        }
        if (current != null && e.getRepeatCount() == 0) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
                current.F(code);
            } else {
                current.G(code);
            }
        }
        return true;
    }
}

package a.a.b;

/**
 * Stands in for the wrapper's javax.microedition.lcdui.Canvas. It paints, when asked, into the
 * screen that the Display holds; the hooks below are called by the Display.
 */
public abstract class b {
    boolean dirty;

    protected b() {
    }

    /** repaint(): the next fc() paints. */
    public final void fb() {
        dirty = true;
    }

    /** serviceRepaints(): paints at once, through a(p), if a repaint is pending and this canvas is shown. */
    public final void fc() {
        l display = l.display;
        if (dirty && display != null && display.current == this) {
            dirty = false;
            display.graphics.h(0, 0, 480, 800);
            a(display.graphics);
            display.view.invalidate();
        }
    }

    /** setFullScreenMode(true): the host view is always full screen. */
    public void eY() {
    }

    /** paint(Graphics) */
    protected abstract void a(p g);

    /** keyPressed(int) */
    protected void F(int keyCode) {
    }

    /** keyReleased(int) */
    protected void G(int keyCode) {
    }

    /** pointerPressed(int, int) */
    protected void w(int x, int y) {
    }

    /** pointerReleased(int, int) */
    protected void x(int x, int y) {
    }

    /** pointerDragged(int, int) */
    protected void y(int x, int y) {
    }

    /** showNotify() */
    protected void bA() {
    }

    /** hideNotify() */
    protected void bz() {
    }
}

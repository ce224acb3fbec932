/*
 * Tracks one rectangular touch target: presses and drags keep hovered true while the pointer is
 * inside, and a release inside sets tapped, which isReleased reports once. Constructor coordinates
 * are half units, stored doubled.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// UI button input: rectangular touch target with pressed/hovered/released state tracking.
public final class RectTouchArea implements PointerListener {
    public int left;
    public int top;
    public int width;
    public int height;
    public static boolean enabled = false;
    private boolean hovered = false;
    private boolean tapped = false;

    /**
     * For example x 10 and w 50 store left 20 and width 100.
     */
    public RectTouchArea(int x, int y, int w, int h) {
        this.left = TextRenderer.twice(x);
        this.top = TextRenderer.twice(y);
        this.width = TextRenderer.twice(w);
        this.height = TextRenderer.twice(h);
        this.hovered = false;
    }

    @Override
    public final void onFrame() {
        synchronized(this) {
        }

    }

    @Override
    public final void onPressed(int pointerId, int x, int y) {
        synchronized(this) {
           // Edges are excluded, so with left 20 and width 100, x must be 21 to 119.
           if(x - this.left > 0 && y - this.top > 0 && this.left + this.width > x && this.top + this.height > y) {
              this.hovered = true;
           } else {
              this.hovered = false;
           }

        }
    }

    public final boolean isPressed() {
        return this.hovered;
    }

    /**
     * A second call after one release returns false, because the finally block clears tapped.
     */
    public final synchronized boolean isReleased() {
        try {
            return this.tapped;
        } finally {
            this.tapped = false;
        }
    }

    @Override
    public final void onReleased(int pointerId, int x, int y) {
        synchronized(this) {
           if(x - this.left > 0 && y - this.top > 0 && this.left + this.width > x && this.top + this.height > y) {
              this.tapped = true;
           } else {
              this.tapped = false;
           }

           // Cleared whether or not the release hit, which ends the pressed state.
           this.hovered = false;
        }
    }

    @Override
    public final void onDragged(int pointerId, int x, int y) {
        synchronized(this) {
           if(x - this.left > 0 && y - this.top > 0 && this.left + this.width > x && this.top + this.height > y) {
              this.hovered = true;
           } else {
              this.hovered = false;
           }

        }
    }

    @Override
    public final void reset() {
        // Leaves tapped alone, so a pending release survives a reset.
        this.hovered = false;
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * A box in world units (1/64 pixel) held by its edges. right and bottom lie just past the box, so
 * the width is right - left.
 */
public final class ImageFrame {
    /**
     * Contact side codes: 0 moving down, 1 up, 2 right, 3 left.
     */
    public static final int dirCode0 = 0;
    public static final int dirCode1 = 1;
    public static final int dirCode2 = 2;
    public static final int dirCode3 = 3;

    public int left;
    public int top;
    public int right;
    public int bottom;

    public final void set(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.right = x + width;
        this.bottom = y + height;
    }

    public final void copyFrom(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Moves the box so that its top left corner is at x, y, keeping its size.
     */
    public final void setPosition(int x, int y) {
        set(x, y, getWidth(), getHeight());
    }

    public final int getWidth() {
        return this.right - this.left;
    }

    public final int getHeight() {
        return this.bottom - this.top;
    }

    public final int getCenterX() {
        return this.left + this.right >> 1;
    }

    public final int getCenterY() {
        return this.top + this.bottom >> 1;
    }

    /**
     * True when the two boxes share some area; touching edges do not count.
     */
    public final boolean intersects(ImageFrame other) {
        return this.left < other.right && other.left < this.right && this.top < other.bottom && other.top < this.bottom;
    }

    public final boolean contains(int x, int y) {
        return x >= this.left && x < this.right && y >= this.top && y < this.bottom;
    }

    // The near tests ask whether this box, taken before a move, was on that side of other: its
    // facing edge had not passed other's opposite edge by more than tolerance.
    public final boolean nearLeft(ImageFrame other, int tolerance) {
        return this.left >= other.right - tolerance;
    }

    public final boolean nearRight(ImageFrame other, int tolerance) {
        return this.right <= other.left + tolerance;
    }

    public final boolean nearTop(ImageFrame other, int tolerance) {
        return this.top >= other.bottom - tolerance;
    }

    public final boolean nearBottom(ImageFrame other, int tolerance) {
        return this.bottom <= other.top + tolerance;
    }

    /**
     * Outlines the box in debug mode. camera is the view's top left corner in half units.
     */
    public final void draw(GraphicsContext g, Point camera) {
        if (AppConfig.debugMode) {
            int x0 = TextRenderer.twice((this.left >> 6) - camera.x);
            int y0 = TextRenderer.twice((this.top >> 6) - camera.y);
            int x1 = TextRenderer.twice((this.right >> 6) - camera.x);
            int y1 = TextRenderer.twice((this.bottom >> 6) - camera.y);
            g.setColor(65280);
            g.drawLine(x0, y0, x1, y0);
            g.drawLine(x1, y0, x1, y1);
            g.drawLine(x1, y1, x0, y1);
            g.drawLine(x0, y1, x0, y0);
        }
    }
}

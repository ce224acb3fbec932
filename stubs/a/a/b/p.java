package a.a.b;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Stands in for the wrapper's javax.microedition.lcdui.Graphics: draws onto an android Canvas with
 * J2ME's anchors (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64), its pixel
 * rules (outlines cover w+1 by h+1 pixels) and the eight transforms of lcdui.game.Sprite.
 */
public final class p {
    /**
     * Sprite's TRANS_NONE, MIRROR_ROT180, MIRROR, ROT180, MIRROR_ROT270, ROT90, ROT270 and MIRROR_ROT90,
     * each as {a, b, d, e} of x' = a x + b y, y' = d x + e y (y down, rotations clockwise).
     */
    private static final int[][] TRANSFORMS = {{1, 0, 0, 1}, {1, 0, 0, -1}, {-1, 0, 0, 1}, {-1, 0, 0, -1},
            {0, 1, 1, 0}, {0, -1, 1, 0}, {0, 1, -1, 0}, {0, -1, -1, 0}};
    private final Canvas canvas;
    private final Paint paint = new Paint();

    p(Canvas canvas) {
        this.canvas = canvas;
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        setColor(0);
        a(o.k(0, 0, 0));
    }

    private static int left(int anchor, int width) {
        return (anchor & 1) != 0 ? -width / 2 : (anchor & 8) != 0 ? -width : 0;
    }

    private static int top(int anchor, int height) {
        return (anchor & 2) != 0 ? -height / 2 : (anchor & 32) != 0 ? -height : 0;
    }

    /** setFont(Font) */
    public void a(o font) {
        paint.setTypeface(font.paint.getTypeface());
        paint.setTextSize(font.paint.getTextSize());
    }

    /** drawArc(x, y, w, h, startAngle, arcAngle); J2ME's angles run counter-clockwise from 3 o'clock. */
    public void a(int x, int y, int w, int h, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(x + .5f, y + .5f, x + w + .5f, y + h + .5f, -startAngle, -arcAngle, false, paint);
    }

    /** drawImage(Image, x, y, anchor) */
    public void a(q img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, x + left(anchor, img.getWidth()), y + top(anchor, img.getHeight()), paint);
    }

    /** drawRegion(Image, xSrc, ySrc, w, h, transform, xDest, yDest, anchor); the anchor applies to the transformed region. */
    public void a(q img, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
        int[] t = TRANSFORMS[transform];
        int tw = t[0] != 0 ? w : h, th = t[0] != 0 ? h : w;
        int left = xd + left(anchor, tw), top = yd + top(anchor, th);
        float c = left - t[0] * xs - t[1] * ys + (t[0] < 0 ? w : 0) + (t[1] < 0 ? h : 0);
        float f = top - t[2] * xs - t[3] * ys + (t[2] < 0 ? w : 0) + (t[3] < 0 ? h : 0);
        Matrix m = new Matrix();
        m.setValues(new float[] {t[0], t[1], c, t[2], t[3], f, 0, 0, 1});
        canvas.save();
        canvas.clipRect(left, top, left + tw, top + th);
        canvas.drawBitmap(img.bitmap, m, paint);
        canvas.restore();
    }

    /** drawString(String, x, y, anchor); TOP is the font's ascent above the baseline, BOTTOM its descent below. */
    public void a(String s, int x, int y, int anchor) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int baseline = (anchor & 64) != 0 ? y : (anchor & 32) != 0 ? y - fm.descent : y - fm.ascent;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(s, x + left(anchor, Math.round(paint.measureText(s))), baseline, paint);
    }

    /** drawRGB(rgbData, offset, scanlength, x, y, w, h, processAlpha) */
    public void a(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean alpha) {
        canvas.drawBitmap(rgb, offset, scanlength, x, y, w, h, alpha, null);
    }

    /** fillRoundRect(x, y, w, h, arcWidth, arcHeight) */
    public void b(int x, int y, int w, int h, int arcW, int arcH) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(x, y, x + w, y + h, arcW / 2f, arcH / 2f, paint);
    }

    /** setClip(x, y, w, h): replaces the clip. */
    public void h(int x, int y, int w, int h) {
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    /** drawLine(x1, y1, x2, y2), both ends included. */
    public void i(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1 + .5f, y1 + .5f, x2 + .5f, y2 + .5f, paint);
        canvas.drawPoint(x2 + .5f, y2 + .5f, paint);
    }

    /** fillRect(x, y, w, h) */
    public void j(int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, y, x + w, y + h, paint);
        }
    }

    /**
     * The second rectangle call: a fill here, as the game uses it (fillScaledRect, the screen
     * clears, the loading icon's bars).
     */
    public void k(int x, int y, int w, int h) {
        j(x, y, w, h);
    }

    /** setColor(int RGB); J2ME colours have no alpha. */
    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }
}

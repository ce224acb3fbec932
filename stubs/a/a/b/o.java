package a.a.b;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stands in for the wrapper's javax.microedition.lcdui.Font: the system typeface at a text size
 * whose line is about 24, 26 or 30 pixels high for SIZE_SMALL, SIZE_MEDIUM and SIZE_LARGE.
 */
public final class o {
    final Paint paint = new Paint();

    /** getFont(face, style, size); the style bits BOLD 1 and ITALIC 2 are Typeface's own. */
    public static o k(int face, int style, int size) {
        o font = new o();
        font.paint.setTypeface(Typeface.defaultFromStyle(style & 3));
        font.paint.setTextSize(size == 8 ? 20 : size == 16 ? 26 : 22.5f);
        return font;
    }

    /** stringWidth(String) */
    public int t(String s) {
        return Math.round(paint.measureText(s));
    }
}

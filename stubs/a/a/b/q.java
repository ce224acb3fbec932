package a.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import java.io.IOException;
import java.io.InputStream;

/** Stands in for the wrapper's javax.microedition.lcdui.Image, on a Bitmap. */
public final class q {
    final Bitmap bitmap;
    private p graphics;

    private q(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** createImage(width, height): a mutable image, white. */
    public static q aa(int w, int h) {
        q image = new q(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        image.bitmap.eraseColor(Color.WHITE);
        return image;
    }

    /** createImage(InputStream): decodes a PNG; throws when it can't. */
    public static q f(InputStream in) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            throw new IOException("image can not be decoded");
        }
        return new q(bitmap);
    }

    /** getGraphics(): one Graphics per image, drawing into it. */
    public p bF() {
        if (graphics == null) {
            graphics = new p(new Canvas(bitmap));
        }
        return graphics;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}

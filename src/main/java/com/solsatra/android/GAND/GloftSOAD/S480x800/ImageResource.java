/*
 * Holds one image object for drawing and size queries. load hands the stream to a.a.b.q.f and
 * wraps the result, returning null if that call throws; the stream is closed either way and a
 * failed close is ignored.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.IOException;
import java.io.InputStream;

public final class ImageResource {
    protected a.a.b.q image;

    public static final ImageResource load(InputStream stream) 
    {
        ImageResource resource = null;
        try {
            a.a.b.q image = a.a.b.q.f(stream);
            resource = new ImageResource();
            resource.image  = image;
        } 
        catch (Exception ex) {
            resource = null;
        }

        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
            }
        }
        return resource;
    }

    public final int getHeight() {
        return image.getHeight();
    }

    public final int getWidth() {
        return image.getWidth();
    }

}

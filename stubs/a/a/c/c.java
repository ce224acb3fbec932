package a.a.c;

import java.io.InputStream;

/** Stands in for the wrapper's javax.microedition.media.Manager. */
public final class c {
    /** createPlayer(InputStream): an unrealized player; see e, which plays nothing. No stream, no player. */
    public static e g(InputStream in) {
        if (in == null) {
            throw new IllegalArgumentException("no stream");
        }
        return new e();
    }
}

package a.a.c;

/**
 * Stands in for the wrapper's javax.microedition.media.Player. Sound output is a device, so this
 * plain stand-in plays nothing: it keeps the state, loop count and volume that the game sets and reads.
 */
public class e implements b {
    /** UNREALIZED 100, REALIZED 200, PREFETCHED 300, STARTED 400, CLOSED 0, as J2ME numbers them. */
    private int state = 100;
    private int loopCount = 1;
    private final a.a.c.a.a_2 volume = new a.a.c.a.a_2();

    /** prefetch() */
    public void bI() {
        if (state < 300) {
            state = 300;
        }
    }

    /** deallocate() */
    public void bJ() {
        if (state >= 300) {
            state = 200;
        }
    }

    public int getState() {
        return state;
    }

    public void start() {
        state = 400;
    }

    public void stop() {
        if (state == 400) {
            state = 300;
        }
    }

    public void close() {
        state = 0;
    }

    /** setLoopCount(count); -1 loops for ever. */
    public void aO(int count) {
        loopCount = count;
    }

    /** getControl: the VolumeControl, or null for any other type. */
    @Override
    public a_2 u(String type) {
        return type.endsWith("VolumeControl") ? volume : null;
    }
}

package a.a.c.a;

/** Stands in for the wrapper's javax.microedition.media.control.VolumeControl; it keeps the level, as nothing sounds. */
public class a_2 implements a.a.c.a_2 {
    private int level = 100;

    /** setLevel(level): kept within 0..100, and returned. */
    public int aP(int level) {
        return this.level = Math.max(0, Math.min(100, level));
    }
}

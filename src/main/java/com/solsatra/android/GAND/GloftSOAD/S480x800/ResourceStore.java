/*
 * Reads a table of two-byte rows from a stream and links an array of stores into the owning
 * AnimationSet. The static helpers save a byte stream to, and reopen one from, GameManager's
 * record storage under a path.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

public class ResourceStore {
    public short entryCount;
    public byte[][] table;
    public byte state;
    final AnimationSet owner;

    public ResourceStore(AnimationSet owner, AnimationSet secondary) {
        this.owner = owner;
        this.state = 0;
    }

    public static void save(String path, ByteArrayOutputStream stream) {
        // A null stream saves nothing.
        if (stream != null) {
            byte[] data = stream.toByteArray();
            if (data != null) {
                GameManager.saveRecord(path, data);
            }
        }
    }

    public static ByteArrayInputStream openStream(String path) {
        byte[] data = GameManager.loadRecord(path);
        // When no record exists under the path, null is returned instead of a stream.
        return data == null ? null : new ByteArrayInputStream(data);
    }

    public final void readTable(InputStream stream) {
        try {
            // The count is read as a signed byte, so a value above 127 or the -1 returned at the
            // end of the stream becomes negative. The array creation then throws, the catch
            // swallows it, and table keeps its previous value.
            this.entryCount = (byte)stream.read();
            int[] dimensions = new int[]{this.entryCount, 2};
            this.table = (byte[][])Array.newInstance(Byte.TYPE, dimensions);

            for (int row = 0; row < this.entryCount; ++row) {
                for (int column = 0; column < 2; ++column) {
                    // Each read that hits the end of the stream stores -1 as the byte value.
                    this.table[row][column] = (byte)stream.read();
                }
            }
        } catch (Exception ignored) {
        }

    }

    public final void setAnimations(ResourceStore[] animations) {
        this.owner.animations = animations;
    }
}

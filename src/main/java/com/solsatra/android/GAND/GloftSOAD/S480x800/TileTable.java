/*
 * Reads a small binary table of pieces, five shorts each, from a stream, or builds one all-zero
 * piece when the stream is null.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.InputStream;

public final class TileTable {
    private byte[] header1;
    private byte[] header2;
    public byte pieceCount;
    public short height;
    public short width;
    public short[][] pieces;
    final AnimationSet owner;

    public TileTable(AnimationSet anim, AnimationSet other) {
        owner = anim;
        header1 = new byte[4];
        header2 = new byte[4];
        width = -1;
        height = -1;
    }

    public final void readFrom(InputStream in) {
        if (in != null) {
            try {
                in.read(header1, 0, 4);
                in.read(header2, 0, 4);
                // The count is a signed byte, so a value of 128 or more, or -1 at end of stream,
                // makes the array size negative. That exception is swallowed, and pieces stays as
                // before.
                pieceCount = (byte)in.read();
                pieces = new short[pieceCount][5];
                for (int i = 0; i < pieceCount; i++) {
                    for (int j = 0; j < 4; j++) {
                        pieces[i][j] = (byte)in.read();
                        // Bytes 2 and 3 are made unsigned, so 0xC8 read as -56 becomes 200. Bytes
                        // 0 and 1 stay signed before passing through TextRenderer.twice.
                        if (j > 1 && pieces[i][j] < 0) {
                            pieces[i][j] = (short)(pieces[i][j] + 256);
                        }
                    }
                    pieces[i][4] = 0;
                    pieces[i][0] = (short)TextRenderer.twice(pieces[i][0]);
                    pieces[i][1] = (short)TextRenderer.twice(pieces[i][1]);
                }
            } catch (Exception ex) {
            }
        } else {
            pieceCount = 1;
            pieces = new short[1][5];
            pieces[0][0] = 0;
            pieces[0][1] = 0;
            pieces[0][2] = 0;
            pieces[0][3] = 0;
            pieces[0][4] = 0;
        }
    }
}

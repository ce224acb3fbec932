/*
 * Holds a byte buffer with a palette region at offset: readInt decodes big-endian 32-bit values,
 * and writePalette stores a Palette's colors there as 3-byte triples, then sets dirty.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class Texture
{
    public byte data[];
    public int offset;
    public int paletteSize;
    public int crcOffset;
    public boolean dirty;
    public Palette palette;
    public ImageResource image;

    public Texture()
    {
        image = null;
    }

    public final int readInt(int offset)
    {
        // Masking each byte with 0xff stops sign extension; bytes 01 02 03 04 give 0x01020304.
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | data[offset + 3] & 0xff;
    }

    public final void writePalette(Palette paletteResource)
    {
        palette = paletteResource;
        int paletteDataOffset = offset;
        for(int colorIndex = 0; colorIndex < paletteResource.values.length; colorIndex++)
        {
            // Keeps only the low 24 bits, so 0xFF336699 writes 33 66 99; data must hold offset
            // plus 3 bytes per entry.
            data[paletteDataOffset] = (byte)(paletteResource.values[colorIndex] >> 16);
            data[paletteDataOffset + 1] = (byte)(paletteResource.values[colorIndex] >> 8);
            data[paletteDataOffset + 2] = (byte)paletteResource.values[colorIndex];
            paletteDataOffset += 3;
        }
        dirty = true;
    }
}

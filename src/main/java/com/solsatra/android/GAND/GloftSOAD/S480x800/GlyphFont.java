/*
 * Loads a bitmap font from a resource stream. The header gives a character range and a string of
 * supported characters, followed by ascent, descent, per-glyph offsets, widths, heights and
 * advances, and finally an embedded image that becomes the texture. indexOf maps a character to
 * its glyph using a precomputed table for codes in range and a string search otherwise.
 * withPalette returns a shallow copy that shares every glyph array but has a texture rebuilt from
 * the raw image bytes with a new palette.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class GlyphFont {
	final int height;
	public final int[] glyphOffsets;
	public final byte[] glyphWidths;
	public final byte[] glyphHeights;
	final byte[] glyphAdvances;
	public ImageResource texture;
	private String name;
	private int firstChar;
	private int max;
	private String chars;
	private int ascent;
	private int descent;
	private int glyphCount;
	private int[] charIndex;
	private int minAdvance;
	/**
	 * Shared by all instances. It holds the raw image bytes of the most recently loaded font,
	 * grows to at least 2500 bytes and never shrinks, and withPalette reads its image from it.
	 */
	private static byte[] buffer;

	/**
	 * Shallow copy: the arrays, texture and index table are shared with source, so a change to one
	 * shows in both.
	 */
	private GlyphFont(GlyphFont source) {
		this.name = null;
		this.name = source.name;
		this.firstChar = source.firstChar;
		this.max = source.max;
		this.chars = source.chars;
		this.ascent = source.ascent;
		this.descent = source.descent;
		this.height = source.height;
		this.glyphCount = source.glyphCount;
		this.glyphOffsets = source.glyphOffsets;
		this.glyphWidths = source.glyphWidths;
		this.glyphHeights = source.glyphHeights;
		this.glyphAdvances = source.glyphAdvances;
		this.texture = source.texture;
		this.charIndex = source.charIndex;
		this.minAdvance = source.minAdvance;
	}

	public GlyphFont(String path) throws IOException {
		int count = 128;
		this.name = null;
		DataInputStream stream = new DataInputStream(GameManager.getResourceAsStream(path));
		this.firstChar = stream.readUnsignedShort();
		this.max = stream.readUnsignedShort();
		this.chars = stream.readUTF();
		int range;
		// The table covers at most 128 codes; e.g. firstChar 32 and max 127 give 95 entries.
		// Larger ranges are cut to 128, and codes past that fall back to lastIndexOf.
		if ((range = this.max - this.firstChar) <= 128) {
			count = range;
		}

		this.charIndex = new int[count];
		int code = this.firstChar;

		// Each entry is the position of that code in chars, or -1 if the code is absent.
		for (int index = 0; index < count; ++code) {
			this.charIndex[index] = this.chars.indexOf((char) code);
			++index;
		}

		this.ascent = stream.readByte();
		this.descent = stream.readByte();
		// Both values are read as signed bytes; e.g. ascent -10 and descent 3 give a height of 13.
		this.height = this.descent - this.ascent;
		this.glyphCount = stream.readUnsignedShort();
		this.glyphOffsets = new int[this.glyphCount];

		for (int glyph = 0; glyph < this.glyphCount; ++glyph) {
			this.glyphOffsets[glyph] = stream.readInt();
		}

		this.glyphWidths = new byte[this.glyphCount];
		stream.readFully(this.glyphWidths);
		this.glyphHeights = new byte[this.glyphCount];
		stream.readFully(this.glyphHeights);
		this.glyphAdvances = new byte[this.glyphCount];
		stream.readFully(this.glyphAdvances);
		// Smallest positive advance, which stays Integer.MAX_VALUE if no advance is positive.
		this.minAdvance = minPositive(this.glyphAdvances, this.glyphCount);
		// A nonzero flag byte before the image is rejected with IllegalArgumentException.
		if (stream.readByte() != 0) {
			throw new IllegalArgumentException();
		} else {
			int imageSize = stream.readUnsignedShort();
			if (buffer == null || buffer.length < imageSize) {
				buffer = new byte[imageSize > 2500 ? imageSize : 2500];
			}

			stream.readFully(buffer, 0, imageSize);
			this.texture = ImageResource.load(new ByteArrayInputStream(buffer));
			stream.close();
		}
	}

	private static int minPositive(byte[] values, int count) {
		int min = Integer.MAX_VALUE;

		for (int i = 0; i < count; ++i) {
			if (values[i] > 0 && values[i] < min) {
				min = values[i];
			}
		}

		return min;
	}

	public final int indexOf(char c) {
		int index = c - this.firstChar;
		// Characters outside the table, including those below firstChar, are searched for from the
		// end of chars; -1 means the font lacks them.
		if (index >= 0 && index < this.charIndex.length) {
			return this.charIndex[index];
		} else {
			return this.chars.lastIndexOf(c);
		}
	}

	public final GlyphFont withPalette(Palette newPalette) {
		GlyphFont copy = new GlyphFont(this);
		Texture png = new Texture();
		png.data = buffer;
		// Offset 8 skips the PNG signature. Each chunk is a 4-byte length, a 4-byte type, the data
		// and a 4-byte CRC, which is why the loop steps by length plus 12.
		int chunk = 8;

		// walk the PNG chunks until the PLTE chunk is reached
		while (true) {
			int chunkLength = png.readInt(chunk);
			if (png.data[chunk + 4] == 80 && png.data[chunk + 5] == 76 && png.data[chunk + 6] == 84
					&& png.data[chunk + 7] == 69) {
				int paletteBytes = png.readInt(chunk);
				png.paletteSize = paletteBytes;
				// Each entry is 3 bytes, so 48 palette bytes give 16 colors.
				png.paletteSize /= 3;
				png.offset = chunk + 8;
				chunk += 8;
				// crcOffset is the offset just past the palette data, where its CRC starts.
				png.crcOffset = chunk + paletteBytes;
				png.palette = new Palette(png.paletteSize);
				int pos = png.offset;

				for (int entry = 0; entry < png.paletteSize; pos += 3) {
					// Packs the R, G and B bytes into one 0xRRGGBB int.
					int rgb = (png.data[pos] & 255) << 16 | (png.data[pos + 1] & 255) << 8
							| png.data[pos + 2] & 255;
					png.palette.values[entry] = rgb;
					++entry;
				}

				png.image = ImageResource.load(new ByteArrayInputStream(png.data));
				png.writePalette(newPalette);
				if (png.dirty) {
					// the palette changed, so the chunk CRC has to be rewritten before decoding again
					int crc = ~AudioManager.crc32(png.data, png.offset - 4, png.paletteSize * 3 + 4);
					// The CRC is stored big-endian, most significant byte first.
					png.data[png.crcOffset] = (byte) (crc >>> 24);
					png.data[png.crcOffset + 1] = (byte) (crc >> 16);
					png.data[png.crcOffset + 2] = (byte) (crc >> 8);
					png.data[png.crcOffset + 3] = (byte) crc;
					png.image = null;
					png.image = ImageResource.load(new ByteArrayInputStream(png.data));
					png.data = null;
					png.dirty = false;
				}

				copy.texture = png.image;
				return copy;
			}

			chunk += chunkLength + 8 + 4;
		}
	}
}

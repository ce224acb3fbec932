/*
 * Static drawing and reading helpers. drawTile draws a region of an image, trimmed to the image's
 * edge, with a flip mode decoded from tile flag bits. readShort reads a two-byte little-endian
 * value from a stream.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.InputStream;

public final class SpriteRenderer implements Config {
    public static final short[] flipFlags = new short[]{0, 16384, 8192, 24576, 20480, 28672, 4096, 12288};

    public static void drawTile(GraphicsContext graphics, int drawX, int drawY, ImageResource imageResource, int sourceY, int sourceX, int width, int height, int flags) {
        if (imageResource != null) {
            int imageHeight = imageResource.getHeight();
            int imageWidth = imageResource.getWidth();
            if (sourceY < imageHeight && sourceX < imageWidth) {
                // Bit 4096 selects mode 6, or mode 4 when bit 8192 is set, and bit 16384 toggles
                // the lowest bit. Without 4096, bit 8192 gives 1 and bit 16384 adds 2. For
                // example, 4096|8192|16384 gives 4^1 = 5.
                int flipMode = 0;
                if ((flags & 4096) != 0) {
                    flipMode = 6;
                    if ((flags & 8192) != 0) {
                        flipMode = 4;
                    }
                    if ((flags & 16384) != 0) {
                        flipMode ^= 1;
                    }
                } else {
                    if ((flags & 8192) != 0) {
                        flipMode = 1;
                    }
                    if ((flags & 16384) != 0) {
                        flipMode |= 2;
                    }
                }

                // The trimming pairs sourceY with width against the image height, and sourceX with
                // height against the width, in the order drawImage receives them.
                if (sourceY + width > imageHeight) {
                    width = imageHeight - sourceY;
                }
                if (sourceX + height > imageWidth) {
                    height = imageWidth - sourceX;
                }

                TextRenderer.drawImage(graphics, imageResource, sourceY, sourceX, width, height, flipMode, drawX, drawY, 0);
            }
        }
    }

    public static short readShort(InputStream inputStream) {
        short[] values = new short[2];
        short result = 0;
        try {
            values[0] = (short) inputStream.read();
            values[1] = (short) inputStream.read();
            // The first byte read is the low one, so 0x34 followed by 0x12 gives 0x1234. Any
            // exception leaves the result at 0.
            result = (short) ((values[1] << 8) + values[0]);
        } catch (Exception ignored) {
        }
        return result;
    }
}

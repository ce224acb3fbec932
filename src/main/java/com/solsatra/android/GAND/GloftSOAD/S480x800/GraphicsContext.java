/*
 * Maps drawing calls made in 800x480 landscape coordinates onto the 480x800 device target held in
 * graphics. It does so by turning each point a quarter turn: a logical point (x, y) with height h
 * is passed on as device (480 - y - h, x), and widths and heights trade places. attach builds an
 * instance, and reset then setClip establish the full-screen clip. The drawing methods share the
 * static offsets that computeOffsets leaves for them to read straight after.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class GraphicsContext {
    private int clipY;
    private int clipWidth;
    private int clipX;
    private int clipHeight;
    private a.a.b.o currentFont;
    private int fontIndex;
    protected a.a.b.p graphics;
    private int screenWidth;
    private int screenHeight;
    /**
     * Written by computeOffsets and read by the drawing method that called it. Being static, they
     * are shared by every instance.
     */
    private static int offsetY = 0;
    private static int offsetX = 0;
    private int rotationFlagX;
    private int rotationFlagY;
    private static a.a.b.o smallFont;
    private static a.a.b.o mediumFont;
    private static a.a.b.o largeFont;

    /**
     * Only indices 0 to 2 map to a font; any other value yields null.
     */
    private static a.a.b.o selectFont(int font) {
        a.a.b.o selected = null;
        switch (font) {
            case 0:
                selected = smallFont;
                break;
            case 1:
                selected = mediumFont;
                break;
            case 2:
                selected = largeFont;
                break;
            default:
                selected = null;
                break;
        }

        return selected;
    }

    public static final int stringWidth(int font, String string)
    {
        a.a.b.o selected = selectFont(font);
        return selected.t(string);
    }

    /**
     * reset leaves clip values of 0, 0, 800 and 480, and setClip turns them into device x 480 - 0
     * - 480 = 0 with width 480 and height 800, which is the whole device screen.
     */
    public static final GraphicsContext attach(Object screen, int ID, int type) 
    {
        GraphicsContext g = new GraphicsContext();
        g.screenWidth = 480;
        g.screenHeight = 800;
        g.reset();
        g.graphics = ((a.a.b.p)screen);
        g.setClip(g.clipX, g.clipY, g.clipWidth, g.clipHeight);
        return g;
    }

    protected static final void initFonts() 
    {
        if (smallFont == null) {
            smallFont = a.a.b.o.k(0, 0, 8);
            mediumFont = a.a.b.o.k(0, 0, 0);
            largeFont = a.a.b.o.k(0, 0, 16);
        }
    }

    /**
     * Anchor bit 1 centres horizontally and bit 8 right-aligns; bit 2 centres vertically and bit
     * 32 bottom-aligns. Without these bits, both offsets stay 0, as for a top-left anchor.
     */
    private static void computeOffsets(int width, int height, int anchor)
    {
        GraphicsContext.offsetX = 0;
        GraphicsContext.offsetY = 0;
        if ((anchor & 1) != 0) {
            GraphicsContext.offsetX -= width >> 1;
        } else if ((anchor & 8) != 0) {
            GraphicsContext.offsetX -= width;
        }

        if ((anchor & 2) != 0) {
            GraphicsContext.offsetY -= height >> 1;
        } else if ((anchor & 32) != 0) {
            GraphicsContext.offsetY -= height;
        }
    }

    // Always selects the small font, whatever is passed in.
    public final void useSmallFont(int font) {
        currentFont = selectFont(0);
        if (currentFont != null) {
            fontIndex = 0;
            graphics.a(currentFont);
        }
    }

    // Draws a fixed 32x32 full circle in rotated screen coordinates.
    public final void drawRing(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
         graphics.a(480 - y - 32, x, 32, 32, -90, 360);
    }
    /**
     * The image's height goes in as the width because the image is laid on the turned screen.
     * After the logical y is flipped, it becomes the device x.
     */
    public final void drawImageAt(ImageResource image, int x, int y, int anchor) {
        computeOffsets(image.getHeight(), image.getWidth(), anchor);
        x += GraphicsContext.offsetX;
        y += GraphicsContext.offsetY;
        y = 480 - y;

        graphics.a(image.image, y, x, 0x18);
    }

    /**
     * Transforms 4 to 7 swap the footprint, so the offsets use height by width. The source
     * rectangle is also turned: srcY becomes a distance from the image's right edge, and srcX
     * becomes the device row.
     */
    public final void drawImageScaled(ImageResource image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor)
    {
        if(transform <= 3){
            computeOffsets(width, height, anchor);
        }else
        {
            computeOffsets(height, width, anchor);
        }
        x += GraphicsContext.offsetX;
        y += GraphicsContext.offsetY;
        int rotatedSrcX = image.getWidth() - srcY - height;

        graphics.a(image.image, rotatedSrcX, srcX, height, width, transform, 480 - y, x, 24);
    }

    /**
     * x is reused as the text height of the current font (24, 26 or 30), with a 1-unit nudge for
     * the small font. The width offset is added to the device x, and the height offset to the
     * device y.
     */
    public final void drawString(String s, int x, int y, int anchor) {
        int dy, origX;
        y = 480 - y;
        origX = x;
        int textWidth = stringWidth(fontIndex, s);
        switch (fontIndex) {
            case 0:
                x = 24;
                dy = 1;
                break;
            case 1:
                x = 26;
                dy = 0;
                break;
            case 2:
                x = 30;
                dy = 0;
                break;
            default:
                dy = x = 0;
        }
        computeOffsets(textWidth, x, anchor);
        graphics.a(s, y + GraphicsContext.offsetX, origX + GraphicsContext.offsetY + dy, 0x14);
    }

    // Always draws a 40x40 block from the start of rgbData.
    public final void drawPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean alpha) {
        graphics.a(rgbData, 0, 40, 480 - y - 40, x, 40, 40, true);
    }

    /**
     * The logical height and width are passed in the device's width and height slots.
     */
    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.b(480 - y - height, x, height, width, 32, 32);
    }

    public final a.a.b.p getGraphics() {
        return graphics;
    }

    /**
     * The clip is first turned into device coordinates, then clamped to 0 and the device size. The
     * right and bottom edges are kept no smaller than the left and top, so width and height never
     * go negative.
     */
    public final void setClip(int x, int y, int w, int h) {
        int origX = x;
        x = 480 - y - h;
        y = origX;


        int right = x + h;
        int bottom = y + w;
        clipX = (x < 0) ? 0 : x;
        clipY = (y < 0) ? 0 : y;
        right = (right > (screenWidth)) ? (screenWidth) : right;
        bottom = (bottom > screenHeight) ? screenHeight : bottom;
        right = (right < clipX) ? clipX : right;
        bottom = (bottom < clipY) ? clipY : bottom;
        clipWidth = right - clipX;
        clipHeight = bottom - clipY;
        graphics.h(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawLine(int x0, int y0, int x1, int y1) {
        graphics.i(480 - y0 - 1, x0, 480 - y1 - 1, x1);
    }

    /**
     * Logical (10, 20, 100, 30) becomes device x 480 - 20 - 30 = 430 and y 10, with width 30 and
     * height 100. A negative size draws nothing.
     */
    public final void fillRect(int x, int y, int width, int height) {
        int rx = 480 - y - height;
        if (height >= 0 && width >= 0)
            graphics.j(rx, x, height, width);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.k(480 - y - height, x, height, width);
    }

    /**
     * clipWidth takes screenHeight and clipHeight takes screenWidth because the clip fields are
     * read here in logical terms before setClip turns them.
     */
    public final void reset() {
        rotationFlagX = 0;
        rotationFlagY = 0;
        clipX = 0;
        clipY = 0;
        clipWidth = screenHeight;
        clipHeight = screenWidth;
        currentFont = smallFont;
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

}

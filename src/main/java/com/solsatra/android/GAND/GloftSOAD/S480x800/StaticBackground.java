/*
 * Draws one still image from under /map at the top left. A second copy follows it when tileWidth,
 * derived from the image height, is narrower than the screen.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class StaticBackground extends Background {
    /**
     * Static, so the most recently loaded background sets it for every instance.
     */
    private static int tileWidth = 256;
    private ImageResource bgImage;

    public StaticBackground(final String fileName) {
        try {
            this.bgImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer("/map").append(fileName).toString()));
            tileWidth = TextRenderer.halfRoundUp(this.bgImage.getHeight(), true);
        } catch (Exception exception) {
        }
    }

    @Override
    public final void draw(final GraphicsContext g) {
        TextRenderer.drawScaledImage(g, this.bgImage, 0, 0, 20);
        if (tileWidth < Config.screenWidth) {
            TextRenderer.drawScaledImage(g, this.bgImage, tileWidth, 0, 20);
        }
    }

    @Override
    public final void close() {
        this.bgImage = null;
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Horizontal bands cut from one image and stacked top to bottom. Each band scrolls on its own and
 * takes its own share of the camera movement.
 */
final class StageOneBackground extends Background {
    /*
     * Heights of the horizontal bands
     */
    private static int[] layerHeights = Config.layerHeights;

    /*
     * Scroll speed added to each band's offset every frame (6-bit fixed point)
     */
    private static int[] layerSpeeds = { TextRenderer.halfRoundUp(32, true), //
            TextRenderer.halfRoundUp(16, true), //
            TextRenderer.halfRoundUp(8, true), //
            0, //
            0, //
            0, //
            0, //
            0, //
            0 };

    /*
     * Parallax factor for each band, used to multiply the camera X
     */
    private static int[] layerOffsets = { 0, //
            0, //
            0, //
            0, //
            TextRenderer.halfRoundUp(4, true), //
            TextRenderer.halfRoundUp(8, true), //
            TextRenderer.halfRoundUp(12, true), //
            TextRenderer.halfRoundUp(16, true), //
            TextRenderer.halfRoundUp(20, true) };

    /**
     * bandSpeeds and bandFactors need at least as many entries as bandHeights, since draw indexes
     * all three by the same i.
     */
    private static int[] bandHeights = layerHeights;
    private static int[] bandSpeeds = layerSpeeds;
    private static int[] bandFactors = layerOffsets;
    private static int tileWidth = 256;

    private ImageResource bgImage;
    private int[] scrollOffsets;

    public StageOneBackground() {
        this.scrollOffsets = new int[bandHeights.length];
        try {
            this.bgImage = ImageResource.load(GameManager.getResourceAsStream("/map/stage1_bg.png"));
            // tileWidth is shared by all instances. If loading fails it keeps its last value and
            // bgImage stays null.
            tileWidth = TextRenderer.halfRoundUp(this.bgImage.getHeight(), true);
        } catch (Exception exception) {
        }
    }

    @Override
    public final void draw(GraphicsContext g) {
        int camX = Camera.getCamera().x;
        /*
         * Iterate over the horizontal bands. Each band has its own scroll
         * speed (bandSpeeds) and a parallax
         * factor (bandFactors) that modulates how the camera X is transformed.
         */
        int accumY = 0;
        for (int i = 0; i < bandHeights.length; i++) {
            /* Advance this band's accumulated scroll offset */
            scrollOffsets[i] += bandSpeeds[i];

            /*
             * Compute start position: band scroll offset + parallax transform
             * of camera X, wrapped into tile range
             */
            int startX = -((bandFactors[i] * camX / 64 + (scrollOffsets[i] >> 6)) % tileWidth);
            /*
             * Draw tiles horizontally for this band until we exceed clip width
             */
            int tileX = 0;
            // Tiles continue until the right edge of the view is covered.
            while (tileX < Camera.VIEW_W - startX) {
                TextRenderer.drawImageRegion(g, this.bgImage,
                        0, accumY, // source Y = cumulative band top
                        tileWidth, // region width
                        bandHeights[i], // region height
                        0, startX + tileX, accumY, // transform, dest x, dest y
                        20 // TOP|LEFT anchor
                );
                tileX += tileWidth;
            }
            /* Advance accumulated Y for the next band */
            accumY += bandHeights[i];
        }
    }

    @Override
    public final void close() {
        // draw must not run after close, since both fields are cleared.
        this.bgImage = null;
        this.scrollOffsets = null;
    }
}

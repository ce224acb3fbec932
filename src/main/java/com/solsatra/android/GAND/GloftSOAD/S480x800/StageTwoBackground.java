/*
 * Draws the backgrounds for stage ids 2 and 3 from two images. Stage 2 also loads a far image.
 * While camera x is at most 1456, that stage shows a flat colour fill with the far image scrolled
 * at camX / 91. Otherwise drawLayers tiles three regions of the second image at 1/4, 1/2 and 2/3
 * of the camera speed.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class StageTwoBackground extends Background {

    /*
     * Source rectangles in the second background image for the three layers;
     * the second layer repeats vertically with the steps in cloudSteps
     */
    private static int[][] layerRects = { //
            { 0, 0, 256, 64 }, //
            { 0, 64, 256, 16 }, //
            { 0, 80, 256, 24 } };

    /**
     * Vertical gaps cycled between rows of the second layer. They sum to 256, matching the % 256
     * wrap of midY, so the pattern lines up after wrapping.
     */
    private static int[] cloudSteps = { 64, 64, 128 };
    /**
     * Both widths are static and set from the loaded image heights through halfRoundUp. tileCount
     * is computed once at class initialisation from the starting 256; for a 480-px screen it is
     * (480 + 510) / 256 = 3.
     */
    private static int tileWidth = 256;
    private static int bgTileWidth = 256;
    private ImageResource layer0Image;
    private ImageResource layer1Image;

    /** Number of horizontal repetitions drawn per layer */
    private static int tileCount = (Config.screenWidth + (tileWidth - 1 << 1)) / tileWidth;

    public StageTwoBackground() {
        try {
            if (stageId == 2) {
                this.layer0Image = ImageResource.load(GameManager.getResourceAsStream("/map/stage2_bg_0.png"));
                // Both loads share one try, so a failure on the first image also skips the second
                // and keeps the previous widths.
                bgTileWidth = TextRenderer.halfRoundUp(this.layer0Image.getHeight(), true);
            }
            this.layer1Image = ImageResource.load(GameManager.getResourceAsStream("/map/stage2_bg_1.png"));
            tileWidth = TextRenderer.halfRoundUp(this.layer1Image.getHeight(), true);
        } catch (Exception exception) {
        }
    }

    private void drawLayers(final GraphicsContext g) {
        final int camX = Camera.getCamera().x;
        final int cameraY = Camera.getCamera().y;
        final int farX = -(camX / 4 % tileWidth);
        final int farY = -(cameraY / 4 % 64);
        // The first layer repeats in six rows 64 px apart. For a non-negative camera they start at
        // farY in (-64, 0], so the layer wraps every 64 px vertically.
        for (int tx = 0; tx < tileCount; tx++) {
            for (int i = 0; i < 6; i++) {
                TextRenderer.drawImageAt(g, this.layer1Image, StageTwoBackground.layerRects[0][0], StageTwoBackground.layerRects[0][1],
                        StageTwoBackground.layerRects[0][2], StageTwoBackground.layerRects[0][3], 0, tx * tileWidth + farX, (i << 6) + farY, 20);
            }
        }
        final int midX = -(camX / 2 % tileWidth);
        // Rows start 112 px below the wrapped offset. Rows at y <= -16 are fully above the view
        // for this 16-px region and are skipped. With cameraY at 0, rows fall at 112, 176, 240 and
        // 368.
        final int midY = -(cameraY / 2 % 256) + 56 + 56;
        for (int tx = 0; tx < tileCount; tx++) {
            int gapIdx = 0;
            for (int y = midY; y < Background.clipHeight + 16; y += StageTwoBackground.cloudSteps[gapIdx], gapIdx = (gapIdx + 1) % StageTwoBackground.cloudSteps.length) {
                if (y > -16) {
                    TextRenderer.drawImageAt(g, this.layer1Image, StageTwoBackground.layerRects[1][0], StageTwoBackground.layerRects[1][1],
                            StageTwoBackground.layerRects[1][2], StageTwoBackground.layerRects[1][3], 0, tx * tileWidth + midX, y, 20);
                }
            }
        }
        // This layer moves at 2/3 of the camera speed, with rows 256 apart starting 200 px down.
        // Rows at y <= -24 are skipped.
        final int nearX = -((camX << 1) / 3 % tileWidth);
        final int nearY = -((cameraY << 1) / 3 % 256) + 100 + 50 + 50;
        for (int tx = 0; tx < tileCount; tx++) {
            for (int rowY = nearY; rowY < Background.clipHeight + 24; rowY += 256) {
                if (rowY > -24) {
                    TextRenderer.drawImageAt(g, this.layer1Image, StageTwoBackground.layerRects[2][0], StageTwoBackground.layerRects[2][1],
                            StageTwoBackground.layerRects[2][2], StageTwoBackground.layerRects[2][3], 0, tx * tileWidth + nearX, rowY, 20);
                }
            }
        }
    }

    @Override
    public final void draw(final GraphicsContext g) {
        // Only stage 2 has the flat opening section; layer0Image is loaded only for that id.
        if (stageId == 2) {
            final int camX = Camera.getCamera().x;
            if (camX <= 1456) {
                g.setColor(1054752);
                TextRenderer.fillScaledRect(g, Background.clipX, Background.clipY, Background.clipWidth, Background.clipHeight);
                for (int tileX = 0; tileX < Camera.VIEW_W; tileX += bgTileWidth) {
                    TextRenderer.drawScaledImage(g, this.layer0Image, 0 - camX / 91 + tileX, 65, 20);
                }
            } else {
                drawLayers(g);
            }
        } else {
            drawLayers(g);
        }
    }

    @Override
    public final void close() {
        this.layer0Image = null;
        this.layer1Image = null;
    }
}

/*
 * A moving platform that slides along its longer extent, driven by a Rotor built from its position
 * and range. It acts as ground by passing every touch to the player. The constructor chooses the
 * axis and direction, loads the stage world's shared image once and derives the collision size
 * from it. In world 5, zero width and height select a second image. update reads the Rotor each
 * step and reports the move.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class PlatformGimmick extends SpriteObject {
    public static ImageResource platformImage;
    private static ImageResource altPlatformImage;

    private Rotor mover;
    private boolean horizontal;
    private int imageWidth;
    private int imageHeight;

    protected PlatformGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        boolean reverse = false;
        // Ties go to horizontal. Direction reverses when the dimension along the chosen axis is
        // nonzero: width for horizontal, height for vertical.
        if (extentX >= extentY) {
            horizontal = true;
            if (this.width != 0) {
                reverse = true;
            }
        } else {
            horizontal = false;
            if (this.height != 0) {
                reverse = true;
            }
        }

        // The Rotor gets only the start coordinate and extent along the chosen axis; the other
        // coordinate never changes.
        mover = new Rotor(horizontal ? posX : posY, horizontal ? extentX : extentY, reverse);
        // The image loads only while the static field is null, so the first platform created picks
        // the file.
        if (platformImage == null) {
            try {
                platformImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer().append("/gimmick/deka_platform_").append(GameFlow.getStageWorldNumber()).append(".png").toString()));
            } catch (Exception ignored) {
            }
        }

        // The value from TextRenderer.halfRoundUp is shifted left 6, that is multiplied by 64 to
        // reach position units; a result of 48 gives 3072.
        this.imageWidth = TextRenderer.halfRoundUp(platformImage.getWidth()) << 6;
        this.imageHeight = TextRenderer.halfRoundUp(platformImage.getHeight()) << 6;

        // World 5 with zero width and height uses a second image and its size. render tests the
        // same condition.
        if (GameFlow.getStageWorldNumber() == 5 && this.height == 0 && this.width == 0) {
            if (altPlatformImage == null) {
                try {
                    altPlatformImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer().append("/gimmick/deka_platform_").append(GameFlow.getStageWorldNumber()).append("_2.png").toString()));
                } catch (Exception ignored) {
                }
            }
            this.imageWidth = TextRenderer.halfRoundUp(altPlatformImage.getWidth()) << 6;
            this.imageHeight = TextRenderer.halfRoundUp(altPlatformImage.getHeight()) << 6;
        }
    }

    @Override
    public final void updateBounds(int x, int y) {
        // Rectangle centred on x,y, using imageHeight for the x span and imageWidth for the y span.
        bounds.set(x - (this.imageHeight >> 1), y - (this.imageWidth >> 1), this.imageHeight, this.imageWidth);
    }

    @Override
    public final void render(GraphicsContext graphics) {
        if (GameFlow.getStageWorldNumber() == 5 && this.height == 0 && this.width == 0) {
            drawImage(graphics, altPlatformImage, 3);
        } else {
            drawImage(graphics, platformImage, 3);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // Every touch event, whatever its side value, is handed to the player as contact with this
        // platform.
        player.handleTouch(side, this);
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        mover = null;
    }

    @Override
    public final void update() {
        int oldX = posX;
        int oldY = posY;
        if (horizontal) {
            // Only the chosen axis moves. updatePosition gets both old coordinates, so the fixed
            // one reports no change.
            posX = mover.getPosition();
        } else {
            posY = mover.getPosition();
        }
        updatePosition(oldX, oldY, posX, posY);
    }
}

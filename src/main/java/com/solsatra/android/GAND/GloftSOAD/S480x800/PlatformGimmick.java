package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class PlatformGimmick extends SpriteObject {
    public static ImageResource platformImage;
    private static ImageResource platformImage2;

    private Rotor mover;
    private boolean horizontal;
    private int width2;
    private int height2;

    protected PlatformGimmick(int stageId, int worldId, int type, int x, int y, int width, int height) {
        super(stageId, worldId, type, x, y, width, height);
        boolean reverse = false;
        // Moves along the longer extent, and ties count as horizontal. A nonzero width
        // (horizontal) or height (vertical) reverses direction.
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

        mover = new Rotor(horizontal ? posX : posY, horizontal ? extentX : extentY, reverse);
        // Loaded only while null, so later instances reuse whichever world's image came first.
        if (platformImage == null) {
            try {
                platformImage = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer().append("/gimmick/deka_platform_").append(GameFlow.getStageWorldNumber()).append(".png").toString()));
            } catch (Exception ignored) {
            }
        }

        // Half size, rounded up, then multiplied by 64 into position units.
        this.width2 = TextRenderer.halfRoundUp(platformImage.getWidth()) << 6;
        this.height2 = TextRenderer.halfRoundUp(platformImage.getHeight()) << 6;

        // World 5 with zero width and height uses a second image and its size. render tests the
        // same condition.
        if (GameFlow.getStageWorldNumber() == 5 && this.height == 0 && this.width == 0) {
            if (platformImage2 == null) {
                try {
                    platformImage2 = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer().append("/gimmick/deka_platform_").append(GameFlow.getStageWorldNumber()).append("_2.png").toString()));
                } catch (Exception ignored) {
                }
            }
            this.width2 = TextRenderer.halfRoundUp(platformImage2.getWidth()) << 6;
            this.height2 = TextRenderer.halfRoundUp(platformImage2.getHeight()) << 6;
        }
    }

    @Override
    public final void updateBounds(int x, int y) {
        // Rectangle centred on x,y, using height2 for the x span and width2 for the y span.
        bounds.set(x - (this.height2 >> 1), y - (this.width2 >> 1), this.height2, this.width2);
    }

    @Override
    public final void render(GraphicsContext graphics) {
        if (GameFlow.getStageWorldNumber() == 5 && this.height == 0 && this.width == 0) {
            drawImage(graphics, platformImage2, 3);
        } else {
            drawImage(graphics, platformImage, 3);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int event) {
        player.handleTouch(event, this);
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
        Rotor r = mover;
        int oldX = posX;
        int oldY = posY;
        if (horizontal) {
            posX = mover.getPosition();
        } else {
            posY = mover.getPosition();
        }
        // Reports old and new positions after following the Rotor.
        updatePosition(oldX, oldY, posX, posY);
    }
}

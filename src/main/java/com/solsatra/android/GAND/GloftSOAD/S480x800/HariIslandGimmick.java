/*
 * Builds a moving platform with one spiked face. The constructor picks the image and the hurting
 * side from the stage world number: in world 3 it uses the up image with side 1, and in world 5 it
 * uses the up image with side 1 when width is 0, otherwise the down image with side 0. The images
 * are static and load only while they are null. The collision box comes from the image size, and a
 * Rotor drives the platform along the axis of its larger extent.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class HariIslandGimmick extends SpriteObject {
    private int fixedWidth;
    private int fixedHeight;
    private boolean isHorizontal;
    private Rotor motion;
    public static ImageResource islandUpImage = null;
    public static ImageResource islandDownImage = null;
    private int activeSide;
    private ImageResource image;

    protected HariIslandGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        boolean reversed = false;

        // Any exception while loading is swallowed here.
        try {
            switch (GameFlow.getStageWorldNumber()) {
                case 3:
                    // islandUpImage is shared by worlds 3 and 5, so whichever up image loads first
                    // stays cached.
                    if (islandUpImage == null) {
                        islandUpImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hari_island_up_3.png"));
                    }

                    this.activeSide = 1;
                    this.image = islandUpImage;
                    break;
                case 5:
                    if (this.width == 0) {
                        if (islandUpImage == null) {
                            islandUpImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hari_island_up_5.png"));
                        }

                        this.activeSide = 1;
                        this.image = islandUpImage;
                    } else {
                        if (islandDownImage == null) {
                            islandDownImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hari_island_down_5.png"));
                        }

                        this.activeSide = 0;
                        this.image = islandDownImage;
                    }
            }
        } catch (Exception ignored) {
        }

        // The side is set again outside the try, so it is chosen even when loading throws; other
        // worlds keep the default side 0.
        switch (GameFlow.getStageWorldNumber()) {
            case 3:
                this.activeSide = 1;
                break;
            case 5:
                if (this.width == 0) {
                    this.activeSide = 1;
                } else {
                    this.activeSide = 0;
                }
        }

        // Each variant takes its bounds from its own image's size, passed through halfRoundUp and
        // then multiplied by 64.
        this.fixedWidth = TextRenderer.halfRoundUp(this.image.getWidth()) << 6;
        this.fixedHeight = TextRenderer.halfRoundUp(this.image.getHeight()) << 6;
        // A tie counts as horizontal. The motion is reversed when the offset on the chosen axis is
        // nonzero, so extentX 4096, extentY 0 and width 2 give horizontal, reversed motion.
        if (this.extentX >= this.extentY) {
            this.isHorizontal = true;
            if (this.width != 0) {
                reversed = true;
            }
        } else {
            this.isHorizontal = false;
            if (this.height != 0) {
                reversed = true;
            }
        }

        // The Rotor gets the start coordinate, the travel extent and the direction for the chosen
        // axis only.
        this.motion = new Rotor(this.isHorizontal ? this.posX : this.posY, this.isHorizontal ? this.extentX : this.extentY, reversed);
    }

    @Override
    public final void updateBounds(int x, int y) {
        this.bounds.set(x - (this.fixedWidth >> 1), y - (this.fixedHeight >> 1), this.fixedWidth, this.fixedHeight);
    }

    @Override
    public final void render(GraphicsContext graphics) {
        drawImage(graphics, this.image, 3);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        player.handleTouch(side, this);
        // Touching any other side only blocks the player through handleTouch.
        if (side == this.activeSide) {
            player.hurt();
        }

    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        // Only this instance's references are dropped; the static images stay cached.
        this.image = null;
        this.motion = null;
    }

    @Override
    public final void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        // Only the coordinate on the motion axis changes; the other one stays where it was placed.
        if (this.isHorizontal) {
            this.posX = this.motion.getPosition();
        } else {
            this.posY = this.motion.getPosition();
        }

        this.updatePosition(oldX, oldY, this.posX, this.posY);
    }
}

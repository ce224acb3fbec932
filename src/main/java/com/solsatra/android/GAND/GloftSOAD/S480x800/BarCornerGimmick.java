/*
 * A diagonal corner bumper. The constructor picks which corner of a 2816-square box it fills from
 * whether width and height are zero. updateBounds lays a diagonal track across that box. A player
 * touch with event 4 that crosses the track snaps the player onto it, applies two pushes of 700
 * using the side codes, starts a bounce and launches a swing that offsets drawing. The image is
 * shared and loads on the first construction.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BarCornerGimmick extends SpriteObject {
    public static ImageResource barCornerImage;

    private OrbitMotion rotator;
    private int xSide;
    private int ySide;
    private Line track;
    private int flagBits;
    private int startAngle;

    protected BarCornerGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (barCornerImage == null) {
            try {
                barCornerImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/barCorner.png"));
            } catch (Exception ignored) {
            }
        }

        // startAngle is mirrored per axis: zero width turns -45 into 180-(-45)=225, and zero
        // height then negates it, giving -225 when both are zero.
        startAngle = -45;
        flagBits = 0;
        xSide = 2;
        if (this.width == 0) {
            xSide = 3;
            flagBits |= 2;
            startAngle = 180 - startAngle;
        }

        ySide = 1;
        if (this.height == 0) {
            ySide = 0;
            flagBits |= 1;
            startAngle = -startAngle;
        }

        rotator = new OrbitMotion();
    }

    @Override
    public final void updateBounds(int x, int y) {
        // The box extends left of x when xSide is 3 and above y when ySide is 1, so x,y is a
        // different corner of the box in each case.
        bounds.set(x - (this.xSide == 3 ? 2816 : 0), y - (this.ySide == 1 ? 2816 : 0), 2816, 2816);
        if (this.track == null) {
            this.track = new Line();
        }
        // The track runs from top-left to bottom-right for the 2/1 and 3/0 pairings, and from
        // bottom-left to top-right otherwise.
        if ((this.xSide == 2 && this.ySide == 1) || (this.xSide == 3 && this.ySide == 0)) {
            this.track.setLine(bounds.left, bounds.top, bounds.right, bounds.bottom);
        } else {
            this.track.setLine(bounds.left, bounds.bottom, bounds.right, bounds.top);
        }
    }

    @Override
    public final void render(GraphicsContext graphics) {
        int cornerHeight = TextRenderer.halfRoundUp(barCornerImage.getHeight());
        int cornerWidth = TextRenderer.halfRoundUp(barCornerImage.getWidth());
        // The anchor takes 4 or 8 from xSide and 32 or 16 from ySide, and flagBits carries the
        // per-axis mirroring. rotator.update runs after drawing, so each frame uses the previous
        // step's offset.
        GameWorld.drawImageRegion(graphics, barCornerImage, 0, 0, cornerHeight, cornerWidth, flagBits, posX + rotator.getOffsetX(), posY + rotator.getOffsetY(), ((xSide == 2) ? 4 : 8) | ((ySide == 1) ? 32 : 16));
        rotator.update();
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int event) {
        if (event == 4 && player == GameWorld.player) {
            boolean activate = false;
            // With ySide 1, a player below the track at their x is lifted onto it. With ySide 0,
            // the test compares against getCameraBase and places the player with setYByAngle.
            if (ySide == 1) {
                if (track.yAt(GameWorld.player.getX()) < GameWorld.player.getY()) {
                    GameWorld.player.setPosY(track.yAt(GameWorld.player.getX()));
                    activate = true;
                }
            } else if (track.yAt(GameWorld.player.getX()) > GameWorld.player.getCameraBase()) {
                GameWorld.player.setYByAngle(track.yAt(GameWorld.player.getX()));
                activate = true;
            }
            if (activate) {
                GameWorld.player.applyPush(700, ySide);
                GameWorld.player.applyPush(700, xSide);
                GameWorld.player.startBounce();
                // For the default corner the swing starts at 180 + (-45) = 135.
                rotator.launch(180 + startAngle);
            }
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        // updateBounds recreates the track when it is null.
        this.track = null;
    }
}

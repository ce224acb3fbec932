/*
 * Implements a bumper that throws the player away from its centre. onPlayerTouch takes the angle
 * from the bumper centre to the player, launches the inherited orbit motion the opposite way, and
 * sets the player's velocity along that angle. render draws the image displaced by orbit and then
 * advances it. needsInit makes the first directed touch after construction or resetTouch also stop
 * the player's attack.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

class BallGimmick extends HexHobinGimmick {
    private static ImageResource hobinImage;
    private boolean needsInit;

    static {
        BallGimmick.hobinImage = null;
    }

    protected BallGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        this.needsInit = true;

        if (BallGimmick.hobinImage == null) {
            try {
                BallGimmick.hobinImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/ball_hobin.png"));
            }
            catch (Exception e) {
                // Silently ignore exception
            }
        }
    }

    public static void releaseImage() {
        BallGimmick.hobinImage = null;
    }

    @Override
    public void close() {
    }

    @Override
    public final void resetTouch() {
        this.needsInit = true;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // A 1536-unit (24 px) square centred on the position.
        this.bounds.set(x - 768, y - 768, 1536, 1536);
    }

    @Override
    public final void render(final GraphicsContext g) {
        GameWorld.drawImage(g, BallGimmick.hobinImage, this.posX + orbit.getOffsetX(), this.posY + orbit.getOffsetY(), 3);
        orbit.update();
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        GameWorld.player.clearAttached();
        if (GameWorld.player.moveMode == 1) {
            player.handleTouch(direction, this);
        }

        if (direction == 3) {
            GameWorld.player.hitRightWall = false;
        }
        else if (direction == 2) {
            GameWorld.player.hitLeftWall = false;
        }
        if (GameWorld.player.moveMode != 0) {
            GameWorld.player.moveMode = 1;
        }

        final int dx = GameWorld.player.getX() - this.bounds.getCenterX();
        final int dy = GameWorld.player.getY() - this.bounds.getCenterY();
        // A player exactly at the centre has no direction, so it gets no push and needsInit stays
        // set.
        if (dx != 0 || dy != 0) {
            int theta = FixedMath.atan2Deg(dy, dx);
            // atan2Deg can return negative angles; this folds them into 0 to 359, so -90 becomes
            // 270.
            theta = (theta + 360) % 360;
            orbit.launch(theta + 180);

            if (this.needsInit) {
                GameWorld.player.stopAttack();
                this.needsInit = false;
            }

            // Speed is the trig value times 1100/100, multiplied first so that only the product is
            // truncated.
            int pushX = TextRenderer.cos(theta) * 1100 / 100;
            int pushY = TextRenderer.sin(theta) * 1100 / 100;
            GameWorld.player.setVelocityX(pushX);
            GameWorld.player.setVelocityY(pushY);
            GameWorld.player.move();
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }
}

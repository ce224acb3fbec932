/*
 * Drives a lift arm that carries the player up and then sideways once it is touched at rest.
 * onPlayerTouch starts the ride and boards the player. Each update then moves the arm 300 units
 * through its current phase and releases the player at the right end. After a 16-frame pause the
 * arm returns left and down to rest. While the player is boarded on this arm, update repositions
 * the player under it every frame, and render draws the bar from restY down to the head.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class ArmBarGimmick extends SpriteObject {
    /**
     * Vertical travel from rest to the top. At 300 units a frame the rise takes 12 frames: 11
     * steps reach 3300 and the 12th is clamped to restY.
     */
    private static final int ARM_MOVE_VERTICAL = 3328;
    private static final int STATE_IDLE = 0;
    private static final int STATE_MOVING_UP = 1;
    private static final int STATE_MOVING_RIGHT = 2;
    private static final int STATE_MOVING_LEFT = 3;
    private static final int STATE_MOVING_DOWN = 4;
    private static final int STATE_RELEASED = 5;
    private static ImageResource armImage;
    private static ImageResource armBarImage;
    public static ImageResource partImage;

    private byte state;
    private int count;
    /**
     * restY is the top of the rise and restX the left end of the sideways run; the arm rests at
     * restY + ARM_MOVE_VERTICAL.
     */
    private int restY;
    private int restX;

    protected ArmBarGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        this.restY = this.posY;
        this.restX = this.posX;
        this.posY += ARM_MOVE_VERTICAL;
        this.state = STATE_IDLE;

        // The images are static and shared by every instance. A failed load leaves the field null,
        // and the next construction tries again.
        if (armImage == null) {
            try {
                armImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/arm.png"));
            }
            catch (Exception ex) {
                // Silently ignore exception
            }
        }
        if (armBarImage == null) {
            try {
                armBarImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/arm_bar.png"));
            }
            catch (Exception ex) {
                // Silently ignore exception
            }
        }
        if (partImage == null) {
            try {
                partImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/part_1_2.png"));
            }
            catch (Exception ex) {
                // Silently ignore exception
            }
        }
    }

    private boolean isExtended() {
        return this.state == STATE_MOVING_UP || this.state == STATE_MOVING_RIGHT;
    }

    /**
     * The box is 2048 units wide, centred on x, and 1024 tall, with its top 1280 units (2304 -
     * 1024) below y.
     */
    @Override
    public final void updateBounds(final int x, final int y) {
        this.bounds.set(x - 1024, y + 2304 - 1024, 2048, 1024);
    }

    /**
     * Draws full bar pieces 1536 units apart from restY down, then one piece cut to the leftover
     * height in pixels, then the head. With posY - restY at 3328, pieces go at 0 and 1536,
     * barHeight ends at 3072, and the cut piece is 256 >> 6 = 4 px tall.
     */
    @Override
    public final void render(final GraphicsContext g) {
        this.drawImage(g, partImage, 0, 0, 8, 8, 0, 17);

        int barHeight = 0;
        while (barHeight < this.posY - this.restY - 1536) {
            GameWorld.drawImage(g, armBarImage, this.posX, this.restY + barHeight, 17);
            barHeight += 1536;
        }
        GameWorld.drawImageRegion(g, armBarImage, 0, 0, 6, this.posY - this.restY - barHeight >> 6, 0, this.posX, this.restY + barHeight, 17);
        this.drawImage(g, armImage, 0, isExtended() ? 0 : 31, 36, isExtended() ? 31 : 36, 0, 17);
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        // Only a touch at rest starts a ride; touches in any other state are ignored, so a ride in
        // progress is not restarted.
        switch (this.state) {
        case STATE_IDLE:
            this.state = STATE_MOVING_UP;
            GameWorld.player.board(this);
            GameWorld.player.move();
            break;
        default:
            break;
        }
    }

    @Override
    public final void update() {
        if (this.count > 0) {
            this.count--;
        }

        switch (this.state) {
        case STATE_MOVING_UP:
            this.posY -= 300;
            if (this.posY <= this.restY) {
                this.posY = this.restY;
                this.state = STATE_MOVING_RIGHT;
            }
            break;
        case STATE_MOVING_RIGHT:
            this.posX += 300;
            // The sideways run is extentX units long. At its end the player is unboarded and set
            // to move mode 1 with no horizontal speed, and the pause begins.
            if (this.posX >= this.restX + this.extentX) {
                this.posX = this.restX + this.extentX;
                GameWorld.player.boarded = false;
                GameWorld.player.moveMode = 1;
                GameWorld.player.setVelocityX(0);
                GameWorld.player.move();
                this.count = 16;
                this.state = STATE_RELEASED;
            }
            break;
        case STATE_MOVING_LEFT:
            this.posX -= 300;
            if (this.posX <= this.restX) {
                this.posX = this.restX;
                this.state = STATE_MOVING_DOWN;
            }
            break;
        case STATE_MOVING_DOWN:
            this.posY += 300;
            if (this.posY >= this.restY + ARM_MOVE_VERTICAL) {
                this.posY = this.restY + ARM_MOVE_VERTICAL;
                this.state = STATE_IDLE;
            }
            break;
        case STATE_RELEASED:
            if (this.count == 0) {
                this.state = STATE_MOVING_LEFT;
            }
            break;
        case STATE_IDLE:
        default:
            break;
        }

        this.updateBounds(this.posX, this.posY);

        // Carries the boarded player: its world position is read before and after placing it 2304
        // units below posY, and both positions are passed to moveStep.
        if (GameWorld.player.boarded && GameWorld.player.boardWorld == this) {
            final int wx0 = GameWorld.player.getWorldX();
            final int wy0 = GameWorld.player.getWorldY();
            GameWorld.player.setPosition(this.posX, this.posY + 2304);
            final int wx1 = GameWorld.player.getWorldX();
            final int wy1 = GameWorld.player.getWorldY();
            GameWorld.player.moveStep(wx0, wy0, wx1, wy1);
        }
    }

    @Override
    public final void close() {
    }
}

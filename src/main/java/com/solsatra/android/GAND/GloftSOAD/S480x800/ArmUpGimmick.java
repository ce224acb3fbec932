/*
 * Runs a pull-up arm. Touching its head area while idle boards the player, and then each update
 * raises the arm 250 units toward baseY, holding the player 128 units under the head. Holding
 * either checked key makes the player jump off. After a 15-frame delay the arm drops 250 units a
 * frame back to its start, 7680 units below baseY, and becomes idle.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class ArmUpGimmick extends SpriteObject {
    private static final int ARM_MAX_LENGTH = 7680;
    private static final int STATE_EXTENDED = 1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RELEASED = 2;
    private static final int STATE_RETRACTING = 3;
    private static ImageResource armImage;
    private int baseY;
    private int delay;
    private ImageFrame hitArea;
    private byte state;

    protected ArmUpGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // baseY is the highest point the head reaches; posX is nudged 128 units (2 px) right.
        this.baseY = this.posY - ARM_MAX_LENGTH;
        this.posX += 128;

        if (armImage == null) {
            try {
                armImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/up_arm.png"));
            }
            catch (Exception e) {
                // Silently ignore exception
            }
        }
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // The body runs from baseY down to y. A height of 1 is kept when the arm is fully raised,
        // so the box is never empty.
        int bodyHeight = y - this.baseY;
        if (bodyHeight <= 0) {
            bodyHeight = 1;
        }
        this.bounds.set(x - 768, this.baseY, 1536, bodyHeight);

        // onPlayerTouch reads hitArea, so updateBounds has to run once before the first touch.
        if (this.hitArea == null) {
            this.hitArea = new ImageFrame();
        }
        this.hitArea.set(x - 448, y, 896, 320);
    }

    @Override
    public final void render(final GraphicsContext g) {
        // Draws the shaft from baseY to the head top at posY - 896 in 2048-unit segments, then one
        // cut segment. With 5000 units to cover, segments go at 0 and 2048, and the last is (5000
        // - 4096) >> 6 = 14 px tall.
        int segmentY;
        // Draw full segments
        for (segmentY = this.baseY; segmentY < this.posY - 896 - 2048; segmentY += 2048) {
            GameWorld.drawImageRegion(g, armImage, 10, 0, 4, 32, 0, this.posX, segmentY, 17);
        }
        // Draw partial segment
        if (segmentY < this.posY - 896) {
            GameWorld.drawImageRegion(g, armImage, 10, 0, 4, (this.posY - 896 - segmentY) >> 6, 0, this.posX, segmentY, 17);
        }
        // Draw arm head
        GameWorld.drawImageRegion(g, armImage, 0, 32, 24, 19, 0, this.posX, this.posY - 896, 17);
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        if (this.hitArea.intersects(player.bounds)) {
            switch (this.state) {
            case STATE_IDLE:
                this.state = STATE_EXTENDED;
                player.board(this);
                GameWorld.player.setPosition(this.posX, this.posY + 128);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final void update() {
        if (this.delay > 0) {
            this.delay--;
        }

        switch (this.state) {
        case STATE_EXTENDED:
            // Move arm upward
            this.posY -= 250;
            if (this.posY < this.baseY) {
                this.posY = this.baseY;
            }
            // The player is repinned every frame while extended, including after the arm has
            // stopped at baseY.
            GameWorld.player.setPosition(this.posX, this.posY + 128);

            // Drop the player on key input
            if (UiLayout.isKeyHeld(UiLayout.keyMaskUp | 0x1000000)) {
                GameWorld.player.boarded = false;
                GameWorld.player.jump();
                this.state = STATE_RELEASED;
                this.delay = 15;
            }
            break;

        case STATE_RELEASED:
            if (this.delay == 0) {
                this.state = STATE_RETRACTING;
            }
            break;

        case STATE_RETRACTING:
            // Move arm downward
            this.posY += 250;
            if (this.posY >= this.baseY + ARM_MAX_LENGTH) {
                this.posY = this.baseY + ARM_MAX_LENGTH;
                this.state = STATE_IDLE;
            }
            break;

        case STATE_IDLE:
        default:
            break;
        }
    }
}

/*
 * Makes a bumper block that a Rotor slides along the axis of its larger extent. Touching it blocks
 * the player and throws them back at 800 units per axis, away from the touched side. The same
 * touch launches the block's OrbitMotion, whose decaying offset is added to the drawn position
 * only, not to the collision box. The image is static, is loaded once and is cleared only by
 * releaseImage().
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

class HexHobinGimmick extends SpriteObject {
    private boolean isHorizontal;
    private Rotor motion;
    public OrbitMotion orbit;
    private static ImageResource hexImage = null;

    protected HexHobinGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        boolean reversed = false;
        if (hexImage == null) {
            try {
                hexImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hex_hobin.png"));
            } catch (Exception ignored) {
            }
        }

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

        this.motion = new Rotor(this.isHorizontal ? this.posX : this.posY, this.isHorizontal ? this.extentX : this.extentY, reversed);
        this.orbit = new OrbitMotion();
    }

    public static void releaseImage() {
        hexImage = null;
    }

    @Override
    public void updateBounds(int x, int y) {
        // A fixed box of 3072 by 2176 is centred on the anchor, which is 48 by 34 pixels at 64
        // units per pixel.
        this.bounds.set(x - 1536, y - 1088, 3072, 2176);
    }

    @Override
    public void render(GraphicsContext graphics) {
        GameWorld.drawImage(graphics, hexImage, this.posX + this.orbit.getOffsetX(), this.posY + this.orbit.getOffsetY(), 3);
        // The wobble steps after each draw, so its ten-tick decay follows render calls rather than
        // update calls.
        this.orbit.update();
    }

    @Override
    public void onPlayerTouch(GameMenu player, int side) {
        player.handleTouch(side, this);
        // Any nonzero move mode is forced to 1, while mode 0 is left alone.
        if (GameWorld.player.moveMode != 0) {
            GameWorld.player.moveMode = 1;
        }

        // Bounce the player away from the touched side and kick the block the opposite way
        switch (side) {
            // For a vertical hit, the horizontal push follows the player's centre relative to the
            // block's centre. When the centres are equal, the player gets no X velocity and the
            // block does not wobble.
            case 0:
                GameWorld.player.setVelocityY(800);
                if (GameWorld.player.bounds.left + GameWorld.player.bounds.right >> 1 < this.bounds.left + this.bounds.right >> 1) {
                    GameWorld.player.setVelocityX(-800);
                    // Side 0 launches at 135 or 45 degrees and side 1 at 225 or -45 degrees;
                    // launch turns -45 into 315.
                    this.orbit.launch(135);
                } else if (GameWorld.player.bounds.left + GameWorld.player.bounds.right >> 1 > this.bounds.left + this.bounds.right >> 1) {
                    GameWorld.player.setVelocityX(800);
                    this.orbit.launch(45);
                }
                break;
            case 1:
                GameWorld.player.setVelocityY(-800);
                if (GameWorld.player.bounds.left + GameWorld.player.bounds.right >> 1 < this.bounds.left + this.bounds.right >> 1) {
                    GameWorld.player.setVelocityX(-800);
                    this.orbit.launch(225);
                } else if (GameWorld.player.bounds.left + GameWorld.player.bounds.right >> 1 > this.bounds.left + this.bounds.right >> 1) {
                    GameWorld.player.setVelocityX(800);
                    this.orbit.launch(-45);
                }
                break;
            case 2:
                GameWorld.player.setVelocityX(800);
                this.orbit.launch(180);
                break;
            case 3:
                GameWorld.player.setVelocityX(-800);
                this.orbit.launch(0);
        }

        // bounce() runs after every touch, including sides outside 0 to 3.
        GameWorld.player.bounce();
    }

    @Override
    public int getLayer() {
        return 0;
    }

    @Override
    public void close() {
    }

    @Override
    public void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        if (this.isHorizontal) {
            this.posX = this.motion.getPosition();
        } else {
            this.posY = this.motion.getPosition();
        }

        this.updatePosition(oldX, oldY, this.posX, this.posY);
    }
}

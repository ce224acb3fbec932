/*
 * A platform that grabs the player on touch and carries them in a circle around its own position.
 * A direction key, chosen by width, throws the player off. onPlayerTouch sets rotating and boards
 * the player while active is set. update clears active, advances the angle and places the player
 * on the circle. When the key is consumed, update unboards the player and sets launch velocities.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class RotatingPlatform extends SpriteObject {
    private int angle;
    private boolean rotating;

    protected RotatingPlatform(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // The pivot is placed 256 below the given y value.
        this.posY -= 256;
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // A 1024 by 1024 box centered on the pivot.
        this.bounds.set(cx - 512, cy - 512, 1024, 1024);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // While active is cleared, which update does once rotating starts, a touch does nothing.
        if (this.active) {
            this.rotating = true;
            GameWorld.player.board(this);
        }
    }

    @Override
    public final void update() {
        int velocityY = 2700;
        int velocityX = 0;
        boolean trigger = false;
        if (this.rotating) {
            this.active = false;
            // swing the player around the platform until a key releases them
            this.angle += 2560;
            // angle >> 6 runs from 0 to 359 because angle wraps at 23040 (360 << 6). Each update
            // adds 2560, which is 40 after the shift, so the position repeats every 9 updates.
            this.angle %= 23040;
            // The cos value is scaled by 512/100, so a value of 100 puts the player 512 right of
            // posX. The sine term sets Y the same way.
            GameWorld.player.setX(this.posX + ((TextRenderer.cos(this.angle >> 6) * 512) / 100));
            GameWorld.player.setPosY(this.posY + ((TextRenderer.sin(this.angle >> 6) * 512) / 100));
            // width selects the release keys and launch values. Unless a case overrides them, velocityX
            // is 0 and velocityY is 2700. Any other width never releases.
            switch (this.width) {
                case 0:
                    // Down is tested before Right, so it wins when both could release.
                    if (UiLayout.consumeKey(UiLayout.keyMaskDown)) {
                        trigger = true;
                        velocityX = 0;
                        break;
                    } else if (UiLayout.consumeKey(UiLayout.keyMaskRight)) {
                        trigger = true;
                        velocityY = 0 - gravity;
                        velocityX = 2700;
                        GameWorld.player.facingRight = true;
                        break;
                    }
                    break;
                case 1:
                    if (UiLayout.consumeKey(UiLayout.keyMaskLeft)) {
                        trigger = true;
                        velocityY = 2700 - gravity;
                        velocityX = -2700;
                        GameWorld.player.facingRight = false;
                        break;
                    } else if (UiLayout.consumeKey(UiLayout.keyMaskRight)) {
                        trigger = true;
                        velocityY = 2700 - gravity;
                        velocityX = 2700;
                        GameWorld.player.facingRight = true;
                        break;
                    }
                    break;
                case 2:
                    if (UiLayout.consumeKey(UiLayout.keyMaskRight)) {
                        trigger = true;
                        velocityY = 0 - gravity;
                        velocityX = 2700;
                        GameWorld.player.facingRight = true;
                        break;
                    }
                    break;
                case 3:
                    if (UiLayout.consumeKey(UiLayout.keyMaskDown)) {
                        trigger = true;
                        velocityY = 2700;
                        velocityX = 0;
                        break;
                    }
                    break;
            }
            // On release the player is put back at the platform's x and made airborne with action
            // 4, and velocityX and velocityY go to setVelocityX and setVelocityY.
            if (trigger) {
                // rotating is cleared along with boarded, so the orbit stops with this update.
                GameWorld.player.boarded = false;
                this.rotating = false;
                GameWorld.player.setX(this.posX);
                GameWorld.player.moveMode = 1;
                GameWorld.player.setState(4);
                GameWorld.player.setVelocityX(velocityX);
                GameWorld.player.setVelocityY(velocityY);
            }
        }
    }
}

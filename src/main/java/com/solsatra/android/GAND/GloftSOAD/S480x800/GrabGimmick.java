/*
 * Lets the player hang from a bar. The first touch while the bar is active latches the player onto
 * it with board() and pins the player's Y to the bar. Each later update moves the player 500 units
 * left or right while a direction key is held, using state 28, and keeps Y pinned. It lets go,
 * with state 10, once the player's bounds leave the bar sideways or the release key is consumed.
 * The triggered flag carries the grab from onPlayerTouch to update.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class GrabGimmick extends SpriteObject {
    private boolean triggered = false;

    protected GrabGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // The x and y arguments are ignored; the box is shifted right of posX by width*512 (width
        // << 3 << 6), so width 2 moves it 1024 units.
        this.bounds.set(this.posX + (this.width << 3 << 6), this.posY, this.extentX, this.extentY);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // The flag makes board() and the Y snap run once per grab rather than on every touch
        // frame.
        if (!this.triggered && this.active) {
            this.triggered = true;
            GameWorld.player.board(this);
            GameWorld.player.setPosY(this.posY);
        }

    }

    @Override
    public final void update() {
        if (this.triggered) {
            // The position before this frame's move is kept so moveStep receives both ends of the
            // step, including on the frame the player lets go.
            int oldX = GameWorld.player.getPosX();
            int oldY = GameWorld.player.getY();
            GameWorld.player.setPosY(this.posY);
            if (UiLayout.isKeyHeld(UiLayout.keyMaskLeft)) {
                GameWorld.player.setPosX(GameWorld.player.getPosX() - 500);
                GameWorld.player.setState(28);
                GameWorld.player.facingRight = false;
            } else if (UiLayout.isKeyHeld(UiLayout.keyMaskRight)) {
                GameWorld.player.setPosX(GameWorld.player.getPosX() + 500);
                GameWorld.player.setState(28);
                GameWorld.player.facingRight = true;
            }

            // Let go when the player leaves the bar horizontally or presses release
            if (GameWorld.player.getBounds().right < this.bounds.left || GameWorld.player.getBounds().left > this.bounds.right || UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000)) {
                GameWorld.player.boarded = false;
                GameWorld.player.setState(10);
                this.triggered = false;
            }

            GameWorld.player.moveStep(oldX, oldY, GameWorld.player.getPosX(), GameWorld.player.getY());
        }

    }
}

/*
 * Runs a lift that raises its own position and lets the player jump off at the top. The
 * constructor registers a bar and a platform as separate GameWorld actors, and update steps both
 * each frame after moving itself. The climb starts once the public rising flag is set, and at the
 * ceiling a left or right key releases the player sideways.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Freefall extends SpriteObject
{
    private FreefallBar bar;
    private FreefallPlatform platform;
    private boolean reachedTop;
    public Point position;
    public boolean rising;
    private int baseY = 0;

    protected Freefall(final int type, final int x, final int y, final int width, final int height, final int widthTiles, final int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // baseY keeps the spawn height, so the ceiling in update is measured from it.
        this.baseY = this.posY;
        (this.position = new Point()).x = this.posX;
        this.position.y = this.posY;
        this.rising = false;
        this.reachedTop = false;
        this.bar = new FreefallBar(this, this.posX, this.posY);
        this.platform = new FreefallPlatform(this, this.posX, this.posY);
        GameWorld.addActor(this.bar, this.posX, this.posY);
        GameWorld.addActor(this.platform, this.posX, this.posY);
    }

    @Override
    public final void close() {
        this.bar = null;
        this.platform = null;
        this.position = null;
    }

    @Override
    public final void update() {
        if (this.rising) {
            this.posY += 320;
            // The climb takes 96 updates (30720 / 320), and any overshoot is clamped to the
            // ceiling.
            if (this.posY >= this.baseY + 30720) {
                this.posY = this.baseY + 30720;
                this.reachedTop = true;
            }
            this.position.y = this.posY;
            this.updateBounds(this.posX, this.posY);
        }
        this.bar.followOwner();
        this.platform.update();
        if (this.reachedTop) {
            // Left is checked first and returns, so with both keys pressed the player leaves to
            // the left at -2000.
            if (UiLayout.consumeKey(UiLayout.keyMaskLeft)) {
                GameWorld.player.setVisible(true);
                GameWorld.player.boarded = false;
                GameWorld.player.setVelocityX(-2000);
                this.rising = false;
                this.reachedTop = false;
                return;
            }
            if (UiLayout.consumeKey(UiLayout.keyMaskRight)) {
                GameWorld.player.setVisible(true);
                GameWorld.player.boarded = false;
                GameWorld.player.setVelocityX(2000);
                this.rising = false;
                this.reachedTop = false;
            }
        }
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Parent object that rises from its spawn height while rising is set. At the top, the player is
 * launched left or right by key.
 */
final class RiseGimmick extends SpriteObject
{
    private FreefallBar leftArm;
    private FreefallPlatform rightArm;
    private boolean reachedTop;
    public Point position;
    public boolean rising;
    private int baseY = 0;

    /**
     * baseY keeps the spawn height so the rise can be clamped against it. The bar and platform are
     * registered as separate actors at the same spot.
     */
    protected RiseGimmick(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        super(n, n2, n3, n4, n5, n6, n7);
        this.baseY = this.y;
        (this.position = new Point()).x = this.x;
        this.position.y = this.y;
        this.rising = false;
        this.reachedTop = false;
        this.leftArm = new FreefallBar(this, this.x, this.y);
        this.rightArm = new FreefallPlatform(this, this.x, this.y);
        GameWorld.addActor(this.leftArm, this.x, this.y);
        GameWorld.addActor(this.rightArm, this.x, this.y);
    }

    @Override
    public final void close() {
        this.leftArm = null;
        this.rightArm = null;
        this.position = null;
    }

    @Override
    public final void onPause() {
        if (this.rising) {
            this.y += 320;
            // Rises 320 per tick and stops at 30720 above baseY, which is 96 ticks of rising.
            if (this.y >= this.baseY + 30720) {
                this.y = this.baseY + 30720;
                this.reachedTop = true;
            }
            this.position.y = this.y;
            this.updateBounds(this.x, this.y);
        }
        // The arms are updated every tick, even when not rising, so they always follow the current
        // y.
        this.leftArm.followOwner();
        this.rightArm.update();
        if (this.reachedTop) {
            // Select is checked first and wins if both keys are down. Either key clears rising and
            // reachedTop, so the launch fires only once per arrival.
            if (Input.isPressed(Input.keyMaskSelect)) {
                GameWorld.player.setFrozen(true);
                GameWorld.player.anchored = false;
                GameWorld.player.setOriginX(-2000);
                this.rising = false;
                this.reachedTop = false;
                return;
            }
            if (Input.isPressed(Input.keyMaskCancel)) {
                GameWorld.player.setFrozen(true);
                GameWorld.player.anchored = false;
                GameWorld.player.setOriginX(2000);
                this.rising = false;
                this.reachedTop = false;
            }
        }
    }
}

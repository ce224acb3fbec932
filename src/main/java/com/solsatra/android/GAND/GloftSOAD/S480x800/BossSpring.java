/*
 * Drives the spring drawn under the boss boat; BossBoat creates it and moves it, and its own
 * update does nothing. BossBoat calls playSpring to pick an animation, which clears launchDone.
 * Each frame BossBoat also calls setPosition, which copies the boat position, takes the current
 * frame height and sets launchDone once a mode-2 animation has ended. A touch hurts the player
 * only when the spring is active, not hidden and not leaping, and dir is not 1.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BossSpring extends Gimmick
{
    public static AnimationSet springAnims;
    
    private int width;
    private int height;
    private Animation springAnim;
    public boolean active;
    public boolean launchDone;
    public boolean leaping;
    public boolean hidden;
    
    protected BossSpring(final int typeId, final int mapX, final int mapY, final int leftTiles, final int topTiles, final int widthTiles, final int heightTiles) {
        // The typeId argument is ignored and 32 is always used.
        super(32, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        this.width = 2048;
        this.height = 2240;
        this.active = false;
        this.posX -= this.left << 3;
        this.posY -= this.top << 3;
        this.updateBounds(this.posX >> 6, this.posY >> 6);
        if (BossSpring.springAnims == null) {
            BossSpring.springAnims = new AnimationSet("/animation/boss2_spring");
        }
        this.springAnim = BossSpring.springAnims.createAnimation(0, true, 0);
        this.launchDone = false;
        this.hidden = false;
        this.active = false;
    }
    
    @Override
    public final void updateBounds(final int x, final int y) {
        this.bounds.set(x - (this.width >> 1), y - this.height, this.width, this.height);
    }
    
    public final void setPosition(final int x, final int y, final int flag) {
        this.posX = x;
        this.posY = y;
        if (!this.activated) {
            // Height tracks the current animation frame, keeping the box built by updateBounds in
            // step with the drawn spring.
            this.height = this.getSpringHeight();
            final int ox = this.posX;
            final int oy = this.posY;
            switch (flag) {
                case 2: {
                    // Only mode 2, which BossBoat always plays without looping, is checked for its
                    // end, and that end is what launchDone reports.
                    if (this.springAnim.isEnded()) {
                        this.launchDone = true;
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
            this.updatePosition(ox, oy, this.posX, this.posY);
        }
    }
    
    public final void playSpring(final int animId, final boolean loop) {
        final Animation anim = this.springAnim;
        anim.setAnimId(animId);
        anim.setTransform(0);
        anim.setLoop(loop);
        this.launchDone = false;
    }
    
    @Override
    public final void render(final GraphicsContext g) {
        if (!this.activated) {
            this.drawAnimation(g, this.springAnim);
        }
    }
    
    @Override
    public final void onPlayerTouch(final GameMenu player, final int dir) {
        if (!this.activated && player == GameWorld.player && dir != 1 && !this.leaping && this.active && !this.hidden) {
            GameWorld.player.hurt();
        }
    }
    
    @Override
    public final void close() {
        this.springAnim = null;
    }
    
    @Override
    public final void update() {
    }
    
    public final int getSpringHeight() {
        // Frame height times 64 gives position units; the result is 0 while the shared animation
        // set is null.
        return (BossSpring.springAnims != null) ? (this.springAnim.getFrameHeight() << 6) : 0;
    }
}

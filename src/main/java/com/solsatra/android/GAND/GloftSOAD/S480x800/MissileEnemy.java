package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Missile that flies sideways, follows the player's height and explodes on impact.
 * 
 */
final class MissileEnemy extends GimmickObject {
    private int speed;
    private Animation boomAnim;
    private boolean exploded;
    
    protected MissileEnemy(int centerX, int centerY, int velocityX, int velocityY) {
        super(centerX, centerY, velocityX, velocityY, true);
        
        this.speed = 320;
        
        if (GimmickObject.missileAnimation == null) {
            GimmickObject.missileAnimation = new AnimationSet(
				"/animation/" + "missile"
			);
        }
        
        // The sign of velocityX picks direction and sprite. A zero velocityX leaves speed at 320 and sets
        // no sprite here.
        if (velocityX > 0){
            this.speed = Math.abs(this.speed);
            this.sprite = GimmickObject.missileAnimation.createAnimation(0, true, 2);
        }
        else if (velocityX < 0){
            this.speed = -Math.abs(this.speed);
            this.sprite = GimmickObject.missileAnimation.createAnimation(0, true, 0);
        }
        
        if (GimmickObject.missileBoomAnimation == null) {
            GimmickObject.missileBoomAnimation = new AnimationSet(
				"/animation/" + "boom"
			);
        }
        
        this.boomAnim = GimmickObject.missileBoomAnimation.createAnimation(0, true, 0);
    }
    
    /**
     * Change the view field based on the sprite position.
     */
    @Override
    public final void updateBounds(int cx, int cy) {
        // The 1920-wide box lies left of cx when the missile is left of the player's centre, and
        // right of it otherwise. It is 768 tall, centred on cy.
        if (this.posX < GameWorld.player.getCenterX()) {
            bounds.set(cx - 1920, cy - 384, 1920, 768);
        }
        else {
            bounds.set(cx, cy - 384, 1920, 768);
        }
    }
    
    /** Draws the missile or its explosion. */
    @Override
    public final void render(GraphicsContext g) {
        if (!this.exploded) {
            drawAnimation(g, this.sprite);
        }
        // The explosion is drawn only until its animation ends.
        if (this.exploded && !this.boomAnim.isEnded()) {
            drawAnimation(g, this.boomAnim);
        }
        bounds.draw(g, GameWorld.cameraOffset);
    }
    
    @Override
    public final void close() {
		super.close();
        this.boomAnim = null;
    }
    
    @Override
    public final void tick() {
        int ox = this.posX;
        int oy = this.posY;
        
        if (!this.hitByPlayer) {
        	// velocityX grows by speed every tick, so the missile accelerates: steps of 320, 640 and
        	// 960 give 1920 after three ticks.
        	velocityX += this.speed;
        	this.posX += velocityX;
        	// The shift binds looser than the minus, so the missile closes an eighth of the height
        	// gap to the player each tick. A gap of 800 gives a step of 100.
        	velocityY = -(this.posY - (GameWorld.player.getY()) >> 3);
        	this.posY += velocityY;
        
        } else {
            // Once hit, the missile stops moving and shows its explosion.
            this.boomAnim.setAnimId(0);
            this.boomAnim.setLoop(false);
            this.exploded = true;
        }
		updatePosition(ox, oy, this.posX, this.posY);
    }
    
    @Override
    public final boolean isFinished() {
        return super.isFinished();
    }
}

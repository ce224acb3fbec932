/*
 * A falling projectile: each tick it adds gravity to velocityY and moves down. When it reaches 768
 * above the ground height, or the player hits it, it switches to the non-looping animation 1 and
 * marks itself settled, which freezes its collision box. It finishes once that animation ends or
 * the base check reports it finished.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BatBullet extends GimmickObject {
	/**
	 * Set once the bullet lands or is hit; from then on updateBounds leaves the box where it was.
	 */
	private boolean settled;

	protected BatBullet(int x, int y, int speedX, int speedY) {
		super(x, y, speedX, speedY, false);
		if (batBulletAnimation == null) {
			batBulletAnimation = new AnimationSet("/animation/bat_bullet");
		}

		this.sprite = batBulletAnimation.createAnimation(0, true, 0);
		this.settled = false;
	}

	@Override
	public final void updateBounds(int x, int y) {
		if (!this.settled) {
			bounds.set(x - (3 << 8), y - (3 << 8), 1536, 1536);
		}

	}

	@Override
	public final void render(GraphicsContext g) {
		if (!this.sprite.isEnded()) {
			this.drawAnimation(g, this.sprite);
		}

		bounds.draw(g, GameWorld.cameraOffset);
	}

	@Override
	public final void tick() {
		int oldX = this.posX;
		int oldY = this.posY;
		// velocityY serves as vertical speed and gains gravity every tick.
		this.velocityY += GameWorld.gravity;
		this.posY += this.velocityY;
		// The landing test uses the ground height at the current position minus 768, so the bullet
		// rests 768 above it. The hit branch instead sets velocityY to 20, and gravity is added to
		// that on the next tick.
		if (this.posY >= this.getGroundY(this.posX, this.posY) - (3 << 8)) {
			this.posY = this.getGroundY(this.posX, this.posY) - (3 << 8);
			this.sprite.setAnimId(1);
			this.sprite.setLoop(false);
			this.settled = true;
			this.velocityY = 0;
		} else if (this.hitByPlayer) {
			this.sprite.setAnimId(1);
			this.sprite.setLoop(false);
			this.settled = true;
			this.velocityY = 20;
		}

		this.updatePosition(oldX, oldY, this.posX, this.posY);
	}

	@Override
	public final boolean isFinished() {
		return super.isFinished() || this.sprite.isEnded();
	}
}

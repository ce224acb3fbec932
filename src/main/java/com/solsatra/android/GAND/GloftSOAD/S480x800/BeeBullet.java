/*
 * A straight-flying shot that moves by its fixed velocity every tick, with a 512-square box
 * centered on its position. It is finished once isNearView(40) fails or the player hits it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BeeBullet extends GimmickObject {
	protected BeeBullet(int x, int y, int velocityX, int velocityY) {
		super(x, y, velocityX, velocityY, true);
		if (beeBulletAnimation == null) {
			beeBulletAnimation = new AnimationSet("/animation/bee_bullet");
		}

		this.sprite = beeBulletAnimation.createAnimation(0, true, 0);
	}

	@Override
	public final void updateBounds(int x, int y) {
		bounds.set(x - 256, y - 256, 2 << 8, 2 << 8);
	}

	@Override
	public final void render(GraphicsContext g) {
		this.drawAnimation(g, this.sprite);
		bounds.draw(g, GameWorld.cameraOffset);
	}

	@Override
	public final void tick() {
		// updatePosition gets the old and new positions before posX and posY advance, so both use
		// the same step.
		this.updatePosition(this.posX, this.posY, this.posX + this.velocityX, this.posY + this.velocityY);
		this.posX += this.velocityX;
		this.posY += this.velocityY;
	}

	@Override
	public final boolean isFinished() {
		return !this.isNearView(40) || this.hitByPlayer;
	}
}

/*
 * Projectile that falls under gravity, bounces twice on the ground and then explodes. tick runs
 * two states: state 0 moves and bounces, state 1 waits and then plays the explosion. Touching an
 * idle player hurts them and skips the wait. The exploded flag widens the hit box and makes
 * isFinished wait for the explosion animation to end.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MonkeyBullet extends GimmickObject {

	private int waitTimer, state, phase;
	private boolean exploded;
	private boolean done;
	
	protected MonkeyBullet(int centerX, int centerY, int vx, int vy) {		
		super(centerX, centerY, vx, vy, true);
		if (GimmickObject.monkeyBulletAnimation == null) {
			GimmickObject.monkeyBulletAnimation = new AnimationSet("/animation/" + "monkey_bullet");
		}
		this.sprite = GimmickObject.monkeyBulletAnimation.createAnimation(0, true, 0);
		done = false;
	}
	
	@Override
	public final void updateBounds(int cx, int cy) {
		if (!exploded)
			bounds.set(cx - 320, cy - 416, 640, 832);
		else
			bounds.set(cx - 800, cy - 800, 1600, 1600);
	}
	
	@Override
	public final void render(GraphicsContext g) {
		if (!done) {
			drawAnimation(g, this.sprite);
		}
		bounds.draw(g, GameWorld.cameraOffset);
	}
	
	@Override
	public final void onPlayerTouch(GameMenu player, int side) {
		if (player == GameWorld.player && GameWorld.player.isIdle()) {
			GameWorld.player.hurt();
			state = 1;
			waitTimer = 10;
		}
	}

	@Override
	public final void tick() {
		int oldX, oldY;
		oldX = posX;
		oldY = posY;
		switch (state) {
		// bounce along the ground
		case 0:
			exploded = false;
			sprite.setAnimId(0);
			sprite.setLoop(true);
			waitTimer = 0;
			posX += velocityX;
			velocityY += GameWorld.gravity;
			posY += velocityY;
			// 416 is half the 832-unit box height, so the bullet's center rests that far above the
			// ground. The first landing bounces at -450, the second at -300, and the third starts
			// the explosion.
			if (posY + 416 >= getGroundY(posX, posY)) {
				posY = getGroundY(posX, posY) - 416;
				switch (phase) {
				case 0:
					velocityY = -450;
					phase = 1;
					break;
				case 1:
					velocityY = -300;
					phase = 2;
					break;
				case 2:
					state = 1;
					break;
				}
			}
			updatePosition(oldX, oldY, posX, posY);
			break;
		// explode
		case 1:
			// State 0 resets waitTimer to 0, so after the third landing the blast starts on the
			// eleventh tick in state 1; a touch sets waitTimer to 10, so the blast starts on the
			// next tick.
			if (waitTimer < 10)
				waitTimer++;
			else {
				sprite.setAnimId(1);
				sprite.setLoop(false);
				exploded = true;
			}
			if (sprite.isEnded() && exploded)
				done = true;
			updatePosition(oldX, oldY, posX, posY);
			break;
		}
	}
	
	@Override
	public final boolean isFinished() {
		if (exploded)
			return done;
		else
			return super.isFinished();
	}
}

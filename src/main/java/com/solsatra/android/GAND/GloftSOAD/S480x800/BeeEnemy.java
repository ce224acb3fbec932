/*
 * A bee that patrols horizontally between its spawn x and x plus width at 192 per tick and fires
 * at the player. It aims when proximityOf reports 0, the player is more than 1536 below, no
 * cooldown is pending, the line to the player lies in the slope range and the bee is moving toward
 * the player. It then plays animation 2 and stores a velocity of one twentieth of the offset to
 * the player. When that animation ends it spawns a bullet of its type id 768 below itself with
 * that velocity and sets the cooldown, which clears at the next patrol turn.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BeeEnemy extends Gimmick {
	public static AnimationSet beeAnim;
	private int threat;
	private int state;
	private int dx;
	private int rangeX;
	private int rangeY;
	private int minSlope;
	private int maxSlope;
	private int vx;
	private int vy;
	/**
	 * Blocks a new shot after one is fired until the bee next reaches either end of its patrol.
	 */
	private boolean cooling;
	private int minX;
	private int maxX;
	private int bulletKind;

	protected BeeEnemy(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		this.dx = 192;
		this.rangeX = 128;
		this.rangeY = 108;
		this.minSlope = 36;
		this.maxSlope = 373;
		this.vx = 0;
		this.vy = 0;
		this.cooling = false;
		this.minX = this.posX;
		this.maxX = this.posX + this.width;
		if (beeAnim == null) {
			beeAnim = new AnimationSet("/animation/bee");
		}

		this.animation = beeAnim.createAnimation(1, true, 0);
		this.bulletKind = typeId;
	}

	@Override
	public final void updateBounds(int x, int y) {
		bounds.set(x - 384 - 384, y - 384 - 384, 1536, 1536);
	}

	@Override
	public final void render(GraphicsContext g) {
		if (!this.activated) {
			this.drawAnimation(g, this.animation);
		}

	}

	@Override
	public final void update() {
		if (!this.activated) {
			// Positions are shifted right by 6 before this test, the same scale used by the slope
			// check below.
			this.threat = Gimmick.proximityOf(this.posX >> 6, this.posY >> 6, this.rangeX, this.rangeY);
			int oldX = this.posX;
			int oldY = this.posY;
			switch (this.state) {
				case 0:
					// Moving right uses transform 2 and moving left transform 0 on looping
					// animation 0. At either end the bee clamps, reverses, plays animation 1 once
					// and clears the cooldown.
					if (this.dx > 0) {
						this.posX += this.dx;
						this.animation.setAnimId(0);
						this.animation.setTransform(2);
						this.animation.setLoop(true);
						if (this.posX >= this.maxX) {
							this.posX = this.maxX;
							this.dx = -this.dx;
							this.animation.setAnimId(1);
							this.animation.setTransform(0);
							this.animation.setLoop(false);
							this.cooling = false;
						}
					} else {
						this.posX += this.dx;
						this.animation.setAnimId(0);
						this.animation.setTransform(0);
						this.animation.setLoop(true);
						if (this.posX <= this.minX) {
							this.posX = this.minX;
							this.dx = -this.dx;
							this.animation.setAnimId(1);
							this.animation.setTransform(0);
							this.animation.setLoop(false);
							this.cooling = false;
						}
					}

					// posY + 1536 < player y means the player must be more than 1536 below the
					// bee.
					if (this.threat == 0 && this.posY + 2 * 3 * 256 < GameWorld.player.getY() && !this.cooling) {
						int beeX = this.posX >> 6;
						int beeY = this.posY >> 6;
						int distX = Math.abs(beeX - (GameWorld.player.getCenterX() >> 6));
						int distY = Math.abs(beeY - (GameWorld.player.getCenterY() >> 6));
						int slope;
						boolean inAngle;
						// slope of the line to the player, in percent, must lie within the firing range
						if (distX != 0 && (slope = distY * 100 / distX) >= this.minSlope && slope <= this.maxSlope) {
							inAngle = true;
						} else {
							inAngle = false;
						}

						if (inAngle) {
							boolean facingPlayer;
							// Fires only while moving toward the player. The rightward shot uses
							// transform 2 and the leftward one transform 0, matching the patrol animation.
							if (this.posX > GameWorld.player.getCenterX() && this.dx < 0 || this.posX < GameWorld.player.getCenterX() && this.dx > 0) {
								facingPlayer = true;
							} else {
								facingPlayer = false;
							}

							if (facingPlayer) {
								// The facing test above uses the player's center x, while this one
								// uses getPosX; the shot is armed only when both agree.
								if (this.posX < GameWorld.player.getPosX()) {
									if (this.dx > 0) {
										this.animation.setAnimId(2);
										this.animation.setTransform(2);
										this.animation.setLoop(false);
										this.state = 1;
										// The velocity closes the gap in 20 ticks; e.g. a bee at x
										// 1000 and a player at 3000 give vx 100.
										this.vx = -(this.posX - GameWorld.player.getPosX()) / 20;
										this.vy = -(this.posY - GameWorld.player.getY()) / 20;
									}
								} else if (this.posX > GameWorld.player.getPosX() && this.dx < 0) {
									this.animation.setAnimId(2);
									this.animation.setTransform(0);
									this.animation.setLoop(false);
									this.state = 1;
									this.vx = -(this.posX - GameWorld.player.getPosX()) / 20;
									this.vy = -(this.posY - GameWorld.player.getY()) / 20;
								}
							}
						}
					}

					this.updatePosition(oldX, oldY, this.posX, this.posY);
					break;
				case 1:
					// The bullet starts 768 below the bee and uses the velocity stored when the
					// shot was armed.
					if (this.animation.isEnded()) {
						GimmickObject.spawn(this.bulletKind, this.posX, this.posY + 3 * 256, this.vx, this.vy);
						this.state = 0;
						this.cooling = true;
					}

					this.updatePosition(oldX, oldY, this.posX, this.posY);
			}

		}
	}
}

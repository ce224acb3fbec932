/*
 * A patrolling bat that bounces each tick between its spawn x and x plus width, and between its
 * raised start height and 1536 above it. Once the player is within 1792 horizontally and zoneOf
 * reports 0 for 30 ticks, it plays animation 1 once and spawns a bullet of its own type id at its
 * position. It then returns to patrolling with the pause counter reset. Nothing happens while it
 * is activated.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BatEnemy extends Gimmick {
	public static AnimationSet batAnim;
	private int threat;
	private int pauseTicks;
	private int state;
	private int dx;
	private int dy;
	private int waitTicks;
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	private int bulletKind;

	protected BatEnemy(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		this.dx = 128;
		this.dy = 384;
		this.waitTicks = 30;
		// Raises the start by 1024; maxY is then this height and minY is 1536 above it.
		this.posY -= 2 << 9;
		this.minX = this.posX;
		this.maxX = this.posX + this.width;
		this.minY = this.posY - 3 * 512;
		this.maxY = this.posY;
		if (batAnim == null) {
			batAnim = new AnimationSet("/animation/bat");
		}

		this.animation = batAnim.createAnimation(0, true, 0);
		this.bulletKind = typeId;
	}

	@Override
	public final void updateBounds(int x, int y) {
		bounds.set(x - 448 - 448, y - 448 - 160 - 448 - 160, 1792, 1792);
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
			int oldX = this.posX;
			int oldY = this.posY;
			this.threat = Gimmick.zoneOf(this.posX >> 6, this.posY >> 6, 7168);
			switch (this.state) {
				case 0:
					// Each axis clamps to its bound and reverses; e.g. with dx 128 and maxX 1000,
					// posX 900 steps to 1028, clamps to 1000, and dx becomes -128.
					if (this.dx > 0) {
						this.posX += this.dx;
						if (this.posX >= this.maxX) {
							this.posX = this.maxX;
							this.dx = -this.dx;
						}
					} else {
						this.posX += this.dx;
						if (this.posX <= this.minX) {
							this.posX = this.minX;
							this.dx = -this.dx;
						}
					}

					if (this.dy > 0) {
						this.posY += this.dy;
						if (this.posY >= this.maxY) {
							this.posY = this.maxY;
							this.dy = -this.dy;
						}
					} else {
						this.posY += this.dy;
						if (this.posY <= this.minY) {
							this.posY = this.minY;
							this.dy = -this.dy;
						}
					}

					// pauseTicks only grows while the player is near and is not reset when the
					// player leaves, so the wait resumes where it stopped.
					if (Math.abs(GameWorld.player.getPosX() - this.posX) < 1792 && this.threat == 0) {
						if (this.pauseTicks >= this.waitTicks) {
							this.state = 1;
						} else {
							++this.pauseTicks;
						}
					}

					this.updatePosition(oldX, oldY, this.posX, this.posY);
					break;
				case 1:
					this.animation.setAnimId(1);
					this.animation.setLoop(false);
					// State 1 sets the animation again on every tick, and the shot is spawned only
					// once the non-looping animation has ended.
					if (this.animation.isEnded()) {
						GimmickObject.spawn(this.bulletKind, this.posX, this.posY, 0, 0);
						this.state = 0;
						this.animation.setAnimId(0);
						this.animation.setLoop(true);
						this.pauseTicks = 0;
					}

					this.updatePosition(oldX, oldY, this.posX, this.posY);
			}
		}
	}
}

/*
 * A conveyor strip that, on each update where the player's bounds overlap its own and moveMode is
 * 0, adds 128 to the player's x speed, or subtracts 128 when width is 0. The animation set is
 * loaded once, from a path built from the stage world number, and is shared by every instance.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Conveyor extends SpriteObject {
	public static AnimationSet conveyorAnim;
	private Animation frame;

	protected Conveyor(int type, int x, int y, int width, int height, int variant, int heightTiles) {
		super(type, x, y, width, height, variant, heightTiles);
		if (conveyorAnim == null) {
			conveyorAnim = new AnimationSet(new StringBuffer().append("/animation/conveyor_")
					.append(GameFlow.getStageWorldNumber()).toString());
		}

		int half = variant / 2;
		int baseIndex;
		// A variant of 12 or 13 picks animations 0 and 1, and any other value picks 2 and 3. A
		// nonzero width then adds 1 to choose the second of the pair.
		if (half == 6) {
			baseIndex = 0;
		} else {
			baseIndex = 2;
		}

		int flip = 0;
		if (this.width != 0) {
			flip = 1;
		}

		this.frame = conveyorAnim.createAnimation(baseIndex + flip, true, 0);
	}

	@Override
	public final void render(GraphicsContext g) {
		GameWorld.drawAnimation(g, this.frame, this.posX + (this.extentX >> 1), this.posY + (2 << 9));
	}

	@Override
	public final int getLayer() {
		return 0;
	}

	@Override
	public final void close() {
		this.frame = null;
	}

	@Override
	public final void update() {
		if (bounds.intersects(GameWorld.player.getBounds()) && GameWorld.player.moveMode == 0) {
			GameMenu player = GameWorld.player;
			int speedX = GameWorld.player.getVelocityX();
			player.setSpeedX(speedX + (this.width == 0 ? -128 : 128));
		}

	}
}

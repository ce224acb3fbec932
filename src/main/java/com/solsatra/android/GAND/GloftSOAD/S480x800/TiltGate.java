package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Type 28 arms on a side-3 touch and tilts when velocityX passes 500; type 29 arms on side 2 and
 * tilts below -500.
 */
final class TiltGate extends SpriteObject {
	private boolean armed;

	protected TiltGate(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
		super(type, x, y, width, height, widthTiles, heightTiles);
	}

	@Override
	public final void resetTouch() {
		// The tilt check runs once per armed touch, then disarms.
		if (this.armed) {
			if (this.type == 28 && GameWorld.player.getVelocityX() > 500 || this.type == 29 && GameWorld.player.getVelocityX() < -500) {
				GameWorld.player.toggleFlip();
			}

			this.armed = false;
		}

	}

	@Override
	public final void onPlayerTouch(GameMenu player, int side) {
		if (player.touchSuppressed) {
			player.touchSuppressed = false;
		} else {
			if (this.type == 28 && side == 3 || this.type == 29 && side == 2) {
				if (player.moveMode == 0) {
					this.armed = true;
					return;
				}
			}

		}
	}
}

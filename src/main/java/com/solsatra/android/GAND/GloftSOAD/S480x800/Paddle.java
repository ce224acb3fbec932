/*
 * A springy vertical bar that bounces the player. A touch on side 0 or 1 pushes the player by 800
 * on that side and toward direction 2, or 3 when width is 0, starts a bounce, and launches the
 * OrbitMotion at an angle. A touch on side 2 or 3 pushes the player down or up depending on where
 * the player sits against the box center. Rendering draws the bar image region with transform 6 or
 * 5, offset by the motion, and then advances the motion.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

class Paddle extends SpriteObject {
	public static ImageResource barImage;
	private int direction;
	/**
	 * Offsets the drawn image after a hit; launch starts it and the update in render steps it.
	 */
	public OrbitMotion motion;

	protected Paddle(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
		super(type, x, y, width, height, widthTiles, heightTiles);
		if (barImage == null) {
			try {
				barImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/bar.png"));
			} catch (Exception e) {
			}
		}

		this.direction = 2;
		if (this.width == 0) {
			this.direction = 3;
		}

		this.motion = new OrbitMotion();
	}

	@Override
	public void updateBounds(int x, int y) {
		// The box is 704 wide and 2560 tall, starting 512 left of the position and 1280 above it.
		bounds.set(x - 256 - 256, y - 640 - 640, 704, 2560);
	}

	@Override
	public void render(GraphicsContext g) {
		if (this.width == 0) {
			GameWorld.drawImageRegion(g, barImage, 0, 0, TextRenderer.halfRoundUp(barImage.getHeight()), TextRenderer
					.halfRoundUp(barImage.getWidth()), 6, this.posX + this.motion.getOffsetX(), this.posY
					+ this.motion.getOffsetY(), 3);
		} else {
			GameWorld.drawImageRegion(g, barImage, 0, 0, TextRenderer.halfRoundUp(barImage.getHeight()), TextRenderer
					.halfRoundUp(barImage.getWidth()), 5, this.posX + this.motion.getOffsetX(), this.posY
					+ this.motion.getOffsetY(), 3);
		}

		this.motion.update();
	}

	@Override
	public void onPlayerTouch(GameMenu player, int side) {
		if (player == GameWorld.player) {
			GameWorld.player.handleTouch(side, this);
			switch (side) {
				case 0:
					GameWorld.player.applyPush(800, side);
					GameWorld.player.applyPush(800, this.direction);
					GameWorld.player.startBounce();
					if (this.direction == 2) {
						this.motion.launch(225);
					} else {
						this.motion.launch(-45);
					}
					break;
				case 1:
					GameWorld.player.applyPush(800, side);
					GameWorld.player.applyPush(800, this.direction);
					GameWorld.player.startBounce();
					if (this.direction == 2) {
						this.motion.launch(135);
					} else {
						this.motion.launch(45);
					}
					break;
				case 2:
				case 3:
					// A wide paddle ignores side 3, and a zero-width one ignores side 2.
					if (this.width != 0 && side == 3 || this.width == 0 && side == 2) {
						return;
					}

					// A player at or above the box center is pushed toward side 1, otherwise
					// toward side 0, and the launch angle follows.
					if (GameWorld.player.getY() <= bounds.getCenterY()) {
						GameWorld.player.applyPush(800, 1);
						if (this.direction == 2) {
							this.motion.launch(135);
						} else {
							this.motion.launch(45);
						}
					} else {
						GameWorld.player.applyPush(800, 0);
						if (this.direction == 2) {
							this.motion.launch(225);
						} else {
							this.motion.launch(-45);
						}
					}

					GameWorld.player.applyPush(800, side);
					GameWorld.player.startBounce();
			}

		}
	}

	@Override
	public final int getLayer() {
		return 0;
	}
}

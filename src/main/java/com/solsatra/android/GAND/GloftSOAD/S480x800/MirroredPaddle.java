/*
 * A horizontal form of Paddle: it draws the shared bar image with transform 3 or 0 depending on
 * width, uses a wide flat box, and handles full touches on sides 2 and 3 instead of 0 and 1. On a
 * touch it pushes the player by 800 away from the side hit and along its direction, starts a
 * bounce, and launches the orbit motion at an angle chosen by direction. Side 0 or 1 counts only
 * on the face that matches width.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MirroredPaddle extends Paddle {
	/**
	 * 1 unless width is 0, then 0. It is separate from Paddle's private field of the same name, is
	 * passed to applyPush as a side, and picks the launch angles.
	 */
	private int direction;

	protected MirroredPaddle(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
		super(type, x, y, width, height, widthTiles, heightTiles);
		if (barImage == null) {
			try {
				barImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/bar.png"));
			} catch (Exception e) {
			}
		}

		this.direction = 1;
		if (this.width == 0) {
			this.direction = 0;
		}

	}

	@Override
	public final void updateBounds(int x, int y) {
		// The box is 2560 wide and 704 tall, centered on x and starting at y - 192.
		bounds.set(x - 640 - 640, y - 352 + 512 - 352, 2560, 704);
	}

	@Override
	public final void render(GraphicsContext g) {
		ImageResource image;
		if (this.width == 0) {
			image = barImage;
			int halfHeight = TextRenderer.halfRoundUp(barImage.getHeight());
			int halfWidth = TextRenderer.halfRoundUp(barImage.getWidth());
			GameWorld.drawImageRegion(g, image, 0, 0, halfHeight, halfWidth, 3, this.posX + this.motion.getOffsetX(), this.posY + this.motion.getOffsetY(), 3);
		} else {
			image = barImage;
			int halfHeight = TextRenderer.halfRoundUp(barImage.getHeight());
			int halfWidth = TextRenderer.halfRoundUp(barImage.getWidth());
			GameWorld.drawImageRegion(g, image, 0, 0, halfHeight, halfWidth, 0, this.posX + this.motion.getOffsetX(), this.posY + this.motion.getOffsetY(), 3);
		}

		// The motion advances once per render call, after the offset drawn for this frame has been
		// read.
		this.motion.update();
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int side) {
		if (player == GameWorld.player) {
			GameWorld.player.handleTouch(side, this);
			switch (side) {
				case 0:
				case 1:
					// A wide paddle ignores side 0, and a zero-width one ignores side 1.
					if (this.width != 0 && side == 0 || this.width == 0 && side == 1) {
						return;
					}

					// A player at or left of the box center is pushed toward side 3, otherwise
					// toward side 2, and the launch angle follows.
					if (GameWorld.player.getPosX() <= bounds.getCenterX()) {
						GameWorld.player.applyPush(800, 3);
						if (this.direction == 1) {
							this.motion.launch(45);
						} else {
							this.motion.launch(-45);
						}
					} else {
						GameWorld.player.applyPush(800, 2);
						if (this.direction == 1) {
							this.motion.launch(135);
						} else {
							this.motion.launch(225);
						}
					}

					GameWorld.player.applyPush(800, side);
					GameWorld.player.startBounce();
					break;
				case 2:
					GameWorld.player.applyPush(800, side);
					GameWorld.player.applyPush(800, this.direction);
					GameWorld.player.startBounce();
					if (this.direction == 1) {
						this.motion.launch(135);
					} else {
						this.motion.launch(225);
					}
					break;
				case 3:
					GameWorld.player.applyPush(800, side);
					GameWorld.player.applyPush(800, this.direction);
					GameWorld.player.startBounce();
					if (this.direction == 1) {
						this.motion.launch(45);
					} else {
						this.motion.launch(-45);
					}
			}

		}
	}
}

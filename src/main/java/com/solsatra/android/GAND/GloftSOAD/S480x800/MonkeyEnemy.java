/*
 * Enemy that climbs up and down a fixed vertical path and throws a projectile toward the player.
 * Each update first puts it in one of two columns, chosen by comparing its x with the player's. It
 * then runs state 0 (climb) or state 1 (throw). After two arrivals at the top while proximityOf
 * returns 0, it plays the throw animation, spawns the shot when that animation ends and goes back
 * to climbing. Once activated it neither moves nor draws.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Monkey that climbs up and down on the player's side and throws projectiles at the player.
 *
 */
final class MonkeyEnemy extends Gimmick {

	public static AnimationSet sharedMonkeyAnim;
	private int rangeX, rangeY, playerZone, state, maxThrow, speed, counter, rightX, leftX, minY, maxY;
	private int shotKind;

	protected MonkeyEnemy(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		speed = 320;
		rangeX = 256;
		rangeY = 160;
		maxThrow = 384;
		counter = 0;
		// The climb spans from this raised y down by height units. The left column sits 640 units
		// (twice the speed) left of the spawn x.
		posY -= 1024;
		rightX = posX;
		leftX = posX - (speed << 1);
		minY = posY;
		maxY = posY + height;
		if (sharedMonkeyAnim == null) {
			sharedMonkeyAnim = new AnimationSet("/animation/" + "monkey");
		}
		animation = sharedMonkeyAnim.createAnimation(0, true, 0);
		// The type id is reused as the kind passed to GimmickObject.spawn for each throw.
		this.shotKind = typeId;
	}
	
	@Override
	public final void updateBounds(int cx, int cy) {
		bounds.set(cx - 768, cy, 1536, 1280);
	}
	
	@Override
	public final void render(GraphicsContext cdc) {
		if (!activated)
			drawAnimation(cdc, animation);
	}
	
	@Override
	public final void update() {
		if (!activated) {
			playerZone = proximityOf(posX >> 6, posY >> 6, rangeX, rangeY);
			int oldY;
			oldY = posY;

			if (posX < GameWorld.player.getX())
				posX = leftX;
			else
				posX = rightX;
			// the previous position starts from the side chosen above
			int fromX = posX;
			switch (state) {
			// climb up and down
			case 0:
				if (playerZone == 0 || playerZone == 1) {
					if (posX < GameWorld.player.getX())
						animation.setTransform(2);
					else
						animation.setTransform(0);
				}
				// The monkey moves 320 per tick and reverses at either end. Clamping to minY lets
				// the top check below see posY equal to minY exactly.
				if (speed > 0) {
					posY += speed;
					if (posY >= maxY) {
						posY	= maxY;
						speed = -speed;
					}
				} else {
					posY += speed;
					if (posY <= minY) {
						posY	= minY;
						speed = -speed;
					}
				}
				// Counts arrivals at the top while playerZone is 0; the second one starts a throw.
				if (posY == minY && playerZone == 0) {
					counter++;
					if (counter == 2) {
						state = 1;
						counter = 0;
					}
				}
				updatePosition(fromX, oldY, posX, posY);
				break;
			// throw
			case 1:
				animation.setAnimId(1);
				animation.setLoop(false);
				if (posX < GameWorld.player.getX())
					animation.setTransform(2);
				else
					animation.setTransform(0);
				if (animation.isEnded()) {
					int throwSpeed;
					// The throw speed is the horizontal gap divided by 12, signed toward the
					// player and capped at 384. A gap of 3000 gives 250; a gap of 6000 gives 500,
					// which is cut to 384.
					throwSpeed = -(posX - GameWorld.player.getX()) / 12;
					if (Math.abs(throwSpeed) > maxThrow) {
						if (throwSpeed > 0) {
							throwSpeed = maxThrow;
						} else {
							throwSpeed  = -maxThrow;
						}
					}
					GimmickObject.spawn(shotKind, posX, posY, throwSpeed, 0);
					state = 0;
					animation.setAnimId(0);
					animation.setLoop(true);
				}
				updatePosition(fromX, oldY, posX, posY);
				break;
			}
		}
	}
}

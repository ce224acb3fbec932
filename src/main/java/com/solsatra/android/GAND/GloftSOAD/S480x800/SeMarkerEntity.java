/*
 * Checkpoint marker. A touch plays animation 1 once, and render then switches to looping animation
 * 2 when it ends. The first touch may set the player's state, records the position in game mode 0
 * and stores the marker's width in player.checkpoint. A marker whose width is below that value
 * turns to animation 2 without being touched.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Marker that plays its touch animation once the player reaches or passes it.
 *
 */
final class SeMarkerEntity extends SpriteObject {

	public static AnimationSet sharedAnim;
	
	private Animation anim;

	public SeMarkerEntity(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
		super(type, x, y, width, height, widthTiles, heightTiles);
		touched = false;
		if (sharedAnim == null) {
			sharedAnim = new AnimationSet("/animation/" + "se_marker");
		}
		anim = sharedAnim.createAnimation(0, true, 0);
	}
	
	@Override
	public final void updateBounds(int cx, int cy) {
		// The box reaches 3200 units above the marker's point, so a player anywhere in that column
		// touches it.
		bounds.set(cx - 320, cy - 3200, 640, 3200);
	}
	
	@Override
	public final void render(GraphicsContext g) {
		GameWorld.drawAnimation(g, anim, posX, posY);
		if (anim.isEnded()) {
			anim.setAnimId(2);
			anim.setLoop(true);
		}
	}
	
	@Override
	public final int getLayer() {
		return 0;
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int side) {
		if (!touched) {
			touched = true;
			anim.setAnimId(1);
			anim.setLoop(false);
			if (GameWorld.inputEnabled) {
				GameWorld.player.setState(2);
			}
			if (GameWorld.gameMode == 0) {
				GameFlow.rememberPosition(posX, posY);
			}
			player.checkpoint = width;
		}
	}
	
	@Override
	public final void close() {
		anim = null;
	}
	
	@Override
	public final void update() {
		if (!touched) {
			// A marker with a higher width value stores a higher checkpoint, which marks every
			// marker with a lower width as passed.
			if (GameWorld.player.checkpoint > width) {
				touched = true;
				anim.setAnimId(2);
				anim.setLoop(true);
			}
		}
	}
}

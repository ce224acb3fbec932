package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Mole that pops out at regular intervals and hurts the player when touched.
 *
 */
final class MoleEnemy extends Gimmick {

	/** Animation bundle shared between all moles. */
	private static AnimationSet sharedMoleAnim;
	
	/** Animation state, state change trigger. */
	private int state, waitFrames = 16, waitCounter;
	
	/**
	 * Hitbox size in position units. The box is centred on x and rises above y.
	 */
	private static int moleWidth = 1536, moleHeight = 1600;

	protected MoleEnemy(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		// The position is moved by eight times left and top before the hitbox is built from it.
		posX -= left << 3;
		posY -= top << 3;
		updateBounds(posX, posY);
		if (sharedMoleAnim == null) {
			sharedMoleAnim = new AnimationSet("/animation/" + "mole");
		}
		animation = sharedMoleAnim.createAnimation(0, true, 0);
		waitCounter = 0;
	}
	
	/**
	 * The next mole created reloads the animation.
	 */
	public static void releaseShared() {
		sharedMoleAnim = null;
	}
	
	@Override
	public final void updateBounds(int cx, int cy) {
		bounds.set(cx - (moleWidth >> 1), cy - moleHeight, moleWidth, moleHeight);
	}
	
	@Override
	public final void render(GraphicsContext g) {
		drawAnimation(g, animation);
	}
	
	@Override
	public final void onPlayerTouch(GameMenu character, int side) {
		// Touches count only while the mole is popped out (state 1). An attacking player defeats
		// it; any other touch hurts the player.
		if (!activated && character == GameWorld.player) {
			if (GameWorld.player.canAct()) {
				if (state == 1) {
					activate();
					GameState.getInstance().playEffect(2);
				}
			} else if (state == 1)
				GameWorld.player.hurt();
		}
	}
	
	@Override
	public final void update() {
		if (activated)
			animation.setAnimId(0);
		else {
			int oldX, oldY;
			oldX = posX;
			oldY = posY;

			switch (state) {
			// wait 
			case 0:
				// Waits 16 ticks, then pops out on the 17th. The two branches differ only in the
				// transform, picked by the player's side.
				if (waitCounter < waitFrames) {
					waitCounter++;
				} else {
					if (posX < GameWorld.player.getX()) {
						animation.setAnimId(1);
						animation.setTransform(2);
						animation.setLoop(false);
						state = 1;
					} else {
						animation.setAnimId(1);
						animation.setTransform(0);
						animation.setLoop(false);
						state = 1;
					}
				}
				updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			// Attack
			case 1:
				// Returns to waiting, with the wait restarted, once the one-shot pop animation
				// ends.
				if (animation.isEnded()) {
					animation.setAnimId(0);
					animation.setLoop(true);
					state = 0;
					waitCounter = 0;
				}
				updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			}
		}
	}
}

/*
 * Rail flipper: while it is active, overlapping it calls launchUp on the player and plays
 * animation 1. render switches back to animation 0 once that one ends.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class RailFlipper extends SpriteObject
{
	private static AnimationSet sharedAnimation = null;
	
	private Animation animation;
	
	protected RailFlipper(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);
		
		if (sharedAnimation == null)
		{
			sharedAnimation = new AnimationSet("/animation/rail_flipper");
		}
		this.animation = sharedAnimation.createAnimation(0, false, 0);
	}

	public static void releaseAnimation()
	{
		sharedAnimation = null;
	}
	
	@Override
	public final void updateBounds(int x, int y)
	{
		// Ignores the x and y arguments and uses posX and posY: a 512-square box sitting directly
		// above the position.
		bounds.set(this.posX, this.posY - 512, 512, 512);
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		drawAnimation(g, this.animation);
		// Checked after drawing, so the ended animation 1 is still drawn on that frame before the
		// switch back.
		if (this.animation.getAnimId() == 1 && this.animation.isEnded())
		{
			this.animation.setAnimId(0);
		}
	}

	@Override
	public final void onPlayerOverlap(GameMenu player, int dir)
	{
		if (this.active)
		{
			GameWorld.player.launchUp();
			this.animation.setAnimId(1);
		}
	}
	
	@Override
	public final void close()
	{
		this.animation = null;
	}
}

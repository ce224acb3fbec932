/*
 * Checkpoint post with a 2048 by 2560 box standing above its position. Touches from directions 1
 * to 3 are handed back to the player as solid contact. The first overlap calls exitLine at the
 * post's position, and touched blocks repeats until resetTouch clears it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Checkpoint extends SpriteObject
{
	protected Checkpoint(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);
	}

	@Override
	public final void resetTouch()
	{
		this.touched = false;
	}
	
	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		switch (dir)
		{
			case 1:
			case 2:
			case 3:
				player.handleTouch(dir, this);
				break;
		}
	}

	@Override
	public final void updateBounds(int x, int y)
	{
		bounds.set(x - 1024, y - 2560, 2048, 2560);
	}
	
	@Override
	public final void onPlayerOverlap(GameMenu player, int dir)
	{
		if (!this.touched)
		{
			GameWorld.player.exitLine(this.posX, this.posY);
			this.touched = true;
		}
	}
}

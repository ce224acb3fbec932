/*
 * Invisible gate with the same box as Checkpoint. The main player's first direction 1 touch starts
 * a line path at the gate's X. Directions 2 and 3 are solid contact, and any overlap puts the
 * player in state 21.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Gate extends SpriteObject
{
	protected Gate(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);
	}

	@Override
	public final void resetTouch()
	{
		this.touched = false;
	}
	
	@Override
	public final void updateBounds(int x, int y)
	{
		bounds.set(x - 1024, y - 2560, 2048, 2560);
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		switch (dir)
		{
			case 1:
				if (player == GameWorld.player && !this.touched)
				{
					GameWorld.player.startLinePath(this.posX);
					// Stays set until resetTouch, so the line path starts once per reset even if
					// the player keeps touching.
					this.touched = true;
				}
				break;

			case 2:
			case 3:
				player.handleTouch(dir, this);
				break;
		}
	}

	@Override
	public final void onPlayerOverlap(GameMenu player, int dir)
	{
		player.setState(21);
	}
}

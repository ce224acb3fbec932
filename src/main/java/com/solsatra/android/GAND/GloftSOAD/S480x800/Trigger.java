/*
 * Invisible 1024-square trigger that retargets the player's script to its position, passing width
 * and height times three, and plays sound alias 2. A trigger built with flagMask 0x7f acts only on
 * a player already scripted and records that it fired, so resetTouch can resume the player from
 * the script. Other triggers fire on every touch while active.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Trigger extends SpriteObject
{
	private boolean oneShot;
	private boolean triggered;
	
	protected Trigger(int type, int x, int y, int width, int height, int widthTiles, int flagMask)
	{
		super(type, x, y, width, height, widthTiles, flagMask);
		
		// flagMask is also passed to the superclass constructor as its last argument.
		this.oneShot = flagMask == 0x7f;
	}

	@Override
	public final void resetTouch()
	{
		if (this.triggered)
		{
			GameWorld.player.resumeFromScript();
			this.triggered = false;
		}
	}
	
	@Override
	public final void updateBounds(int x, int y)
	{
		bounds.set(x - 512, y - 512, 1024, 1024);
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		if (this.active)
		{
			if (this.oneShot)
			{
				if (GameWorld.player.scripted)
				{
					// Width and height are tripled before being passed, for example a width of 2
					// becomes 6.
					GameWorld.player.updateScript(this.posX, this.posY, this.width * 3, this.height * 3);
					this.triggered = true;
					GameState.getInstance().playSeAlias(2);
				}
			}
			else
			{
				GameWorld.player.updateScript(this.posX, this.posY, this.width * 3, this.height * 3);
				GameState.getInstance().playSeAlias(2);
			}
		}
	}
}

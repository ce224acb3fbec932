/*
 * Base for zero-size solid objects: a direction 1 touch always lands the player on it, and
 * direction 4 touches land the player only under the condition below.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

abstract class CollisionEntity extends SpriteObject
{
	protected CollisionEntity(int x, int y)
	{
		super(0, x, y, 0, 0, 0, 0);
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		switch (dir)
		{
			case 1:
				player.handleTouch(1, this);
				break;

			case 4:
				// Only lands on it while falling from above
				if (player.getVelocityY() > 0 && player.getBounds().top < this.bounds.top)
				{
					player.handleTouch(1, this);
				}
				break;
		}
	}
}

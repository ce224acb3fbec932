/*
 * Pipe exit that releases a scripted player. It uses direction 2 when width is positive and 3
 * otherwise, and draws animation 1 from PipeEntrance's shared set. While the player is scripted, a
 * touch marks entered and steers or pushes the player out sideways. resetTouch later ends the
 * script and restores input. Unscripted players just collide with it.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class PipeExit extends SpriteObject
{
	private static int[] directionFrames = new int[] { 0, 3, 6, 5 };

	private Animation animation;
	
	private int direction;
	
	private boolean entered;
	
	protected PipeExit(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);

		if (PipeEntrance.sharedAnimation == null)
		{
			PipeEntrance.sharedAnimation = new AnimationSet("/animation/pipe_in");
		}
	
		if (this.width > 0)
		{
			this.direction = 2;
		}
		else
		{
			this.direction = 3;
		}
	
		// Same 256 upward shift that PipeEntrance gives its horizontal pipes.
		this.posY -= 256;
		
		this.animation = PipeEntrance.sharedAnimation.createAnimation(1, true, directionFrames[this.direction]);
	}

	@Override
	public final void resetTouch()
	{
		// Undoes the hand-off from onPlayerTouch once per entry: target cleared, controls back on,
		// velocityY set to 640.
		if (this.entered && GameWorld.player.scripted)
		{
			GameWorld.player.resumeFromScript();
			GameWorld.player.setInputEnabled(true);
			
			this.entered = false;
			GameWorld.player.setVelocityY(640);
		}
	}

	@Override
	public final void updateBounds(int x, int y)
	{
		switch (this.direction)
		{
			case 0:
				bounds.set(x - 1152, y, 2304, 2560);
				break;

			case 1:
				bounds.set(x - 1152, y - 2560, 2304, 2560);
				break;

			case 2:
				bounds.set(x, y - 1152, 2560, 2304);
				break;

			case 3:
				bounds.set(x - 2560, y - 1152, 2560, 2304);
				break;
		}
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		drawAnimation(g, this.animation);
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		if (this.active && GameWorld.player.scripted)
		{
			this.entered = true;
			
			// When velocityY is already zero the player is not retargeted; velocityX becomes right
			// times 64 instead.
			if (GameWorld.player.velocityY != 0)
			{
				GameWorld.player.updateScript(this.posX, this.posY, this.width, 0);
			}
			else
			{
				// The push scales with width, for example width 1 gives velocityX 64 and width -1
				// gives -64.
				GameWorld.player.velocityX = this.width << 6;
				GameWorld.player.velocityY = 0;
			}
			
			// A width of 0 leaves facing unchanged.
			if (this.width > 0)
			{
				GameWorld.player.facingRight = true;
			}
			else if (this.width < 0)
			{
				GameWorld.player.facingRight = false;
			}
		}

		// Tested after the block above, so a player still scripted gets no solid contact from the
		// exit.
		if (!GameWorld.player.scripted)
		{
			player.handleTouch(this.direction, this);
		}
	}
	
	@Override
	public final int getLayer()
	{
		return 2;
	}
	
	@Override
	public final void close()
	{
		this.animation = null;
	}
}

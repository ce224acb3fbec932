/*
 * Pipe mouth that pulls the player in. The constructor picks a direction from width and height,
 * and that direction fixes both the bounds box and which touch direction enters. A touch matching
 * the direction starts the player's script toward the pipe, disables input and plays sound alias
 * 2. A touch from the paired direction ignored below is dropped, and any other is solid contact.
 * The animation set is static and also used by PipeExit.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class PipeEntrance extends SpriteObject
{
	public static AnimationSet sharedAnimation = null;
	
	/**
	 * The last createAnimation argument for each direction index 0 to 3.
	 */
	private static int[] directionFrames = new int[] { 0, 3, 6, 5 };
	
	private Animation animation;
	
	private int direction;
	
	protected PipeEntrance(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);
		
		if (sharedAnimation == null)
		{
			sharedAnimation = new AnimationSet("/animation/pipe_in");
		}
	
		// Direction comes from width and height: 0 or 1 when height exceeds width, else 2 or 3. It
		// indexes directionFrames and picks the bounds box.
		if (this.height > this.width)
		{
			this.direction = this.height > 0 ? 1 : 0;
			// Vertical pipes shift 256 in X, horizontal ones 256 up in Y, before bounds are built
			// from the position.
			this.posX += 256;
		}
		else
		{
			this.direction = this.width > 0 ? 3 : 2;
			this.posY -= 256;
		}
		
		this.animation = sharedAnimation.createAnimation(0, true, directionFrames[this.direction]);
	}

	public static void releaseAnimation()
	{
		sharedAnimation = null;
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
		// Touches do nothing while the player is already scripted, so a player inside a pipe is
		// not caught again.
		if (GameWorld.player.scripted)
		{
			return;
		}
		
		switch (dir)
		{
			// Each direction has one ignored touch direction: 0 for a direction 1 pipe, 1 for 0, 2
			// for 3 and 3 for 2. For example, a direction 0 pipe touched from direction 1 returns
			// with no contact.
			case 0:
				if (this.direction == 1)
				{
					return;
				}
				break;
				
			case 1:
				if (this.direction == 0)
				{
					return;
				}
				break;
				
			case 2:
				if (this.direction == 3)
				{
					return;
				}
				break;
				
			case 3:
				if (this.direction == 2)
				{
					return;
				}
				break;
		}
		
		// For example, a direction 2 pipe touched with direction 2 pulls the player in.
		if (this.direction == dir)
		{
			GameWorld.player.startScript(this.posX, this.posY, this.width, this.height);
			GameWorld.player.setInputEnabled(false);
			GameState.getInstance().playSeAlias(2);
		}
		else
		{
			player.handleTouch(dir, this);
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

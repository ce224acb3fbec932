/*
 * Launches the player from a cannon in three types: 42 has a tall box above its position and uses
 * startSpecial, while 44 and 45 have wide boxes to the right or left and use startSpin. Touching
 * an idle cannon locks the player onto it and moves it to state 1. update keeps re-pinning the
 * player each frame until the fire animation ends, then pushes the player away and waits out a
 * cooldown in state 2 before returning to 0. render picks the animation id as baseFrame plus
 * state, so state also acts as the frame offset.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Cannon extends SpriteObject
{
	private static AnimationSet sharedAnimation = null;
	
	/**
	 * Y offsets added to bounds.top while the player is pinned; offsetIndex steps 0, 1, 2 and then
	 * stays at 2, so from the third pinned update on the offset is 0x140.
	 */
	private static int[] frameOffsets = new int[] { 0, 0x100, 0x140 };
	
	private int baseFrame;
	private Animation animation;
	
	private byte state;
	private int timer;
	
	private int offsetIndex;
	
	private boolean flipped;
	
	protected Cannon(int type, int x, int y, int width, int height, int widthTiles, int heightTiles)
	{
		super(type, x, y, width, height, widthTiles, heightTiles);
		
		if (sharedAnimation == null)
		{
			// Loaded with the world number current at first construction; until releaseAnimation
			// clears it, later cannons reuse that set even if the world changes.
			sharedAnimation = new AnimationSet("/animation/poal_" + GameFlow.getStageWorldNumber());
		}
		
		this.flipped = false;
		
		switch (this.type)
		{
			case 42:
			{
				// For type 42 the sign of height picks 0 or 2 as the last createAnimation
				// argument.
				if (this.height >= 0)
				{
					this.animation = sharedAnimation.createAnimation(3, false, 0);
				}
				else
				{
					this.animation = sharedAnimation.createAnimation(3, false, 2);
				}
				this.baseFrame = 3;
				
				bounds.set(this.posX - 320, this.posY - 1600, 640, 1600);
				
				this.flipped = true;
				
				break;
			}
			case 44:
			{
				this.animation = sharedAnimation.createAnimation(0, false, 0);
				bounds.set(this.posX, this.posY, 1600, 640);
				this.baseFrame = 0;
				
				break;
			}
			case 45:
			{
				this.animation = sharedAnimation.createAnimation(0, false, 2);
				bounds.set(this.posX - 1600, this.posY, 1600, 640);
				this.baseFrame = 0;
				
				break;
			}
		}
		
		this.state = 0;
	}

	public static void releaseAnimation()
	{
		sharedAnimation = null;
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		// Set on every draw, so state 0, 1 and 2 show animations baseFrame, baseFrame+1 and
		// baseFrame+2.
		this.animation.setAnimId(this.baseFrame + this.state);
		drawAnimation(g, this.animation);
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		if (this.state == 0)
		{
			if (player == GameWorld.player)
			{
				switch (this.type)
				{
					case 42:
					{
						this.offsetIndex = 0;

						// The state only advances when startSpecial returns true; otherwise the
						// cannon stays idle and the next touch tries again.
						if (GameWorld.player.startSpecial(this.posX, this.height >= 0 ? true : false))
						{
							this.state = 1;
						}
						break;
					}
					default:
					{
						this.offsetIndex = 0;

						// Pins the player 800 into the box horizontally and at the first Y offset;
						// type 44 passes true, type 45 false.
						if (GameWorld.player.startSpin(this.bounds.left + 800, this.bounds.top + frameOffsets[this.offsetIndex], this.type == 44 ? true : false))
						{
							this.state = 1;
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public final int getLayer()
	{
		return 0;
	}
	
	@Override
	public final void close()
	{
		this.animation = null;
	}

	@Override
	public final void update()
	{
		switch (this.state)
		{
			case 1:
			{
				// Fire
				if (this.animation.getAnimId() == this.baseFrame + 1 && this.animation.isEnded())
				{
					this.timer = 10;
					this.state = 2;

					// Pushes with strength 2400; type 42 uses direction 3 or 2 by the sign of
					// height, and types 44 and 45 use 1.
					GameWorld.player.applyPush(600 * 4, this.flipped ? (this.height < 0 ? 3 : 2) : 1);
				}
				else
				{
					if (this.flipped)
					{
						GameWorld.player.startSpecial(this.posX, this.height < 0 ? false : true);
					}
					else
					{
						GameWorld.player.startSpin(this.bounds.left + 800, this.bounds.top + frameOffsets[this.offsetIndex], this.type == 44 ? true : false);
						this.offsetIndex++;
						if (this.offsetIndex >= frameOffsets.length)
						{
							this.offsetIndex = frameOffsets.length - 1;
						}
					}
				}
				
				break;
			}
			case 2:
			{
				if (this.timer > 0)
				{
					this.timer--;
				}
				// Returning to 0 needs both 10 updates of cooldown and the animation ended, so a
				// long animation extends the wait past 10.
				if (this.timer == 0 && this.animation.isEnded())
				{
					this.state = 0;
				}
				break;
			}
		}
	}
}

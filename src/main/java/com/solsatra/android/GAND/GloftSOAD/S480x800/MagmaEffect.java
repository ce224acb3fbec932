/*
 * A hazard that rises, fires two shots and rests before repeating. Its animation, phase and timers
 * are static, so every instance moves in step. updateAll advances the shared animation and sets
 * the phase, step and launch flag that each instance's update then acts on.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MagmaEffect extends Gimmick
{
	private int launchSpeed = 384;
	private static int stepY = -768;
	private static Animation magmaAnimation;
	private static AnimationSet animationCache;
	private static int state;
	private int shotKind;
	private int baseY;
	private static int frameCount;
	private static int maxFrames = 64;
	private static boolean launching = false;

	protected MagmaEffect(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles)
	{
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		// The start point is pushed 1920 units down, and baseY keeps it so the rest phase can snap
		// back there.
		this.posY += 1920;
		this.baseY = this.posY;
		if(animationCache == null)
		{
			animationCache = new AnimationSet("/animation/magma");
		}

		magmaAnimation = animationCache.createAnimation(0, false, 0);
		frameCount = 0;
		this.shotKind = typeId;
		magmaAnimation.pause(true);
	}

	public static void updateAll()
	{
		magmaAnimation.advance();
		switch(state)
		{
		case 0:
			if(magmaAnimation.getFrame() < 6)
			{
				stepY = -768;
				launching = false;
			} else if(magmaAnimation.getFrame()==6 )
			{
				stepY = 0;
				launching = true;

			}
			else
			{
				stepY = 0;
				launching = false;

			}
			if(magmaAnimation.isEnded())
			{
				state = 1;
				frameCount = 0;
			}
			break;
		case 1:
			if(frameCount < maxFrames)
			{
				++frameCount;
			}
			break;
		default:
			break;
		}
	}

	public static void clearCache()
	{
		animationCache = null;
	}

	@Override
	public void updateBounds(int x, int y)
	{
		bounds.set(x - 640, y - 640, 1280, 1280);
	}

	@Override
	public void render(GraphicsContext g)
	{
		if(!this.activated && !magmaAnimation.isEnded())
		{
			this.drawAnimation(g, magmaAnimation);
		}
	}

	@Override
	public void onPlayerTouch(GameMenu target, int side)
	{
		if(!this.activated)
		{
			if(target == GameWorld.player)
			{
				// Contact hurts only in phase 0, so the resting hazard is harmless.
				if(state == 0)
				{
					GameWorld.player.hurt();

				}
			}
		}
	}

	@Override
	public void update()
	{
		if(!this.activated)
		{
			int oldX = this.posX;
			int oldY = this.posY;
			switch(state)
			{
			case 0:
				this.posY += stepY;
				if(launching)
				{
					// -launchSpeed << 1 parses as (-384) << 1, giving -768, so the shots get
					// horizontal values of -384 and 384, both with -768 vertical.
					GimmickObject.spawn(this.shotKind, this.posX, this.posY, -this.launchSpeed, -this.launchSpeed << 1);
					GimmickObject.spawn(this.shotKind, this.posX, this.posY, this.launchSpeed, -this.launchSpeed << 1);
				}
				this.updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			case 1:
				this.posY = this.baseY;
				// The first instance to see the counter at 64 restarts the shared cycle for all
				// instances.
				if(frameCount == maxFrames)
				{
					state = 0;
					magmaAnimation.reset();
					launching = false;
				}
				this.updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			default:
				break;
			}
		}
	}
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MagmaEffect extends Gimmick
{
	private int launchSpeed = 384;
	private static int gap = -768;
	private static Animation animation2;
	private static AnimationSet animationCache;
	/**
	 * The state, animation and counters are static and shared by every magma instance; each
	 * constructor resets the shared animation.
	 */
	private static int state;
	private int layer;
	private int baseY;
	private static int frameCount;
	private static int maxFrames = 64;
	private static boolean flashing = false;

	protected MagmaEffect(int layer, int x, int y, int width, int height, int kind, int flags)
	{
		super(layer, x, y, width, height, kind, flags);
		// baseY keeps this shifted position so state 1 can return to it.
		this.posY += 1920;
		this.baseY = this.posY;
		if(animationCache == null)
		{
			animationCache = new AnimationSet("/animation/magma");
		}

		animation2 = animationCache.createAnimation(0, false, 0);
		frameCount = 0;
		this.layer = layer;
		animation2.pause(true);
	}

	/**
	 * Call this once per tick. After the animation ends, state 1 counts 64 ticks before step
	 * restarts the cycle.
	 */
	public static void updateAll()
	{
		animation2.advance();
		switch(state)
		{
		case 0:
			if(animation2.getFrame() < 6)
			{
				gap = -768;
				flashing = false;
			} else if(animation2.getFrame()==6 )
			{
				gap = 0;
				flashing = true;

			}
			else
			{
				gap = 0;
				flashing = false;

			}
			if(animation2.isEnded())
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
		// A 1280x1280 box centred on the point.
		bounds.set(x - 640, y - 640, 1280, 1280);
	}

	@Override
	public void render(GraphicsContext g)
	{
		if(!this.activated && !animation2.isEnded())
		{
			this.drawAnimation(g, animation2);
		}
	}

	@Override
	public void onPlayerTouch(GameMenu target, int value)
	{
		if(!this.activated)
		{
			if(target == GameWorld.player)
			{
				// The hit applies only in state 0.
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
				this.posY += gap;
				if(flashing)
				{
					// Up-left and up-right, with vertical speed twice horizontal: ±384 across and
					// -768 up.
					GimmickObject.spawn(this.layer, this.posX, this.posY, -this.launchSpeed, -this.launchSpeed << 1);
					GimmickObject.spawn(this.layer, this.posX, this.posY, this.launchSpeed, -this.launchSpeed << 1);
				}
				this.updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			case 1:
				this.posY = this.baseY;
				if(frameCount == maxFrames)
				{
					state = 0;
					animation2.reset();
					flashing = false;
				}
				this.updatePosition(oldX, oldY, this.posX, this.posY);
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Overlay that moves in one of two ways by type. Type 1 follows its mover, which onSelect
 * relaunches back the other way once the anchor has passed minX or maxX. Type 2 moves itself 250
 * per update, climbs toward minY and is drawn with a sine bob from phase. The starting direction
 * is random, and render mirrors the animation with transform 2 while moving forward.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class MovingPlatform extends Overlay
{
	private int minX;
	private int maxX;

	private int minY;
	private int phase;

	private boolean movingForward;
	
	public MovingPlatform(int type, int animId, int x, int y, int speed, int minX, int maxX)
	{
		super(type, animId, x, y, speed);
		this.movingForward = (AudioManager.nextInt(2) == 0);
		
		this.minX = minX;
		this.maxX = maxX;
		
		if (mover != null)
		{
			// The initial sideways speed is nextInt(300), signed by the random starting direction.
			mover.attachTo(this.posX, this.posY, (movingForward ? 1 : -1) * AudioManager.nextInt(300), 0, this);
		}
		
		minY = y - 6400;
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		if (movingForward)
		{
			this.animator.setTransform(2);
		}
		else
		{
			this.animator.setTransform(0);
		}
		
		if (type == 1)
		{
			this.drawAnimation(g, animator);
		}
		else
		{
			// The bob offset is sin(phase) times 640 / 100 and is only applied when drawing; posY
			// itself is not changed by it.
			GameWorld.drawAnimation(g, this.animator, this.posX, this.posY + TextRenderer.sin(phase) * 640 / 100);
		}
	}

	@Override
	public final void onSelect(int dir)
	{
		if (type == 1)
		{
			if (!movingForward)
			{
				if (mover.getAnchorX() < minX)
				{
					movingForward = !movingForward;
				}
			}
			else
			{
				if (mover.getAnchorX() > maxX)
				{
					movingForward = !movingForward;
				}
			}
		
			// Each select relaunches 300 sideways in the current direction and -1000 vertically.
			mover.launch((movingForward ? 1 : -1) * 300, -1000);
		}
	}
	
	@Override
	public final void update()
	{
		if (type == 2)
		{
			if (!movingForward)
			{
				if (this.posX < minX)
				{
					movingForward = !movingForward;
				}
			}
			else
			{
				if (this.posX > maxX)
				{
					movingForward = !movingForward;
				}
			}
			
			// Forward adds 250 and backward subtracts 250. The direction flips only after posX is
			// past a bound, so the platform can overshoot it by up to 250.
			this.posX += (movingForward ? -1 : 1) * -250;
			
			// Rises 300 per update until it reaches minY, which the constructor sets to y minus
			// 6400.
			this.posY -= 300;
			if (this.posY < minY)
			{
				this.posY = minY;
			}
			
			// Phase steps 30 and wraps at 360, so one full bob takes 12 updates.
			phase += 0x1e;
			phase %= 0x168;
		}
		else if (mover != null)
		{
			mover.update();
			this.posX = mover.getAnchorX();
			this.posY = mover.getAnchorY();
		}
		
		updateBounds(this.posX, this.posY);
	}
}

/*
 * Enemy fish that patrols back and forth across a 4096-wide span from its placed X. It pauses
 * briefly when the player is near and it is heading toward them. update runs two states: in 0 the
 * fish moves by velocity, reverses at minX or maxX and counts distance, and in 1 it holds still
 * for waitLimit updates. A touch bounces the player and activates the fish when canAct holds in
 * state 0, and hurts the player otherwise. Once activated, update and render stop.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class RabbitFish extends Gimmick
{
	public static AnimationSet sharedFishAnimation = null;
	
	private int state;
	private int velocity;
	
	private int minX;
	private int maxX;
	private int size;
	private int distance;
	
	private int waitCount;
	private int waitLimit;
	private int playerProximity;
	
	protected RabbitFish(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles)
	{
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		
		// 140 per update, so crossing the 4096 span takes 30 updates (4096 / 140 = 29.3).
		this.velocity = 4 * 35;
		this.distance = 0;
		
		this.waitCount = 0;
		this.waitLimit = 16;
		
		this.size = 4096;
		this.minX = this.posX;
		this.maxX = this.posX + this.size;
		
		// Starts in the middle of the span, 2048 right of minX.
		this.posX += this.size >> 1;
		this.posY += 0;
		
		if (sharedFishAnimation == null)
		{
			sharedFishAnimation = new AnimationSet("/animation/rabbit_fish");
		}
		animation = sharedFishAnimation.createAnimation(0, true, 0);
	}
	
	@Override
	public final void updateBounds(int x, int y)
	{
		// A 1536-square box centred on the position.
		bounds.set(x - 768, y - 768, 1536, 1536);
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		if (!this.activated)
		{
			drawAnimation(g, this.animation);
		}
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		if (!this.activated)
		{
			if (player == GameWorld.player)
			{
				if (GameWorld.player.canAct() && this.state == 0)
				{
					GameWorld.player.bounce();
					this.activate();
					GameState.getInstance().playEffect(2);
				}
				else
				{
					GameWorld.player.hurt();
				}
			}
		}
	}

	@Override
	public final void update()
	{
		if (!this.activated)
		{
			int prevX = this.posX;
			int prevY = this.posY;
			
			switch (this.state)
			{
				case 0:
				{
					// Called with the position shifted right by 6 and a size of 80 by 80; only a
					// result of 0 allows the pause check below.
					this.playerProximity = Gimmick.proximityOf(this.posX >> 6, this.posY >> 6, 80, 80);
					
					if (this.velocity > 0)
					{
						this.posX += this.velocity;
						this.distance += Math.abs(this.velocity);

						this.animation.setAnimId(0);
						this.animation.setTransform(2);
						
						if (this.posX >= this.maxX)
						{
							this.posX = this.maxX;
							this.velocity = -this.velocity;
						}
					}
					else
					{
						this.posX += this.velocity;
						this.distance += Math.abs(this.velocity);

						this.animation.setAnimId(0);
						this.animation.setTransform(0);

						if (this.posX <= this.minX)
						{
							this.posX = this.minX;
							this.velocity = -this.velocity;
						}
					}
					
					if (this.playerProximity == 0)
					{
						boolean shouldStop = false;

						if (this.posX > GameWorld.player.getX() && this.velocity < 0)
						{
							shouldStop = true;
						}
						else if (this.posX < GameWorld.player.getX() && this.velocity > 0)
						{
							shouldStop = true;
						}

						// At least 5120 of travel is needed since the last pause, which at 140 per
						// update is 37 updates.
						if (shouldStop && this.distance >= 5120)
						{
							this.state = 1;

							this.animation.setAnimId(1);
							this.waitCount = 0;
							this.distance = 0;
							
							if (this.velocity > 0)
							{
								this.animation.setTransform(2);
							}
							else
							{
								this.animation.setTransform(0);
							}
						}
					}

					// Called in both states with old and new positions; in state 1 they are equal.
					updatePosition(prevX, prevY, this.posX, this.posY);
					
					break;
				}
				case 1:
				{
					// Counts 16 increments, then switches on the next update, so a pause lasts 17
					// updates.
					if (this.waitCount < this.waitLimit)
					{
						this.waitCount++;
					}
					else
					{
						this.state = 0;

						this.animation.setAnimId(0);
						
						if (this.velocity > 0)
						{
							this.animation.setTransform(2);
						}
						else
						{
							this.animation.setTransform(0);
						}
					}
					
					updatePosition(prevX, prevY, this.posX, this.posY);
					
					break;
				}
			}
		}
	}
}

/*
 * Runs a scripted boss boat that waits until the player passes a fixed X. It then plays two face
 * animations and two boat animations in turn before moving right by speed every update. update
 * drives a six-step state machine in which each step waits for the current animation's isEnded,
 * then swaps animation ids, loop flags and transforms for the next step. Both animation sets are
 * loaded once into static fields and reused by every instance. render and update do nothing once
 * activated is set.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BoatBoss extends Gimmick
{
	public static AnimationSet sharedFaceAnimation = null;
	public static AnimationSet sharedBoatAnimation = null;
	
	private Animation faceAnimation;
	private Animation boatAnimation;
	
	private int state;
	private int startX;
	
	/**
	 * Added to posX on every sailing update. Case 5 needs (posX - startX) >> 6 to reach 200, which
	 * is 12800 units, so that takes 23 updates (12800 / 576 = 22.2).
	 */
	private int speed = 4 * 9 * 16;
	
	protected BoatBoss(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles)
	{
		super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
		
		// Moves the origin back by left and top times 8. updateBounds then gets the position
		// divided by 64.
		posX -= this.left << 3;
		posY -= this.top << 3;
		
		// Taken after the origin adjustment, so case 5 measures travel from the position the boss
		// starts sailing from.
		this.startX = posX;
		
		updateBounds(posX >> 6, posY >> 6);
		
		if (sharedBoatAnimation == null)
		{
			sharedBoatAnimation = new AnimationSet("/animation/pod_boat");
		}
		
		this.boatAnimation = sharedBoatAnimation.createAnimation(0, true, 0);
		
		if (sharedFaceAnimation == null)
		{
			sharedFaceAnimation = new AnimationSet("/animation/pod_face");
		}
		
		this.faceAnimation = sharedFaceAnimation.createAnimation(0, true, 0);
	}
	
	@Override
	public final void updateBounds(int x, int y)
	{
		// The box size is fixed at 1792 by 64 whatever size the map gave; x and y are its top-left
		// corner.
		bounds.set(x, y, 1792, 64);
	}
	
	@Override
	public final void render(GraphicsContext g)
	{
		if (!this.activated)
		{
			drawAnimation(g, this.boatAnimation);
			// The face is drawn 1664 above the boat's posY at the same X, so it moves with the
			// boat while sailing.
			GameWorld.drawAnimation(g, this.faceAnimation, posX, posY - 1664);
		}
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int dir)
	{
		if (this.activated)
		{
			
		}
	}

	@Override
	public final void close()
	{
		this.boatAnimation = null;
		this.faceAnimation = null;

		super.close();
	}
	
	@Override
	public final void update()
	{
		if (!this.activated)
		{
			// States run 0 to 5 in order: wait for progress, face animations 1 and 2, boat
			// animation 1 at normal then transform 2, then sailing.
			switch (this.state)
			{
				case 0:
				{
					// Checked every update while in state 0; the first update with the player at
					// or past this X starts the sequence.
					if (GameWorld.player.getX() >= 671232)
					{
						// done makes the boss flag, music choice and camera retarget happen
						// once. Track 15 plays with lives left, track 9 otherwise.
						if (!done)
						{
							
							GameWorld.bossActive = true;

							if (GameMenu.lives > 0)
							{
								GameState.getInstance().playTrack(15, true);
							}
							else
							{
								GameState.getInstance().playTrack(9, true);
							}
							
							done = true;
							
							Camera.setTargetY(Camera.VIEW_H / 4 + 736);
							Camera.setTargetX(Camera.getCamera().x);
						}
						this.state = 1;
						// Player input stays off from here through all the animation steps until
						// case 5 turns it back on.
						GameWorld.player.setInputEnabled(false);
						this.faceAnimation.setAnimId(1);
						this.faceAnimation.setLoop(false);
					}
					break;
				}
				case 1:
				{
					if (this.faceAnimation.isEnded())
					{
						this.state = 2;
						this.faceAnimation.setAnimId(2);
						this.faceAnimation.setLoop(false);
					}
					break;
				}
				case 2:
				{
					if (this.faceAnimation.isEnded())
					{
						this.state = 3;
						this.faceAnimation.setAnimId(0);
						this.faceAnimation.setLoop(true);
						this.boatAnimation.setAnimId(1);
						this.boatAnimation.setLoop(false);
					}
					break;
				}
				case 3:
				{
					if (this.boatAnimation.isEnded())
					{
						this.state = 4;
						this.faceAnimation.setAnimId(0);
						// Step 4 replays boat animation 1 with transform 2 on both animations, so
						// the boat plays the same animation a second time with transform 2
						// applied.
						this.faceAnimation.setTransform(2);
						this.faceAnimation.setLoop(true);
						this.boatAnimation.setAnimId(1);
						this.boatAnimation.setTransform(2);
						this.boatAnimation.setLoop(false);
					}
					break;
				}
				case 4:
				{
					if (this.boatAnimation.isEnded())
					{
						this.state = 5;
						this.boatAnimation.setAnimId(0);
						this.boatAnimation.setTransform(2);
						this.boatAnimation.setLoop(true);
					}
					break;
				}
				case 5:
				{
					posX += speed;
					// Once the travel reaches 200 the test stays true on every later update, so
					// input and camera are re-enabled again each frame while posX keeps growing.
					if ((posX - startX) >> 6 >= 0xc8)
					{
						GameWorld.player.setInputEnabled(true);
						Camera.setPaused(false);
					}
					break;
				}
			}
		}
	}
}

/*
 * Builds stage objects from map entries and drives the state they share. The create factory maps
 * each entry type to a gimmick class, scales map coordinates by 64, and sets a static flag for
 * gimmick types whose shared animation or motion must advance. updateTriggers reads those flags
 * once per call to advance that shared state, and resetTriggers clears them. Because create only
 * ever sets flags, resetTriggers has to run before a stage's objects are built. Types with no
 * dedicated class become plain SpriteObjects, which act only through onPlayerTouch and
 * onPlayerOverlap, using the touched latch that resetTouch clears.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public class SpriteObject extends GameWorld {

	/**
	 * widthTiles and heightTiles are sizes in steps of 512. For example, widthTiles = 3 gives a
	 * pixelWidth of 1536. Bounds starts at the scaled map position.
	 */
	protected SpriteObject (int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
		this.type = type;
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		extentX = widthTiles << 9;
		extentY = heightTiles << 9;
		// The factory calls syncBounds on every object it returns, after this initial box is set.
		bounds.set(this.posX, this.posY, extentX, extentY);
	}

	/** One pixel in 1/64 units. */
	private static final int unit = 64;
	/**
	 * Evaluates to -364, the cap used by type 90 in onPlayerTouch.
	 */
	private static int minJumpY = -300 - unit;
	/**
	 * Unary minus binds before the shift, so this is (-64) << 1 = -128, added to the vertical
	 * velocity by type 90.
	 */
	private static int jumpBoost = -unit << 1;

	/**
	 * create sets these flags but never clears them, so without this call updateTriggers keeps
	 * advancing gimmicks from earlier stages.
	 */
	public static void resetTriggers () {
		hasSwing = false;
		hasIronBall = false;
		hasTorch = false;
		hasSpin = false;
		hasSteam = false;
		hasWaterSand = false;
		hasSandFall = false;
		hasOrbitRing = false;
		hasMagma = false;
	}

	// Advances the shared state of gimmick types that were created for the stage.
	public static void updateTriggers () {
		if (hasSwing)
			SwingGimmick.advanceSwing();
		if (hasMagma && MagmaBackground.magmaAnimation != null)
			MagmaBackground.magmaAnimation.advance();
		// Rotor runs on every call, whatever the flags. angleBase bounces between 0 and 34: it
		// counts up while countingUp is true and down otherwise. That keeps phaseScale in the range
		// -17..17.
		if (Rotor.countingUp) {
			// Pre-increment, then clamp. For example, from 33 counting up the value becomes 34,
			// then on the next call 35 is clamped to 34 and the direction flips, so each end value
			// is held for two calls.
			if (++Rotor.angleBase > 34) {
				Rotor.angleBase = 34;
				Rotor.countingUp = false;
			}
		} else {
			if (--Rotor.angleBase < 0) {
				Rotor.angleBase = 0;
				Rotor.countingUp = true;
			}
		}
		// Updated on every call, so readers see a value that follows angleBase.
		Rotor.phaseScale = Rotor.angleBase - 17;
		if (hasWaterSand) {
			if (WaterSandGimmick.waterFall01Anim != null)
				WaterSandGimmick.waterFall01Anim.advance();
			if (WaterSandGimmick.waterFall03Anim != null)
				WaterSandGimmick.waterFall03Anim.advance();
			if (WaterSandGimmick.sand03Anim != null)
				WaterSandGimmick.sand03Anim.advance();
			if (WaterSandGimmick.sand01Anim != null)
				WaterSandGimmick.sand01Anim.advance();
		}
		if (hasSandFall) {
			if (SandFallGimmick.waterFall02Anim != null)
				SandFallGimmick.waterFall02Anim.advance();
			if (SandFallGimmick.sand06AnimA != null)
				SandFallGimmick.sand06AnimA.advance();
			if (SandFallGimmick.sand04AnimA != null)
				SandFallGimmick.sand04AnimA.advance();
			if (SandFallGimmick.sand04AnimB != null)
				SandFallGimmick.sand04AnimB.advance();
		}
		if (hasTorch)
			TorchGimmick.fireAnimation.advance();
		// shakeCountdown counts down once per call. On reaching 0 it starts a three-count shake and
		// reloads 50, so a shake begins every 50 calls.
		if (hasSteam) {
			if (SteamScreen.shakeCountdown > 0)
				--SteamScreen.shakeCountdown;
			// Checked after the decrement, so a countdown that starts at 0 or 1 starts a shake on
			// this same call.
			if (SteamScreen.shakeCountdown == 0) {
				ShakingPlatform.shaking = true;
				ShakingPlatform.shakeVelocity = -1400;
				ShakingPlatform.shakeCount = 3;
				SteamScreen.shakeCountdown = 50;
			}
			// Runs on every call while hasSteam is set, not only on calls that start a shake.
			ShakingPlatform.updateShake();
		}
		if (hasIronBall)
			IronBallGimmick.updateAll();
		if (hasOrbitRing)
			OrbitRing.stepAngle();
		if (hasSpin)
			SpinGimmick.angle = (SpinGimmick.angle + 320) % 23040;
	}

	/**
	 * Drops the static images and animations shared by all gimmick classes and calls their release
	 * helpers. It does not touch the trigger flags; those are cleared by resetTriggers.
	 */
	public static void releaseAll () {
		doorAnimation = null;
		hookImage = null;
		currentSprite = null;
		shipRingImage = null;
		HariAnimation.sharedAnimation = null;
		KiroGimmick.unloadAssets();
		StoneGimmick.image = null;
		SeMarkerEntity.sharedAnim = null;
		BreakPlatform.releaseImage();
		Trampoline.trampolineAnim = null;
		CaperBlock.blockImage = null;
		SpecialGimmick.spriteA = null;
		SpecialGimmick.spriteB = null;
		Cannon.releaseAnimation();
		SwingGimmick.noop();
		Shatter.image = null;
		PipeEntrance.releaseAnimation();
		TerminalGimmick.animation = null;
		Conveyor.conveyorAnim = null;
		MagmaBackground.magmaAnimation = null;
		Sprites.releaseAll();
		TutorialIconGimmick.tutorialAnimation = null;
		WaterSandGimmick.waterFall01Anim = null;
		WaterSandGimmick.waterFall03Anim = null;
		WaterSandGimmick.sand03Anim = null;
		WaterSandGimmick.sand01Anim = null;
		CaveGimmick.caveAnimation = null;
		CageGimmick.releaseImages();
		FallFlush.fallFlushImage = null;
		SandFallGimmick.waterFall02Anim = null;
		SandFallGimmick.sand06AnimA = null;
		SandFallGimmick.sand04AnimA = null;
		SandFallGimmick.sand04AnimB = null;
		TorchGimmick.fireAnimation = null;
		SteamScreen.steamAnimation = null;
		ShakingPlatform.image = null;
		CageButton.releaseImages();
		IronBallGimmick.releaseResources();
		RailFlipper.releaseAnimation();
		// The array can already be null. Each slot is cleared before the array reference itself.
		if (LightFontSprite.fonts != null) {
			for (int i = 0; i < LightFontSprite.fonts.length; i++)
				LightFontSprite.fonts[i] = null;
			LightFontSprite.fonts = null;
		}
		HexHobinGimmick.releaseImage();
		BallGimmick.releaseImage();
		OrbitRing.reset();
		BarCornerGimmick.barCornerImage = null;
		Paddle.barImage = null;
		Paddle.barImage = null;
		BalloonGimmick.balloonAnim = null;
		Ship.shipImage = null;
		ShipBase.baseImage = null;
		FlipperWall.flipImage = null;
		FlipperBumper.flipImage = null;
		TeacupGimmick.teacupImage = null;
		FreefallBar.barImage = null;
		FreefallPlatform.releaseShared();
		BreakWall.wallImage = null;
		SpringPlatform.platformImage = null;
		PlatformGimmick.platformImage = null;
		PlatformGimmick2.image = null;
		HariIslandGimmick.islandUpImage = null;
		HariIslandGimmick.islandDownImage = null;
		SpringIsland.unloadAssets();
		WindGimmick.windAnim = null;
		StoneBallGimmick.ballAnimData = null;
		DownIsland.islandImage = null;
		RollIsland.reset();
	}

	// Builds the object for a map entry type; map coordinates are scaled by 64.
	public static GameWorld create (int type, int mapX, int mapY, int width, int height, int widthTiles, int heightTiles) {
		// Map units are scaled by 64. For example, mapX = 10 gives scaledX 640.
		int scaledX = mapX << 6;
		int scaledY = mapY << 6;
		GameWorld result = null;
		// Listed types are built directly. Every other type goes through the two switches in
		// default, and falls back to a plain SpriteObject there.
		switch (type) {
		case 0:
			result = new TerminalGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			result = new HariAnimation(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 7:
			result = new SeMarkerEntity(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			result = new KiroGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 16:
			result = new StoneGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 21:
			result = new ShelfGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 22:
			result = new FallingPlatform(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 23:
			result = new Trampoline(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 24:
			result = new BreakPlatform(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 25:
			result = new CaperBlock(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 31:
		case 32:
		case 33:
		case 100:
			result = new SpecialGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 42:
		case 44:
		case 45:
			result = new Cannon(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 69:
			result = new Conveyor(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 75:
			result = new Hook(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 76:
			result = new SwingGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			// The flag makes updateTriggers advance the swing state shared by all SwingGimmick
			// instances.
			hasSwing = true;
			break;
		case 77:
			result = new Shatter(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 78:
			result = new ScrollCursor(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 80:
			result = new ArmBarGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 102:
			// Shifting back returns map units (mapX and mapY, minus 8 for y). This factory's
			// result may be null, which is why the null check before init exists.
			result = ItemBox.create(0, scaledX >> 6, (scaledY >> 6) - 8);
			break;
		case 105:
			result = new MagmaBackground(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			hasMagma = true;
			break;
		case 106:
			result = new Trigger(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 110:
			result = new PipeEntrance(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 111:
			result = new PipeExit(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 116:
			result = new Sprites(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 117:
			result = new Gate2(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 118:
			result = new HookTrigger(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		case 120:
			result = new TutorialIconGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			break;
		default:
			// Case 114 has no break, but it is the last case, so control leaves this switch either
			// way.
			switch (type) {
			case 27:
				result = new WaterSandGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasWaterSand = true;
				break;
			case 28:
			case 29:
				result = new TiltGate(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 40:
				result = new SpringCurve(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 43:
				result = new FallFlush(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 46:
				result = new SandFallGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasSandFall = true;
				break;
			case 48:
				result = new HexHobinGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 49:
				result = new BallGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 50:
				result = new OrbitRing(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasOrbitRing = true;
				break;
			case 51:
				result = new MirroredPaddle(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 52:
				result = new Paddle(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 53:
				result = new BarCornerGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 54:
				result = new FlipperWall(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 56:
				result = new FlipperBumper(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 57:
				result = new SpringPlatform(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 58:
				result = new LightFontSprite(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 59:
				result = new BalloonGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 60:
				result = new Carrier(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 62:
				result = new TeacupGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 63:
			case 64:
				result = new DoorGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 67:
				result = new Gate(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 68:
				result = new Checkpoint(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 72:
				result = new CaveGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 73:
				result = new RailFlipper(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 74:
				result = new Freefall(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 79:
				result = new SteamScreen(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasSteam = true;
				break;
			case 82:
				result = new IronBallGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasIronBall = true;
				break;
			case 83:
				result = new GrabGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 87:
				result = new TorchGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasTorch = true;
				break;
			case 91:
				result = new SpinGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				hasSpin = true;
				break;
			case 107:
				result = new RotatingPlatform(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 114:
				result = new BreakWall(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			}
			// Runs whatever the first inner switch did. Its cases do not overlap the first
			// switch's cases, so at most one of the two switches assigns result.
			switch (type) {
			case 55:
				result = new PlatformGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 61:
				result = new HariIslandGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 81:
				result = new SpringIsland(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 84:
				result = new PlatformGimmick2(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 85:
				result = new DownIsland(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 86:
				result = new RollIsland(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 88:
				result = new ArmUpGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 92:
				result = new StoneBallGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 97:
				result = new WindGimmick(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
				break;
			case 108:
				result = new BaneKiroEffect(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			}
			// Types that neither inner switch names, such as 17, 34 or 96, become plain
			// SpriteObjects that onPlayerTouch handles.
			if (result == null) {
				result = new SpriteObject(type, scaledX, scaledY, width, height, widthTiles, heightTiles);
			}
		}
		// Outside case 102, result is always non-null here.
		if (result != null)
			result.syncBounds();
		return result;
	}

	@Override
	public void onPlayerTouch (GameMenu player, int id) {
		if (player == GameWorld.player) {
			switch (type) {
			case 17:
				if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
					if (!touched) {
						GameWorld.player.setLayer(0);
						touched = true;
					}
				} else {
					touched = false;
				}
				break;
			case 18:
				if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
					if (!touched) {
						GameWorld.player.setLayer(1);
						touched = true;
					}
				} else {
					touched = false;
				}
				break;
			case 19:
				// Needs both velocities above 128, moveMode 1, and the player's Y less than posY +
				// 1536.
				if (GameWorld.player.getVelocityX() > 128 && GameWorld.player.getVelocityY() > 128) {
					if (GameWorld.player.moveMode == 1 && GameWorld.player.getY() < posY + 1536)
						GameWorld.player.startRamp();
				}
				break;
			case 20:
				GameWorld.player.stopRamp();
				break;
			case 26:
				if (active) {
					GameWorld.player.launchDash();
				}
				break;
			case 34:
				if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
					if (!touched) {
						GameWorld.player.lockStand();
						GameState.getInstance().playSeAlias(2);
						touched = true;
					}
				} else {
					touched = false;
				}
				break;
			case 35:
				if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
					if (!touched) {
						GameWorld.player.unlockStand();
						touched = true;
					}
				} else {
					touched = false;
				}
				break;
			case 36:
				if (!GameWorld.player.isGrounded()) {
					if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
						// Requires the player to be airborne and inside bounds. Type 37 below
						// checks only airborne.
						GameWorld.player.setVelocityX(2000);
					}
				}
				break;
			case 37:
				if (!GameWorld.player.isGrounded()) {
					GameWorld.player.setVelocityX(-2000);
				}
				break;
			case 65:
				if (!touched) {
					// The line runs diagonally from (posX, posY) to (posX + width, posY + height).
					// Once collideLine returns true, later touches skip the test until resetTouch.
					if (player.collideLine(new Line(posX, posY, posX + width, posY + height), width, height, this)) {
						touched = true;
					}
				}
				break;
			case 66:
				if (active) {
					GameWorld.player.startLineFree(posX - 256);
				}
				break;
			case 70:
				if (!touched && bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
					// A width of 0 faces the player right; any other width faces left. Unlike type
					// 17, leaving the box does not re-arm this, only resetTouch does.
					GameWorld.player.facingRight = width == 0;
					touched = true;
				}
				break;
			case 71:
				GameWorld.player.moveMode = 1;
				// width picks the direction. 1 gives (800, -1400), 2 gives (-800, -1400), 3 gives
				// (800, 1400) and 4 gives (-800, 1400).
				GameWorld.player.setVelocityX(2 == width || 4 == width ? -800 : 800);
				GameWorld.player.setVelocityY(1 == width || 2 == width ? -1400 : 1400);
				// A negative product means the pending movement opposes the new velocity, so it is
				// zeroed.
				if (GameWorld.player.moveX * GameWorld.player.getVelocityX() < 0)
					GameWorld.player.moveX = 0;
				if (GameWorld.player.moveY * GameWorld.player.getVelocityY() < 0) {
					GameWorld.player.moveY = 0;
					// Moves the player to the vertical middle of the box, bounds.top plus half the
					// height.
					GameWorld.player.setPosYOffset(bounds.top + (bounds.getHeight() >> 1));
				}
				break;
			case 90:
				if (bounds.contains(GameWorld.player.getX(), GameWorld.player.getY()) && GameWorld.player.moveMode == 1) {
					GameWorld.player.moveMode = 1;
					// For example, a velocity of 0 becomes -128 and -300 becomes -428, while -400
					// fails the test and is set to -364.
					if (GameWorld.player.getVelocityY() > minJumpY)
						GameWorld.player.setVelocityY(GameWorld.player.getVelocityY() + jumpBoost);
					else
						GameWorld.player.setVelocityY(minJumpY);
					GameWorld.player.setState(29);
				}
				break;
			case 96:
				GameWorld.player.setState(4);
			}
		}
	}

	@Override
	public void onPlayerOverlap (GameMenu player, int id) {
		switch (type) {
		case 65:
			if (!touched) {
				// A height of -1, 0 or 1 is treated as 0, so the test line is flat. For example,
				// height 1 gives a horizontal line from posX to posX + width.
				if (GameWorld.player.collideLine(new Line(posX, posY, posX + width, posY + (Math.abs(height) > 1 ? height : 0)), width, height, this)) {
					touched = true;
				}
			}
			break;
		case 66:
			if (active) {
				GameWorld.player.startLineFree(posX - 256);
			}
			break;
		case 70:
			if (!touched && bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
				GameWorld.player.facingRight = width == 0;
				touched = true;
			}
			break;
		case 73:
			if (active) {
				GameWorld.player.launchUp();
			}
		}
	}

	/**
	 * Plain SpriteObjects draw nothing and have no per-frame logic; they act only through the
	 * touch and overlap callbacks.
	 */
	@Override
	public void close () {
	}

	@Override
	public void render (GraphicsContext gc) {
	}

	@Override
	public void update () {
	}

	@Override
	public void resetTouch () {
		// Re-arms the types that use touched as a once-only latch. Other types keep their flag.
		switch (type) {
		case 17:
		case 18:
		case 34:
		case 35:
		case 65:
		case 70:
			touched = false;
		}
	}

	@Override
	public void updateBounds (int x, int y) {
		switch (type) {
		case 20:
			// A 1280-wide box whose left edge depends on half the object's width. For example,
			// pixelWidth 1024 gives x - 128.
			bounds.set((extentX >> 1) + x - 640, y, 1280, extentY);
			break;
		case 66:
			// Spans from x - 1024 to x + 512 horizontally and is 64 tall.
			bounds.set(x - 1024, y, 1536, 64);
			break;
		case 70:
			bounds.set(x, y, extentX, extentY);
			break;
		case 73:
			// Uses posX and posY rather than the x and y arguments. The result is a 512-square box
			// placed just above posY.
			bounds.set(posX, posY - 8 * unit, 8 * unit, 8 * unit);
			break;
		}
	}

	/**
	 * A latch that stops a zone from firing on every touch. It is set on first contact and cleared
	 * on exit for some types, or by resetTouch.
	 */
	protected boolean touched;
	/**
	 * The map entry type. It selects the branch taken in onPlayerTouch, onPlayerOverlap,
	 * resetTouch and updateBounds.
	 */
	protected int type;
	/**
	 * Raw map values rather than sizes for some types. Type 71 reads width as a direction code,
	 * type 70 as a facing choice, and type 65 as a line offset.
	 */
	protected int width;
	protected int height;
	/** Map widthTiles and heightTiles scaled by 512: the object's extent in 1/64 units. */
	protected int extentX;
	protected int extentY;
	/**
	 * Shared images cleared by releaseAll.
	 */
	public static ImageResource hookImage;
	public static ImageResource shipRingImage;
	public static AnimationSet doorAnimation = null;
	public static ImageResource currentSprite = null;

	/**
	 * Set by create when a matching type is built, read by updateTriggers, and cleared only by
	 * resetTriggers.
	 */
	private static boolean hasSwing = false;
	private static boolean hasIronBall = false;
	private static boolean hasTorch = false;
	private static boolean hasSpin = false;
	private static boolean hasSteam = false;
	private static boolean hasWaterSand = false;
	private static boolean hasSandFall = false;
	private static boolean hasOrbitRing = false;
	private static boolean hasMagma = false;

}

/*
 * Runs the player character and the static HUD, result and menu drawing around it. Each frame,
 * update drains the delayed event queue and counts down the power-up timers. It then reads input
 * for the current moveMode (ground, air, platform riding or the one-pass mode 3), or runs a line,
 * script or flip path instead. After that it calls move, which repeats moveGround or moveAlongPath
 * until this frame's displacement in moveX/moveY is used up or stopMove is set. Each sub-step
 * resolves tiles through the shared static TileCollision probes and then calls updateContacts,
 * which rebuilds the hit boxes and runs the entity pass. Coins, scores, lives and playTime are
 * static and shared with the drawing methods; saveState resets the per-stage ones and must run
 * before the first update.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.lang.reflect.Array;
import java.util.Vector;

public final class GameMenu extends PositionedActor
{
	/**
	 * Y of the strip drawn by drawDigitRow and drawResult; updateBannerIn only moves it once
	 * slideTimer has reached 0.
	 */
	private static int stripY;
	/**
	 * Button frames for the menu page, created on the first drawMenuPage call and kept for later
	 * calls.
	 */
	public static Animation buttonAnim;
	public static Animation buttonPressedAnim;
	/**
	 * Elapsed stage time in milliseconds. tickPlayTime adds 59 per call and stops at 599999, which
	 * drawTime shows as 9 minutes, 59 seconds and 999 milliseconds.
	 */
	public static int playTime;
	/**
	 * The shield, gold shield and invincibility animations are static. The first constructor loads
	 * them and later players reuse them until releaseAnims clears them.
	 */
	private static Animation shieldAnim;
	private static Animation goldShieldAnim;
	private static AnimationSet mutekiSet;
	private static Animation mutekiAnim;
	/**
	 * Coins held. addPoints grants a life each time the count crosses a multiple of 100, hurt
	 * scatters all of them, and computeTimeBonus pays 100 points per coin.
	 */
	private static int coins;
	/**
	 * Frames of invincibility left. Event 3 sets 320 and update counts it down, switching the
	 * music at 300 and fading it in the last frames.
	 */
	public static int invincibleTimer;
	/**
	 * Frames of boost left. Event 4 sets 320, and while it is above 0 update doubles every
	 * movement value.
	 */
	public static int boostTimer;
	/**
	 * 0 means no power; events 1 and 2 set 1 and 2. A hit with a nonzero value drops it to 0
	 * instead of costing coins, and 2 is the value isSuper tests.
	 */
	private static int powerState;
	private static Animation hudAnim;
	/**
	 * Every bonus is added to both totals. drawHud and drawResult use totalScoreAlt when gameMode
	 * is 1, and saveState zeroes only totalScoreAlt.
	 */
	private static int totalScore;
	private static int totalScoreAlt;
	/**
	 * Snapshot taken by saveState and put back by restoreState.
	 */
	private static int savedScore;
	private static int savedLives;
	private static Animation digitAnim;
	/**
	 * Scroll offset of drawScrollRow, kept between 0 and spacing - 1.
	 */
	private static int scrollPhase;
	/**
	 * Left offset of the sliding sprites in drawDigitRow, counted down by updateBannerIn.
	 */
	private static int slideTimer;
	/**
	 * stepBannerOut grows bannerY toward bannerTarget, and drawBanner passes bannerX and bannerY
	 * to setScaledClip, so the bonus numbers appear as the clip widens.
	 */
	private static int bannerX;
	private static int bannerY;
	private static int bannerTarget;
	/**
	 * Final score that the tally rolls toward: totalScore plus both bonuses, fixed while the
	 * banner is still opening.
	 */
	private static int scoreTarget;
	/**
	 * scoreRollDone ends the score roll. In gameMode 1, tallyDone also needs playTime under the
	 * stage's stored value.
	 */
	public static boolean scoreRollDone;
	public static boolean tallyDone;
	/**
	 * Cursor and scroll of the menu page; the scroll only moves when the drawn list has more than
	 * 7 entries.
	 */
	public static int menuCursor;
	public static int menuPage;
	public static int menuScroll;
	/**
	 * Set to menuDefault on each draw; menuItems is the list actually drawn.
	 */
	private static int[] menuActiveRef;
	/**
	 * Number of rows the label loop draws: 5 in gameMode 0 and 7 otherwise, matching the lengths
	 * of menuDefault and menuAlt.
	 */
	public static int visibleRows;
	private static int[] menuItems;
	/**
	 * Animation frame pairs per action, 44 rows for actions 0 to 43. drawSelf takes column
	 * getSpriteFrame(), which is 1 on the diagonal angle segments and 0 elsewhere, except that
	 * action 4 always uses column 0.
	 */
	private static int[][] frameTableInit = {{0, 0}, {1, 4}, {2, 5}, {3, 6}, {7, 7}, {11, 11}, {24, 24}, {25, 25},
			{19, 19}, {12, 12}, {13, 13}, {28, 29}, {14, 14}, {38, 38}, {22, 22}, {26, 26}, {27, 27}, {31, 31},
			{15, 15}, {16, 16}, {17, 17}, {41, 41}, {35, 35}, {49, 49}, {50, 50}, {34, 34}, {48, 48}, {39, 39},
			{40, 40}, {37, 37}, {14, 14}, {33, 33}, {44, 44}, {45, 45}, {46, 46}, {42, 42}, {43, 43}, {47, 47},
			{8, 8}, {9, 9}, {10, 10}, {30, 30}, {20, 20}, {21, 21}};
	/**
	 * One flag per action, passed to drawFrame as its fourth argument whenever the player is
	 * drawn.
	 */
	private static boolean[] solidFlagsInit = {true, true, true, true, true, false, true, false, true, false, true,
			true, true, false, true, false, true, true, true, false, true, true, false, false, true, false, false,
			false, true, true, false, false, true, true, true, false, true, false, false, true, false, false, true,
			true};
	private static int[][] frameTable;
	private static boolean[] solidFlags;
	/**
	 * Indexed by effectFrame 0 to 2 and passed to drawFrame with the effect animation.
	 */
	private static boolean[] spriteFlags;
	/**
	 * Base movement values in units (64 per pixel) per frame or per frame squared. They are copied
	 * into accel, airAccel, decel, rollBrake and topSpeed each frame and doubled while boostTimer
	 * runs.
	 */
	private static int accelBaseStatic;
	private static int airAccelStatic;
	private static int maxSpeedStatic;
	private static int decelStatic;
	private static int rollBrakeStatic;
	private static int slopeAccelStatic;
	private static int rollSlopeAccelStatic;
	private static int jumpPushStatic;
	private static int jumpCapStatic;
	/**
	 * Speed given to a released charge; the boosted value is used while chargeTimer is still above
	 * 0.
	 */
	private static int dashSpeedStatic;
	private static int dashSpeedBoostStatic;
	/**
	 * Speeds applied by hurt; knockBack doubles both.
	 */
	private static int knockbackXStatic;
	private static int knockbackYStatic;
	/**
	 * Horizontal push added by the air spin kick in updateAirInput.
	 */
	private static int spinKickStatic;
	/**
	 * Divisor for air drag: each frame velocityX loses velocityX / 16.
	 */
	private static int frictionDivStatic;
	/**
	 * Upper bounds, in degrees, of nine angle segments. getSpriteFrame and getFrameIndex both
	 * place angle in the first segment whose bound it is below.
	 */
	private static int[] segmentLimits;
	/**
	 * Values picked by getFrameIndex for each pair of segments and passed to drawFrame as its last
	 * argument.
	 */
	private static int[] dirRowMap;
	/**
	 * Limit of cameraShift in getPixelY, a quarter of the view height.
	 */
	private static int maxCameraShift;
	/**
	 * Scratch probes shared by every player. Each fillCell call overwrites one of them, so code
	 * that reads a probe after a finder (moveAlongPath reads slopeProbe after findCeiling) relies
	 * on that finder having filled it last.
	 */
	private static TileCollision groundProbe;
	private static TileCollision sideProbe;
	private static TileCollision slopeProbe;
	private static TileCollision frontProbe;
	private static TileCollision backProbe;
	private static int maxBounceSpeed;
	/**
	 * Coin amounts that event 5 picks from at random.
	 */
	private static int[] pickupValues;
	/**
	 * Five delayed-event slots, each holding an event and its frames left; -1 in the first entry
	 * marks a free slot.
	 */
	private static int[][] pendingEvents;
	public static int lives;
	/**
	 * Stops tickPlayTime. kill, startForceRight and startForceScroll set it, and saveState clears
	 * it.
	 */
	private static boolean timeFrozen;
	private static int spareCounter;
	/**
	 * Right edge x of the HUD score and timer digits.
	 */
	private static int hudRightX;
	private static int fontGap;
	/**
	 * Per-style digit width and first digit frame, indexed by the style argument (0 to 4) of
	 * drawNumber and drawNumberFixed.
	 */
	private static int[] digitWidthValues;
	private static int[] digitWidths;
	private static int[] digitFrameBases;
	/**
	 * Pixels per frame for the strip slide (slideStep) and for the banner growth (fillStep).
	 */
	private static int slideStep;
	private static int fillStep;
	/**
	 * Bonuses that drawResult counts down while adding them to the score; computeTimeBonus sets
	 * both.
	 */
	private static int timeBonus;
	private static int scoreBonus;
	private static int rowSpacing;
	/**
	 * Menu panel width, height and top-left offset from the screen centre, all fixed in the static
	 * block.
	 */
	public static int menuWidth;
	public static final int menuHeight;
	public static final int menuLeft;
	public static final int menuTop;
	/**
	 * Label ids drawn as menu rows: menuDefault in gameMode 0, menuAlt otherwise.
	 */
	private static int[] menuDefault;
	private static int[] menuAlt;
	/**
	 * Tells the move loops to end this frame's movement early. Wall hits, touches and state
	 * changes set it, and the loops test it and clear it as they go.
	 */
	public boolean stopMove;
	/**
	 * Action at the end of the last ground or platform input pass; its value drives the combo
	 * chain 18, 19, 20.
	 */
	private int prevAction;
	/**
	 * Centre of the last box built by updateBounds or updateHitRect.
	 */
	private int boxCenterX;
	private int boxCenterY;
	/**
	 * True when the current air move has more x steps than y steps, so moveAlongPath walks x one
	 * tile at a time.
	 */
	private boolean movingX;
	/**
	 * Displacement made by the current moveGround pass; it is subtracted from moveX/moveY.
	 */
	private int moveDx;
	private int moveDy;
	/**
	 * Along-surface remainder of the ground move. Its sign is kept when the remainder is
	 * reprojected onto a new angle.
	 */
	private int speedAlong;
	/**
	 * Point that moveGround walks along the surface; posX/posY are copied from it after each pass.
	 */
	private int stickX;
	private int stickY;
	/**
	 * Surface angle at the moment moveGround launched the player off a curve.
	 */
	private int lastAngle;
	/**
	 * Object ridden in moveMode 2; cleared when a move pass ends without touching it.
	 */
	private GameWorld attachedWorld;
	/**
	 * attachTouch is set when the ridden object is touched during this pass, and attachHit when
	 * handleTouch finds the player already standing on it.
	 */
	private boolean attachTouch;
	private boolean attachHit;
	/**
	 * Set at a jump when consumeKey(16777216) also succeeds. While it is set, releasing up no
	 * longer shortens a jump.
	 */
	private boolean jumpHeld;
	/**
	 * Latched by the mode 3 pass once velocityY turns positive; cleared by a jump off the slide.
	 */
	private boolean wallSliding;
	/**
	 * Frames after a jump during which releasing jump adds extra gravity.
	 */
	private int boostFrames;
	/**
	 * Frames before holding a charge key alone can restart the charge boost; it counts down only
	 * while chargeTimer is 0.
	 */
	private int kickTimer;
	/**
	 * Makes the next drawSelf draw the water splash once.
	 */
	private boolean splashPending;
	/**
	 * Spin-kick input. A press sets holdLeft or holdRight to a 10-frame window, releaseSeen
	 * records a release within it, and a second press of that direction then fires the kick.
	 */
	private boolean releaseSeen;
	private int holdLeft;
	private int holdRight;
	/**
	 * X kept by lockPosition.
	 */
	private int lockedX;
	/**
	 * Combo stage 0 to 3, and the frames left in the current stage.
	 */
	private int comboLevel;
	private int comboTimer;
	public int spareValue;
	/**
	 * Vertical camera offset in pixels, built up by looking up or down and at most maxCameraShift
	 * either way.
	 */
	private int cameraShift;
	/**
	 * Frames left during which direction keys are ignored on the ground after a slow slope slip.
	 */
	private int slopeSlipTimer;
	/**
	 * Line being ridden while onLine; null means the player falls freely until collideLine
	 * attaches one.
	 */
	private Line rideLine;
	public boolean onLine;
	/**
	 * Set by exitLine while the player is thrown off a line; isOnLine still reports true
	 * meanwhile.
	 */
	private boolean lineExit;
	public boolean scripted;
	/**
	 * Script movement. 0 moves 250 units per axis per frame toward the target, 1 moves by
	 * velocity, and 2 moves by velocity but stops at the target; 0 and 2 hand over to 1 with
	 * targetSpeedX/Y.
	 */
	private byte scriptMode;
	/**
	 * Script target and follow-on speeds. targetY is stored 768 below the given y, and the speeds
	 * are stored shifted left by 6 (pixels to units).
	 */
	private int targetX;
	private int targetY;
	private int targetSpeedX;
	private int targetSpeedY;
	/**
	 * One-frame flag from startSkid. It triples the slope pull in applyGroundInput, and update
	 * then clears it.
	 */
	private boolean skidStart;
	/**
	 * Makes the next drawSelf draw the water flush once.
	 */
	public boolean waterFlush;
	/**
	 * Set by toggleFlip; update then runs the flip path. Braking through zero speed stops at 0 and
	 * clears it.
	 */
	public boolean flipPending;
	/**
	 * forceRight holds right on the ground and in the air. forceRightTimer counts 10 frames before
	 * actions 35/36 may start.
	 */
	public boolean forceRight;
	private int forceRightTimer;
	/**
	 * Keeps the player walking in the facing direction, with the camera target pinned to the view
	 * at the start.
	 */
	private boolean forceScroll;
	/**
	 * Surface angle in degrees, 0..359. TextRenderer.sin/cos are scaled by 100, so every projection here
	 * divides by 100.
	 */
	private int angle = 0;
	public boolean facingRight = true;
	private boolean spareFlag = false;
	/**
	 * Frames of boosted charge left. Above 9, action 7 is shown, and a release while it is above 0
	 * uses the boosted dash speed.
	 */
	private int chargeTimer = 0;
	/**
	 * Per-frame copies of the movement values, reset or doubled at the start of each normal input
	 * pass.
	 */
	private int accel = GameMenu.accelBaseStatic;
	private int airAccel = GameMenu.airAccelStatic;
	private int decel = GameMenu.decelStatic;
	private int rollBrake = GameMenu.rollBrakeStatic;
	private int topSpeed = GameMenu.maxSpeedStatic;
	/**
	 * -1 means no effect. 0 is the air attack, which also adds attackRect to attackAreas; 1 and 2
	 * are the charge effects.
	 */
	private int effectFrame = -1;
	/**
	 * A charge in progress; update then skips normal input and holds horizontal speed at 0.
	 */
	private boolean charging = false;
	/**
	 * Frames of protection after a hit. isIdle is false while it is above 0, and drawSelf skips
	 * drawing on odd values.
	 */
	private int invulnTimer = 0;
	public boolean hurt = false;
	/**
	 * A hidden player is not drawn; showing it again clears onLine.
	 */
	private boolean visible = true;
	/**
	 * boarded hands control to boardWorld.update each frame; linked is true in frames when that
	 * happened.
	 */
	public boolean boarded = false;
	private boolean linked = false;
	public GameWorld boardWorld = null;
	/**
	 * Boxes this player hits others with, rebuilt by each updateContacts call.
	 */
	public Vector attackAreas = new Vector<>();
	private ImageFrame attackRect = new ImageFrame();
	/**
	 * Large square around the player, set only while isSuper.
	 */
	public ImageFrame ringPullArea = new ImageFrame();
	/**
	 * Set by lockPosition(false); update then pins posX to lockedX.
	 */
	private boolean positionLocked;
	/**
	 * Set when a wall or a side touch stopped the player this frame; cleared at the start of
	 * update.
	 */
	public boolean hitLeftWall;
	public boolean hitRightWall;
	/**
	 * 1 is look up, 2 is look down, 0 is neither. update resets it to 0 each frame, so held input
	 * must set it again.
	 */
	private int camDirection;
	private int camRelaxTimer;
	/**
	 * Displacement still to apply this frame, in units; move and steerTo loop until both are 0 or
	 * stopMove is set.
	 */
	public int moveX;
	public int moveY;
	/**
	 * Foot offset (-384, 0 or 384) that found the floor, so the player can stand on a tile edge;
	 * moveGround adds it to stickX.
	 */
	private int sideOffset;
	/**
	 * After the player leaves a curve, turning stays true for 2 move calls and stops moveAlongPath
	 * from snapping to a floor.
	 */
	public boolean turning;
	private int turnTimer;
	/**
	 * Allows one air action per jump; ground and platform input clear it.
	 */
	private boolean airActionReady;
	/**
	 * Body box for contact tests, rebuilt by updateHitRect.
	 */
	public ImageFrame hitRect;
	/**
	 * Set by combo and dash starts. Unless forced, isAttacking reports busy only while it is set.
	 */
	private boolean animLock;
	/**
	 * Set by lockStand. It puts the player on layer 0 and, on the ground, forces action 11 at a
	 * speed of at least 640 to the right.
	 */
	private boolean forceStand;
	private Animation splashAnim;
	private Animation flushAnim;
	/**
	 * Set by launchUp so that the next collideLine puts the feet 768 below the line instead of
	 * 256.
	 */
	private boolean lineSnap;
	/**
	 * dropping is the death fall; fellOff makes its life loss run only once.
	 */
	public boolean dropping;
	private boolean fellOff;
	/**
	 * When set, update disables UiLayout for this frame's input step and re-enables it afterwards.
	 */
	private boolean inputDirty;
	private boolean cameraSettling;
	/**
	 * rampMode turns off slope fall-off and friction; rampBoost gives one 640 push when speed is
	 * below 640.
	 */
	private boolean rampMode;
	private boolean rampBoost;
	/** Top-left of the 1024 by 1536 body box, set after each move. */
	private int bodyLeft;
	/**
	 * Top of the body box; forceRight aims the camera 100 pixels below it.
	 */
	private int bodyTop;
	private boolean crushable;
	private Animation effectAnim;
	/**
	 * Current animation state. It indexes frameTable and solidFlags, and the input, contact and
	 * drawing code read and set it.
	 */
	private int action;
	/**
	 * 0 is ground, with speed kept in groundSpeed along the surface at angle. 1 is air, using
	 * velocityX/velocityY. 2 is riding the object in attachedWorld. 3 is handled only inside one
	 * update pass, which sets it back to 1.
	 */
	public byte moveMode;
	/**
	 * Position, in x, of the last checkpoint marker passed. Markers left of it start as passed.
	 */
	public int checkpoint;
	/**
	 * Set to 1 when a teacup sends the player off; side springs act only while it is 0.
	 */
	public int swingFlag;
	/**
	 * Flags and values that hook, gate, tilt-gate and spring-curve objects keep on the player.
	 */
	public boolean hanging;
	public int savedY;
	public boolean touchSuppressed;
	public boolean lockState;
	public boolean canJump;
	/**
	 * Set at the start of update while riding an object, which carries the player during the
	 * actor pass, so the camera then follows after the actors.
	 */
	public boolean lateCameraUpdate;

	/**
	 * Runs once when the class loads. The jump, cap and bounce values are derived from
	 * GameWorld.gravity as it is at that moment and do not follow later changes.
	 */
	static
	{
		frameTable = frameTableInit;
		solidFlags = solidFlagsInit;
		spriteFlags = new boolean[]{false, true, true};
		accelBaseStatic = 44;
		airAccelStatic = 88;
		maxSpeedStatic = 1280;
		decelStatic = 388;
		rollBrakeStatic = 92;
		slopeAccelStatic = 102;
		rollSlopeAccelStatic = 224;
		// The jump impulse is negative because y grows downward. jump() clamps velocityY to at most
		// jumpCapStatic, so a jump leaves with at least twice gravity of upward speed.
		jumpPushStatic = -1200 - GameWorld.gravity;
		jumpCapStatic = -GameWorld.gravity - GameWorld.gravity;
		dashSpeedStatic = 1438;
		dashSpeedBoostStatic = 2056;
		knockbackXStatic = 384;
		knockbackYStatic = -992;
		spinKickStatic = 480;
		frictionDivStatic = 16;
		// Nine bounds that split the circle into flat, diagonal and steep segments; the last is
		// 360, so every angle from 0 to 359 falls into one.
		segmentLimits = new int[]{44, 75, 105, 136, 224, 255, 285, 316, 360};
		dirRowMap = new int[]{0, 5, 3, 6};
		maxCameraShift = Camera.VIEW_H >> 2;
		groundProbe = new TileCollision();
		sideProbe = new TileCollision();
		slopeProbe = new TileCollision();
		frontProbe = new TileCollision();
		backProbe = new TileCollision();
		// Upper bound that bounce puts on the upward speed of a bounce.
		maxBounceSpeed = GameWorld.gravity + 774;
		pickupValues = new int[]{1, 5, 5, 5, 5, 10, 20, 30, 40};
		// Builds int[5][2] with every entry 0. saveState marks the slots free with -1; before
		// that, update would run each slot as event 0 with no delay.
		int[] eventDims = {5, 2};
		pendingEvents = (int[][]) Array.newInstance(int.class, eventDims);
		lives = 2;
		timeFrozen = false;
		spareCounter = 0;
		hudRightX = 90 - TextRenderer.halfRoundUp(0);
		fontGap = TextRenderer.halfRoundUp(5, true);
		TextRenderer.halfRoundUp(10, true);
		digitWidthValues = new int[]{8, 8, 16, 8, 8};
		digitWidths = digitWidthValues;
		digitFrameBases = new int[]{27, 37, 67, 125, 37};
		slideStep = 5;
		fillStep = 5;
		timeBonus = 49700;
		scoreBonus = 12700;
		TextRenderer.halfRoundUp(GraphicsContext.stringWidth(0, "???????1"));
		rowSpacing = 256;
		// menuWidth ends at 144, so menuLeft is -72.
		menuWidth = 140;
		menuWidth = 140;
		menuWidth = 144;
		// Five rows of lineHeight + 8 plus 55 pixels of padding; menuTop centres the panel on the
		// screen.
		menuHeight = (BaseConstants.lineHeight + 8) * 5 + 20 + 35;
		menuLeft = -menuWidth >> 1;
		menuTop = -menuHeight >> 1;
		menuDefault = new int[]{12, 5, 6, 81, 8};
		menuAlt = new int[]{12, 82, 11, 5, 6, 81, 8};
	}

	/**
	 * Creates the player at x 512, y 0 in the air (moveMode 1, action 1) on layer 1 and makes it
	 * the camera focus. Shared animations are loaded only if they are still null.
	 */
	public GameMenu()
	{
		new ImageFrame();
		positionLocked = false;
		hitLeftWall = false;
		hitRightWall = false;
		camDirection = 0;
		camRelaxTimer = 10;
		moveX = 0;
		moveY = 0;
		sideOffset = 0;
		turning = false;
		turnTimer = 2;
		airActionReady = false;
		hitRect = new ImageFrame();
		animLock = false;
		forceStand = false;
		splashAnim = null;
		flushAnim = null;
		lineSnap = false;
		dropping = false;
		fellOff = false;
		inputDirty = false;
		cameraSettling = false;
		rampMode = false;
		rampBoost = false;
		crushable = true;
		// Each new player starts with the controls on.
		GameWorld.inputEnabled = true;
		// 512 units is 8 pixels, half the body width.
		posX = 512;
		posY = 0;
		Camera.setFocus(this);
		Camera.followCamera();
		effectAnim = new AnimationSet("/animation/effect").createDefault();
		action = 1;
		moveMode = 1;
		layer = 1;
		if (shieldAnim == null)
			shieldAnim = new AnimationSet("/animation/baria").createAnimation(0, true, 0);
		if (goldShieldAnim == null)
			goldShieldAnim = new AnimationSet("/animation/g_baria").createAnimation(0, true, 0);
		if (mutekiSet == null)
			mutekiSet = new AnimationSet("/animation/muteki");
		if (mutekiAnim == null)
			mutekiAnim = mutekiSet.createAnimation(0, true, 0);
		if (hudAnim == null)
			hudAnim = SystemRecord.hudSet.createDefault();
	}

	// Returns the x where a wall on the left side stops the player, or -1.
	private int findLeftWall(int x, int y)
	{
		// Used when the back tile reports an edge at 0.
		int defaultOffset = 7;
		// The "back" tile is one column right of x; the "front" tile is the column at x.
		// getWallOffset gives the solid edge as 0..7 pixels into the tile, or a negative value when
		// that row has none.
		MapLoader.fillCell(toTile(x, 512) + 1, toTile(y, 512), layer, backProbe);
		MapLoader.fillCell(toTile(x, 512), toTile(y, 512), layer, frontProbe);
		int backOffset = backProbe.getWallOffset(y >> 6);
		int frontOffset = frontProbe.getWallOffset(y >> 6);
		int result;
		// Only a wall edge in the front tile with nothing open behind it, or a solid back tile,
		// can block. It then also needs a surface at least 50° off the current angle, a step of 4
		// or more pixels on flat ground, or a solid back tile with an open front.
		if ((backOffset < 0 || backProbe.solid) && frontOffset >= 0)
		{
			int surface = frontProbe.surfaceAngle(angle);
			int diff = Math.abs(angle - surface);
			int angleDiff = diff > 180 ? 360 - diff : diff;
			// The heights compared sit on the shared border: column 0 of the back tile and column
			// 7 of the front tile.
			int backHeight = backProbe.getFloorOffset(0);
			int heightDiff = Math.abs(backHeight - frontProbe.getFloorOffset(7));
			if (angleDiff >= 50 || angle == 0 && (backHeight < 0 || heightDiff >= 4) && surface == 0
					|| backProbe.solid && !frontProbe.solid)
			{
				// An edge at 0 is treated as 7, the tile's far side.
				if (frontOffset == 0)
					frontOffset = 7;
				// The blocking x is the tile's left edge plus the edge in pixels plus one pixel;
				// an edge of 3 gives tileLeft + 192 + 64. Only a probe at or left of it counts as
				// inside the wall.
				result = GameWorld.tileLeft(toTile(x, 512)) + (frontOffset << 6) + 64;
				if (x <= result)
					return result;
			}
		}
		// A back row whose low nibble is 8, next to a front row whose low nibble is not, rules out
		// a wall.
		if (backProbe.getNibbleLow(y >> 6) == 8 && frontProbe.getNibbleLow(y >> 6) != 8)
		{
			result = -1;
		}
		else
		{
			// Otherwise the back tile itself can block, when the front tile reports 0 and the back
			// surface is 50° or more off the current angle.
			if (frontOffset == 0 && backOffset >= 0)
			{
				int diff = Math.abs(angle - backProbe.surfaceAngle(angle));
				if ((diff > 180 ? 360 - diff : diff) >= 50)
				{
					int offset = backOffset != 0 ? backOffset : defaultOffset;
					result = GameWorld.tileLeft(toTile(x, 512) + 1) + (offset << 6) + 64;
					if (x <= result)
						return result;
				}
			}
			result = -1;
		}
		return result;
	}

	// Looks for a solid tile above the given point and returns its bottom, or -1.
	private int findCeiling(int x, int y)
	{
		// Tries foot offsets -384, +384 and 0 in that order; the first cell that reports a height
		// decides the result.
		int steps = 0;
		int probe = 0;
		int result;
		while (probe < 3)
		{
			int offset;
			switch (probe)
			{
			case 0:
				offset = -384;
				break;
			case 1:
				offset = 384;
				break;
			default:
				offset = 0;
				break;
			}
			int tileY = y / 512;
			MapLoader.fillCell((x + offset) / 512, tileY, layer, slopeProbe);
			int height = slopeProbe.getFloorOffset(x + offset >> 6);
			if (height < 0)
			{
				probe++;
				continue;
			}
			// The y is the row top plus the height in pixels, with 0 counted as a full 8. With
			// tileY 20 and height 3 it is 20 * 512 + 192 = 10432.
			result = ((height == 0 ? 8 : height) << 6) + (tileY << 9);
			// In a non-solid cell, the height is followed downward for up to 3 more rows while
			// each row still reports one, keeping the lowest; a solid cell gives -1.
			if (!slopeProbe.solid)
			{
				while (true)
				{
					tileY++;
					if (slopeProbe.solid || steps >= 3)
						break;
					MapLoader.fillCell((x + offset) / 512, tileY, layer, slopeProbe);
					int nextHeight = slopeProbe.getFloorOffset(x + offset >> 6);
					if (nextHeight < 0)
						break;
					result = ((nextHeight == 0 ? 8 : nextHeight) << 6) + (tileY << 9);
					steps++;
				}
				// Refills slopeProbe with the row that produced result, because callers read its
				// surface angle right after.
				int lastTileY = tileY - 1;
				MapLoader.fillCell((offset + x) / 512, lastTileY, layer, slopeProbe);
				return result;
			}
			result = -1;
			return result;
		}
		// No probe found a height.
		result = -1;
		return result;
	}

	private void updateContacts(int x, int y)
	{
		// stopMove is cleared first, so afterwards it is true only if something set it during the
		// entity pass.
		stopMove = false;
		int savedAngle = this.angle;
		updateBounds(posX, posY);
		this.angle = savedAngle;
		attackAreas.removeAllElements();
		// The air attack (effectFrame 0) hits in a 1920-unit square centred on x, with its bottom
		// 256 below the feet.
		if (effectFrame == 0)
		{
			attackRect.set(x - 960, y - 1920 + 256, 1920, 1920);
			attackAreas.addElement(attackRect);
		}
		// ringPullArea is a 9600-unit square centred 768 above the feet.
		if (isSuper())
			ringPullArea.set(x - 4800, y - 4800 - 768, 9600, 9600);
		// The entity pass sees the new bounds and attack boxes; updateHitRect then runs from
		// whatever position the pass left.
		GameWorld.updateEntities(this);
		updateHitRect();
	}

	private void splitSpeed(int a)
	{
		// Splits the along-surface speed into x and y velocity for angle a. For example, groundSpeed
		// 1000 at 0° gives velocityX 1000 and velocityY 0.
		velocityX = groundSpeed * TextRenderer.cos(a) / 100;
		velocityY = groundSpeed * TextRenderer.sin(a) / 100;
	}

	private void combineSpeed(int a)
	{
		// Projects velocity onto the surface direction, the inverse of splitSpeed. At 90° (cos 0,
		// sin 100), velocityY 500 gives groundSpeed 500.
		groundSpeed = (velocityX * TextRenderer.cos(a) + velocityY * TextRenderer.sin(a)) / 100;
	}

	private static void drawDigitRow(GraphicsContext g, int spacing)
	{
		int i = 0;
		GameCanvas.drawTileStrip(g, 2, 0, stripY);
		// Enough sprites to cover the screen: width 800 and spacing 256 give (800 + 255) / 256 + 2
		// = 6. They start at slideTimer + 40, so they slide in from the right as slideTimer counts
		// down, and alternate between sprites 62 and 63 by frame parity.
		int count = (Config.screenWidth + spacing - 1) / spacing + 2;
		for (; i < count; i++)
		{
			int x = slideTimer + 40 + i * spacing;
			GameCanvas.drawSprite(g, (int) (GameWorld.frameCounter % 2) + 62, x, stripY);
		}
	}

	public static void drawNumber(GraphicsContext g, int value, int x, int y, int align, int style)
	{
		// Counts digits by dividing by growing powers of ten: 0 has 1 digit, and 12345 stops after
		// 10000 with 5. A negative value is drawn as its magnitude, because drawNumberFixed takes
		// each digit's absolute value.
		int digitCount = 1;
		for (int divisor = 10; value / divisor != 0; divisor *= 10)
			digitCount++;
		drawNumberFixed(g, value, x, y, align, style, digitCount);
	}

	private static void drawNumberFixed(GraphicsContext g, int value, int x, int y, int align, int style,
			int digitCount)
	{
		int i = 1;
		// digitAnim is created once and reused for every digit of every number.
		if (digitAnim == null)
			digitAnim = SystemRecord.hudSet.createAnimation(0, false, 0);
		// divisor starts at 10 to the power digitCount - 1, so digits come out most significant
		// first and a short value is padded with zeros: 5 drawn with 3 digits shows 005.
		int divisor = 1;
		for (; i < digitCount; i++)
			divisor *= 10;
		// align 0 centres the number on x, 1 starts it at x, and 2 ends it at x; any other value
		// draws from 0. Right-aligning 3 digits of width 8 moves x left by 16.
		switch (align)
		{
		case 0:
			x -= digitWidths[style] * (digitCount - 1) >> 1;
			break;
		case 1:
			break;
		case 2:
			x -= digitWidths[style] * (digitCount - 1);
			break;
		default:
			x = 0;
			break;
		}
		// A number longer than 3 digits moves left by digitWidth - 3 per group of three, one group
		// fewer when the count is a multiple of 3. In style 0 (width 8), both 5 and 6 digits move
		// 5 pixels left.
		if (digitCount > 3)
		{
			int groupGap = 3 - digitWidths[style];
			int groups = digitCount / 3;
			x = ((digitCount % 3 == 0 ? -1 : 0) + groups) * groupGap + x;
		}
		int column = 0;
		int index = 0;
		while (index < digitCount)
		{
			int digit = Math.abs(value / divisor) % 10;
			divisor /= 10;
			// Style 3 draws zeros with frame 26 instead of its own zero frame.
			if (style == 3 && digit == 0)
				digitAnim.setAnimId(26);
			else
				digitAnim.setAnimId(digit + digitFrameBases[style]);
			new StringBuffer("leftPosition=").append(x).toString();
			new StringBuffer("TitleState.state=").append(Assets.state).toString();
			// While Assets.state is 10 or 17, every digit is placed from 231 instead of from the
			// computed x.
			if (Assets.state != 10 && Assets.state != 17)
				digitAnim.draw(g, digitWidths[style] * column + x, y);
			else
				digitAnim.draw(g, digitWidths[style] * column + 231, y);
			index++;
			column++;
		}
	}

	public static void queueEvent(int event)
	{
		// Puts event into the first free slot with a 20-frame delay; if all five slots are busy
		// the event is dropped.
		for (int i = 0; i < 5; i++)
		{
			if (pendingEvents[i][0] == -1)
			{
				pendingEvents[i][0] = event;
				pendingEvents[i][1] = 20;
				break;
			}
		}
	}

	public static void addPoints(int amount)
	{
		// The life is given when the hundreds count changes: 95 + 10 = 105 crosses 100. Adding 200
		// at once still grants only one life, and gameMode 1 grants none.
		int previous = GameMenu.coins;
		GameMenu.coins += amount;
		// every 100 coins grant an extra life
		if (GameWorld.gameMode != 1 && previous / 100 != GameMenu.coins / 100)
		{
			lives++;
			GameState.getInstance().playBgmDelayed(10, GameFlow.getStageType());
		}
	}

	public static void setTotalScore(int score)
	{
		GameMenu.totalScore = score;
	}

	public static void drawTime(GraphicsContext g, int time, int x, int y)
	{
		// Splits milliseconds: 83456 gives 1 minute, 23 seconds and 456 milliseconds. Minutes are
		// drawn with one digit, which suffices because playTime stops at 599999.
		int minutes = time / 60000;
		int seconds = time % 60000 / 1000;
		int millis = time % 60000 % 1000;
		// Layout is worked from right, 7 digit widths past x. The milliseconds end one width past
		// it, and the separators and other fields step left from there.
		int right = x + digitWidths[4] * 7;
		drawNumberFixed(g, millis, right + digitWidths[4], y, 2, 4, 3);
		// The first separator is drawn inside a 10 by 10 clip given in doubled coordinates, and
		// the full 800 by 480 clip is restored after it.
		g.setClip(TextRenderer.twice(right - (digitWidths[4] << 1) - 2), TextRenderer.twice(y), 10, 10);
		GameCanvas.drawSprite(g, 47, right - (digitWidths[4] << 1), y);
		g.setClip(0, 0, 800, 480);
		drawNumberFixed(g, seconds, right - digitWidths[4] * 3, y, 2, 4, 2);
		GameCanvas.drawSprite(g, 47, right - digitWidths[4] * 5, y);
		drawNumberFixed(g, minutes, right - digitWidths[4] * 6, y, 2, 4, 1);
		TextRenderer.setFont(0);
	}

	private static void drawScrollRow(GraphicsContext g, int y, int step, int spacing)
	{
		int i = 0;
		GameCanvas.drawTileRow(g, 2, y);
		// scrollPhase moves by 1 per call and wraps at spacing, so the sprites slide left one
		// pixel per frame and the pattern repeats every spacing pixels.
		scrollPhase = ++scrollPhase % spacing;
		int start;
		for (start = 0; start - scrollPhase > 0; start -= spacing)
		{
		}
		int count = (Config.screenWidth + spacing - 1) / spacing + 2;
		for (; i < count; i++)
			GameCanvas.drawSprite(g, (int) (GameWorld.frameCounter % 2) + 62, i * spacing + start - scrollPhase, y);
	}

	public static boolean isSuper()
	{
		return powerState == 2;
	}

	public static void addBonus100()
	{
		totalScore += 100;
		totalScoreAlt += 100;
	}

	public static void addBonus1000()
	{
		totalScore += 1000;
		totalScoreAlt += 1000;
	}

	public static void addBonus10()
	{
		totalScore += 10;
		totalScoreAlt += 10;
	}

	public static void addScore(int points, int count)
	{
		// Adds points count times to both totals, like the addBonus methods.
		totalScore += points * count;
		totalScoreAlt += points * count;
	}

	public final void move()
	{
		// Converts speed into this frame's displacement. On the ground it follows the tile surface
		// under stickX/stickY; otherwise it comes straight from velocityX/velocityY.
		switch (moveMode)
		{
		case 0:
		{
			MapLoader.fillCell(stickX / 512, stickY / 512, layer, groundProbe);
			int surface = groundProbe.surfaceAngle(angle);
			moveX = this.groundSpeed * TextRenderer.cos(surface) / 100;
			int speed = this.groundSpeed;
			moveY = TextRenderer.sin(surface) * speed / 100;
			break;
		}
		case 1:
		case 2:
		case 3:
			moveX = velocityX;
			moveY = velocityY;
			break;
		default:
			break;
		}
		stopMove = false;
		// turnTimer runs only while turning; when it reaches 0, turning ends and moveAlongPath
		// snaps to floors again.
		if (!turning)
			turnTimer = 0;
		if (turnTimer > 0)
			turnTimer--;
		if (turnTimer == 0)
			turning = false;
		// Each pass may use only part of moveX/moveY (one tile, or up to a wall or a landing) and
		// may change moveMode, so the next pass picks the handler for the new mode.
		do
		{
			switch (moveMode)
			{
			case 0:
				moveGround();
				break;
			case 1:
			case 3:
				moveAlongPath();
				break;
			case 2:
				// A platform ride is checked with a normal air move, and then the leftover
				// displacement is dropped, which ends the loop after this pass.
				attachTouch = false;
				attachHit = false;
				moveAlongPath();
				moveX = 0;
				moveY = 0;
				// A move that landed the player on the ground (mode 0) ends the ride.
				if (!attachHit && this.attachedWorld != null && moveMode == 2)
				{
					GameWorld world = this.attachedWorld;
					ImageFrame own = getBounds();
					ImageFrame other = world.getBounds();
					// Only probeRectB is tested: the body narrowed by 192 units on each side, so
					// touching the platform's side edge does not count as standing on it, and reaching one
					// unit below the feet, which stand on the platform's top.
					GameWorld.horizontalZone.set(own.left, own.top + 192, own.getWidth(), own.getHeight() - 384);
					GameWorld.verticalZone.set(own.left + 192, own.top, own.getWidth() - 384, own.getHeight() + 1);
					if (other.intersects(GameWorld.verticalZone))
					{
						this.attachedWorld.onPlayerTouch(this, 1);
						attachTouch = true;
					}
				}
				// A pass with no touch ends the ride: the player keeps its velocity and falls.
				if (!attachTouch)
				{
					this.attachedWorld = null;
					combineSpeedNow();
					if (moveMode == 2)
						moveMode = 1;
					break;
				}
				// Still riding: vertical speed is dropped each pass so gravity does not build up.
				if (moveMode == 2)
				{
					velocityY = 0;
					moveY = 0;
				}
				break;
			default:
				break;
			}
		}
		while ((moveX != 0 || moveY != 0) && !stopMove);
		bodyLeft = posX - 512;
		bodyTop = posY - 1536;
	}

	private int getSpriteFrame()
	{
		// Odd segments (44-74, 105-135, 224-254, 285-315) give frame 1 and the rest give 0; angle
		// 60 lies in segment 1, so it gives frame 1.
		int frame = 0;
		for (int i = 0; i < segmentLimits.length; i++)
		{
			if (angle < segmentLimits[i])
			{
				frame = i % 2;
				break;
			}
		}
		return frame;
	}

	private int getFrameIndex()
	{
		int[] rows = GameMenu.dirRowMap;
		int i;
		// Finds the segment index of angle; index 8 (316 and up) wraps to 0.
		for (i = 0; i < segmentLimits.length; i++)
		{
			if (angle < segmentLimits[i])
			{
				i %= 8;
				break;
			}
		}
		// After adding one, pairs of segments share a value: 0-43 and 285-359 give dirRowMap[0],
		// 44-104 give [1], 105-223 give [2], and 224-284 give [3].
		i++;
		int rotation = rows[i / 2 % 4];
		int frame = getSpriteFrame();
		// Facing left remaps the value. On frame 0, 0, 3, 5 and 6 swap with 2, 1, 7 and 4; on
		// frame 1 they map to 4, 7, 2 and 1. Other values pass through.
		if (!facingRight)
		{
			if (frame == 0)
			{
				switch (rotation)
				{
				case 0:
				case 3:
				case 5:
				case 6:
					rotation ^= 2;
					break;
				default:
					break;
				}
			}
			else
			{
				switch (rotation)
				{
				case 0:
					rotation = 4;
					break;
				case 3:
					rotation = 7;
					break;
				case 5:
					rotation = 2;
					break;
				case 6:
					rotation = 1;
					break;
				default:
					break;
				}
			}
		}
		return rotation;
	}

	// Moves through the air tile by tile, resolving walls, ceilings and landings.
	private void moveAlongPath()
	{
		// Air movement is unrotated, so every rotateX/rotateY below reduces to adding its offsets.
		angle = 0;
		int dx = this.moveX;
		int dy = this.moveY;
		// Steps per axis are whole tiles rounded up, so 1300 units is 3 steps. The axis with more
		// steps is walked one tile at a time and the other is interpolated.
		int stepsX = (Math.abs(dx) + 512 - 1) / 512;
		int stepsY = (Math.abs(dy) + 512 - 1) / 512;
		movingX = stepsX > stepsY;
		int curX = this.posX;
		int curY = this.posY;
		int startX = this.posX;
		int startY = this.posY;
		int landed = 0;
		// Downward moves: each step checks both walls, the findCeiling result and then up to three
		// floor probes, and the pass ends on a landing or any stop.
		if (dy > 0)
		{
			for (int step = 0; step <= (movingX ? stepsX : stepsY); step++)
			{
				int nextX;
				int nextY;
				if (movingX)
				{
					// Step n along x is n tiles from the start, clamped to the end point; y is
					// interpolated. Start 1000, dy 600 and 3 steps give y 1200 after the first
					// step.
					nextX = startX + ((dx >= 0 ? 1 : -1) << 9) * step;
					nextY = (startY * stepsX + dy * step) / stepsX;
					if (dx > 0)
					{
						if (nextX > startX + dx)
						{
							nextX = startX + dx;
							nextY = startY + dy;
						}
					}
					else if (dx < 0)
					{
						if (nextX < startX + dx)
						{
							nextX = startX + dx;
							nextY = startY + dy;
						}
					}
					else
					{
						nextX = startX;
					}
				}
				else
				{
					nextY = ((dy >= 0 ? 1 : -1) << 9) * step + startY;
					nextX = (startX * stepsY + dx * step) / stepsY;
					if (nextY > startY + dy)
					{
						nextX = startX + dx;
						nextY = startY + dy;
					}
				}
				// Wall probes sit 512 to each side and 512 above the feet. Hitting a wall while
				// moving into it zeroes x motion and ends the pass with stopMove.
				int rightY = rotateY(nextY, 512, -512, angle);
				int rightWall = findRightWall(rotateX(nextX, 512, -512, angle), rightY);
				if (rightWall >= 0)
				{
					hitRightWall = true;
					nextX = rotateX(rightWall, -512, 512, angle);
					this.posX = nextX;
					if (dx > 0)
					{
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						// Pushing into a wall while riding a platform shows action 8.
						if (moveMode == 2 && UiLayout.isKeyHeld(UiLayout.keyMaskRight))
							action = 8;
					}
					startX = nextX;
				}
				int leftY = rotateY(nextY, -512, -512, angle);
				int leftWall = findLeftWall(rotateX(nextX, -512, -512, angle), leftY);
				if (leftWall >= 0)
				{
					hitLeftWall = true;
					nextX = rotateX(leftWall, 512, 512, angle);
					this.posX = nextX;
					if (dx < 0)
					{
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						if (moveMode == 2 && UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
							action = 8;
					}
					startX = nextX;
				}
				// findCeiling is probed from the body top. Its result applies only when the
				// velocity presses into that surface (normal part below 0) and the surface is
				// within 50° of the current angle; moves and speed then keep only their part along
				// the surface.
				int ceiling = findCeiling(nextX, nextY - 1536);
				if (ceiling >= 0)
				{
					int surface = GameMenu.slopeProbe.surfaceAngle(angle);
					int invAngle = 360 - surface;
					int alongMove = (this.moveX * TextRenderer.cos(invAngle) + this.moveY * TextRenderer.sin(invAngle)) / 100;
					int alongSpeed = (this.velocityX * TextRenderer.cos(invAngle) + this.velocityY * TextRenderer.sin(invAngle)) / 100;
					int normalSpeed = (this.velocityX * TextRenderer.sin(invAngle) + this.velocityY * TextRenderer.cos(invAngle)) / 100;
					TextRenderer.sin(invAngle);
					TextRenderer.cos(invAngle);
					int diff = Math.abs(angle - surface);
					if (diff > 180)
						diff = 360 - diff;
					if (normalSpeed < 0 && diff < 50)
					{
						nextY = ceiling + 1536;
						this.posY = nextY;
						this.posX = nextX;
						this.moveX = TextRenderer.cos(surface) * alongMove / 100;
						this.moveY = TextRenderer.sin(surface) * alongMove / 100;
						this.velocityX = TextRenderer.cos(surface) * alongSpeed / 100;
						this.velocityY = TextRenderer.sin(surface) * alongSpeed / 100;
						this.stopMove = true;
						// landed stops the end-of-step position write from overwriting this
						// placement.
						landed = 1;
					}
				}
				int prevX;
				int prevY;
				// Floor probes at feet offsets -384, +384 and 0. A side probe lands only on a flat
				// cell; the centre probe lands on any.
				if (!turning)
				{
					int snapped = 0;
					int probe = 0;
					while (true)
					{
						if (probe >= 3)
						{
							prevX = curX;
							prevY = curY;
							curY = nextY;
							break;
						}
						switch (probe)
						{
						case 0:
							sideOffset = -384;
							break;
						case 1:
							sideOffset = 384;
							break;
						case 2:
							sideOffset = 0;
							break;
						default:
							break;
						}
						int floorY = findFloorY(sideOffset + nextX, nextY);
						if (floorY >= 0)
						{
							MapLoader.fillCell(toTile(sideOffset + nextX, 512), toTile(floorY, 512), layer,
									GameMenu.slopeProbe);
							if (GameMenu.slopeProbe.surfaceAngle(angle) == 0 || probe >= 2)
							{
								// Landing: the player switches to ground mode on the floor, and
								// the displacement left in this frame is projected onto the floor
								// angle so the next move pass continues along the ground.
								moveMode = 0;
								this.posY = floorY;
								this.posX = nextX;
								this.stopMove = false;
								shift.x = (nextX >> 6) - (curX >> 6);
								shift.y = (floorY >> 6) - (curY >> 6);
								int restX = startX + dx - nextX;
								int restY = startY + dy - floorY;
								if (moveMode == 2)
								{
									this.moveX = restX;
									this.moveY = restY;
								}
								else if (moveMode != 1 && moveMode == 0)
								{
									MapLoader.fillCell((sideOffset + nextX) / 512, floorY / 512, layer,
											GameMenu.slopeProbe);
									angle = GameMenu.slopeProbe.surfaceAngle(angle);
									int along = (TextRenderer.cos(angle) * restX + TextRenderer.sin(angle) * restY) / 100;
									this.moveX = restX;
									this.moveY = restY;
									this.moveX = TextRenderer.cos(angle) * along / 100;
									this.moveY = TextRenderer.sin(angle) * along / 100;
									moveMode = 0;
									// Ground speed is derived from velocity at the new angle, and
									// then the action is picked from that speed.
									combineSpeedNow();
									refreshGroundAction();
								}
								snapped = 1;
								prevX = nextX;
								prevY = floorY;
								curY = floorY;
								break;
							}
						}
						probe++;
					}
					// sideOffset still holds the probe that landed, so moveGround starts from that
					// foot.
					if (snapped != 0)
					{
						updateContacts(nextX, curY);
						return;
					}
				}
				else
				{
					prevX = curX;
					prevY = curY;
					curY = nextY;
				}
				// Walls are checked again at the step's final y.
				if (dx > 0)
				{
					int wallY = rotateY(curY, 512, -512, angle);
					int wall = findRightWall(rotateX(nextX, 512, -512, angle), wallY);
					if (wall >= 0)
					{
						hitRightWall = true;
						curX = rotateX(wall, -512, 512, angle);
						this.posX = curX;
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						startX = curX;
					}
					else
					{
						curX = nextX;
					}
				}
				else if (dx < 0)
				{
					int wallY = rotateY(curY, -512, -512, angle);
					int wall = findLeftWall(rotateX(nextX, -512, -512, angle), wallY);
					if (wall >= 0)
					{
						hitLeftWall = true;
						curX = rotateX(wall, 512, 512, angle);
						this.posX = curX;
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						startX = curX;
					}
					else
					{
						curX = nextX;
					}
				}
				else
				{
					curX = nextX;
				}
				if (landed == 0)
				{
					this.posX = curX;
					this.posY = curY;
					// This is the rest of this frame's displacement, used by the next pass of
					// move.
					this.moveX = dx - (this.posX - startX);
					this.moveY = dy - (this.posY - startY);
				}
				shift.x = (curX >> 6) - (prevX >> 6);
				shift.y = (curY >> 6) - (prevY >> 6);
				// updateContacts clears stopMove, so a stop from a wall hit is kept here and OR-ed
				// back.
				boolean stopped = this.stopMove;
				updateContacts(curX, curY);
				this.stopMove = stopped | this.stopMove;
				if (this.stopMove)
				{
					this.stopMove = false;
					return;
				}
			}
			return;
		}
		// Upward moves: the same step pattern, but a head hit stops the rise outright.
		if (dy < 0)
		{
			for (int step = 0; step <= (movingX ? stepsX : stepsY); step++)
			{
				int nextX;
				int nextY;
				if (movingX)
				{
					nextX = startX + ((dx >= 0 ? 1 : -1) << 9) * step;
					nextY = (startY * stepsX + dy * step) / stepsX;
					if (dx > 0)
					{
						if (nextX > startX + dx)
						{
							nextX = startX + dx;
							nextY = startY + dy;
						}
					}
					else if (dx < 0 && nextX < startX + dx)
					{
						nextX = startX + dx;
						nextY = startY + dy;
					}
				}
				else
				{
					nextY = ((dy >= 0 ? 1 : -1) << 9) * step + startY;
					nextX = (startX * stepsY + dx * step) / stepsY;
					if (nextY < startY + dy)
					{
						nextX = startX + dx;
						nextY = startY + dy;
					}
				}
				int rightY = rotateY(nextY, 512, -512, angle);
				int rightWall = findRightWall(rotateX(nextX, 512, -512, angle), rightY);
				if (rightWall >= 0)
				{
					hitRightWall = true;
					nextX = rotateX(rightWall, -512, 512, angle);
					this.posX = nextX;
					if (dx > 0)
					{
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
					}
					startX = nextX;
				}
				int leftY = rotateY(nextY, -512, -512, angle);
				int leftWall = findLeftWall(rotateX(nextX, -512, -512, angle), leftY);
				if (leftWall >= 0)
				{
					hitLeftWall = true;
					nextX = rotateX(leftWall, 512, 512, angle);
					this.posX = nextX;
					if (dx < 0)
					{
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
					}
					startX = nextX;
				}
				// Head check from 1536 above the feet. A hit zeroes upward speed and puts the feet
				// 1536 below the found y.
				nextY -= 1536;
				int ceiling = findCeiling(nextX, nextY);
				if (ceiling >= 0)
				{
					this.velocityY = 0;
					this.moveY = 0;
					this.posY = ceiling + 1536;
					this.posX = nextX;
					updateContacts(nextX, this.posY);
					// squeezed against a ceiling while riding a platform
					if (crushable && moveMode == 2)
						kill();
					return;
				}
				nextY += 1536;
				int prevY;
				int prevX;
				if (!turning)
				{
					int snapped = 0;
					int probe = 0;
					while (true)
					{
						if (probe >= 3)
						{
							prevY = curY;
							curY = nextY;
							break;
						}
						switch (probe)
						{
						case 0:
							sideOffset = -384;
							break;
						case 1:
							sideOffset = 384;
							break;
						case 2:
							sideOffset = 0;
							break;
						default:
							break;
						}
						int floorY = findFloorY(sideOffset + nextX, nextY);
						if (floorY >= 0)
						{
							MapLoader.fillCell(toTile(sideOffset + nextX, 512), toTile(floorY, 512), layer,
									GameMenu.slopeProbe);
							TileCollision probeTile = GameMenu.slopeProbe;
							if (GameMenu.slopeProbe.surfaceAngle(angle) == 0 || probe >= 2)
							{
								int surface = probeTile.surfaceAngle(angle);
								int invAngle = 360 - surface;
								TextRenderer.cos(invAngle);
								TextRenderer.sin(invAngle);
								int partial = this.velocityX * TextRenderer.sin(invAngle);
								int velY = this.velocityY;
								// While rising, a landing needs velocity pressing into the surface
								// (normal part above 0) and a surface within 50° of the current
								// angle.
								int normalSpeed = (TextRenderer.cos(invAngle) * velY + partial) / 100;
								int diff = Math.abs(angle - surface);
								if (diff > 180)
									diff = 360 - diff;
								if (normalSpeed > 0 && diff < 50)
								{
									moveMode = 0;
									this.posY = floorY;
									this.posX = nextX;
									this.stopMove = false;
									shift.x = (nextX >> 6) - (curX >> 6);
									shift.y = (floorY >> 6) - (curY >> 6);
									int restX = startX + dx - nextX;
									int restY = startY + dy - floorY;
									if (moveMode == 2)
									{
										this.moveX = restX;
										this.moveY = restY;
									}
									else if (moveMode != 1 && moveMode == 0)
									{
										MapLoader.fillCell((sideOffset + nextX) / 512, floorY / 512, layer,
												GameMenu.slopeProbe);
										angle = GameMenu.slopeProbe.surfaceAngle(angle);
										int along = (TextRenderer.cos(angle) * restX + TextRenderer.sin(angle) * restY) / 100;
										this.moveX = restX;
										this.moveY = restY;
										this.moveX = TextRenderer.cos(angle) * along / 100;
										this.moveY = TextRenderer.sin(angle) * along / 100;
										moveMode = 0;
										combineSpeedNow();
										refreshGroundAction();
									}
									snapped = 1;
									prevY = floorY;
									curY = floorY;
									curX = nextX;
									break;
								}
							}
						}
						probe++;
					}
					if (snapped != 0)
					{
						updateContacts(nextX, curY);
						return;
					}
					prevX = curX;
				}
				else
				{
					prevX = curX;
					prevY = curY;
					curY = nextY;
				}
				if (dx > 0)
				{
					int wallY = rotateY(curY, 512, -512, angle);
					int wall = findRightWall(rotateX(nextX, 512, -512, angle), wallY);
					if (wall >= 0)
					{
						hitRightWall = true;
						curX = rotateX(wall, -512, 512, angle);
						this.posX = curX;
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						startX = curX;
					}
					else
					{
						curX = nextX;
					}
				}
				else if (dx < 0)
				{
					int wallY = rotateY(curY, -512, -512, angle);
					int wall = findLeftWall(rotateX(nextX, -512, -512, angle), wallY);
					if (wall >= 0)
					{
						hitLeftWall = true;
						curX = rotateX(wall, 512, 512, angle);
						this.posX = curX;
						this.moveX = 0;
						dx = 0;
						this.velocityX = 0;
						movingX = false;
						this.stopMove = true;
						startX = curX;
					}
					else
					{
						curX = nextX;
					}
				}
				else
				{
					curX = nextX;
				}
				this.posX = curX;
				this.posY = curY;
				this.moveX = dx - (this.posX - startX);
				this.moveY = dy - (this.posY - startY);
				shift.x = (curX >> 6) - (prevX >> 6);
				shift.y = (curY >> 6) - (prevY >> 6);
				boolean stopped = this.stopMove;
				updateContacts(curX, curY);
				this.stopMove = stopped | this.stopMove;
				if (this.stopMove)
				{
					this.stopMove = false;
					return;
				}
			}
			return;
		}
		// Level moves (dy 0): x advances one tile per step with two wall probes, at the feet and
		// 512 above. The nearer wall wins: the smaller x on the right, the larger on the left.
		int horizontalSteps = (Math.abs(dx) + 512 - 1) / 512;
		int hitWall;
		scan:
		{
			if (dx > 0)
			{
				int baseY = rotateY(this.posY, 512, -512, angle);
				int baseX = rotateX(this.posX, 512, -512, angle);
				int step = 0;
				int lastY = baseY;
				int lastX = baseX;
				while (step <= horizontalSteps)
				{
					int probeX = baseX + step * 512;
					int probeY = (baseY * horizontalSteps + dy * step) / horizontalSteps;
					if (probeX > baseX + dx)
					{
						probeX = baseX + dx;
						probeY = baseY + dy;
					}
					int wallLow = findRightWall(probeX, probeY);
					int wall = findRightWall(probeX, probeY - 512);
					if (wallLow >= 0)
					{
						if (wall >= 0)
							wall = Math.min(wallLow, wall);
						else
							wall = wallLow;
					}
					if (wall >= 0)
					{
						hitRightWall = true;
						this.moveX = 0;
						this.posX = rotateX(wall, -512, 512, angle);
						hitWall = 1;
						break scan;
					}
					shift.x = (probeX >> 6) - (lastX >> 6);
					shift.y = (probeY >> 6) - (lastY >> 6);
					this.posX = rotateX(probeX, -512, 512, angle);
					this.posY = rotateY(probeY, -512, 512, angle);
					// The same findCeiling test as in the other branches; on a hit the step loop
					// ends without counting as a wall.
					int ceiling = findCeiling(probeX, probeY - 1536);
					if (ceiling >= 0)
					{
						int surface = GameMenu.slopeProbe.surfaceAngle(angle);
						int invAngle = 360 - surface;
						int alongMove = (this.moveX * TextRenderer.cos(invAngle) + this.moveY * TextRenderer.sin(invAngle)) / 100;
						int alongSpeed = (this.velocityX * TextRenderer.cos(invAngle) + this.velocityY * TextRenderer.sin(invAngle)) / 100;
						TextRenderer.sin(invAngle);
						TextRenderer.cos(invAngle);
						int partial = this.moveX * TextRenderer.sin(invAngle);
						int curMoveY = this.moveY;
						int normalMove = (TextRenderer.cos(invAngle) * curMoveY + partial) / 100;
						int diff = Math.abs(angle - surface);
						if (diff > 180)
							diff = 360 - diff;
						if (normalMove < 0 && diff < 50)
						{
							this.posY = ceiling + 1536;
							this.moveX = TextRenderer.cos(surface) * alongMove / 100;
							this.moveY = TextRenderer.sin(surface) * alongMove / 100;
							this.velocityX = TextRenderer.cos(surface) * alongSpeed / 100;
							this.velocityY = TextRenderer.sin(surface) * alongSpeed / 100;
							updateContacts(this.posX, this.posY);
							break;
						}
					}
					this.moveX = dx - (probeX - baseX);
					this.moveY = dy - (probeY - baseY);
					updateContacts(this.posX, this.posY);
					step++;
					lastY = probeY;
					lastX = probeX;
				}
			}
			else if (dx < 0)
			{
				int baseY = rotateY(this.posY, -512, -512, angle);
				int baseX = rotateX(this.posX, -512, -512, angle);
				int step = 0;
				int lastY = baseY;
				int lastX = baseX;
				while (step <= horizontalSteps)
				{
					int probeX = baseX - step * 512;
					int probeY = (baseY * horizontalSteps + dy * step) / horizontalSteps;
					if (probeX < baseX + dx)
					{
						probeX = baseX + dx;
						probeY = baseY + dy;
					}
					int wallLow = findLeftWall(probeX, probeY);
					int wall = findLeftWall(probeX, probeY - 512);
					if (wallLow >= 0)
					{
						if (wall >= 0)
							wall = Math.max(wallLow, wall);
						else
							wall = wallLow;
					}
					if (wall >= 0)
					{
						hitLeftWall = true;
						this.moveX = 0;
						this.posX = rotateX(wall, 512, 512, angle);
						hitWall = 1;
						break scan;
					}
					shift.x = probeX - lastX >> 6;
					shift.y = probeY - lastY >> 6;
					this.posX = rotateX(probeX, 512, 512, angle);
					this.posY = rotateY(probeY, 512, 512, angle);
					int ceiling = findCeiling(probeX, probeY - 1536);
					if (ceiling >= 0)
					{
						int surface = GameMenu.slopeProbe.surfaceAngle(angle);
						int invAngle = 360 - surface;
						int alongMove = (this.moveX * TextRenderer.cos(invAngle) + this.moveY * TextRenderer.sin(invAngle)) / 100;
						int alongSpeed = (this.velocityX * TextRenderer.cos(invAngle) + this.velocityY * TextRenderer.sin(invAngle)) / 100;
						TextRenderer.sin(invAngle);
						TextRenderer.cos(invAngle);
						int partial = this.moveX * TextRenderer.sin(invAngle);
						int curMoveY = this.moveY;
						int normalMove = (TextRenderer.cos(invAngle) * curMoveY + partial) / 100;
						int diff = Math.abs(angle - surface);
						if (diff > 180)
							diff = 360 - diff;
						if (normalMove < 0 && diff < 50)
						{
							this.posY = ceiling + 1536;
							this.moveX = TextRenderer.cos(surface) * alongMove / 100;
							this.moveY = TextRenderer.sin(surface) * alongMove / 100;
							this.velocityX = TextRenderer.cos(surface) * alongSpeed / 100;
							this.velocityY = TextRenderer.sin(surface) * alongSpeed / 100;
							updateContacts(this.posX, this.posY);
							break;
						}
					}
					this.moveX = dx - (probeX - baseX);
					this.moveY = dy - (probeY - baseY);
					updateContacts(this.posX, this.posY);
					step++;
					lastY = probeY;
					lastX = probeX;
				}
			}
			hitWall = 0;
		}
		// Only a wall hit zeroes horizontal speed.
		if (hitWall != 0)
		{
			this.moveX = 0;
			this.velocityX = 0;
		}
	}

	// Walks along the ground surface, following slopes and switching to air when it ends.
	private void moveGround()
	{
		int startX = this.posX;
		int startY = this.posY;
		this.stickX = startX;
		this.stickY = startY;
		// tileX tracks the column under the chosen foot (stickX + sideOffset), and tileY the row
		// under the stick point.
		int tileX = toTile(this.stickX + sideOffset, 512);
		int tileY = toTile(this.stickY, 512);
		int wallStopped = 0;
		this.speedAlong = this.groundSpeed;
		MapLoader.fillCell((this.stickX + sideOffset) / 512, this.stickY / 512, layer, groundProbe);
		int prevAngle = groundProbe.surfaceAngle(this.angle);
		// On flat ground, the first pass only re-resolves the height at the current x before any
		// sideways step.
		int firstStep;
		if (prevAngle == 0)
			firstStep = 1;
		else
			firstStep = 0;
		stopMove = false;
		int surface;
		while (true)
		{
			int oldStickX = this.stickX;
			int oldStickY = this.stickY;
			int verticalDone = 0;
			moveDx = 0;
			moveDy = 0;
			// surface is the angle of the cell under the stick point. A change of 45° or more from
			// the last pass launches the player along the old angle.
			surface = groundProbe.surfaceAngle(prevAngle);
			int angleDiff = Math.abs(prevAngle - surface);
			if (angleDiff > 180)
				angleDiff = 360 - angleDiff;
			if (angleDiff >= 45)
			{
				this.posX = this.stickX;
				this.posY = this.stickY;
				// Two move calls of turning stop moveAlongPath from snapping straight back onto
				// the curve.
				turning = true;
				turnTimer = 2;
				int speed = this.groundSpeed;
				velocityX = TextRenderer.cos(prevAngle) * speed / 100;
				velocityY = speed * TextRenderer.sin(prevAngle) / 100;
				moveMode = 1;
				this.angle = 0;
				return;
			}
			int stepDone;
			// Floors and ceilings (surface 0-45, 136-225, 316-359) step in x; walls (46-135,
			// 226-315) step in y.
			if ((surface > 45 && surface <= 135 || surface > 225 && surface <= 315 ? 0 : 1) != 0)
			{
				// upsideDown reverses the row search below.
				boolean upsideDown = groundProbe.isCeilingHit(this.stickX >> 6, groundProbe.surfaceAngle(this.angle));
				wallCheck:
				{
					if (moveX == 0)
					{
						stepDone = 1;
					}
					else
					{
						// A step never crosses a tile edge. If stickX + moveX would reach the next
						// column, the stick point stops at that column's edge and stepDone stays 0
						// so the next pass continues. From 100 units before the edge with moveX
						// 300, it moves 100 and leaves 200.
						if (moveX > 0)
						{
							if (firstStep == 0)
							{
								if (this.stickX + sideOffset + moveX >> 6 >= GameWorld.tileLeft(tileX + 1) >> 6)
								{
									tileX++;
									this.stickX = GameWorld.tileLeft(tileX) - sideOffset;
									stepDone = 0;
								}
								else
								{
									this.stickX += moveX;
									stepDone = 1;
								}
							}
							else
							{
								stepDone = 0;
							}
						}
						else if (firstStep == 0)
						{
							if (this.stickX + sideOffset + moveX >> 6 <= GameWorld.tileRight(tileX - 1) >> 6)
							{
								tileX--;
								this.stickX = GameWorld.tileRight(tileX) - sideOffset;
								stepDone = 0;
							}
							else
							{
								this.stickX += moveX;
								stepDone = 1;
							}
						}
						else
						{
							stepDone = 0;
						}
						// Two wall probes, 512 ahead and 512 or 1024 along the surface normal from
						// the stick point. When upside down (angle 91-269) the side flips.
						if (moveX > 0)
						{
							int probeX = this.stickX;
							int probeY = this.stickY;
							int side = 512;
							int curAngle = this.angle;
							if (curAngle > 90 && curAngle < 270)
								side = -512;
							int probe = 0;
							while (true)
							{
								int wallPos;
								if (probe < Math.abs(-2))
								{
									int rotatedY = rotateY(probeY, side, (-16 / Math.abs(-2) << 6) * probe - 512, curAngle);
									int wall = findRightWall(rotateX(probeX, side, (-16 / Math.abs(-2) << 6) * probe - 512,
											curAngle), rotatedY);
									if (wall < 0)
									{
										probe++;
										continue;
									}
									wallPos = rotateX(wall, -side, -(probe * (-16 / Math.abs(-2) << 6) - 512), curAngle);
								}
								else
								{
									wallPos = -1;
								}
								if (wallPos >= 0)
								{
									// A wall keeps only the vertical part of the surface speed:
									// velocity is split at surface, velocityX is zeroed and the
									// rest is combined back.
									splitSpeed(surface);
									velocityX = 0;
									combineSpeed(surface);
									this.stickX = wallPos;
									moveX = 0;
									tileX = toTile(this.stickX + sideOffset, 512);
									action = 8;
									wallStopped = 1;
									break wallCheck;
								}
								break;
							}
						}
						else if (moveX < 0)
						{
							int probeX = this.stickX;
							int probeY = this.stickY;
							int side = -512;
							int curAngle = this.angle;
							if (curAngle > 90 && curAngle < 270)
								side = 512;
							int probe = 0;
							while (true)
							{
								int wallPos;
								if (probe < Math.abs(-2))
								{
									int rotatedY = rotateY(probeY, side, (-16 / Math.abs(-2) << 6) * probe - 512, curAngle);
									int wall = findLeftWall(rotateX(probeX, side, (-16 / Math.abs(-2) << 6) * probe - 512,
											curAngle), rotatedY);
									if (wall < 0)
									{
										probe++;
										continue;
									}
									wallPos = rotateX(wall, -side, -(probe * (-16 / Math.abs(-2) << 6) - 512), curAngle);
								}
								else
								{
									wallPos = -1;
								}
								if (wallPos >= 0)
								{
									splitSpeed(surface);
									velocityX = 0;
									combineSpeed(surface);
									this.stickX = wallPos;
									moveX = 0;
									tileX = toTile(this.stickX + sideOffset, 512);
									action = 8;
									wallStopped = 1;
									break wallCheck;
								}
								break;
							}
						}
						wallStopped = 0;
					}
				}
				// Height of the surface in the column under the foot.
				MapLoader.fillCell(tileX, tileY, layer, groundProbe);
				int footX = this.stickX + sideOffset;
				int footHeight = groundProbe.getFloorOffset(footX >> 6);
				int height;
				int column;
				sideSearch:
				{
					// On flat ground, or while already on a side foot, a foot at -384 or +384
					// whose cell reports height 0 and a flat surface is taken instead.
					if (surface == 0 || sideOffset != 0)
					{
						for (int probe = 0; probe < 2; probe++)
						{
							int offset = 0;
							switch (probe)
							{
							case 0:
								offset = -384;
								break;
							case 1:
								offset = 384;
								break;
							case 2:
								offset = 0;
								break;
							default:
								break;
							}
							int probeX = this.stickX + offset;
							int probeTile = toTile(probeX, 512);
							MapLoader.fillCell(probeTile, tileY, layer, sideProbe);
							int probeHeight = sideProbe.getFloorOffset(probeX >> 6);
							int probeAngle = sideProbe.surfaceAngle(surface);
							if (probeHeight == 0 && (probe == 2 || probeAngle == 0))
							{
								sideOffset = offset;
								height = probeHeight;
								column = probeTile;
								break sideSearch;
							}
						}
					}
					column = tileX;
					height = footHeight;
				}
				int row = tileY;
				int attempts = 0;
				int searchColumn = column;
				int curHeight = height;
				int searchedUp = 0;
				int wentUp;
				int foundHeight;
				int foundColumn;
				// A height of 0 moves the search one row up (down when upsideDown), for up to 3
				// more rows; wentUp records an upward move.
				while (true)
				{
					if (curHeight != 0)
					{
						wentUp = searchedUp;
						foundHeight = curHeight;
						foundColumn = searchColumn;
						break;
					}
					int nextRow;
					if (upsideDown)
					{
						nextRow = row + 1;
					}
					else
					{
						nextRow = row - 1;
						searchedUp = 1;
					}
					MapLoader.fillCell(searchColumn, nextRow, layer, groundProbe);
					int rowHeight = groundProbe.getFloorOffset(footX >> 6);
					int rowResult;
					rowSideSearch:
					{
						if (surface == 0 || sideOffset != 0)
						{
							for (int probe = 0; probe < 2; probe++)
							{
								int offset = 0;
								switch (probe)
								{
								case 0:
									offset = -384;
									break;
								case 1:
									offset = 384;
									break;
								case 2:
									offset = 0;
									break;
								default:
									break;
								}
								int probeX = this.stickX + offset;
								int probeTile = toTile(probeX, 512);
								MapLoader.fillCell(probeTile, nextRow, layer, sideProbe);
								int probeHeight = sideProbe.getFloorOffset(probeX >> 6);
								int probeAngle = sideProbe.surfaceAngle(surface);
								if (probeHeight == 0 && (probe == 2 || probeAngle == 0))
								{
									sideOffset = offset;
									rowResult = probeHeight;
									searchColumn = probeTile;
									break rowSideSearch;
								}
							}
						}
						rowResult = rowHeight;
					}
					int nextAttempt = attempts + 1;
					if (nextAttempt <= 3)
					{
						row = nextRow;
						attempts = nextAttempt;
						curHeight = rowResult;
						continue;
					}
					wentUp = searchedUp;
					row = nextRow;
					foundHeight = rowResult;
					foundColumn = searchColumn;
					break;
				}
				int bestTop = Integer.MAX_VALUE;
				int resultAngle;
				int resultColumn;
				// Of the three feet on the found row, the highest surface wins. A sloped cell
				// under any foot cancels the side search and uses the centre column.
				if (surface == 0 || sideOffset != 0)
				{
					int bestHeight = foundHeight;
					int bestColumn = foundColumn;
					int probe = 0;
					int bestProbe = 0;
					int anyFound = 0;
					int centerEmpty = 0;
					int probedAngle = surface;
					bestSearch:
					while (true)
					{
						int emptyFlag;
						int columnOut;
						probeLoop:
						{
							if (probe < 3)
							{
								int offset = 0;
								switch (probe)
								{
								case 0:
									offset = -384;
									break;
								case 1:
									offset = 384;
									break;
								case 2:
									offset = 0;
									break;
								default:
									break;
								}
								int probeX = this.stickX + offset;
								int probeTile = toTile(probeX, 512);
								MapLoader.fillCell(probeTile, row, layer, sideProbe);
								int probeHeight = sideProbe.getFloorOffset(probeX >> 6);
								int nextFound;
								int nextEmpty;
								int nextAngle;
								int nextTop;
								int nextBest;
								int nextHeight;
								int nextColumn;
								if (probeHeight != -1)
								{
									int probeAngle = sideProbe.surfaceAngle(surface);
									if (probeAngle != 0)
									{
										sideOffset = 0;
										int baseX = this.stickX;
										int baseTile = toTile(baseX, 512);
										MapLoader.fillCell(baseTile, row, layer, groundProbe);
										foundHeight = groundProbe.getFloorOffset(baseX >> 6);
										resultAngle = groundProbe.surfaceAngle(surface);
										emptyFlag = 0;
										columnOut = baseTile;
										break probeLoop;
									}
									int top = GameWorld.tileTop(row) + (probeHeight << 6);
									if (top < bestTop)
									{
										sideOffset = offset;
										groundProbe.copyFrom(sideProbe);
										nextFound = 1;
										nextEmpty = centerEmpty;
										nextAngle = probeAngle;
										nextTop = top;
										nextBest = probe;
										nextHeight = probeHeight;
										nextColumn = probeTile;
									}
									else
									{
										nextBest = bestProbe;
										nextHeight = bestHeight;
										nextColumn = bestColumn;
										nextFound = anyFound;
										nextEmpty = centerEmpty;
										nextTop = bestTop;
										nextAngle = probeAngle;
									}
								}
								else if (probe == 2)
								{
									nextTop = bestTop;
									nextColumn = bestColumn;
									nextAngle = probedAngle;
									nextHeight = bestHeight;
									nextFound = anyFound;
									nextEmpty = 1;
									nextBest = bestProbe;
								}
								else
								{
									nextBest = bestProbe;
									nextColumn = bestColumn;
									nextFound = anyFound;
									nextEmpty = centerEmpty;
									nextTop = bestTop;
									nextAngle = probedAngle;
									nextHeight = bestHeight;
								}
								probe++;
								bestHeight = nextHeight;
								bestColumn = nextColumn;
								probedAngle = nextAngle;
								bestTop = nextTop;
								centerEmpty = nextEmpty;
								anyFound = nextFound;
								bestProbe = nextBest;
								continue;
							}
							foundHeight = bestHeight;
							resultAngle = probedAngle;
							emptyFlag = centerEmpty;
							columnOut = bestColumn;
						}
						// standing on an edge: show the balancing animation
						if (emptyFlag != 0 && anyFound != 0 && action == 0 && this.groundSpeed == 0 && resultAngle == 0)
						{
							switch (bestProbe)
							{
							case 0:
								if (!facingRight)
								{
									action = 42;
									resultColumn = columnOut;
									break bestSearch;
								}
								action = 43;
								break;
							case 1:
								if (facingRight)
								{
									action = 42;
									resultColumn = columnOut;
									break bestSearch;
								}
								action = 43;
								break;
							default:
								break;
							}
						}
						resultColumn = columnOut;
						break;
					}
				}
				else
				{
					resultColumn = foundColumn;
					resultAngle = surface;
				}
				// A row with no surface (-1) moves one row down (up when upsideDown) and searches
				// again, up to two rows. After an upward search into a slope, the current row's
				// bottom (height 8) is used instead.
				int retryTop = bestTop;
				int tries = 0;
				int curColumn = resultColumn;
				int curAngle = resultAngle;
				int curFloor = foundHeight;
				int curRow = row;
				int finalColumn;
				int finalHeight;
				int finalAngle;
				int finalRow;
				while (true)
				{
					if (curFloor == -1)
					{
						if (upsideDown)
						{
							curRow--;
						}
						else
						{
							if (wentUp != 0 && groundProbe.surfaceAngle(surface) != 0)
							{
								finalColumn = curColumn;
								finalHeight = 8;
								finalAngle = curAngle;
								finalRow = curRow;
								break;
							}
							curRow++;
						}
						MapLoader.fillCell(curColumn, curRow, layer, groundProbe);
						curFloor = groundProbe.getFloorOffset(footX >> 6);
						if (curFloor == 0 && upsideDown && groundProbe.getNibbleHigh(footX >> 6) == 8)
							curFloor = 7;
						if (surface == 0 || sideOffset != 0)
						{
							int bestHeight = curFloor;
							int bestColumn = curColumn;
							int bestProbe = 0;
							int centerEmpty = 0;
							int anyFound = 0;
							int probedAngle = curAngle;
							int probe = 0;
							retrySearch:
							while (true)
							{
								int emptyFlag;
								int columnOut;
								retryProbeLoop:
								{
									if (probe < 3)
									{
										int offset = 0;
										switch (probe)
										{
										case 0:
											offset = -384;
											break;
										case 1:
											offset = 384;
											break;
										case 2:
											offset = 0;
											break;
										default:
											break;
										}
										int probeX = this.stickX + offset;
										int probeTile = toTile(probeX, 512);
										MapLoader.fillCell(probeTile, curRow, layer, sideProbe);
										int probeHeight = sideProbe.getFloorOffset(probeX >> 6);
										int nextFound;
										int nextEmpty;
										int nextAngle;
										int nextTop;
										int nextBest;
										int nextHeight;
										int nextColumn;
										if (probeHeight != -1)
										{
											int probeAngle = sideProbe.surfaceAngle(surface);
											if (probeAngle != 0)
											{
												sideOffset = 0;
												int baseX = this.stickX;
												int baseTile = toTile(baseX, 512);
												MapLoader.fillCell(baseTile, curRow, layer, groundProbe);
												curFloor = groundProbe.getFloorOffset(baseX >> 6);
												curAngle = groundProbe.surfaceAngle(surface);
												emptyFlag = 0;
												columnOut = baseTile;
												break retryProbeLoop;
											}
											int top = GameWorld.tileTop(curRow) + (probeHeight << 6);
											if (top < retryTop)
											{
												sideOffset = offset;
												groundProbe.copyFrom(sideProbe);
												nextFound = 1;
												nextEmpty = centerEmpty;
												nextAngle = probeAngle;
												nextTop = top;
												nextBest = probe;
												nextHeight = probeHeight;
												nextColumn = probeTile;
											}
											else
											{
												nextBest = bestProbe;
												nextHeight = bestHeight;
												nextColumn = bestColumn;
												nextFound = anyFound;
												nextEmpty = centerEmpty;
												nextTop = retryTop;
												nextAngle = probeAngle;
											}
										}
										else if (probe == 2)
										{
											nextTop = retryTop;
											nextColumn = bestColumn;
											nextAngle = probedAngle;
											nextHeight = bestHeight;
											nextFound = anyFound;
											nextEmpty = 1;
											nextBest = bestProbe;
										}
										else
										{
											nextBest = bestProbe;
											nextColumn = bestColumn;
											nextFound = anyFound;
											nextEmpty = centerEmpty;
											nextTop = retryTop;
											nextAngle = probedAngle;
											nextHeight = bestHeight;
										}
										probe++;
										bestHeight = nextHeight;
										bestColumn = nextColumn;
										probedAngle = nextAngle;
										retryTop = nextTop;
										centerEmpty = nextEmpty;
										anyFound = nextFound;
										bestProbe = nextBest;
										continue;
									}
									curFloor = bestHeight;
									curAngle = probedAngle;
									emptyFlag = centerEmpty;
									columnOut = bestColumn;
								}
								if (emptyFlag != 0 && anyFound != 0 && curAngle == 0 && action == 0 && this.groundSpeed == 0)
								{
									switch (bestProbe)
									{
									case 0:
										if (!facingRight)
										{
											action = 42;
											curColumn = columnOut;
											break retrySearch;
										}
										action = 43;
										break;
									case 1:
										if (facingRight)
										{
											action = 42;
											curColumn = columnOut;
											break retrySearch;
										}
										action = 43;
										break;
									default:
										break;
									}
								}
								curColumn = columnOut;
								break;
							}
						}
						int nextTry = tries + 1;
						if (nextTry <= 1)
						{
							tries = nextTry;
							continue;
						}
					}
					finalColumn = curColumn;
					finalHeight = curFloor;
					finalAngle = curAngle;
					finalRow = curRow;
					break;
				}
				int finalDiff;
				int newAngle;
				int diffAngle;
				// diffAngle is the turn between this pass's surface and the one found.
				if (finalHeight != -1 && sideOffset == 0)
				{
					finalAngle = groundProbe.surfaceAngle(surface);
					finalDiff = Math.abs(surface - finalAngle);
					if (finalDiff > 180)
					{
						newAngle = finalAngle;
						diffAngle = 360 - finalDiff;
					}
					else
					{
						newAngle = finalAngle;
						diffAngle = finalDiff;
					}
				}
				else
				{
					finalDiff = Math.abs(surface - finalAngle);
					if (finalDiff > 180)
					{
						newAngle = finalAngle;
						diffAngle = 360 - finalDiff;
					}
					else
					{
						newAngle = finalAngle;
						diffAngle = finalDiff;
					}
				}
				// the ground ends here: leave the surface and fly on
				if (finalHeight == -1 || diffAngle > 45 && tileY != tileY)
				{
					// Surface ends: the probe is refilled one row back toward the player.
					MapLoader.fillCell(finalColumn, upsideDown ? finalRow + 1 : finalRow - 1, layer, groundProbe);
					groundProbe.getFloorOffset(this.stickX >> 6);
					moveDx = this.stickX - oldStickX;
					moveDy = this.stickY - oldStickY;
					shift.x = (this.stickX >> 6) - (oldStickX >> 6);
					shift.y = (this.stickY >> 6) - (oldStickY >> 6);
					int speed = this.groundSpeed;
					if (surface != 0)
					{
						turning = true;
						this.lastAngle = surface;
						turnTimer = 2;
					}
					else if (turning)
					{
						turning = false;
					}
					else if (newAngle != 0 && diffAngle <= 45)
					{
						surface = newAngle;
					}
					// A nonzero surface starts a 2-call turn. On flat ground, a found angle within
					// 45° replaces surface as the launch direction.
					velocityX = TextRenderer.cos(surface) * speed / 100;
					velocityY = speed * TextRenderer.sin(surface) / 100;
					this.posX = this.stickX;
					this.posY = this.stickY;
					// The body centre, half a body height along the normal, stays in place while
					// the angle resets to 0.
					int baseX = rotateX(this.posX, 0, -bounds.getHeight() >> 1, this.angle);
					int baseY = rotateY(this.posY, 0, -bounds.getHeight() >> 1, this.angle);
					this.angle = 0;
					this.posX = rotateX(baseX, 0, bounds.getHeight() >> 1, this.angle);
					this.posY = rotateY(baseY, 0, bounds.getHeight() >> 1, this.angle);
					this.angle = 0;
					updateContacts(this.stickX, this.stickY);
					moveX -= moveDx;
					moveY -= moveDy;
					// The rest of this frame's move is reprojected onto surface, keeping the sign
					// of speedAlong.
					int oldSpeed = this.speedAlong;
					this.speedAlong = (moveX * TextRenderer.cos(surface) + moveY * TextRenderer.sin(surface)) / 100;
					if (oldSpeed * this.speedAlong < 0)
						this.speedAlong = -this.speedAlong;
					moveX = this.speedAlong * TextRenderer.cos(surface) / 100;
					moveY = this.speedAlong * TextRenderer.sin(surface) / 100;
					moveMode = 1;
					return;
				}
				// The new stick y is the found row's top plus the height in pixels.
				this.stickY = GameWorld.tileTop(finalRow) + (finalHeight << 6);
			}
			else
			{
				// Wall branch: the stick point steps in y within the column, then the wall edge is
				// searched sideways.
				boolean mirrored = groundProbe.isGroundHit(this.stickY >> 6, groundProbe.surfaceAngle(this.angle));
				if (moveY == 0)
				{
					verticalDone = 1;
				}
				else if (moveY > 0)
				{
					if (this.stickY + moveY >> 6 >= GameWorld.tileTop(tileY + 1) >> 6)
					{
						tileY++;
						this.stickY = GameWorld.tileTop(tileY);
					}
					else
					{
						this.stickY += moveY;
						verticalDone = 1;
					}
				}
				else if (this.stickY + moveY >> 6 <= GameWorld.tileBottom(tileY - 1) >> 6)
				{
					tileY--;
					this.stickY = GameWorld.tileBottom(tileY);
				}
				else
				{
					this.stickY += moveY;
					verticalDone = 1;
				}
				MapLoader.fillCell(tileX, tileY, layer, groundProbe);
				int startOffset = groundProbe.getWallOffset(this.stickY >> 6);
				int column = tileX;
				int offset = startOffset;
				int tries = 0;
				// An offset of 0 moves the column toward the wall up to 4 times; -1 then moves it
				// back up to 2 times.
				while (offset == 0)
				{
					if (mirrored)
						column++;
					else
						column--;
					MapLoader.fillCell(column, tileY, layer, groundProbe);
					offset = groundProbe.getWallOffset(this.stickY >> 6);
					if (++tries > 3)
						break;
				}
				int backTries = 0;
				while (offset == -1)
				{
					if (mirrored)
						column--;
					else
						column++;
					MapLoader.fillCell(column, tileY, layer, groundProbe);
					offset = groundProbe.getWallOffset(this.stickY >> 6);
					if (++backTries > 1)
						break;
				}
				int finalColumn = column;
				int finalOffset = offset;
				int newAngle;
				int diff;
				if (finalOffset != -1 && sideOffset == 0)
				{
					newAngle = groundProbe.surfaceAngle(surface);
					diff = Math.abs(surface - newAngle);
					if (diff > 180)
						diff = 360 - diff;
				}
				else
				{
					diff = angleDiff;
					newAngle = surface;
				}
				// No wall, or a change of 30° or more at a vertical surface, sends the player into
				// the air.
				if (finalOffset == -1
						|| (surface == 90 || surface == 270 || newAngle == 90 || newAngle == 270) && diff >= 30)
				{
					MapLoader.fillCell(mirrored ? finalColumn + 1 : finalColumn - 1, tileY, layer, groundProbe);
					groundProbe.getWallOffset(this.stickY >> 6);
					moveDx = this.stickX - oldStickX;
					moveDy = this.stickY - oldStickY;
					shift.x = (this.stickX >> 6) - (oldStickX >> 6);
					shift.y = (this.stickY >> 6) - (oldStickY >> 6);
					this.posX = this.stickX;
					this.posY = this.stickY;
					int speed = this.groundSpeed;
					velocityX = TextRenderer.cos(this.angle) * speed / 100;
					velocityY = speed * TextRenderer.sin(this.angle) / 100;
					updateContacts(this.stickX, this.stickY);
					moveX -= moveDx;
					moveY -= moveDy;
					int baseX = rotateX(this.posX, 0, -512, this.angle);
					int baseY = rotateY(this.posY, 0, -512, this.angle);
					this.angle = 0;
					this.posX = rotateX(baseX, 0, bounds.getHeight() >> 1, this.angle);
					this.posY = rotateY(baseY, 0, bounds.getHeight() >> 1, this.angle);
					moveMode = 1;
					return;
				}
				// An offset of 0 on a mirrored wall whose low nibble is 8 is taken as 7.
				if (finalOffset == 0 && mirrored && groundProbe.getNibbleLow(this.stickY >> 6) == 8)
					finalOffset = 7;
				// The stick x is the column's left edge plus the offset in pixels.
				this.stickX = (finalOffset << 6) + GameWorld.tileLeft(finalColumn);
				stepDone = verticalDone;
			}
			moveDx = this.stickX - oldStickX;
			moveDy = this.stickY - oldStickY;
			shift.x = (this.stickX >> 6) - (oldStickX >> 6);
			shift.y = (this.stickY >> 6) - (oldStickY >> 6);
			moveX -= moveDx;
			moveY -= moveDy;
			// The remainder is rounded down to whole pixels (multiples of 64): 100 becomes 64 and
			// -100 becomes -128.
			moveX = moveX >> 6 << 6;
			moveY = moveY >> 6 << 6;
			if (wallStopped != 0)
				moveX = 0;
			tileX = toTile(this.stickX + sideOffset, 512);
			tileY = toTile(this.stickY, 512);
			this.angle = groundProbe.surfaceAngle(surface);
			this.posX = this.stickX;
			this.posY = this.stickY;
			updateContacts(this.stickX, this.stickY);
			// The remainder is reprojected onto the new angle; if that flips its sign against the
			// last speedAlong it is negated back, so a crest does not reverse the player.
			int oldSpeed = this.speedAlong;
			this.speedAlong = (moveX * TextRenderer.cos(this.angle) + moveY * TextRenderer.sin(this.angle)) / 100;
			if (oldSpeed * this.speedAlong < 0)
				this.speedAlong = -this.speedAlong;
			moveX = this.speedAlong * TextRenderer.cos(this.angle) / 100;
			moveY = this.speedAlong * TextRenderer.sin(this.angle) / 100;
			// A finished step drops the remainder, which ends the loop.
			if (stepDone != 0)
			{
				moveX = 0;
				moveY = 0;
			}
			if (stepDone != 0 || stopMove)
				break;
			firstStep = 0;
			prevAngle = surface;
		}
		this.angle = groundProbe.surfaceAngle(surface);
		stopMove = false;
	}

	private void splitSpeedNow()
	{
		splitSpeed(angle);
	}

	private void combineSpeedNow()
	{
		combineSpeed(angle);
	}

	private void applyGroundInput()
	{
		airActionReady = false;
		if (skidStart || groundSpeed != 0)
		{
			int slope;
			if (action != 4)
				slope = GameMenu.slopeAccelStatic;
			else
				slope = rollSlopeAccelStatic;
			// Slope pull along the surface is slopeAccelStatic (rollSlopeAccelStatic while rolling)
			// times sin(angle). For example, 102 at 30° gives 51. A skid start triples it, with a
			// minimum of 50.
			int pull = (skidStart ? slope * 3 : slope) * TextRenderer.sin(angle) / 100;
			if (skidStart && Math.abs(pull) < 50)
			{
				if (pull < 0)
					pull = -50;
				else
					pull = 50;
			}
			// While rolling, a slope pulling against the roll direction acts at a quarter.
			if (action == 4)
			{
				if (groundSpeed >= 0)
				{
					if (pull < 0)
						pull >>= 2;
				}
				else if (pull > 0)
				{
					pull >>= 2;
				}
			}
			groundSpeed = pull + groundSpeed;
		}
		// Direction keys are ignored during a slope slip or a combo.
		if (slopeSlipTimer == 0 && comboLevel == 0)
		{
			if (UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
			{
				facingRight = false;
				if (groundSpeed <= 0)
				{
					if (action != 4)
					{
						// Acceleration never pushes speed past topSpeed, but it does not cut speed
						// that is already above it. With topSpeed 1280, 1260 plus 44 becomes 1280,
						// while 1500 gained on a slope stays 1500.
						groundSpeed -= this.accel;
						if (groundSpeed < -topSpeed)
						{
							groundSpeed += this.accel;
							if (groundSpeed > -topSpeed)
								groundSpeed = -topSpeed;
						}
					}
				}
				else
				{
					// Pressing against the motion brakes by decel (rollBrake while rolling).
					// Crossing zero leaves a small speed in the new direction, brake / 4 (97 for
					// decel 388), or 0 when flipPending is set, which it then clears.
					int brake;
					if (action == 4)
						brake = this.rollBrake;
					else
						brake = decel;
					groundSpeed -= brake;
					if (groundSpeed < 0)
					{
						if (flipPending)
						{
							groundSpeed = 0;
							flipPending = false;
						}
						else
						{
							groundSpeed = 0 - brake >> 2;
						}
					}
					else
					{
						facingRight = true;
					}
					// The brake sound plays only above speed 1100 and outside actions 4 and 17.
					if (Math.abs(groundSpeed) > 1100 && action != 4 && action != 17)
						GameWorld.sound.playEffect(2);
				}
			}
			else if (UiLayout.isKeyHeld(UiLayout.keyMaskRight) || forceRight)
			{
				facingRight = true;
				if (groundSpeed >= 0)
				{
					if (action != 4)
					{
						groundSpeed += this.accel;
						if (groundSpeed > topSpeed)
						{
							groundSpeed -= this.accel;
							if (groundSpeed < topSpeed)
								groundSpeed = topSpeed;
						}
					}
				}
				else
				{
					int brake;
					if (action == 4)
						brake = this.rollBrake;
					else
						brake = decel;
					groundSpeed += brake;
					if (groundSpeed >= 0)
					{
						if (flipPending)
						{
							groundSpeed = 0;
							flipPending = false;
						}
						else
						{
							groundSpeed = brake >> 2;
						}
					}
					else
					{
						facingRight = false;
					}
					if (Math.abs(groundSpeed) > 1100 && action != 4 && action != 17)
						GameWorld.sound.playEffect(2);
				}
			}
		}
		// Walking actions by speed: 0 is standing (unless looking up, 38 to 40), under 160 is
		// action 1, under 1040 is action 2, and anything faster is 3. Rolling and actions 35/36
		// keep their action.
		if (Math.abs(groundSpeed) <= 0)
		{
			if (action != 38 && action != 39 && action != 40)
				action = 0;
		}
		else if (action != 4 && action != 35 && action != 36)
		{
			if (Math.abs(groundSpeed) < 160)
				action = 1;
			else if (Math.abs(groundSpeed) < 1040)
				action = 2;
			else
				action = 3;
		}
		// Combo chain. A fire press starts action 18 at speed 500 for 6 frames, and another press
		// during it sets level 2, so 19 follows at 700. A press during 19 sets level 3, so 20
		// follows at 900 for 6 frames once 19's animation ends. Without the press, the level
		// resets.
		if (comboTimer > 0)
			comboTimer--;
		switch (prevAction)
		{
		case 18:
			if (comboTimer == 0)
			{
				if (comboLevel >= 2)
				{
					action = 19;
					animLock = true;
					setVelocityX(facingRight ? 700 : -700);
				}
				else
				{
					comboLevel = 0;
				}
			}
			else
			{
				action = 18;
				animLock = true;
			}
			if (UiLayout.consumeKey(UiLayout.keyMaskFire))
				comboLevel = 2;
			break;
		case 19:
			if (GameWorld.playerAnim.isEnded())
			{
				if (comboLevel >= 3)
				{
					action = 20;
					animLock = true;
					setVelocityX(facingRight ? 900 : -900);
					comboTimer = 6;
				}
				else
				{
					comboLevel = 0;
				}
			}
			else
			{
				action = 19;
				animLock = true;
			}
			if (UiLayout.consumeKey(UiLayout.keyMaskFire))
			{
				comboLevel = 3;
				GameWorld.sound.playEffect(2);
			}
			break;
		case 20:
			if (comboTimer == 0)
			{
				comboLevel = 0;
				setVelocityX(0);
				break;
			}
			action = 20;
			animLock = true;
			break;
		default:
			if (action != 4 && !UiLayout.isKeyHeld(UiLayout.keyMaskDown) && UiLayout.consumeKey(UiLayout.keyMaskFire))
			{
				comboLevel = 1;
				comboTimer = 6;
				action = 18;
				setVelocityX(facingRight ? 500 : -500);
				animLock = true;
			}
			break;
		}
		prevAction = action;
		// Holding one direction against facingRight shows action 17. Braking leaves facingRight
		// unchanged until speed crosses zero, so this is the pose while braking.
		if (comboLevel == 0 && action != 4 && (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft) || !UiLayout.isKeyHeld(UiLayout.keyMaskRight))
				&& (UiLayout.isKeyHeld(UiLayout.keyMaskLeft) && facingRight || UiLayout.isKeyHeld(UiLayout.keyMaskRight) && !facingRight))
			action = 17;
		// lockStand forces a rightward run at 640 or more.
		if (forceStand)
		{
			if (groundSpeed < 640)
				groundSpeed = 640;
			action = 11;
			facingRight = true;
		}
		// One 640 push per startRamp while speed is below 640.
		if (rampMode && Math.abs(groundSpeed) < 640)
		{
			if (groundSpeed > 0 && rampBoost)
			{
				groundSpeed += 640;
				rampBoost = false;
			}
			if (groundSpeed < 0 && rampBoost)
			{
				groundSpeed -= 640;
				rampBoost = false;
			}
		}
		// Down alone: near standstill on flat ground it crouches (action 5), where fire starts a
		// charge; otherwise it rolls (action 4).
		if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft) && !UiLayout.isKeyHeld(UiLayout.keyMaskRight) && !forceStand && UiLayout.isKeyHeld(UiLayout.keyMaskDown)
				&& !forceRight)
		{
			if (Math.abs(groundSpeed) <= 64 && (angle < 45 || angle > 315))
			{
				action = 5;
				if (UiLayout.consumeKey(UiLayout.keyMaskFire))
				{
					charging = true;
					GameWorld.sound.playEffect(2);
				}
				if (!charging)
					camDirection = 2;
			}
			else
			{
				action = 4;
			}
		}
		// While standing on flat ground, these four key masks also start a charge. All but the
		// first preset chargeTimer 12 and kickTimer 20, and two of them also set facing.
		if (action == 0 && (angle < 45 || angle > 315))
		{
			if (UiLayout.consumeKey(1048576))
			{
				charging = true;
				GameWorld.sound.playEffect(2);
			}
			else if (UiLayout.consumeKey(2097152))
			{
				charging = true;
				GameWorld.sound.playEffect(2);
				chargeTimer = 12;
				kickTimer = 20;
			}
			else if (UiLayout.consumeKey(8192))
			{
				facingRight = false;
				charging = true;
				kickTimer = 20;
				GameWorld.sound.playEffect(2);
				chargeTimer = 12;
			}
			else if (UiLayout.consumeKey(32768))
			{
				facingRight = true;
				charging = true;
				kickTimer = 20;
				GameWorld.sound.playEffect(2);
				chargeTimer = 12;
			}
		}
		// A press jumps. Holding up while standing goes 38 then 39, which looks up; releasing
		// plays 40 and returns to 0.
		if (UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000))
		{
			if (UiLayout.consumeKey(16777216))
				jumpHeld = true;
			jump();
		}
		else if (UiLayout.isKeyHeld(UiLayout.keyMaskUp | 0x2000000))
		{
			if (action == 38 && GameWorld.playerAnim.isEnded())
				action = 39;
			if (action != 38 && action != 39 && action == 0)
				action = 38;
			if (action == 39)
				camDirection = 1;
		}
		else
		{
			if (action == 40 && GameWorld.playerAnim.isEnded())
				action = 0;
			if (action == 38 || action == 39)
				action = 40;
		}
		// too slow on a wall or ceiling: fall off
		if (angle >= 90 && angle <= 270
				&& Math.abs(GameMenu.slopeAccelStatic * TextRenderer.cos(angle) / 100) >= groundSpeed * groundSpeed / 4864
				&& !rampMode)
		{
			// The test compares 102·|cos| / 100 with speed² / 4864: at 180° speeds up to 707 fall
			// off, and at 90° only speeds under 70 do. The body centre is kept while the angle
			// resets to 0.
			splitSpeedNow();
			int baseX = rotateX(posX, 0, -bounds.getHeight() >> 1, angle);
			int baseY = rotateY(posY, 0, -bounds.getHeight() >> 1, angle);
			angle = 0;
			posX = rotateX(baseX, 0, bounds.getHeight() >> 1, angle);
			posY = rotateY(baseY, 0, bounds.getHeight() >> 1, angle);
			moveMode = 1;
		}
		else if (!rampMode)
		{
			// Friction applies when no direction is held, or while rolling or skid-starting: accel
			// per frame (half while rolling), stopping at 0.
			if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft | UiLayout.keyMaskRight) && !forceRight || action == 4 || skidStart)
			{
				int friction;
				if (action != 4)
					friction = this.accel;
				else
					friction = this.accel >> 1;
				if (groundSpeed > 0)
				{
					groundSpeed -= friction;
					if (groundSpeed < 0)
					{
						flipPending = false;
						groundSpeed = 0;
					}
				}
				else if (groundSpeed < 0)
				{
					groundSpeed = friction + groundSpeed;
					if (groundSpeed > 0)
					{
						flipPending = false;
						groundSpeed = 0;
					}
				}
			}
			// A jump earlier in this pass switched to air, so the first frame of gravity is
			// applied here.
			if (moveMode == 1)
				velocityY += GameWorld.gravity;
		}
	}

	private void updateAirInput()
	{
		// Action 8 is replaced by a walking action picked from velocityX.
		if (action == 8)
			updateStateByVelocity();
		if (!hurt)
		{
			// Air steering adds airAccel and, unlike the ground, clamps hard at topSpeed.
			if (!forceStand && (UiLayout.isKeyHeld(UiLayout.keyMaskLeft) || forceScroll && !facingRight))
			{
				velocityX -= airAccel;
				if (velocityX < -topSpeed)
					velocityX = -topSpeed;
				facingRight = false;
			}
			else if (UiLayout.isKeyHeld(UiLayout.keyMaskRight) || forceRight || forceScroll && facingRight)
			{
				velocityX += airAccel;
				if (velocityX > topSpeed)
					velocityX = topSpeed;
				facingRight = true;
			}
			// A tap opens a 10-frame window for its direction unless a release was already seen.
			if (!forceStand && UiLayout.consumeKey(UiLayout.keyMaskLeft))
			{
				if (!releaseSeen)
					holdLeft = 10;
				holdRight = 0;
			}
			if (UiLayout.consumeKey(UiLayout.keyMaskRight))
			{
				holdLeft = 0;
				if (!releaseSeen)
					holdRight = 10;
			}
		}
		// During a jump roll, releasing and then pressing the same direction within its window
		// fires the spin kick (action 15): vertical speed stops and spinKickStatic is added in the
		// pressed direction.
		if (action == 4 && airActionReady)
		{
			if (holdLeft > 0)
			{
				holdLeft--;
				if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
					releaseSeen = true;
				if (releaseSeen && UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
				{
					action = 15;
					holdLeft = 0;
					velocityY = 0;
					velocityX -= spinKickStatic;
					GameWorld.sound.playEffect(2);
					airActionReady = false;
				}
			}
			if (holdRight > 0)
			{
				holdRight--;
				if (!UiLayout.isKeyHeld(UiLayout.keyMaskRight))
					releaseSeen = true;
				if (releaseSeen && UiLayout.isKeyHeld(UiLayout.keyMaskRight))
				{
					action = 15;
					holdRight = 0;
					velocityY = 0;
					velocityX += spinKickStatic;
					GameWorld.sound.playEffect(2);
					airActionReady = false;
				}
			}
			// A jump press in the roll starts the air attack effect instead, once per jump.
			if (airActionReady && UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000))
			{
				effectFrame = 0;
				airActionReady = false;
				GameWorld.sound.playEffect(2);
			}
		}
		// Air drag applies only when not rising fast: velocityX loses 1/16 per frame, e.g. 1280
		// becomes 1200. Speeds under 16 are left unchanged.
		if (velocityY >= -759)
		{
			int drag = velocityX / frictionDivStatic;
			if (velocityX > 0)
			{
				velocityX -= drag;
				if (velocityX < 0)
					velocityX = 0;
			}
			else if (velocityX < 0)
			{
				velocityX -= drag;
				if (velocityX > 0)
					velocityX = 0;
			}
		}
		if (boostFrames > 0)
		{
			boostFrames--;
			// releasing jump early shortens the jump
			if (!jumpHeld && !UiLayout.isKeyHeld(UiLayout.keyMaskUp))
			{
				// Releasing early adds 3/4 of gravity on top of the normal gravity, for up to the
				// 4 boost frames.
				velocityY += GameWorld.gravity >> 1;
				velocityY += GameWorld.gravity >> 2;
			}
		}
		velocityY += GameWorld.gravity;
		// Air action changes: 9 becomes 10 and 15 becomes 16 at animation end, and 14 becomes 10
		// once falling.
		if (action == 9 && GameWorld.playerAnim.isEnded())
			action = 10;
		if (action == 14 && velocityY > 0)
			action = 10;
		if (GameWorld.playerAnim.isEnded())
		{
			switch (action)
			{
			case 9:
				action = 10;
				break;
			case 15:
				action = 16;
				break;
			default:
				break;
			}
		}
	}

	private void refreshGroundAction()
	{
		// Called after a landing. groundSpeed is taken from velocity at the new angle, a walking
		// action is picked from it, and rampMode adds its one-time 640 push.
		combineSpeedNow();
		if (Math.abs(groundSpeed) == 0)
			action = 0;
		else if (Math.abs(groundSpeed) < 160)
			action = 1;
		else if (Math.abs(groundSpeed) < 1040)
			action = 2;
		else
			action = 3;
		if (rampMode)
		{
			if (groundSpeed > 0 && groundSpeed < 640 && rampBoost)
			{
				groundSpeed += 640;
				rampBoost = false;
			}
			if (groundSpeed < 0 && groundSpeed > -640 && rampBoost)
			{
				groundSpeed -= 640;
				rampBoost = false;
			}
		}
	}

	private int getBodyHeight()
	{
		// Compact height for actions 4 to 7.
		return action == 4 || action == 5 || action == 6 || action == 7 ? 1024 : 1536;
	}

	private void updateHitRect()
	{
		// A box 1024 wide, centred half the body height along the surface normal. Standing at
		// angle 0 with posY 10000, it spans y 8464 to 10000.
		int height = 1536;
		if (action == 4 || action == 5 || action == 6 || action == 7)
			height = 1024;
		boxCenterX = rotateX(posX, 0, -height >> 1, angle);
		boxCenterY = rotateY(posY, 0, -height >> 1, angle);
		int left = boxCenterX - 512;
		int top = boxCenterY - (height >> 1);
		int right = boxCenterX + 512;
		int bottom = (height >> 1) + boxCenterY;
		hitRect.copyFrom(left, top, right, bottom);
	}

	public static void startBanner(int x, int y, int width, int target, int style)
	{
		// Only target is used; the opening clip restarts at bannerX 0 and bannerY 20.
		bannerX = 0;
		bannerY = 20;
		GameMenu.bannerTarget = target;
	}

	public static int getTotalScore()
	{
		return totalScore;
	}

	public static void resetScore()
	{
		// Also resets lives to 2.
		totalScore = 0;
		lives = 2;
	}

	public static void saveState()
	{
		// Per-stage reset: clears coins, timers, power, play time and the alternate score,
		// snapshots score and lives for restoreState, and frees every event slot.
		coins = 0;
		invincibleTimer = 0;
		boostTimer = 0;
		powerState = 0;
		playTime = 0;
		timeFrozen = false;
		totalScoreAlt = 0;
		savedScore = totalScore;
		savedLives = lives;
		for (int i = 0; i < 5; i++)
			pendingEvents[i][0] = -1;
	}

	public static void restoreState()
	{
		totalScore = savedScore;
		lives = savedLives;
	}

	public static void tickPlayTime()
	{
		if (!timeFrozen)
		{
			// 59 milliseconds per call, capped at 599999.
			if ((playTime += 59) > 599999)
				playTime = 599999;
			// At the cap the player dies when the stage has a time limit or Assets.state is 7, and
			// GameFlow.timer is reset; a GameWorld.player must exist.
			if ((SystemRecord.isTimeLimited() && playTime == 599999 || Assets.state == 7 && playTime == 599999)
					&& GameWorld.player != null)
			{
				GameWorld.player.kill();
				GameFlow.timer = 0;
			}
		}
	}

	public static int getPlayTime()
	{
		return playTime;
	}

	public static void initHud()
	{
		// slideTimer starts at the screen width and counts down to 0. stripY starts 60 px below
		// the middle and rises to 40 above it.
		slideTimer = Config.screenWidth;
		stripY = (Config.screenHeight >> 1) + 60;
	}

	private static boolean isBelowTarget()
	{
		// True while playTime is below the value GameFlow.getCurrentStageScore returns.
		return playTime < GameFlow.getCurrentStageScore();
	}

	private static boolean updateBannerIn()
	{
		// Two phases. slideTimer falls by slideStep to 0 (160 calls from 800 at step 5), then
		// stripY rises by slideStep to 40 above the centre (20 calls). Returns true only once both
		// phases are done.
		boolean done = true;
		if (slideTimer <= 0)
		{
			slideTimer = 0;
		}
		else if ((slideTimer -= slideStep) == Config.screenWidth - slideStep)
		{
			if (GameWorld.gameMode == 1 && isBelowTarget())
				GameState.getInstance().playTrack(7, false);
			else
				GameState.getInstance().playTrack(5, false);
		}
		if (slideTimer == 0)
		{
			if (stripY <= (Config.screenHeight >> 1) - 40)
			{
				stripY = (Config.screenHeight >> 1) - 40;
			}
			else
			{
				stripY -= slideStep;
				done = false;
			}
		}
		else
		{
			done = false;
		}
		return done;
	}

	private static boolean stepBannerOut()
	{
		boolean done;
		// Returns false while bannerY is still growing by fillStep. From 20 to a target of 100
		// that takes 16 calls, and the 17th snaps to the target and returns true.
		if (bannerY < bannerTarget)
		{
			bannerY += fillStep;
			done = false;
		}
		else
		{
			bannerY = bannerTarget;
			done = true;
		}
		return done;
	}

	public static void computeTimeBonus()
	{
		// Time brackets in milliseconds: under 50 s gives 50000, and the later brackets give
		// 10000, 5000, 4000, 3000, 2000, 1000 and 500; 6 minutes or more gives 0. For example,
		// playTime 75000 gives 5000.
		if (playTime < 50000)
			timeBonus = 50000;
		else if (playTime >= 50000 && playTime < 60000)
			timeBonus = 10000;
		else if (playTime >= 60000 && playTime < 90000)
			timeBonus = 5000;
		else if (playTime >= 90000 && playTime < 120000)
			timeBonus = 4000;
		else if (playTime >= 120000 && playTime < 180000)
			timeBonus = 3000;
		else if (playTime >= 180000 && playTime < 240000)
			timeBonus = 2000;
		else if (playTime >= 240000 && playTime < 300000)
			timeBonus = 1000;
		else if (playTime >= 300000 && playTime < 360000)
			timeBonus = 500;
		else
			timeBonus = 0;
		scoreBonus = coins * 100;
	}

	public static void resetMenu()
	{
		menuCursor = 0;
		menuScroll = 0;
		UiLayout.clear();
	}

	public static void releaseAnims()
	{
		// The next constructor loads them again.
		shieldAnim = null;
		goldShieldAnim = null;
		mutekiSet = null;
		mutekiAnim = null;
	}

	public static boolean isInvincible()
	{
		return invincibleTimer > 0;
	}

	public static boolean isSuperActive()
	{
		return powerState == 2;
	}

	public static boolean isBoosted()
	{
		return boostTimer > 0;
	}

	private static int rotateX(int x, int along, int across, int a)
	{
		// Moves x by along units along the surface and across units along its normal at angle a: x
		// + along·cos - across·sin. At 0° this is x + along; at 90° (sin 100, cos 0), an across of
		// -768 adds 768 to x.
		return TextRenderer.cos(a) * along / 100 + x - TextRenderer.sin(a) * across / 100;
	}

	private static int rotateY(int y, int along, int across, int a)
	{
		// The y part, y + along·sin + across·cos. At 0° an across of -768 is 768 above y.
		return TextRenderer.sin(a) * along / 100 + y + TextRenderer.cos(a) * across / 100;
	}

	public static void drawHud(GraphicsContext g)
	{
		hudAnim.drawFrame(g, 90, 0, 0, false, 0);
		// While the coin count is zero, coins switch to style 3 on alternate 240 ms spans of
		// playTime.
		drawNumber(g, coins, 12, 15, 0, coins == 0 && playTime / 240 % 2 == 0 ? 3 : 0);
		// The score ends at hudRightX.
		drawNumber(g, GameWorld.gameMode == 1 ? totalScoreAlt : totalScore, GameMenu.hudRightX, 8, 2, 0);
		int right = GameMenu.hudRightX;
		int minutes = playTime / 60000;
		int seconds = playTime % 60000 / 1000;
		int millis = playTime % 60000 % 1000;
		int style = 0;
		// blink the timer red near the limit
		if (SystemRecord.isTimeLimited() && playTime > 540000 && playTime / 240 % 2 == 0)
			style = 3;
		// Same layout as drawTime but ending at hudRightX. Past 540000 ms (9:00), style 3 also
		// switches the separators to sprite 135.
		drawNumberFixed(g, millis, right, 25, 2, style, 3);
		g.setClip(TextRenderer.twice(right - digitWidths[style] * 3 - 2), TextRenderer.twice(25), 10, 12);
		GameCanvas.drawSprite(g, style == 3 ? 135 : 47, right - digitWidths[style] * 3, 25);
		g.setClip(0, 0, 800, 480);
		drawNumberFixed(g, seconds, right - (digitWidths[style] << 2), 25, 2, style, 2);
		GameCanvas.drawSprite(g, style == 3 ? 135 : 47, right - digitWidths[style] * 6, 25);
		drawNumberFixed(g, minutes, right - digitWidths[style] * 7, 25, 2, style, 1);
		// Lives are shown only outside gameMode 1, where addPoints and the death fall never change
		// them.
		if (GameWorld.gameMode != 1)
		{
			GameCanvas.drawSprite(g, 91, Config.screenWidth - 63, 0);
			drawNumber(g, lives, Config.screenWidth - 10 - 63 + 5, 15, 0, 0);
		}
	}

	private static void drawBanner(GraphicsContext g)
	{
		TextRenderer.setScaledClip(g, bannerX, 0, bannerY, Config.screenHeight);
	}

	public static void drawResult(GraphicsContext g)
	{
		switch (GameWorld.gameMode)
		{
		case 0:
			// While the strip slides in, only the sprite row is drawn; nothing else happens until
			// updateBannerIn returns true.
			if (!updateBannerIn())
			{
				drawDigitRow(g, 256);
				break;
			}
			else
			{
				drawScrollRow(g, (Config.screenHeight >> 1) - 40, 1, 256);
				// stepBannerOut is called here and again below, so this branch advances bannerY
				// twice per frame.
				if (!stepBannerOut())
				{
					TextRenderer.setFont(1);
					GameCanvas.drawLabel(g, 64, (Config.screenWidth >> 1) - 48, Config.screenHeight >> 1);
					TextRenderer.setFont(1);
					GameCanvas.drawLabel(g, 65, (Config.screenWidth >> 1) - 48,
							(Config.screenHeight >> 1) + BaseConstants.lineHeight);
					drawBanner(g);
					drawNumber(g, timeBonus, (Config.screenWidth >> 1) + 120, Config.screenHeight >> 1, 2, 0);
					int bonus = GameMenu.scoreBonus;
					int x = (Config.screenWidth >> 1) + 120;
					int y = Config.screenHeight >> 1;
					drawNumber(g, bonus, x, BaseConstants.lineHeight + y, 2, 0);
					TextRenderer.setScaledClip(g, 0, 0, Config.screenWidth, Config.screenHeight);
					// scoreTarget is fixed while the banner opens, before the bonuses start
					// counting down.
					scoreTarget = timeBonus + GameMenu.scoreBonus + totalScore;
				}
			}
			// Once the banner is open, both bonuses count toward 0 while the score counts toward
			// scoreTarget, and each step is drawn.
			if (stepBannerOut())
			{
				TextRenderer.setFont(1);
				GameCanvas.drawLabel(g, 64, (Config.screenWidth >> 1) - 48, Config.screenHeight >> 1);
				TextRenderer.setFont(1);
				GameCanvas.drawLabel(g, 65, (Config.screenWidth >> 1) - 48,
						(Config.screenHeight >> 1) + BaseConstants.lineHeight);
				// Score and bonuses move toward their targets through TextRenderer.stepTowardsSimple. scoreRollDone
				// is set once totalScore arrives.
				if (GameWorld.gameMode == 1)
					totalScoreAlt = TextRenderer.stepTowardsSimple(totalScoreAlt, scoreTarget, 1, 5);
				else
					totalScore = TextRenderer.stepTowardsSimple(totalScore, scoreTarget, 1, 5);
				timeBonus = TextRenderer.stepTowardsSimple(timeBonus, 0, 1, 5);
				GameMenu.scoreBonus = TextRenderer.stepTowardsSimple(GameMenu.scoreBonus, 0, 1, 5);
				drawNumber(g, timeBonus, (Config.screenWidth >> 1) + 120, Config.screenHeight >> 1, 2, 0);
				int bonus = GameMenu.scoreBonus;
				int x = (Config.screenWidth >> 1) + 120;
				int y = Config.screenHeight >> 1;
				drawNumber(g, bonus, x, BaseConstants.lineHeight + y, 2, 0);
				if (totalScore == scoreTarget)
					scoreRollDone = true;
			}
			break;
		// gameMode 1 shows the stage time instead of bonuses, using the larger style 2 digits.
		case 1:
		{
			if (!updateBannerIn())
			{
				drawDigitRow(g, 256);
				break;
			}
			drawScrollRow(g, (Config.screenHeight >> 1) - 40, 1, 256);
			GameCanvas.drawLabel(g, 66, (Config.screenWidth >> 1) - 64, Config.screenHeight >> 1);
			if (stepBannerOut())
				scoreRollDone = true;
			drawBanner(g);
			int time = GameMenu.playTime;
			int x = (Config.screenWidth >> 1) + 72;
			int y = Config.screenHeight >> 1;
			int minutes = time / 60000;
			int seconds = time % 60000 / 1000;
			drawNumberFixed(g, time % 60000 % 1000, x + digitWidths[2], y, 2, 2, 3);
			g.setClip(TextRenderer.twice(x - (digitWidths[2] << 1) - 6), TextRenderer.twice(y), 20, 20);
			GameCanvas.drawSprite(g, 125, x - (digitWidths[2] << 1), y);
			g.setClip(0, 0, 800, 480);
			drawNumberFixed(g, seconds, x - digitWidths[2] * 3, y, 2, 2, 2);
			GameCanvas.drawSprite(g, 125, x - digitWidths[2] * 5, y);
			drawNumberFixed(g, minutes, x - digitWidths[2] * 6, y, 2, 2, 1);
			TextRenderer.setScaledClip(g, 0, 0, Config.screenWidth, Config.screenHeight);
			// tallyDone needs the time to be under the stage value. After that, label 77 is drawn
			// and setStageScore stores playTime on every frame.
			if (isBelowTarget() && scoreRollDone)
				tallyDone = true;
			if (tallyDone)
			{
				TextRenderer.setFont(1);
				GameCanvas.drawLabel(g, 77, Config.screenWidth >> 1,
						(Config.screenHeight >> 1) + BaseConstants.lineHeight + 10);
				GameFlow.setStageScore(GameMenu.playTime);
			}
			break;
		}
		default:
			break;
		}
	}

	public static void drawMenuPage(GraphicsContext g)
	{
		int extraHeight = 25;
		// The button animations are loaded on the first draw.
		if (GameMenu.buttonAnim == null || GameMenu.buttonPressedAnim == null)
		{
			GameMenu.buttonAnim = Assets.menuSet.createAnimation(6, false, 0);
			GameMenu.buttonPressedAnim = Assets.menuSet.createAnimation(7, false, 0);
		}
		menuActiveRef = menuDefault;
		if (GameWorld.gameMode == 0)
			TitleScreen.menuTopOffset = 25;
		else if (GameWorld.gameMode == 1)
			TitleScreen.menuTopOffset = -4;
		// Panel height is menuHeight - 45 in gameMode 0 and menuHeight + 7 otherwise.
		if (GameWorld.gameMode == 0)
		{
			int x = (Config.screenWidth >> 1) + menuLeft;
			int y = (Config.screenHeight >> 1) + (menuTop + TitleScreen.menuTopOffset);
			int width = GameMenu.menuWidth;
			int height = menuHeight - 50;
			GameCanvas.drawPanel(g, x, y, width, (GameWorld.gameMode == 0 ? 5 : extraHeight) + height);
		}
		else
		{
			int centerX = Config.screenWidth >> 1;
			int x = menuLeft + centerX;
			int centerY = Config.screenHeight >> 1;
			int y = menuTop + TitleScreen.menuTopOffset + centerY;
			int width = GameMenu.menuWidth;
			int height = menuHeight - 10;
			GameCanvas.drawPanel(g, x, y, width, (GameWorld.gameMode == 0 ? 10 : 17) + height);
		}
		GameCanvas.drawLabel(g, 80, Config.screenWidth >> 1,
				(Config.screenHeight >> 1) + (menuTop + TitleScreen.menuTopOffset) + (Config.rowHeight >> 1) + 8);
		if (GameWorld.gameMode == 0)
			menuItems = menuActiveRef;
		else
			menuItems = menuAlt;
		// Only lists longer than 7 entries scroll. Both lists here have 5 or 7 entries, so
		// menuScroll is set to 0.
		if (menuItems.length > 7)
		{
			if (GameMenu.menuScroll > menuCursor)
				GameMenu.menuScroll = menuCursor;
			else if (GameMenu.menuScroll + 7 - 1 < menuCursor)
				GameMenu.menuScroll = menuCursor - 7 + 1;
		}
		else
		{
			GameMenu.menuScroll = 0;
		}
		// Button row k is drawn at the first row's y plus (rowHeight + 8)·k, using the pressed
		// frame while popupRow k is pressed. Rows 5 and 6 exist only outside gameMode 0.
		if (UiLayout.popupRow0 != null && UiLayout.popupRow0.isPressed())
		{
			Animation pressed = GameMenu.buttonPressedAnim;
			int x = Config.screenWidth >> 1;
			int y = (Config.screenHeight >> 1) + (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1)
					+ Config.rowHeight;
			pressed.draw(g, x, y + 0);
		}
		else
		{
			Animation normal = GameMenu.buttonAnim;
			int x = Config.screenWidth >> 1;
			int y = (Config.screenHeight >> 1) + (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1)
					+ Config.rowHeight;
			normal.draw(g, x, y + 0);
		}
		if (UiLayout.popupRow1 != null && UiLayout.popupRow1.isPressed())
			GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8));
		else
			GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8));
		if (UiLayout.popupRow2 != null && UiLayout.popupRow2.isPressed())
			GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8 << 1));
		else
			GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8 << 1));
		if (UiLayout.popupRow3 != null && UiLayout.popupRow3.isPressed())
			GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8) * 3);
		else
			GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8) * 3);
		if (UiLayout.popupRow4 != null && UiLayout.popupRow4.isPressed())
			GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8 << 2));
		else
			GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
					+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
					+ (Config.rowHeight + 8 << 2));
		if (GameWorld.gameMode != 0)
		{
			if (UiLayout.popupRow5 != null && UiLayout.popupRow5.isPressed())
				GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
						+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
						+ (Config.rowHeight + 8) * 5);
			else
				GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
						+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
						+ (Config.rowHeight + 8) * 5);
		}
		if (GameWorld.gameMode != 0)
		{
			if (UiLayout.popupRow6 != null && UiLayout.popupRow6.isPressed())
				GameMenu.buttonPressedAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
						+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
						+ (Config.rowHeight + 8) * 6);
			else
				GameMenu.buttonAnim.draw(g, Config.screenWidth >> 1, (Config.screenHeight >> 1)
						+ (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1) + Config.rowHeight
						+ (Config.rowHeight + 8) * 6);
		}
		if (GameWorld.gameMode == 0)
			visibleRows = 5;
		else
			visibleRows = 7;
		// visibleRows equals the list length, so this loop stays inside menuItems while menuScroll
		// is 0.
		for (int row = GameMenu.menuScroll; row < GameMenu.menuScroll + visibleRows; row++)
			GameCanvas.drawLabel(g, menuItems[row], Config.screenWidth >> 1,
					(Config.screenHeight >> 1) + (menuTop + TitleScreen.menuTopOffset) + 8 + (Config.rowHeight >> 1)
							+ Config.rowHeight + (Config.rowHeight + 8) * (row - GameMenu.menuScroll));
		// Scroll arrows: sprite 96 alone at the top, 95 alone at the end, and both in between; the
		// TitleScreen swap flags follow the same three cases.
		if (menuItems.length > 7)
		{
			if (GameMenu.menuScroll == 0)
			{
				GameCanvas.drawSprite(g, 96, Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - (menuTop + TitleScreen.menuTopOffset) + Config.rowHeight * 3 / 4);
				TitleScreen.swapPairA = false;
				TitleScreen.swapPairB = true;
			}
			else if (GameMenu.menuScroll == menuItems.length - 7)
			{
				GameCanvas.drawSprite(g, 95, Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - (menuTop + TitleScreen.menuTopOffset) + Config.rowHeight * 3 / 4);
				TitleScreen.swapPairA = true;
				TitleScreen.swapPairB = false;
			}
			else
			{
				GameCanvas.drawSprite(g, 95, (Config.screenWidth >> 1) - 23,
						(Config.screenHeight >> 1) - (menuTop + TitleScreen.menuTopOffset) + Config.rowHeight * 3 / 4);
				GameCanvas.drawSprite(g, 96, (Config.screenWidth >> 1) + 22,
						(Config.screenHeight >> 1) - (menuTop + TitleScreen.menuTopOffset) + Config.rowHeight * 3 / 4);
				TitleScreen.swapPairA = false;
				TitleScreen.swapPairB = false;
			}
		}
		GameCanvas.drawSoftKeys(g);
	}

	// Returns the x where a wall on the right side stops the player, or -1.
	private int findRightWall(int x, int y)
	{
		// Mirror of findLeftWall: the back tile is the column left of x, the edge is taken without
		// the extra pixel, and a probe at or right of it is inside the wall.
		MapLoader.fillCell(toTile(x, 512) - 1, toTile(y, 512), layer, backProbe);
		MapLoader.fillCell(toTile(x, 512), toTile(y, 512), layer, frontProbe);
		int backOffset = backProbe.getWallOffset(y >> 6);
		int frontOffset = frontProbe.getWallOffset(y >> 6);
		int result;
		if ((backOffset < 0 || backProbe.solid) && frontOffset >= 0)
		{
			int diff = Math.abs(angle - frontProbe.surfaceAngle(angle));
			if (diff > 180)
				diff = 360 - diff;
			// The heights compared sit on the shared border: column 7 of the back tile and column
			// 0 of the front tile.
			int backHeight = backProbe.getFloorOffset(7);
			int heightDiff = Math.abs(backHeight - frontProbe.getFloorOffset(0));
			if (diff >= 50 || angle == 0 && (backHeight < 0 || heightDiff >= 4)
					&& (frontProbe.surfaceAngle(angle) == 0 || diff >= 50) || backProbe.solid && !frontProbe.solid)
			{
				result = GameWorld.tileLeft(toTile(x, 512)) + (frontOffset << 6);
				if (x >= result)
					return result;
			}
		}
		if (backProbe.getNibbleLow(y >> 6) == 8 && frontProbe.getNibbleLow(y >> 6) != 8)
		{
			result = -1;
		}
		else
		{
			if (frontOffset == 0 && backOffset >= 0)
			{
				int diff = Math.abs(angle - backProbe.surfaceAngle(angle));
				if ((diff > 180 ? 360 - diff : diff) >= 50)
				{
					// A wall in the back tile, at that tile's own edge.
					result = GameWorld.tileLeft(toTile(x, 512) - 1) + (backOffset << 6);
					if (x >= result)
						return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public final void moveTo(int x, int y)
	{
		steerTo(x, y, false);
	}

	public final void applyPush(int amount, int dir)
	{
		// On the ground, velocity is split at the current angle, one component is replaced, and
		// the result is recombined, so a sideways or downward push counts only along the surface.
		// dir 0 is down, 1 up, 2 right and 3 left.
		if (moveMode == 0)
			splitSpeedNow();
		switch (dir)
		{
		case 0:
			this.velocityY = amount;
			moveY = 0;
			break;
		case 1:
			this.velocityY = -amount;
			moveY = 0;
			break;
		case 2:
			velocityX = amount;
			moveX = 0;
			break;
		case 3:
			velocityX = -amount;
			moveX = 0;
			break;
		default:
			break;
		}
		if (moveMode == 0)
			combineSpeedNow();
		// An upward push always makes the player airborne in action 9 and ends the current move
		// loop.
		if (dir == 1)
		{
			action = 9;
			moveMode = 1;
			stopMove = true;
			GameWorld.playerAnim.reset();
		}
		GameWorld.sound.playEffect(2);
	}

	public final void applyPushJump(int amount, int dir)
	{
		applyPush(amount, dir);
		// Same as an upward push but in action 14, which becomes 10 once falling.
		if (dir == 1)
		{
			action = 14;
			moveMode = 1;
		}
	}

	public final void startRise(int x, int y)
	{
		// Action 24, stopped, with the feet 2048 below y and x moved 256 behind the facing.
		action = 24;
		this.posX = x;
		posY = y + 2048;
		velocityX = 0;
		velocityY = 0;
		if (facingRight)
			this.posX -= 256;
		else
			this.posX += 256;
	}

	public final void exitLine(int x, int y)
	{
		if (onLine)
		{
			// update clears onLine once velocityY turns positive after this.
			lineExit = true;
			rideLine = null;
			velocityY = -1200;
			velocityX = 0;
			setVelocityX(0);
			this.posX = x;
			this.posY = y;
			stopMove = true;
		}
	}

	public final void startSlide(int x, int y)
	{
		action = 4;
		moveMode = 1;
		// cameraSettling holds air velocity at 0 until Camera reports settled.
		cameraSettling = true;
		setX(x);
		setPosYOffset(y);
		Camera.snapCamera();
		updateHitRect();
	}

	public final int getCenterX()
	{
		return bounds.left + bounds.right >> 1;
	}

	@Override
	public final void setVelocityX(int velocity)
	{
		if (moveMode == 0)
		{
			// On the ground this replaces the x part of the velocity and reprojects it onto the
			// surface. At angle 0, groundSpeed simply becomes velocity.
			TextRenderer.cos(angle);
			int normal = this.groundSpeed * TextRenderer.sin(angle) / 100;
			int along = TextRenderer.cos(angle) * velocity;
			this.groundSpeed = (normal * TextRenderer.sin(angle) + along) / 100;
		}
		else
		{
			super.setVelocityX(velocity);
		}
	}

	public final int getCenterY()
	{
		return bounds.top + bounds.bottom >> 1;
	}

	@Override
	public final void setVelocityY(int velocity)
	{
		if (moveMode == 0)
		{
			// On the ground this replaces the y part and reprojects. At angle 0 groundSpeed is
			// unchanged, so a vertical speed set on flat ground has no effect.
			int along = this.groundSpeed * TextRenderer.cos(angle) / 100;
			TextRenderer.sin(angle);
			this.groundSpeed = (along * TextRenderer.cos(angle) + TextRenderer.sin(angle) * velocity) / 100;
		}
		else
		{
			super.setVelocityY(velocity);
		}
	}

	public final void moveBy(int x, int y)
	{
	}

	public final void handleTouch(int event, GameWorld world)
	{
		switch (event)
		{
		// Event 0, a hit from above: upward motion stops and the body is placed just below the
		// object's bottom. On the ground or a platform at angle 0 this is a crush, and the player
		// dies.
		case 0:
			if (moveY < 0)
			{
				setVelocityY(0);
				moveY = 0;
			}
			posY = world.getBounds().bottom + bounds.getHeight();
			if (moveMode != 0 && moveMode != 2 || angle != 0)
				break;
			kill();
			break;
		// Event 1, a landing on top: the feet go to the object's top and the player starts or
		// keeps riding it in mode 2.
		case 1:
			if (moveMode == 0)
				splitSpeedNow();
			if (moveMode != 2)
				refreshGroundAction();
			setVelocityY(0);
			moveY = 0;
			posY = world.getBounds().top;
			if (isStandingOn(world))
				attachHit = true;
			// A new or different object becomes attachedWorld and ends this move loop; attachHit
			// marks the one already being ridden.
			if (moveMode != 2 || !isStandingOn(world))
			{
				this.attachedWorld = world;
				moveMode = 2;
				stopMove = true;
			}
			attachTouch = true;
			break;
		// Events 2 and 3 push the player out of the object's side. Event 3 places it left of the
		// object (hitRightWall) and event 2 right of it (hitLeftWall); only motion into the object
		// is stopped.
		case 2:
		case 3:
			if (event == 3)
			{
				posX = world.getBounds().left - (bounds.getWidth() >> 1) + 64;
				posX = rotateX(posX, 0, getBodyHeight() >> 1, angle);
				if (UiLayout.isKeyHeld(UiLayout.keyMaskRight) && moveMode != 1)
					action = 8;
				if (getVelocityX() > 0)
				{
					setVelocityX(0);
					moveX = 0;
				}
				hitRightWall = true;
			}
			else
			{
				posX = world.getBounds().right + (bounds.getWidth() >> 1);
				posX = rotateX(world.getBounds().right + (bounds.getWidth() >> 1), 0, getBodyHeight() >> 1, angle);
				if (UiLayout.isKeyHeld(UiLayout.keyMaskLeft) && moveMode != 1)
					action = 8;
				if (getVelocityX() < 0)
				{
					setVelocityX(0);
					moveX = 0;
				}
				hitLeftWall = true;
			}
			// On the ground stickX follows, so moveGround continues from the new x; in the air
			// movingX is cleared.
			switch (moveMode)
			{
			case 0:
				stickX = posX;
				moveDx = 0;
				if (moveX == 0)
				{
					moveY = 0;
					moveDy = 0;
				}
				return;
			case 1:
				movingX = false;
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	@Override
	public final void render(GraphicsContext g)
	{
		if (visible)
			drawSelf(g);
	}

	@Override
	public final void onPlayerTouch(GameMenu player, int event)
	{
	}

	public final boolean collideLine(Line line, int speed, int slope, GameWorld world)
	{
		boolean attached = false;
		// Attaches only while onLine, with the feet inside the object's bounds and the player not
		// rising. The first contact with a line clears groundSpeed.
		if (world.getBounds().contains(posX, posY) && onLine && velocityY >= 0)
		{
			if (this.rideLine == null)
				groundSpeed = 0;
			this.rideLine = line;
			splitSpeedNow();
			if (Math.abs(slope) <= 1)
			{
				// On a near-flat line, speed is converted from pixels (speed 3 gives velocityX
				// 192), and the feet go 256 below the line, or 768 after launchUp.
				velocityX = speed << 6;
				velocityY = 0;
				if (!lineSnap)
				{
					posY = this.rideLine.yAt(posX) - 512 + 768;
				}
				else
				{
					lineSnap = false;
					posY = this.rideLine.yAt(posX) + 768;
				}
			}
			else
			{
				// Steeper lines keep the velocity and place the feet 768 below the line.
				posY = this.rideLine.yAt(posX) + 768;
			}
			combineSpeedNow();
			stopMove = true;
			attached = true;
		}
		return attached;
	}

	@Override
	public final void updateBounds(int posX, int posY)
	{
		// Collision box 1024 wide (1536 in action 21) and 1536 tall, or 1152 for actions 4 to 7
		// and 18 to 20, centred half its height along the surface normal. Action 11 ignores the
		// angle and is raised 320, or 960 on diagonal frames.
		int width = 1536;
		int drawAngle = this.angle;
		int height;
		if (action != 4 && action != 5 && action != 6 && action != 7 && action != 18 && action != 19 && action != 20)
			height = 1536;
		else
			height = 1152;
		int yOffset;
		if (action == 11)
		{
			yOffset = getSpriteFrame() == 1 ? -960 : -320;
			drawAngle = 0;
		}
		else
		{
			yOffset = 0;
		}
		if (action != 21)
			width = 1024;
		boxCenterX = rotateX(posX, 0, -height >> 1, drawAngle);
		boxCenterY = yOffset + rotateY(posY, 0, -height >> 1, drawAngle);
		int left = boxCenterX - (width >> 1);
		int top = boxCenterY - (height >> 1);
		int right = (width >> 1) + boxCenterX;
		int bottom = (height >> 1) + boxCenterY;
		bounds.copyFrom(left, top, right, bottom);
	}

	public final void setYByAngle(int y)
	{
		// Puts the feet 1536 along the normal from y; at angle 0, posY becomes y + 1536.
		posY = rotateY(y, 0, 1536, angle);
	}

	public final void setLayer(int newLayer)
	{
		// Only layers 0 and 1 are accepted; other values are ignored.
		if (newLayer >= 0 && newLayer <= 1)
			this.layer = newLayer;
	}

	public final void setPosX(int x)
	{
		this.posX = x;
	}

	public final void setPosY(int y)
	{
		this.posY = y;
	}

	public final void setX(int x)
	{
		this.posX = x;
	}

	public final void setPosYOffset(int y)
	{
		// Feet 768 below y.
		posY = y + 768;
	}

	public final boolean setSpeedX(int speed)
	{
		// Sets ground speed, or velocityX while riding a platform. In the air it changes nothing
		// and returns false.
		boolean applied = true;
		if (moveMode == 0)
			this.groundSpeed = speed;
		else if (moveMode == 2)
			velocityX = speed;
		else
			applied = false;
		return applied;
	}

	public final void startCrouch(int y)
	{
		// Action 27, stopped, with the feet 2304 below y.
		action = 27;
		posY = y + 2304;
		velocityX = 0;
		velocityY = 0;
	}

	public final void setState(int newAction)
	{
		this.action = newAction;
	}

	public final void startLinePath(int x)
	{
		// Starts a line ride in action 21 with no line yet, so update lets the player fall until
		// collideLine attaches one.
		rideLine = null;
		velocityY = 0;
		velocityX = 0;
		moveX = 0;
		this.posX = x;
		stopMove = true;
		onLine = true;
		lineExit = false;
		action = 21;
		inputDirty = true;
	}

	public final void startLineFree(int x)
	{
		// Same as startLinePath, but the action and input are left as they are.
		onLine = true;
		this.posX = x;
		velocityX = 0;
		velocityY = 0;
		rideLine = null;
		stopMove = true;
	}

	public final void startGroundMode(int mode)
	{
		switch (mode)
		{
		// Mode 1 reverses vertical speed with at least 500 upward: falling at 800 gives -800, and
		// rising at 200 gives -500. The player then detaches and rolls in the air.
		case 1:
		{
			int up = -getVelocityY();
			setVelocityY(up <= -500 ? up : -500);
			break;
		}
		default:
			break;
		}
		switch (mode)
		{
		case 1:
			detachFrom(this);
			moveMode = 1;
			action = 4;
			break;
		default:
			break;
		}
	}

	public final void resetMove(byte unused)
	{
		// The argument is ignored. Ground speed becomes air velocity before the angle resets.
		if (moveMode == 0)
			splitSpeedNow();
		angle = 0;
		moveMode = 1;
	}

	public final void steerTo(int x, int y, boolean airOnly)
	{
		// Moves by the difference to (x, y) immediately. When airOnly is false, each pass starts
		// with an air move and then runs the handler for the mode that move left; when it is true,
		// only the mode's own handler runs.
		moveX = x - posX;
		moveY = y - posY;
		stopMove = false;
		while ((moveX != 0 || moveY != 0) && !stopMove)
		{
			if (!airOnly)
				moveAlongPath();
			switch (moveMode)
			{
			case 0:
				moveGround();
				continue;
			case 1:
				if (airOnly)
					moveAlongPath();
				continue;
			case 2:
				moveAlongPath();
				continue;
			default:
				continue;
			}
		}
		bodyLeft = posX - 512;
		bodyTop = posY - 1536;
	}

	public final boolean isStandingOn(GameWorld world)
	{
		return !boarded && moveMode == 2 && attachedWorld == world;
	}

	public final void detachFrom(GameWorld world)
	{
		// The test uses this instance, but the reset is written to GameWorld.player.
		if (moveMode == 2 && isStandingOn(world))
		{
			GameWorld.player.moveMode = 1;
			GameWorld.player.attachedWorld = null;
			attachTouch = false;
		}
	}

	public final boolean startSpin(int x, int y, boolean faceLeft)
	{
		// The ground switches to air first. Only an airborne player starts the spin (action 13,
		// feet 2048 below y); a platform rider returns false.
		boolean started = true;
		if (moveMode == 0)
			moveMode = 1;
		if (moveMode == 1)
		{
			action = 13;
			facingRight = !faceLeft;
			this.posX = x;
			posY = y + 2048;
			velocityX = 0;
			velocityY = 0;
		}
		else
		{
			started = false;
		}
		return started;
	}

	public final boolean startSpecial(int x, boolean right)
	{
		boolean started = true;
		// Needs at least 300 ground speed in the facing direction, which must match right. The
		// player then moves 1024 units back and gets 300 speed the opposite way: facing right at x
		// gives posX x - 1024 and groundSpeed -300.
		if (moveMode == 0 && (this.facingRight && right && groundSpeed >= 300
				|| !this.facingRight && !right && groundSpeed <= -300))
		{
			action = 31;
			this.facingRight = right;
			posX = ((this.facingRight ? -1 : 1) << 10) + x;
			inputDirty = true;
			groundSpeed = (!this.facingRight ? 1 : -1) * 300;
			moveX = 0;
		}
		else
		{
			started = false;
		}
		return started;
	}

	public final void hurt()
	{
		// Ignored unless isIdle is true, so invulnerability, invincibility and the death fall all
		// block it.
		if (GameWorld.player.isIdle())
		{
			action = 12;
			// Raised 128 off the ridden platform.
			if (moveMode == 2)
			{
				posY -= 128;
				updateBounds(posX, posY);
			}
			// A board whose object reports released is left.
			if (boarded && boardWorld != null && boardWorld.isReleased())
			{
				boarded = false;
				boardWorld = null;
			}
			invulnTimer = 32;
			// Knockback away from the facing: facing right gives velocityX -384 and velocityY
			// -992.
			velocityX = (facingRight ? -1 : 1) * knockbackXStatic;
			velocityY = knockbackYStatic;
			// The body centre stays in place while the angle resets to 0.
			int baseX = rotateX(posX, 0, -768, angle);
			int baseY = rotateY(posY, 0, -768, angle);
			angle = 0;
			posX = rotateX(baseX, 0, 768, angle);
			posY = rotateY(baseY, 0, 768, angle);
			moveMode = 1;
			stopMove = true;
			moveX = 0;
			moveY = 0;
			attachTouch = false;
			attachedWorld = null;
			// a shield absorbs the hit, otherwise coins are lost or the player dies
			if (powerState == 0)
			{
				if (coins > 0)
				{
					Ring.spawnBurst(coins, posX, getTopY(), layer);
					coins = 0;
				}
				else
				{
					kill();
				}
			}
			else
			{
				powerState = 0;
			}
			hurt = true;
			prevAction = 0;
			comboTimer = 0;
			comboLevel = 0;
			charging = false;
			if (forceStand)
			{
				layer = 1;
				forceStand = false;
			}
		}
	}

	public final void knockBack()
	{
		// Like hurt but with doubled speeds, no idle check, and no loss of coins or shield.
		action = 12;
		if (moveMode == 2)
		{
			posY -= 128;
			updateBounds(posX, posY);
		}
		invulnTimer = 32;
		// Facing right gives velocityX -768 and velocityY -1984.
		velocityX = (facingRight ? -1 : 1) * knockbackXStatic << 1;
		velocityY = knockbackYStatic << 1;
		moveMode = 1;
		stopMove = true;
		moveX = 0;
		moveY = 0;
		attachTouch = false;
		attachedWorld = null;
		hurt = true;
		prevAction = 0;
		comboTimer = 0;
		comboLevel = 0;
		charging = false;
		if (forceStand)
		{
			layer = 1;
			forceStand = false;
		}
	}

	public final boolean isIdle()
	{
		// True only with no post-hit protection, no invincibility and no death fall.
		return invulnTimer <= 0 && invincibleTimer <= 0 && !dropping;
	}

	public final int getPosX()
	{
		return posX;
	}

	public final int getTopY()
	{
		// Half the standing height above the feet, unrotated.
		return posY - 768;
	}

	public final void triggerSplash()
	{
		// Adds a tenth of gravity now; the splash is drawn once on the next drawSelf.
		splashPending = true;
		velocityY += GameWorld.gravity / 10;
	}

	public final void loadSplashAnim()
	{
		if (splashAnim == null)
		{
			// Stage 5 tries its own image and falls back to the default set when that load returns
			// null.
			ImageResource image = null;
			if (GameFlow.getCurrentStage() == 5)
				image = ImageResource.load(GameManager.getResourceAsStream("/animation/water_fall_5.png"));
			if (image == null)
				splashAnim = new AnimationSet("/animation/water_fall").createAnimation(0, true, 0);
			else
				splashAnim = new AnimationSet(image, "/animation/water_fall").createAnimation(0, true, 0);
		}
	}

	public final boolean isGrounded()
	{
		return moveMode == 0;
	}

	public final void updateStateByVelocity()
	{
		// Air only: the same speed thresholds as the ground walking actions.
		if (moveMode == 1)
		{
			if (Math.abs(velocityX) < 160)
				action = 1;
			else if (Math.abs(velocityX) < 1040)
				action = 2;
			else
				action = 3;
		}
	}

	public final int getState()
	{
		return action;
	}

	public final void resumeFromScript()
	{
		if (scripted)
		{
			scripted = false;
			moveMode = 1;
		}
	}

	public final void launchUp()
	{
		// Leaves the line upward at 3140; lineSnap changes where the next attach puts the feet.
		velocityX = 0;
		velocityY = -3140;
		rideLine = null;
		stopMove = true;
		lineSnap = true;
	}

	public final void clearAttached()
	{
		if (moveMode == 2)
		{
			GameWorld.player.attachedWorld = null;
			attachTouch = false;
		}
	}

	public final void bounce()
	{
		if (moveMode == 1)
		{
			// Runs only in the air, so setVelocityX and setVelocityY reach the base setters.
			setVelocityX(-velocityX);
			// Bounce: both components reverse, and an upward result is limited to maxBounceSpeed.
			if (-velocityY < -maxBounceSpeed)
				setVelocityY(-maxBounceSpeed);
			else
				setVelocityY(-velocityY);
		}
	}

	public final boolean isOnLine()
	{
		return onLine || lineExit || hanging;
	}

	public final void kill()
	{
		// Death hop: velocityY -800 with the camera released. update then moves the player by
		// gravity alone until it leaves the view, and timeFrozen stops the clock.
		velocityX = 0;
		velocityY = -800;
		moveMode = 1;
		Camera.setFocus(null);
		dropping = true;
		fellOff = false;
		action = 41;
		timeFrozen = true;
		moveX = 0;
		moveY = 0;
		stopMove = true;
		invulnTimer = 0;
		prevAction = 0;
		comboTimer = 0;
		comboLevel = 0;
		charging = false;
		if (forceStand)
		{
			layer = 1;
			forceStand = false;
		}
		// A charge effect (1 or 2) is dropped; an air attack effect (0) keeps playing.
		if (effectFrame == 1 || effectFrame == 2)
			effectFrame = -1;
	}

	public final void setInputDirty()
	{
		inputDirty = true;
	}

	public final void startSkid()
	{
		// Ground only: action 30, a water flush on the next draw, input off for the next input
		// step, and one frame of tripled slope pull.
		if (moveMode == 0)
		{
			skidStart = true;
			waterFlush = true;
			action = 30;
			inputDirty = true;
		}
	}

	public final void launchDash()
	{
		// Only when ground speed is above 500.
		if (moveMode == 0 && Math.abs(groundSpeed) > 500)
		{
			// The upward push makes the player airborne, so the sideways push goes straight to
			// velocityX.
			applyPush(2200, 1);
			if (groundSpeed > 0)
				applyPush(2200, 2);
			else
				applyPush(2200, 3);
		}
	}

	public final void toggleFlip()
	{
		// Entering flip mode on the ground turns groundSpeed into velocity first.
		flipPending = !flipPending;
		if (flipPending && moveMode == 0)
			splitSpeedNow();
	}

	public final void startForceRight()
	{
		// Also stops the clock. On the ground it ends a roll and caps speed at maxSpeedStatic.
		forceRightTimer = 10;
		forceRight = true;
		timeFrozen = true;
		if (moveMode == 0)
		{
			if (action == 4)
				refreshGroundAction();
			if (groundSpeed > maxSpeedStatic)
				groundSpeed = maxSpeedStatic;
		}
	}

	public final void startForceScroll()
	{
		timeFrozen = true;
		forceScroll = true;
		// The camera target is pinned to the current view's left and right edges.
		Camera.setTargetX(Camera.getCamera().x);
		Camera.setTargetRight(Camera.getCamera().x + Camera.VIEW_W);
	}

	@Override
	public final int getVelocityX()
	{
		// On the ground this is the x part of groundSpeed at angle, so at angle 0 it is
		// groundSpeed itself.
		return moveMode == 0 ? groundSpeed * TextRenderer.cos(angle) / 100 : velocityX;
	}

	@Override
	public final int getVelocityY()
	{
		return moveMode == 0 ? groundSpeed * TextRenderer.sin(angle) / 100 : velocityY;
	}

	public final int getPixelX()
	{
		// Body centre x in pixels, 768 along the normal from the feet.
		return rotateX(posX, 0, -768, angle) >> 6;
	}

	// Vertical camera target; looking up or down shifts it gradually.
	public final int getPixelY()
	{
		if (maxCameraShift > 10)
		{
			// Looking must be held for 10 calls before cameraShift moves 15 per call toward its
			// limit. Otherwise the relax timer counts down and the shift eases back toward 0 by 15
			// per call.
			if (camDirection == 0)
				camRelaxTimer = 10;
			if (camRelaxTimer == 0)
			{
				switch (camDirection)
				{
				case 1:
					if (cameraShift < maxCameraShift)
					{
						cameraShift += 15;
						if (cameraShift > maxCameraShift)
							cameraShift = maxCameraShift;
					}
					break;
				case 2:
					if (cameraShift > -maxCameraShift)
					{
						cameraShift -= 15;
						if (cameraShift < -maxCameraShift)
							cameraShift = -maxCameraShift;
					}
					break;
				default:
					break;
				}
			}
			else
			{
				camRelaxTimer--;
				if (cameraShift > 0)
				{
					cameraShift -= 15;
					if (cameraShift < 0)
						cameraShift = 0;
				}
				if (cameraShift < 0)
				{
					cameraShift += 15;
					if (cameraShift > 0)
						cameraShift = 0;
				}
			}
		}
		// Body centre y in pixels minus the shift, so looking up (a positive shift) moves the
		// target up.
		return (rotateY(posY, 0, -768, angle) >> 6) - cameraShift;
	}

	@Override
	public final void close()
	{
		// Drops this player's own animations; the static shared ones stay.
		splashAnim = null;
		flushAnim = null;
		effectAnim = null;
	}

	public final void jump()
	{
		// While forceStand keeps the player on layer 0, a jump is refused if findCeiling finds
		// something above on layer 1.
		if (forceStand)
		{
			layer = 1;
			int blocked = findCeiling(posX, posY - 1536) >= 0 ? 1 : 0;
			layer = 0;
			if (blocked != 0)
				return;
		}
		// Ground speed becomes velocity first, so the run carries into the jump.
		if (moveMode == 0)
			splitSpeedNow();
		moveMode = 1;
		// The impulse is perpendicular to the surface, and velocityY is then limited to
		// jumpCapStatic.
		velocityY += jumpPushStatic * TextRenderer.cos(angle) / 100;
		// On flat ground the push is all in velocityY; at 90° it is all in velocityX.
		velocityX += jumpPushStatic * -TextRenderer.sin(angle) / 100;
		velocityY = Math.min(velocityY, jumpCapStatic);
		// The body centre stays in place while the angle resets to 0.
		int baseX = rotateX(posX, 0, -768, angle);
		int baseY = rotateY(posY, 0, -768, angle);
		angle = 0;
		posX = rotateX(baseX, 0, 768, angle);
		posY = rotateY(baseY, 0, 768, angle);
		// Sets the roll pose and resets the air inputs: the spin-kick windows close, one air
		// action is allowed, and 4 early-release frames start.
		action = 4;
		holdLeft = 0;
		holdRight = 0;
		releaseSeen = false;
		if (forceStand)
		{
			layer = 1;
			forceStand = false;
		}
		airActionReady = true;
		GameWorld.sound.playEffect(2);
		boostFrames = 4;
		flipPending = false;
		prevAction = 0;
		comboTimer = 0;
		comboLevel = 0;
	}

	public final int getWorldX()
	{
		return posX;
	}

	public final int getWorldY()
	{
		return posY;
	}

	public final int getCameraBase()
	{
		// Body top, 1536 along the normal from the feet.
		return rotateY(posY, 0, -1536, angle);
	}

	public final boolean canAct()
	{
		// True in the attacking and rolling states, while invincible, or while an attack box is
		// active.
		return action == 18 || action == 19 || action == 20 || action == 4 || action == 6 || action == 7
				|| invincibleTimer > 0 || attackAreas.size() > 0;
	}

	public final boolean isBusy()
	{
		return action == 18 || action == 19 || action == 20 || action == 4 || attackAreas.size() > 0;
	}

	public final void lockStand()
	{
		// Moves to layer 0; applyGroundInput then forces the run.
		layer = 0;
		forceStand = true;
	}

	public final void unlockStand()
	{
		// Returns to layer 1 with an upward launch of 1540 in action 9.
		if (forceStand)
		{
			layer = 1;
			forceStand = false;
			splitSpeedNow();
			moveMode = 1;
			velocityY = -1540;
			action = 9;
			stopMove = true;
			moveX = 0;
			moveY = 0;
		}
	}

	public final void board(GameWorld world)
	{
		boarded = true;
		this.boardWorld = world;
		scripted = false;
	}

	public final void startRamp()
	{
		rampMode = true;
		rampBoost = true;
	}

	public final void stopRamp()
	{
		rampMode = false;
		rampBoost = false;
	}

	public final boolean isLinkedTo(GameWorld world)
	{
		// True only in frames when update ran this board object.
		return linked && world == boardWorld;
	}

	// Returns the floor y below the point, or -1 if there is none.
	@Override
	public final int findFloorY(int x, int y)
	{
		MapLoader.fillCell(toTile(x, 512), toTile(y, 512), layer, frontProbe);
		int height = frontProbe.getFloorOffset(x >> 6);
		// For a ceiling cell the test is reversed and a height of 0 counts as 8.
		boolean ceiling = frontProbe.isCeilingHit(x >> 6, frontProbe.surfaceAngle(angle));
		if (height >= 0)
		{
			if (ceiling && height == 0)
				height = 8;
			int floorY = (height << 6) + GameWorld.tileTop(toTile(y, 512));
			int tileY = toTile(y, 512);
			// The point must be at or below the surface (above it for a ceiling). The scan then
			// climbs rows while each still reports a height and returns the highest surface; a
			// point in row 20 with row 19 empty gets row 20's surface.
			if (y >= floorY && !ceiling || y <= floorY && ceiling)
			{
				for (; height >= 0; height = frontProbe.getFloorOffset(x >> 6))
				{
					floorY = (height << 6) + GameWorld.tileTop(tileY);
					tileY--;
					MapLoader.fillCell(toTile(x, 512), tileY, layer, frontProbe);
				}
				// Leaves frontProbe holding the cell of the returned y.
				MapLoader.fillCell(toTile(x, 512), toTile(floorY, 512), layer, frontProbe);
				Math.abs(angle - frontProbe.surfaceAngle(angle));
				return floorY;
			}
		}
		return -1;
	}

	@Override
	public final void update()
	{
		lateCameraUpdate = moveMode == 2;
		// Each slot counts its delay down and applies its event at 0: 0 gives a life, 1 and 2 set
		// the power states, 3 gives invincibility and 4 boost for 320 frames, 5 gives a random
		// coin amount, and 6 and 7 give five and ten coins. The slot is then freed.
		for (int i = 0; i < 5; i++)
		{
			if (pendingEvents[i][0] >= 0)
			{
				if (pendingEvents[i][1] > 0)
					pendingEvents[i][1]--;
				if (pendingEvents[i][1] == 0)
				{
					switch (pendingEvents[i][0])
					{
					case 0:
						lives++;
						break;
					case 1:
						powerState = 1;
						break;
					case 2:
						powerState = 2;
						break;
					case 3:
						invincibleTimer = 320;
						break;
					case 4:
						boostTimer = 320;
						break;
					case 5:
						addPoints(pickupValues[AudioManager.nextInt(pickupValues.length)]);
						break;
					case 6:
						addPoints(5);
						break;
					case 7:
						addPoints(10);
						break;
					default:
						break;
					}
					pendingEvents[i][0] = -1;
				}
			}
		}
		hitLeftWall = false;
		this.hitRightWall = false;
		if (invulnTimer > 0)
			invulnTimer--;
		if (invincibleTimer > 0)
		{
			// fade the music out and back in around the invincibility theme
			if (--invincibleTimer > 300)
			{
				// For the first 20 frames the volume drops a step every 3 frames; the
				// invincibility track then starts at 300.
				if ((invincibleTimer - 300) % 3 == 0)
				{
					GameState.lastVolume--;
					GameState.getInstance().setVolumeLevel(GameState.lastVolume == 0 ? 1 : GameState.lastVolume);
				}
			}
			else if (invincibleTimer == 300)
			{
				GameState.getInstance().playBgm(16);
			}
			// In the last 28 frames the volume is set to timer / 3 (capped at SystemRecord.level)
			// every 3 frames, fading out. At 0 the stage music returns, as the boosted track if
			// boost is running.
			if (GameState.currentTrack == 16 && invincibleTimer < 28)
			{
				int volume;
				if (invincibleTimer / 3 < SystemRecord.level)
					volume = invincibleTimer / 3;
				else
					volume = SystemRecord.level;
				GameState.lastVolume = volume;
				if (volume < SystemRecord.level && invincibleTimer % 3 == 0)
					GameState.getInstance().setVolumeLevel(GameState.lastVolume == 0 ? 1 : GameState.lastVolume);
			}
			if (invincibleTimer == 0 && TitleScreen.state == 0 && !GameWorld.bossActive && GameState.currentTrack == 16)
			{
				if (boostTimer > 0)
					GameState.getInstance().playTrack(GameFlow.getStageLevel(), true);
				else
					GameState.getInstance().playTrack(GameFlow.getStageType(), true);
			}
		}
		rotateX(this.posX, 0, -768, angle);
		rotateY(this.posY, 0, -768, angle);
		// lockPosition(false) pins x to lockedX. On the ground the rest of the frame is skipped.
		if (positionLocked)
		{
			if (moveMode == 0)
			{
				this.posX = lockedX;
				setVelocityX(0);
				setVelocityY(0);
				action = 0;
				return;
			}
			if (moveMode == 1)
			{
				this.posX = lockedX;
				velocityX = 0;
				inputDirty = true;
			}
		}
		// Death fall: gravity only, no collision. When the feet pass 3072 units (48 pixels) below
		// the view bottom, the loss is handled once: gameMode 1 starts the map timer, otherwise a
		// life is spent and the map timer starts, or with no lives left the flash timer starts.
		if (dropping)
		{
			velocityY += GameWorld.gravity;
			this.posX += velocityX;
			this.posY += velocityY;
			if (this.posY > (Camera.getCamera().y + Camera.VIEW_H << 6) + 3072)
			{
				this.posY = (Camera.getCamera().y + Camera.VIEW_H << 6) + 3072;
				if (!fellOff)
				{
					if (GameWorld.gameMode == 1)
					{
						GameFlow.startMapTimer();
					}
					else if (lives > 0)
					{
						lives--;
						GameFlow.startMapTimer();
					}
					else
					{
						GameFlow.startFlashTimer();
					}
					fellOff = true;
				}
			}
		}
		else
		{
			// camDirection is cleared each frame, so looking needs held input.
			camDirection = 0;
			linked = false;
			// A boarded player is driven by boardWorld.update instead of any input or movement
			// here.
			if (boarded)
			{
				if (boardWorld != null)
				{
					boardWorld.update();
					linked = true;
				}
			}
			else
			{
				animLock = false;
				// Charging uses actions 6 and 7 and holds speed at 0. A press sets chargeTimer to
				// 12; releasing all charge keys launches at dashSpeedStatic, or at
				// dashSpeedBoostStatic while chargeTimer is still above 0.
				if (charging)
				{
					action = 6;
					if (chargeTimer > 9)
					{
						action = 7;
					}
					else
					{
						// Fire, or holding a charge key once kickTimer has run out, restarts the
						// boost: chargeTimer 12, which shows action 7 for the next 3 frames.
						if (UiLayout.consumeKey(UiLayout.keyMaskFire) || UiLayout.isKeyHeld(2138112) && kickTimer == 0)
						{
							chargeTimer = 12;
							action = 7;
							kickTimer = 20;
							GameWorld.playerAnim.reset();
							GameWorld.sound.playEffect(2);
						}
						if (chargeTimer == 0 && kickTimer > 0)
							kickTimer--;
					}
					if (chargeTimer > 0)
					{
						chargeTimer--;
						effectFrame = 2;
					}
					else
					{
						effectFrame = 1;
					}
					// Speed is held at 0 while charging.
					switch (moveMode)
					{
					case 0:
						groundSpeed = 0;
						break;
					default:
						velocityX = 0;
						break;
					}
					// releasing the keys launches the charged dash
					if (!UiLayout.isKeyHeld(UiLayout.keyMaskDown | 0x2000 | 0x8000 | 0x100000 | 0x200000))
					{
						effectFrame = -1;
						switch (moveMode)
						{
						case 0:
							groundSpeed = dashSpeedStatic;
							if (chargeTimer > 0)
								groundSpeed = dashSpeedBoostStatic;
							if (!facingRight)
								groundSpeed = -groundSpeed;
							break;
						default:
							velocityX = dashSpeedStatic;
							if (chargeTimer > 0)
								velocityX = dashSpeedBoostStatic;
							if (!facingRight)
								velocityX = -velocityX;
							break;
						}
						chargeTimer = 0;
						action = 4;
						charging = false;
						animLock = true;
						GameWorld.sound.playEffect(2);
					}
					switch (moveMode)
					{
					case 0:
						break;
					default:
						velocityY += GameWorld.gravity;
						break;
					}
					// A charge that is still held moves under gravity only and skips the rest of
					// the frame.
					if (charging)
					{
						move();
						return;
					}
				}
				else if (effectFrame == 1 || effectFrame == 2)
				{
					effectFrame = -1;
				}
				// On a line, input stays off. Without a line, the player falls under gravity
				// through moveStep.
				if (onLine)
				{
					inputDirty = true;
					if (rideLine == null)
					{
						velocityY += GameWorld.gravity;
						moveStep(this.posX, this.posY, this.posX + velocityX, this.posY + velocityY);
					}
					else
					{
						// Riding a line: gravity's slope component is added to groundSpeed, and
						// the move follows the line's direction, with its size taken from
						// stepX/stepY of the new speed.
						int slide = rideLine.stepY(GameWorld.gravity);
						if (!rideLine.isSlopeNegative())
							slide = -slide;
						if (slide != 0)
						{
							TilePos direction = rideLine.getDirection();
							groundSpeed = slide + groundSpeed;
							int fromX = this.posX;
							int fromY = this.posY;
							int baseX = this.posX;
							int stepX = rideLine.stepX(groundSpeed);
							int dirX = direction.tileX;
							int toX = baseX + Math.abs(stepX) * dirX;
							int baseY = this.posY;
							int stepY = rideLine.stepY(groundSpeed);
							moveStep(fromX, fromY, toX, direction.tileY * Math.abs(stepY) + baseY);
						}
						else
						{
							int fromX = this.posX;
							int fromY = this.posY;
							int toX = this.posX + (groundSpeed < 0 ? -1 : 1) * rideLine.stepX(groundSpeed);
							int baseY = this.posY;
							moveStep(fromX, fromY, toX, (groundSpeed < 0 ? -1 : 1) * rideLine.stepY(groundSpeed) + baseY);
						}
					}
					if (lineExit && velocityY > 0)
					{
						lineExit = false;
						onLine = false;
						moveMode = 1;
					}
				}
				else if (scripted)
				{
					// Scripted movement skips physics and tile resolution. moveStep still runs
					// contacts along the way, and the action is forced to 4.
					int oldX = this.posX;
					int oldY = this.posY;
					switch (scriptMode)
					{
					case 0:
						if (this.posX < targetX)
						{
							this.posX += 250;
							if (this.posX >= targetX)
								this.posX = targetX;
						}
						else if (this.posX > targetX)
						{
							this.posX -= 250;
							if (this.posX <= targetX)
								this.posX = targetX;
						}
						if (this.posY < targetY)
						{
							this.posY += 250;
							if (this.posY >= targetY)
								this.posY = targetY;
						}
						else if (this.posY > targetY)
						{
							this.posY -= 250;
							if (this.posY <= targetY)
								this.posY = targetY;
						}
						// Arriving switches to mode 1 with the target speeds.
						if (this.posX == targetX && this.posY == targetY)
						{
							scriptMode = 1;
							velocityX = targetSpeedX;
							velocityY = targetSpeedY;
						}
						break;
					case 1:
						this.posX += velocityX;
						this.posY += velocityY;
						break;
					case 2:
						this.posX += velocityX;
						this.posY += velocityY;
						if (velocityX != 0)
						{
							if (velocityX > 0 && this.posX > targetX)
								this.posX = targetX;
							else if (velocityX < 0 && this.posX < targetX)
								this.posX = targetX;
						}
						if (velocityY != 0)
						{
							if (velocityY > 0 && this.posY > targetY)
								this.posY = targetY;
							else if (velocityY < 0 && this.posY < targetY)
								this.posY = targetY;
						}
						// Mode 2 stays until each moving axis reaches its target, unless that axis
						// has a target speed, which hands over to mode 1 at once.
						if (velocityX != 0 && this.posX != targetX && targetSpeedX == 0
								|| velocityY != 0 && this.posY != targetY && targetSpeedY == 0)
							break;
						velocityX = targetSpeedX;
						velocityY = targetSpeedY;
						scriptMode = 1;
						break;
					default:
						break;
					}
					moveStep(oldX, oldY, this.posX, this.posY);
					action = 4;
				}
				else
				{
					// Flip mode: normal ground input runs at angle 0. If flipPending survives it,
					// the player moves by velocityX, and posY follows a cosine curve while fast
					// (over 500) or sinks 200 per frame toward a fixed depth when slow, leaving
					// flip mode on reaching that depth.
					if (flipPending)
					{
						angle = 0;
						applyGroundInput();
						if (flipPending)
						{
							splitSpeedNow();
							velocityY = 0;
							int oldX = GameWorld.player.posX;
							int oldY = GameWorld.player.posY;
							this.posX += velocityX;
							int waveTop = 63488 - (TextRenderer.cos((this.posX - 660480) * 5760 / 11264 >> 6) * 3072 / 100 + 3072);
							int speedX = GameWorld.player.getVelocityX();
							if (Math.abs(speedX) > 500)
							{
								GameWorld.player.posY = Math.max(waveTop, GameWorld.player.posY - Math.abs(speedX) * 400 / 500);
							}
							else
							{
								GameWorld.player.posY = Math.min(63488, GameWorld.player.posY + 200);
								if (this.posY >= 63488)
								{
									flipPending = false;
									moveMode = 1;
								}
							}
							// Unless rolling, the action is picked by how high on the curve the
							// player is.
							if (action != 4)
							{
								if (this.posY < 61184)
									action = 34;
								else if (this.posY < 61952)
									action = 33;
								else if (this.posY < 62720)
									action = 32;
								else
									updateStateByVelocity();
							}
							moveStep(oldX, oldY, this.posX, this.posY);
						}
					}
					if (!flipPending)
					{
						// Forced states keep input off for this frame.
						if (forceRight)
						{
							if (forceRightTimer > 0)
								forceRightTimer--;
							inputDirty = true;
						}
						if (forceScroll)
						{
							if (facingRight)
							{
								if (moveMode == 0)
									setVelocityX(0);
							}
							else if (moveMode == 0)
							{
								setVelocityX(0);
							}
							inputDirty = true;
						}
						if (rampMode)
						{
							inputDirty = true;
							action = 4;
							prevAction = action;
							comboTimer = 0;
							comboLevel = 0;
						}
						if (!GameWorld.inputEnabled)
							inputDirty = true;
						if (inputDirty)
							UiLayout.setEnabled(false);
						// hurt stays set until the player leaves action 12.
						if (hurt && action != 12)
							hurt = false;
						// Boost doubles every movement value. Its music switches at 300 and fades
						// in the last 28 frames like invincibility, then restores the track 9
						// during a boss, the invincibility track or the stage track.
						if (boostTimer > 0)
						{
							boostTimer--;
							this.accel = accelBaseStatic << 1;
							airAccel = airAccelStatic << 1;
							decel = decelStatic << 1;
							this.rollBrake = rollBrakeStatic << 1;
							this.topSpeed = maxSpeedStatic << 1;
							if (boostTimer > 300)
							{
								if ((boostTimer - 300) % 3 == 0)
								{
									GameState.lastVolume--;
									GameState.getInstance().setVolumeLevel(GameState.lastVolume == 0 ? 1 : GameState.lastVolume);
								}
							}
							else if (boostTimer == 300)
							{
								GameState.getInstance().playBgm(GameFlow.getStageLevel());
							}
							if (GameState.currentTrack == GameFlow.getStageLevel() && boostTimer < 28)
							{
								int volume;
								if (boostTimer / 3 < SystemRecord.level)
									volume = boostTimer / 3;
								else
									volume = SystemRecord.level;
								GameState.lastVolume = volume;
								if (volume < SystemRecord.level && boostTimer % 3 == 0)
									GameState.getInstance().setVolumeLevel(GameState.lastVolume == 0 ? 1 : GameState.lastVolume);
							}
							if (boostTimer == 0 && TitleScreen.state == 0)
							{
								if (GameWorld.bossActive)
								{
									if (GameState.currentTrack != 9)
										GameState.getInstance().playTrack(9, true);
								}
								else if (GameState.currentTrack == GameFlow.getStageLevel())
								{
									if (invincibleTimer > 0)
										GameState.getInstance().playTrack(16, true);
									else
										GameState.getInstance().playTrack(GameFlow.getStageType(), true);
								}
							}
						}
						else
						{
							this.accel = accelBaseStatic;
							airAccel = airAccelStatic;
							decel = decelStatic;
							this.rollBrake = rollBrakeStatic;
							this.topSpeed = maxSpeedStatic;
						}
						switch (moveMode)
						{
						case 0:
							applyGroundInput();
							break;
						case 1:
							updateAirInput();
							// startSlide holds the player still until the camera is idle.
							if (cameraSettling)
							{
								velocityX = 0;
								velocityY = 0;
								if (Camera.isCameraIdle())
									cameraSettling = false;
							}
							break;
						case 2:
						{
							// Platform riding steers like the ground but on velocityX, with the same
							// combo, crouch, charge and jump handling.
							airActionReady = false;
							int platformAccel = this.accel;
							int platformTop = this.topSpeed;
							if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft) && (!forceScroll || facingRight))
							{
								if (UiLayout.isKeyHeld(UiLayout.keyMaskRight) || forceScroll && facingRight)
								{
									facingRight = true;
									if (velocityX >= 0)
									{
										if (action != 4)
										{
											velocityX += platformAccel;
											if (velocityX > platformTop)
											{
												velocityX -= platformAccel;
												if (velocityX < platformTop)
													velocityX = platformTop;
											}
										}
									}
									else
									{
										int brake;
										if (action == 4)
											brake = this.rollBrake;
										else
											brake = decel;
										velocityX += brake;
										if (velocityX >= 0)
											velocityX = brake >> 2;
										else
											facingRight = false;
									}
								}
							}
							else
							{
								facingRight = false;
								if (velocityX <= 0)
								{
									if (action != 4)
									{
										velocityX -= platformAccel;
										if (velocityX < -platformTop)
										{
											velocityX = platformAccel + velocityX;
											if (velocityX > -platformTop)
												velocityX = -platformTop;
										}
									}
								}
								else
								{
									int brake;
									if (action == 4)
										brake = this.rollBrake;
									else
										brake = decel;
									velocityX -= brake;
									if (velocityX < 0)
										velocityX = 0 - brake >> 2;
									else
										facingRight = true;
								}
							}
							// Unlike on the ground, speeds up to 64 count as standing here.
							if (Math.abs(velocityX) <= 64)
							{
								if (action != 38 && action != 39 && action != 40)
									action = 0;
							}
							else if (action != 4)
							{
								if (Math.abs(velocityX) < 160)
									action = 1;
								else if (Math.abs(velocityX) < 1040)
									action = 2;
								else
									action = 3;
							}
							if (comboTimer > 0)
								comboTimer--;
							switch (prevAction)
							{
							case 18:
								if (comboTimer == 0)
								{
									if (comboLevel >= 2)
									{
										action = 19;
										setVelocityX(facingRight ? 700 : -700);
										animLock = true;
									}
									else
									{
										comboLevel = 0;
									}
								}
								else
								{
									action = 18;
									animLock = true;
								}
								if (UiLayout.consumeKey(UiLayout.keyMaskFire))
									comboLevel = 2;
								break;
							case 19:
								if (GameWorld.playerAnim.isEnded())
								{
									if (comboLevel >= 3)
									{
										action = 20;
										setVelocityX(facingRight ? 900 : -900);
										comboTimer = 6;
										animLock = true;
									}
									else
									{
										comboLevel = 0;
									}
								}
								else
								{
									action = 19;
									animLock = true;
								}
								if (UiLayout.consumeKey(UiLayout.keyMaskFire))
								{
									comboLevel = 3;
									GameWorld.sound.playEffect(2);
								}
								break;
							case 20:
								if (comboTimer == 0)
								{
									comboLevel = 0;
									setVelocityX(0);
									break;
								}
								action = 20;
								animLock = true;
								break;
							default:
								if (action != 4 && !UiLayout.isKeyHeld(UiLayout.keyMaskDown) && UiLayout.consumeKey(UiLayout.keyMaskFire))
								{
									comboLevel = 1;
									comboTimer = 6;
									action = 18;
									setVelocityX(facingRight ? 500 : -500);
									animLock = true;
								}
								break;
							}
							prevAction = action;
							// Crouch or roll as on the ground, but without the angle check.
							if (UiLayout.isKeyHeld(UiLayout.keyMaskDown))
							{
								if (Math.abs(velocityX) <= 64)
								{
									action = 5;
									if (UiLayout.consumeKey(UiLayout.keyMaskFire))
									{
										charging = true;
										GameWorld.sound.playEffect(2);
									}
									if (!charging)
										camDirection = 2;
								}
								else
								{
									action = 4;
								}
							}
							if (action == 0)
							{
								if (UiLayout.consumeKey(1048576))
								{
									charging = true;
									GameWorld.sound.playEffect(2);
								}
								else if (UiLayout.consumeKey(2097152))
								{
									charging = true;
									GameWorld.sound.playEffect(2);
									chargeTimer = 12;
									kickTimer = 20;
								}
								else if (UiLayout.consumeKey(8192))
								{
									facingRight = false;
									charging = true;
									kickTimer = 20;
									GameWorld.sound.playEffect(2);
									chargeTimer = 12;
								}
								else if (UiLayout.consumeKey(32768))
								{
									facingRight = true;
									charging = true;
									kickTimer = 20;
									GameWorld.sound.playEffect(2);
									chargeTimer = 12;
								}
							}
							if (UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000))
							{
								if (UiLayout.consumeKey(16777216))
									jumpHeld = true;
								jump();
							}
							else if (UiLayout.isKeyHeld(UiLayout.keyMaskUp | 0x2000000))
							{
								if (action == 38 && GameWorld.playerAnim.isEnded())
									action = 39;
								if (action != 38 && action != 39 && action == 0)
									action = 38;
								if (action == 39)
									camDirection = 1;
							}
							else
							{
								if (action == 40 && GameWorld.playerAnim.isEnded())
									action = 0;
								if (action == 38 || action == 39)
									action = 40;
							}
							// Friction applies only when no direction is held and no forced scroll
							// runs.
							if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft | UiLayout.keyMaskRight) && !forceScroll)
							{
								int friction;
								if (action != 4)
									friction = this.accel;
								else
									friction = this.accel >> 1;
								if (velocityX > 0)
								{
									velocityX -= friction;
									if (velocityX < 0)
										velocityX = 0;
								}
								else if (velocityX < 0)
								{
									velocityX = friction + velocityX;
									if (velocityX > 0)
										velocityX = 0;
								}
							}
							// Gravity is added each frame; the mode 2 branch of move drops it
							// again while the ride holds.
							velocityY += GameWorld.gravity;
							break;
						}
						case 3:
							// Mode 3 lasts one pass. It latches wallSliding once falling, then
							// slides at a fixed velocityY of 100 with half acceleration and allows
							// a jump off before returning to mode 1.
							if (velocityY > 0 && !wallSliding)
								wallSliding = true;
							if (wallSliding)
							{
								int slideAccel = this.accel >> 1;
								int slideTop = this.topSpeed >> 1;
								if (UiLayout.isKeyHeld(UiLayout.keyMaskLeft))
								{
									facingRight = false;
									if (velocityX <= 0)
									{
										if (action != 4)
										{
											velocityX -= slideAccel;
											if (velocityX < -slideTop)
											{
												velocityX += slideAccel;
												if (velocityX > -slideTop)
													velocityX = -slideTop;
											}
										}
									}
									else
									{
										int brake;
										if (action == 4)
											brake = this.rollBrake;
										else
											brake = decel;
										velocityX -= brake;
										if (velocityX < 0)
											velocityX = 0 - brake >> 2;
										else
											facingRight = true;
									}
								}
								else if (UiLayout.isKeyHeld(UiLayout.keyMaskRight))
								{
									facingRight = true;
									if (velocityX >= 0)
									{
										if (action != 4)
										{
											velocityX += slideAccel;
											if (velocityX > slideTop)
											{
												velocityX -= slideAccel;
												if (velocityX < slideTop)
													velocityX = slideTop;
											}
										}
									}
									else
									{
										int brake;
										if (action == 4)
											brake = this.rollBrake;
										else
											brake = decel;
										velocityX += brake;
										if (velocityX >= 0)
											velocityX = brake >> 2;
										else
											facingRight = false;
									}
								}
								if (Math.abs(velocityX) <= 64)
								{
									if (action != 38 && action != 39 && action != 40)
										action = 0;
								}
								else if (Math.abs(velocityX) < 160)
								{
									action = 1;
								}
								else if (Math.abs(velocityX) < 1040)
								{
									action = 2;
								}
								else
								{
									action = 3;
								}
								if (UiLayout.isKeyHeld(UiLayout.keyMaskDown))
								{
									if (Math.abs(velocityX) <= 64)
										action = 5;
									else
										action = 4;
								}
								if (!UiLayout.isKeyHeld(UiLayout.keyMaskLeft | UiLayout.keyMaskRight))
								{
									if (action == 4)
										slideAccel >>= 1;
									if (velocityX > 0)
									{
										velocityX -= slideAccel;
										if (velocityX < 0)
											velocityX = 0;
									}
									else if (velocityX < 0)
									{
										velocityX = slideAccel + velocityX;
										if (velocityX > 0)
											velocityX = 0;
									}
								}
								velocityY = 100;
								if (UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000))
								{
									jump();
									// The jump off loses one gravity step of its rise.
									velocityY -= GameWorld.gravity;
									wallSliding = false;
								}
							}
							else
							{
								updateAirInput();
							}
							moveMode = 1;
							break;
						default:
							break;
						}
						// Input comes back on after this frame's input step.
						if (inputDirty)
						{
							UiLayout.setEnabled(true);
							inputDirty = false;
						}
						// skidStart lasts one frame; on the ground it leaves action 30.
						if (skidStart)
						{
							if (moveMode == 0)
								action = 30;
							skidStart = false;
						}
						// The hit box is rebuilt from the position after input and before move.
						updateHitRect();
						move();
						switch (moveMode)
						{
						case 0:
							// Slow on a steep slope (45-315° and under 474): direction keys lock
							// for 7 frames, and a player at rest gets gravity's along-surface part
							// so it starts to slide.
							if (slopeSlipTimer > 0)
							{
								slopeSlipTimer--;
							}
							else if (angle >= 45 && angle <= 315 && Math.abs(groundSpeed) < 474)
							{
								if (groundSpeed == 0)
								{
									splitSpeedNow();
									velocityY += GameWorld.gravity;
									combineSpeedNow();
								}
								slopeSlipTimer = 7;
							}
							// Force-right keeps the camera 100 pixels below the body top. After
							// its 10-frame timer, at full speed, it plays action 35 and then 36.
							if (forceRight)
								Camera.setTargetY((bodyTop >> 6) + 100);
							if (forceRight && forceRightTimer == 0 && groundSpeed >= maxSpeedStatic)
							{
								if (action == 35 && GameWorld.playerAnim.isEnded())
									action = 36;
								if (action != 4 && action != 35 && action != 36)
									action = 35;
							}
							if (forceScroll)
								action = 37;
							break;
						default:
							break;
						}
						// Clamps the body (512 each side of x) inside the view; the right edge
						// applies only when the view's right is not the map width. The body top
						// cannot go above the view, and feet below the view's bottom kill the
						// player.
						if (this.posX - 512 < Camera.viewLeft << 6)
						{
							this.posX = (Camera.viewLeft << 6) + 512;
							if (getVelocityX() < 0)
								setVelocityX(0);
						}
						if (Camera.viewRight != Camera.getMapWidth() && this.posX + 512 > Camera.viewRight << 6)
						{
							this.posX = (Camera.viewRight << 6) - 512;
							if (getVelocityX() > 0)
								setVelocityX(0);
						}
						if (this.posY - 1536 < Camera.viewTop << 6)
						{
							this.posY = (Camera.viewTop << 6) + 1536;
							if (getVelocityY() < 0)
								setVelocityY(0);
						}
						if (!dropping && this.posY > Camera.viewBottom << 6)
						{
							this.posY = Camera.viewBottom << 6;
							kill();
						}
					}
				}
			}
		}
	}

	public final void lockPosition(boolean free)
	{
		// lockPosition(false) pins x and lockPosition(true) releases it; either call records x and
		// ends the current move loop.
		positionLocked = !free;
		lockedX = posX;
		moveX = 0;
		stopMove = true;
	}

	public final void startScript(int x, int y, int speedX, int speedY)
	{
		// Starts script mode 0: targetY goes 768 below y and the speeds are converted from pixels.
		// The mode 0 step ignores velocity and moves 250 per axis per frame.
		scripted = true;
		scriptMode = 0;
		this.targetX = x;
		targetY = y + 768;
		velocityX = 250;
		velocityY = 250;
		targetSpeedX = speedX << 6;
		targetSpeedY = speedY << 6;
		stopMove = true;
	}

	public final void drawOverlay(GraphicsContext g)
	{
	}

	public final boolean isAttacking(boolean force)
	{
		// False unless animLock or force is set; then isBusy decides.
		return !animLock && !force ? false : isBusy();
	}

	public final void updateScript(int x, int y, int speedX, int speedY)
	{
		// While scripted, switches to mode 2 toward the new target, first clamping a position
		// already past it. Otherwise it moves straight to (x, y + 768) and starts mode 1 at the
		// given speeds.
		if (scripted)
		{
			this.targetX = x;
			targetY = y + 768;
			targetSpeedX = speedX << 6;
			targetSpeedY = speedY << 6;
			scriptMode = 2;
			if (velocityX > 0 && posX > this.targetX)
				posX = this.targetX;
			if (velocityX < 0 && posX < this.targetX)
				posX = this.targetX;
			if (velocityY > 0 && posY > targetY)
				posY = targetY;
			if (velocityY < 0 && posY < targetY)
				posY = targetY;
			stopMove = true;
		}
		else
		{
			posX = x;
			posY = y + 768;
			velocityX = speedX << 6;
			velocityY = speedY << 6;
			scriptMode = 1;
			scripted = true;
			stopMove = true;
			moveX = 0;
			moveY = 0;
		}
	}

	public final void drawSelf(GraphicsContext g)
	{
		Point camera = Camera.getCamera();
		// blink while invulnerable
		if (invulnTimer % 2 == 0)
		{
			// The roll sprite is drawn unrotated at a point that keeps the body centre 512 along
			// the normal, using column 0 and transform 0.
			if (action == 4)
			{
				int baseX = rotateX(posX, 0, -512, this.angle);
				int baseY = rotateY(posY, 0, -512, this.angle);
				int drawX = rotateX(baseX, 0, 512, 0);
				int drawY = rotateY(baseY, 0, 512, 0);
				GameWorld.playerAnim.drawFrame(g, frameTable[action][0], (drawX >> 6) - camera.x,
						(drawY >> 6) - camera.y, solidFlags[action], 0);
			}
			else if (action != 6 && action != 7)
			{
				GameWorld.playerAnim.drawFrame(g, frameTable[action][getSpriteFrame()], (posX >> 6) - camera.x,
						(posY >> 6) - camera.y, solidFlags[action], getFrameIndex());
			}
			else
			{
				GameWorld.playerAnim.drawFrame(g, frameTable[action][getSpriteFrame()], (posX >> 6) - camera.x,
						(posY >> 6) - camera.y, solidFlags[action], facingRight ? 0 : 2);
			}
		}
		else
		{
			// A skipped frame still calls advance, so the animation keeps its timing.
			GameWorld.playerAnim.advance();
		}
		// The effect plays once, then it is reset and effectFrame is cleared.
		if (effectFrame >= 0)
		{
			effectAnim.drawFrame(g, effectFrame, (posX >> 6) - camera.x, (posY >> 6) - camera.y,
					spriteFlags[effectFrame], getFrameIndex());
			if (effectAnim.isEnded())
			{
				effectAnim.reset();
				effectFrame = -1;
			}
		}
		// Overlays are centred on a point along the normal: -960 normally, -640 for compact
		// actions, 0 for actions 25 and 26, and -1408 unrotated for action 11 on diagonal frames.
		int drawAngle = this.angle;
		int centerOffset = -960;
		if (action == 11 && getSpriteFrame() == 1)
		{
			drawAngle = 0;
			centerOffset = -1408;
		}
		else if (action != 4 && action != 5 && action != 6 && action != 7 && action != 18 && action != 19
				&& action != 20)
		{
			if (action == 25 || action == 26)
				centerOffset = 0;
		}
		else
		{
			centerOffset = -640;
		}
		int centerX = rotateX(posX, 0, centerOffset, drawAngle);
		int centerY = rotateY(posY, 0, centerOffset, drawAngle);
		if (invincibleTimer > 0)
		{
			if (mutekiAnim != null)
				GameWorld.drawAnimation(g, mutekiAnim, centerX, centerY);
			// Every other frame a sparkle spawns within 3 pixels of the centre.
			if (GameWorld.frameCounter % 2L == 0L)
				EffectAnimation.spawn(mutekiSet, 1, (centerX >> 6) + AudioManager.randomRange(-3, 3),
						(centerY >> 6) + AudioManager.randomRange(-3, 3), 0);
		}
		else if (powerState > 0)
		{
			if (powerState == 1)
				GameWorld.drawAnimation(g, shieldAnim, centerX, centerY);
			else if (isSuper())
				GameWorld.drawAnimation(g, goldShieldAnim, centerX, centerY);
		}
		// The splash and the flush each draw once per trigger.
		if (splashPending)
		{
			GameWorld.drawAnimation(g, splashAnim, bounds.left + bounds.right >> 1, bounds.top - 320);
			splashPending = false;
		}
		if (waterFlush)
		{
			if (flushAnim == null)
			{
				ImageResource image = null;
				if (GameFlow.getCurrentStage() == 5)
					image = ImageResource.load(GameManager.getResourceAsStream("/animation/water_flush_5.png"));
				if (image == null)
					flushAnim = new AnimationSet("/animation/water_flush").createAnimation(0, true, 0);
				else
					flushAnim = new AnimationSet(image, "/animation/water_flush").createAnimation(0, true, 0);
			}
			GameWorld.drawAnimation(g, flushAnim, posX, bounds.bottom);
			waterFlush = false;
		}
		// At animation end, actions 22/23 and 25/26 alternate, and 35 or 37 starts the intro
		// timer.
		if (GameWorld.playerAnim.isEnded())
		{
			switch (action)
			{
			case 22:
				action = 23;
				break;
			case 23:
				action = 22;
				break;
			case 25:
				action = 26;
				break;
			case 26:
				action = 25;
				break;
			case 35:
			case 37:
				GameFlow.startIntroTimer();
				break;
			default:
				break;
			}
		}
	}

	public final void setVisible(boolean show)
	{
		this.visible = show;
		if (this.visible)
			onLine = false;
	}

	// Moves from (fromX, fromY) to (toX, toY) in steps of at most one tile, stopping on collisions.
	public final void moveStep(int fromX, int fromY, int toX, int toY)
	{
		int travelled = 0;
		int dx = toX - fromX;
		int dy = toY - fromY;
		// Steps of 512 along the longer axis with the other axis interpolated; from x 0 to 1300
		// the stops are 512, 1024 and 1300. Each stop runs updateContacts, and a stop raised there
		// ends the move.
		if (dx != 0 || dy != 0)
		{
			int distance;
			if ((Math.abs(dx) >= Math.abs(dy) ? 1 : 0) != 0)
				distance = Math.abs(dx);
			else
				distance = Math.abs(dy);
			int lastY = fromY;
			int lastX = fromX;
			while (travelled <= distance && travelled < distance)
			{
				travelled += 512;
				if (travelled >= distance)
					travelled = distance;
				int x = fromX + dx * travelled / distance;
				int y = dy * travelled / distance + fromY;
				GameWorld.player.shift.x = (x >> 6) - (lastX >> 6);
				GameWorld.player.shift.y = (y >> 6) - (lastY >> 6);
				this.posX = x;
				this.posY = y;
				updateContacts(x, y);
				if (stopMove)
					return;
				lastY = y;
				lastX = x;
			}
			return;
		}
		// With no distance, the position is set without running contacts.
		this.posX = toX;
		this.posY = toY;
	}

	public final void setCrushable(boolean canCrush)
	{
		// crushable gates the ceiling kill while riding a platform in moveAlongPath.
		this.crushable = canCrush;
	}

	public final void setInputEnabled(boolean enabled)
	{
		// While disabled, update treats every frame like one with inputDirty set.
		GameWorld.inputEnabled = enabled;
	}

	public final void stopAttack()
	{
		// Ends a combo or charge in progress, as a hit does.
		prevAction = 0;
		comboTimer = 0;
		comboLevel = 0;
		charging = false;
	}

	public final void stopHorizontal()
	{
		setVelocityX(0);
		moveX = 0;
	}

	public final void stopMotion()
	{
		velocityX = 0;
		velocityY = 0;
		groundSpeed = 0;
		moveX = 0;
		moveY = 0;
	}

	public final void resetJump()
	{
		// Ends the variable-height boost and the air action that jump allows.
		boostFrames = 0;
		airActionReady = false;
	}

	public final int getFacing()
	{
		return facingRight ? 1 : -1;
	}

	public final void startBounce()
	{
		// Sends the player into the air in the spring pose, as an upward applyPush does.
		if (moveMode == 0)
			splitSpeedNow();
		action = 9;
		moveMode = 1;
		stopMove = true;
		GameWorld.playerAnim.reset();
	}
}

/*
 * Runs a boss fight as a per-frame state machine in update, with a separate BossSpring actor under
 * the boat that it moves every frame. The boss waits for the player to pass activationX, locks the
 * camera and drops in. It then loops pause, compress, jump and land (states 5, 6, 7, 8), aiming
 * each jump at the player, and once damaged it does a high leap every fourth landing.
 * onPlayerTouch either takes a hit or hurts the player. At zero hits update switches to the defeat
 * bounce (state 9) and then a pod that rises, flies right and spawns a CageGimmick (state 10).
 * States 1, 6 and 8 advance only on the spring's launchDone flag, which the setPosition call at
 * the end of update refreshes.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class BossBoat extends ActiveEntity
{
    private int startOffset;
    private boolean triggered;
    public static AnimationSet boss2BoatAnims;
    public static AnimationSet boss2FaceAnims;
    public static AnimationSet podBoatAnims;
    public static AnimationSet podFaceAnims;
    
    /**
     * Arena values are static, so they are shared by every BossBoat and hold whatever the last
     * constructor set; the stage world number picks between two sets.
     */
    private static int activationX;
    private static int cameraLeft;
    private static int cameraRight;
    private static int cameraBaseY;
    private static int bossStartX;
    
    private boolean defeatStarted;
    private ExplosionEffect effect;
    private int state;
    /**
     * Remaining hits, starting at 8. Values 5 and up, 3 to 4, 2 and 1 select faster jump timing in
     * update, below 5 enables leap attacks, and 0 starts the defeat.
     */
    private int hits;
    private int dropHeight;
    private int speedX;
    private int speedY;
    /**
     * Frames a jump is spread over: horizontal speed is the distance divided by it, and
     * jumpVelocity scales with it so the airtime roughly matches.
     */
    private int speedFactor;
    private int jumpVelocity;
    private int jumpSpeed;
    private int frameLimit;
    private int maxSpeedX;
    private int sinkDepth;
    private int sinkStage;
    private int riseSpeed;
    private int riseLimit;
    private int podRiseStage;
    private boolean arenaReached;
    private int riseCounter;
    private int shortWaitCounter;
    private int boatMode;
    private int faceMode;
    private int faceTimer;
    private Animation boatAnim;
    private Animation faceAnim;
    private Animation podBoatAnim;
    private Animation podFaceAnim;
    private int boatTimer;
    private int podRestY;
    private int podRestX;
    private int lastSpringY;
    private int springMode;
    private int waitCounter;
    private int maxX;
    private int minX;
    private BossSpring spring;
    private int stuckCounter;
    private boolean leapDone;
    /**
     * -1 means no leap is pending. Once hits are below 5, each landing steps it 0, 1, 2, 3 and
     * then wraps to 0, so with attackInterval 3 every fourth jump is a leap.
     */
    private int attackCounter;
    private int attackInterval;
    private int stepCounter;
    /**
     * Height of the spring's current frame in position units, copied each update; it lifts the
     * boat's drawing and hit box, and states 9 and 10 set it to 0.
     */
    private int springHeight;
    
    protected BossBoat(final int typeId, final int mapX, final int mapY, final int leftTiles, final int topTiles, final int widthTiles, final int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        this.startOffset = -384;
        this.hits = 8;
        this.dropHeight = 16640;
        this.speedX = 0;
        this.speedY = 0;
        this.speedFactor = 19;
        this.jumpVelocity = -GameWorld.gravity / 2 * this.speedFactor;
        this.jumpSpeed = -2600;
        this.frameLimit = 5;
        this.maxSpeedX = 4096;
        this.sinkDepth = 1088;
        this.riseSpeed = 512;
        this.riseLimit = 4096;
        this.arenaReached = false;
        this.riseCounter = 0;
        this.shortWaitCounter = 0;
        this.stuckCounter = 0;
        this.leapDone = false;
        this.attackCounter = -1;
        this.attackInterval = 3;
        // Moves the anchor away from the map cell by the left and top offsets, each multiplied by
        // 8 through the shift.
        this.posX -= this.left << 3;
        this.posY -= this.top << 3;
        if (GameFlow.getStageWorldNumber() == 5) {
            BossBoat.activationX = 591616;
            BossBoat.cameraLeft = 9184;
            BossBoat.cameraRight = 9484;
            BossBoat.cameraBaseY = 1136;
            BossBoat.bossStartX = 603136;
        }
        else {
            BossBoat.activationX = 561152;
            BossBoat.cameraLeft = 8708;
            BossBoat.cameraRight = 9008;
            BossBoat.cameraBaseY = 1430;
            BossBoat.bossStartX = 572672;
        }
        // Clamp range for the boat's x, kept 80 units inside the camera limits. For world 5: minX
        // = 9184*64 + 80 = 587856 and maxX = 9484*64 - 80 = 606896, so bossStartX 603136 lies
        // inside.
        this.maxX = (BossBoat.cameraRight << 6) - 80;
        this.minX = (BossBoat.cameraLeft << 6) + 80;
        this.updateBounds(this.posX >> 6, this.posY >> 6);
        // Each animation set is loaded only when its static field is null and is then reused by
        // later bosses; each instance makes its own Animation from it.
        if (BossBoat.boss2BoatAnims == null) {
            BossBoat.boss2BoatAnims = new AnimationSet("/animation/boss2_boat");
        }
        this.boatAnim = BossBoat.boss2BoatAnims.createAnimation(0, true, 0);
        if (BossBoat.boss2FaceAnims == null) {
            BossBoat.boss2FaceAnims = new AnimationSet("/animation/boss2_face");
        }
        this.faceAnim = BossBoat.boss2FaceAnims.createAnimation(0, true, 0);
        if (BossBoat.podBoatAnims == null) {
            BossBoat.podBoatAnims = new AnimationSet("/animation/pod_boat");
        }
        this.podBoatAnim = BossBoat.podBoatAnims.createAnimation(0, true, 0);
        if (BossBoat.podFaceAnims == null) {
            BossBoat.podFaceAnims = new AnimationSet("/animation/pod_face");
        }
        this.podFaceAnim = BossBoat.podFaceAnims.createAnimation(4, true, 0);
        // Starts the boat dropHeight above its spawn point so that state 0 can drop it onto the
        // ground.
        this.posY -= this.dropHeight;
        // The spring is its own world actor built from the same map data; update moves it onto the
        // boat every frame.
        this.spring = new BossSpring(32, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
        GameWorld.addActor(this.spring);
        this.defeatStarted = false;
        this.state = -1;
        this.attackCounter = -1;
    }
    
    // Sets the animation, choosing the transform by which side the player is on.
    private void setFacingAnim(final Animation anim, final int id, final boolean speedUp) {
        // Transform 2 is used when the player is to the right and transform 0 otherwise; looping
        // is forced in both cases.
        if (GameWorld.player.getX() > this.posX) {
            anim.setAnimId(id);
            anim.setTransform(2);
            anim.setLoop(true);
        }
        else {
            anim.setAnimId(id);
            anim.setTransform(0);
            anim.setLoop(true);
        }
    }
    
    private static void setAnim(final Animation anim, final int id, final boolean systemClip) {
        // Changes only the id and looping and leaves the transform alone. States 5, 7 and 8 use
        // this, so the boat keeps the side it last faced in state 4 or 6.
        anim.setAnimId(id);
        anim.setLoop(true);
    }
    
    // True when the damaged boss should do its high leap at the player.
    private boolean isLeapAttack() {
        // Both state 6 (launch) and state 7 (landing) test this before the counter moves, so both
        // tests see the same jump.
        return this.hits < 5 && this.attackCounter == 0;
    }
    
    private void updateHitTimers() {
        // A non-zero face mode, or boat mode 1, lasts for nine calls: the timer runs 0 to 8 and
        // the next call resets it. Face mode 2 blocks further hits and boat mode 1 blocks touch
        // damage, so these are the boss's recovery windows. Only states 5 to 9 call this.
        if (this.faceMode != 0) {
            if (this.faceTimer < 8) {
                ++this.faceTimer;
            }
            else {
                this.faceMode = 0;
                this.faceTimer = 0;
            }
        }
        if (this.boatMode == 1) {
            if (this.boatTimer < 8) {
                ++this.boatTimer;
            }
            else {
                this.boatMode = 0;
                this.boatTimer = 0;
            }
        }
    }
    
    @Override
    public final void updateBounds(final int x, final int y) {
        // The box rises by springHeight like the drawing, so it follows the boat on top of the
        // spring.
        this.bounds.set(x - 1536, y - 2368 - this.springHeight, 3072, 2368);
    }
    
    @Override
    public final void render(final GraphicsContext g) {
        // State 10 draws the pod instead of the boat and ignores springHeight. The face is drawn
        // 1664 units above the body, and the spring is drawn here except in states 9 and 10.
        if (!this.activated) {
            if (this.state != 10) {
                GameWorld.drawAnimation(g, this.boatAnim, this.posX, this.posY - this.springHeight);
                GameWorld.drawAnimation(g, this.faceAnim, this.posX, this.posY - 1664 - this.springHeight);
            }
            else {
                GameWorld.drawAnimation(g, this.podBoatAnim, this.posX, this.posY);
                GameWorld.drawAnimation(g, this.podFaceAnim, this.posX, this.posY - 1664);
            }
            if (this.state != 9 && this.state != 10) {
                this.spring.render(g);
            }
            if (this.effect != null) {
                this.effect.render(g);
            }
        }
    }
    
    @Override
    public final void onPlayerTouch(final GameMenu mChar, final int dir) {
        // Touches count only from state 5 on, that is once the jump loop has begun.
        if (!this.activated && mChar == GameWorld.player && this.state > 4) {
            // If the player can act, the touch is a hit on the boss; otherwise the touch hurts the
            // player.
            if (GameWorld.player.canAct()) {
                // Face mode 2 marks a hit still in progress, so contact during the following
                // frames takes no extra hits.
                if (this.hits > 0 && this.faceMode != 2) {
                    --this.hits;
                    // The fourth hit makes the next jump a leap attack. In the air (state 7) the
                    // counter starts at -1, which the landing raises to 0.
                    if (this.hits == 4) {
                        this.attackCounter = this.state == 7 ? -1 : 0;
                    }
                    GameWorld.player.bounce();
                    this.faceMode = 2;
                    this.boatMode = 1;
                    GameState.getInstance().playEffect(2);
                }
            }
            else if (this.state != 9 && this.state != 10 && this.boatMode != 1) {
                GameWorld.player.hurt();
                this.faceMode = 1;
            }
        }
    }
    
    @Override
    public final void close() {
        this.boatAnim = null;
        this.faceAnim = null;
        this.podBoatAnim = null;
        this.podFaceAnim = null;
    }
    
    @Override
    public final void update() {
        if (!this.activated) {
            // Read first so that the bounds and drawing for this frame use the spring's current
            // frame.
            this.springHeight = this.spring.getSpringHeight();
            final int ox = this.posX;
            final int oy = this.posY;
            // defeatStarted makes this block run once, even though hits stay at 0 afterwards.
            if (this.hits == 0 && !this.defeatStarted) {
                this.state = 9;
                this.spring.hidden = true;
                // lastSpringY is the spring height saved on the last airborne frame, so the fall
                // starts from about where the boat was drawn above the spring.
                this.posY = getGroundY(this.posX, this.posY) - this.lastSpringY;
                this.effect = new ExplosionEffect(23, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0);
                GameWorld.addActor(this.effect);
                this.defeatStarted = true;
                this.speedY = 0;
                GameState.getInstance().playEffect(2);
                // Sets both camera targets to the current view, holding the camera where it is.
                final int camX = Camera.getCamera().x;
                final int camRight = camX + Camera.VIEW_W;
                Camera.setTargetX(camX);
                Camera.setTargetRight(camRight);
            }
            if (this.state > 4) {
                // Arms the spring's touch damage once the jump loop begins.
                this.spring.active = true;
            }
            // Tunes the ground pause and the jump speed by remaining hits. Example: hits 2 gives
            // frameLimit 6 and speedFactor 14, so a jump toward a player 7000 units away uses
            // speedX 7000/14 = 500. At hits 0 no branch matches, so the hits-1 values stay.
            if (this.hits >= 5) {
                this.frameLimit = 8;
                this.speedFactor = 19;
            }
            else if (this.hits == 4 || this.hits == 3) {
                this.frameLimit = 7;
                this.speedFactor = 16;
            }
            else if (this.hits == 2) {
                this.frameLimit = 6;
                this.speedFactor = 14;
            }
            else if (this.hits == 1) {
                this.frameLimit = 5;
                this.speedFactor = 12;
            }
            // Java evaluates (-gravity)/2 first and then multiplies. Since speedY grows by gravity
            // each frame, the boat climbs for about speedFactor/2 frames and lands after about
            // speedFactor frames, matching the horizontal spread.
            this.jumpVelocity = -GameWorld.gravity / 2 * this.speedFactor;
            switch (this.state) {
                case -1: {
                    // Waits for the player to reach the arena, then locks the camera and starts the fight.
                    if (GameWorld.player.getWorldX() >= BossBoat.activationX && !this.arenaReached) {
                        if (!this.triggered) {
                            GameWorld.bossActive = true;
                            if (GameMenu.invincibleTimer > 0) {
                                GameState.getInstance().playTrack(15, true);
                            }
                            else {
                                GameState.getInstance().playTrack(9, true);
                            }
                            Camera.setTargetX(BossBoat.cameraLeft - 80);
                            Camera.setTargetRight(BossBoat.cameraRight + 80);
                            Camera.setTargetY(BossBoat.cameraBaseY + Camera.VIEW_H / 4);
                            this.triggered = true;
                        }
                        this.arenaReached = true;
                    }
                    // After the arena is reached, the boss waits 35 frames before placing the boat
                    // at bossStartX and starting the drop.
                    if (this.arenaReached) {
                        if (this.riseCounter >= 35) {
                            this.state = 0;
                            this.posX = BossBoat.bossStartX;
                            break;
                        }
                        ++this.riseCounter;
                    }
                    break;
                }
                case 0x0: {
                    // Falls under gravity and snaps to the ground on landing; state 1 then waits
                    // for the non-looping spring animation 2 to finish.
                    this.speedY += GameWorld.gravity;
                    this.posY += this.speedY;
                    if (this.posY + this.speedY >= getGroundY(this.posX, this.posY)) {
                        this.posY = getGroundY(this.posX, this.posY);
                        this.state = 1;
                        this.springMode = 2;
                        this.spring.playSpring(2, false);
                        break;
                    }
                    break;
                }
                case 0x1: {
                    if (this.spring.launchDone) {
                        this.state = 2;
                        this.springMode = 1;
                        this.spring.playSpring(1, true);
                        break;
                    }
                    break;
                }
                case 0x2: {
                    // States 2, 3 and 4 are fixed intro pauses of 16, 10 and 16 frames, and the
                    // face turns toward the player between them.
                    if (this.waitCounter < 16) {
                        ++this.waitCounter;
                        break;
                    }
                    this.state = 3;
                    this.setFacingAnim(this.faceAnim, 1, true);
                    this.waitCounter = 0;
                    break;
                }
                case 0x3: {
                    if (this.shortWaitCounter < 10) {
                        ++this.shortWaitCounter;
                        break;
                    }
                    this.state = 4;
                    this.setFacingAnim(this.faceAnim, 0, true);
                    break;
                }
                case 0x5: {
                    this.updateHitTimers();
                    // Ground pause between jumps lasting frameLimit frames, e.g. 8 at full health,
                    // before the spring compresses again.
                    if (this.stepCounter < this.frameLimit) {
                        ++this.stepCounter;
                    }
                    else {
                        this.state = 6;
                        this.springMode = 2;
                        this.spring.playSpring(2, false);
                        this.stepCounter = 0;
                    }
                    setAnim(this.boatAnim, this.boatMode, true);
                    setAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 0x4: {
                    if (this.waitCounter < 16) {
                        ++this.waitCounter;
                    }
                    else {
                        this.state = 6;
                        this.springMode = 2;
                        this.spring.playSpring(2, false);
                        this.waitCounter = 0;
                    }
                    this.setFacingAnim(this.boatAnim, this.boatMode, true);
                    this.setFacingAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 0x6: {
                    this.updateHitTimers();
                    // The jump starts only after the compress animation has finished.
                    if (this.spring.launchDone) {
                        this.state = 7;
                        this.springMode = 0;
                        this.spring.playSpring(0, true);
                        if (!this.isLeapAttack()) {
                            // Within maxSpeedX of the player, the boat uses a fixed minimum speed
                            // toward them: with speedFactor 19, 4096/19 = 215 per frame. At a
                            // distance of exactly 0 neither inner branch runs, so speedX keeps its
                            // last value. Farther away, the speed is the distance divided by
                            // speedFactor.
                            if (GameWorld.player.getWorldX() - this.posX <= this.maxSpeedX && GameWorld.player.getWorldX() - this.posX >= -this.maxSpeedX) {
                                if (GameWorld.player.getWorldX() - this.posX <= this.maxSpeedX && GameWorld.player.getWorldX() - this.posX > 0) {
                                    this.speedX = this.maxSpeedX / this.speedFactor;
                                }
                                else if (GameWorld.player.getWorldX() - this.posX >= -this.maxSpeedX && GameWorld.player.getWorldX() - this.posX < 0) {
                                    this.speedX = -this.maxSpeedX / this.speedFactor;
                                }
                            }
                            else {
                                this.speedX = (GameWorld.player.getWorldX() - this.posX) / this.speedFactor;
                            }
                            this.speedY = this.jumpVelocity;
                        }
                        else {
                            // A leap goes straight up at the fixed jumpSpeed; state 7 handles the
                            // hover and the drop.
                            this.speedX = 0;
                            this.speedY = this.jumpSpeed;
                            this.leapDone = false;
                        }
                    }
                    this.setFacingAnim(this.boatAnim, this.boatMode, true);
                    this.setFacingAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 0x7: {
                    this.updateHitTimers();
                    // The landing test looks one step ahead, and the snap keeps the boat from
                    // sinking below the ground.
                    if (this.posY + this.speedY > getGroundY(this.posX, this.posY)) {
                        this.posY = getGroundY(this.posX, this.posY);
                        this.state = 8;
                        this.springMode = 2;
                        this.spring.playSpring(2, false);
                        // The leap's landing shakes the camera, and it hurts the player only if
                        // their y equals the ground height, so a player in the air escapes.
                        if (this.isLeapAttack()) {
                            Camera.shake(8);
                        }
                        if (this.isLeapAttack() && GameWorld.player.getWorldY() == getGroundY(GameWorld.player.getWorldX(), GameWorld.player.getWorldY())) {
                            GameWorld.player.hurt();
                            this.faceMode = 1;
                        }
                        if (this.hits < 5) {
                            if (this.attackCounter < this.attackInterval) {
                                ++this.attackCounter;
                            }
                            else {
                                this.attackCounter = 0;
                            }
                        }
                    }
                    else {
                        // Keeps the boat inside [minX, maxX] instead of letting it pass the locked
                        // camera.
                        if (this.posX + this.speedX >= this.maxX) {
                            this.posX = this.maxX;
                        }
                        else if (this.posX + this.speedX <= this.minX) {
                            this.posX = this.minX;
                        }
                        else {
                            this.posX += this.speedX;
                        }
                        // During a leap, once the boat is above the camera top, it hovers (posY
                        // frozen) while stuckCounter counts to 34. It then jumps to the player's x
                        // and falls, starting at twice gravity. leapDone limits this to once per
                        // leap.
                        final boolean waitOnCamera = this.isLeapAttack() && this.posY >> 6 < Camera.getCamera().y;
                        if (waitOnCamera && !this.leapDone) {
                            if (this.stuckCounter < 34) {
                                ++this.stuckCounter;
                            }
                            else {
                                this.posX = GameWorld.player.getWorldX();
                                this.speedY = 0;
                                this.speedY += GameWorld.gravity << 1;
                                this.leapDone = true;
                            }
                        }
                        else {
                            this.speedY += GameWorld.gravity;
                            this.posY += this.speedY;
                            this.stuckCounter = 0;
                        }
                        // Saved for the defeat code, which places the boat this far above the
                        // ground.
                        this.lastSpringY = this.spring.getSpringHeight();
                    }
                    setAnim(this.boatAnim, this.boatMode, true);
                    setAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 0x8: {
                    this.updateHitTimers();
                    // After landing, the compress animation must end before the ground pause in
                    // state 5.
                    if (this.spring.launchDone) {
                        this.state = 5;
                        this.springMode = 1;
                        this.spring.playSpring(1, true);
                    }
                    setAnim(this.boatAnim, this.boatMode, true);
                    setAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 0x9: {
                    this.updateHitTimers();
                    // The explosion follows the boat, sinkDepth above its position.
                    this.effect.moveTo(this.posX, this.posY - this.sinkDepth);
                    this.springHeight = 0;
                    // The boat bounces twice, at 640 and then 320 upward, and rests on the third
                    // contact; sinkStage 3 stops gravity.
                    if (this.posY + this.speedY > getGroundY(this.posX, this.posY) && this.sinkStage == 0) {
                        this.posY = getGroundY(this.posX, this.posY);
                        this.speedY = -640;
                        this.sinkStage = 1;
                    }
                    else if (this.posY + this.speedY > getGroundY(this.posX, this.posY) && this.sinkStage == 1) {
                        this.posY = getGroundY(this.posX, this.posY);
                        this.speedY = -320;
                        this.sinkStage = 2;
                    }
                    else if (this.posY + this.speedY > getGroundY(this.posX, this.posY) && this.sinkStage == 2) {
                        this.posY = getGroundY(this.posX, this.posY);
                        this.sinkStage = 3;
                    }
                    else if (this.sinkStage != 3) {
                        this.speedY += GameWorld.gravity;
                        this.posY += this.speedY;
                    }
                    // The fight ends when the explosion finishes, not when the bouncing does. The
                    // pod's start point is recorded, the boss flag is cleared, a bonus is granted
                    // and the stage track restarts.
                    if (this.effect.finished) {
                        this.state = 10;
                        this.podRestY = this.posY;
                        this.podRestX = this.posX;
                        this.stepCounter = 0;
                        GameWorld.bossActive = false;
                        GameMenu.addBonus1000();
                        GameState.getInstance().playTrack(GameFlow.getStageType(), true);
                    }
                    setAnim(this.faceAnim, this.faceMode, true);
                    break;
                }
                case 10: {
                    this.springHeight = 0;
                    // The pod waits frameLimit frames, then rises riseSpeed per frame until it is
                    // riseLimit above its rest point: 4096/512 = 8 frames.
                    ++this.stepCounter;
                    if (this.stepCounter >= this.frameLimit && this.posY > this.podRestY - this.riseLimit) {
                        this.posY -= this.riseSpeed;
                    }
                    // podRiseStage runs 0 to 4. At the top, animation 1 plays once, then plays
                    // again with transform 2, then animation 0 loops while the pod moves right.
                    if (this.posY <= this.podRestY - this.riseLimit && this.podRiseStage == 0) {
                        this.posY = this.podRestY - this.riseLimit;
                        this.podFaceAnim.setAnimId(0);
                        this.podBoatAnim.setAnimId(1);
                        this.podBoatAnim.setLoop(false);
                        this.podRiseStage = 1;
                    }
                    if (this.podRiseStage == 1 && this.podBoatAnim.isEnded()) {
                        this.podFaceAnim.setAnimId(0);
                        this.podFaceAnim.setTransform(2);
                        this.podFaceAnim.setLoop(true);
                        this.podBoatAnim.setAnimId(1);
                        this.podBoatAnim.setTransform(2);
                        this.podBoatAnim.setLoop(false);
                        this.podRiseStage = 2;
                    }
                    if (this.podRiseStage == 2 && this.podBoatAnim.isEnded()) {
                        this.podBoatAnim.setAnimId(0);
                        this.podBoatAnim.setTransform(2);
                        this.podBoatAnim.setLoop(true);
                        this.podRiseStage = 3;
                    }
                    if (this.podRiseStage == 3 || this.podRiseStage == 4) {
                        this.posX += this.riseSpeed;
                    }
                    // After moving more than riseLimit to the right (9 steps of 512), the cage
                    // spawns at the camera's horizontal center and top. The shift applies to the
                    // whole sum, converting it to position units. The camera is then paused, and
                    // stage 4 keeps moving right without spawning again.
                    if (this.posX - this.podRestX > this.riseLimit && this.podRiseStage == 3) {
                        GameWorld.addActor(new CageGimmick(Camera.getCamera().x + (Camera.VIEW_W >> 1) << 6, Camera.getCamera().y << 6));
                        Camera.setPaused(true);
                        this.podRiseStage = 4;
                        break;
                    }
                    break;
                }
            }
            // Runs after every state, so the spring follows the boat and can set launchDone for
            // the next frame's checks. leaping turns off the spring's touch damage during the
            // boat's hit reaction.
            this.spring.setPosition(this.posX, this.posY, this.springMode);
            this.spring.leaping = (this.boatMode == 1);
            this.updateBounds(this.posX >> 6, this.posY >> 6);
            this.updatePosition(ox, oy, this.posX, this.posY);
        }
    }
}

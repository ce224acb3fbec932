/*
 * Runs a two-phase boss fight as a state machine that advances one step per frame. update() moves
 * through an integer state, render() draws whatever that state calls for, and onPlayerTouch()
 * decides per state whether contact pushes the player back, blocks the player, or costs the boss a
 * life. Positions and speeds are fixed-point at 64 units per pixel. The chooser states 3 and 20
 * call chooseAttack(), which reads lastState to weight the next move. Eight lives split the fight:
 * the fourth hit moves the boss from the state 3–18 set to the 19–35 set, and the last hit runs
 * the death states 36–39 and then the pod state 40.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class Boss5 extends ActiveEntity {
    /**
     * Type id given to the ExplosionEffect that state 37 creates.
     */
    private static final int EXPLODE = 26;

    /**
     * Sub-steps of the pod sequence in state 40, taken in the order FACE, MOUTHOPEN, MOUTHCLOSE,
     * IN, then 4, DITHER (5), 6 and 7; update() uses the values 4, 6 and 7 directly.
     */
    private static final int POD_STATE_FACE = 0;
    private static final int POD_STATE_MOUTHOPEN = 1;
    private static final int POD_STATE_MOUTHCLOSE = 2;
    private static final int POD_STATE_IN = 3;
    private static final int POD_STATE_DITHER = 5;

    /**
     * Per-instance players over the shared static sets. bossFrames carries every boss pose,
     * boomFrames is drawn only around the fourth and last hits, and the two pod players are drawn
     * only in state 40.
     */
    private Animation podFaceFrames;
    private Animation podBoatFrames;
    private Animation bossFrames;
    private Animation boomFrames;
    /**
     * Progress of the pod sequence; only state 40 reads or writes it.
     */
    private int podState;

    /**
     * Null until state 37 creates it. State 38 keeps it on the boss and waits for its finished
     * flag.
     */
    private ExplosionEffect debris;
    /**
     * Six rows of {x, y, x speed, y speed} in fixed-point for the pieces thrown out on death. Only
     * state 38 allocates it, and render() reads it only in state 39, which starts on that same
     * frame.
     */
    private int segments[][];
    /**
     * Static so the files load once for all instances; reset() sets all four to null so the next
     * constructor loads them again.
     */
    private static AnimationSet bossAnim;
    private static AnimationSet boomAnim;
    private static AnimationSet podBoatAnim;
    private static AnimationSet podFaceAnim;
    /**
     * Companion actor that the constructor adds to the world. update() moves it with the boss
     * every frame and enables it only in the chase states 8 and 24, where its blocked flag calls
     * startHit().
     */
    private GateZone turret;
    /**
     * Current step of the machine. It starts at 0 and is changed only by update(), startHit() and
     * the value chooseAttack() returns.
     */
    private int state;

    /**
     * Instance field initializers such as riseHeight and hitWidth have already run when this body
     * executes, even though they appear further down, so floorY and the first bounds can use them.
     */
    protected Boss5(int typeId, int mapX, int mapY, int leftTiles, int topTiles, int widthTiles, int heightTiles) {
        super(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);

        this.posX -= left << 3;
        this.posY -= top << 3;
        this.posY -= 15 << 6;

        // Sets the spawn x to 605696 (9464 px) whatever the map position was.
        this.posX = 605696;

        // Puts the boss on the ground at that x; floorY below is measured up from this point.
        this.posY = getGroundY(posX, posY);

        // Right end of slides and chases: 606720 is 9480 px, 16 px right of the spawn.
        this.rightLimit = 606720;

        // Left end of slides and chases, 16 px right of baseX, the left edge the camera locks to
        // in state 1.
        this.leftLimit = (baseX + 16) << 6;

        // Hover height for the rise states 7 and 23: riseHeight is 88 px (5632), so floorY lies 88
        // px above the spawn ground.
        this.floorY = this.posY - (this.riseHeight);

        // updateBounds() takes whole-pixel coordinates, so the fixed-point position is shifted
        // down by 6.
        updateBounds(posX >> 6, posY >> 6);
        // check previously loaded animation
        if (bossAnim == null) {
            bossAnim = new AnimationSet("/animation/boss5");
        }

        this.bossFrames = bossAnim.createAnimation(0, true, 0);

        if (boomAnim == null) {
            boomAnim = new AnimationSet("/animation/boom");
        }
        this.boomFrames = boomAnim.createAnimation(0, true, 0);

        if (podBoatAnim == null) {
            podBoatAnim = new AnimationSet("/animation/pod_boat");
        }
        this.podBoatFrames = podBoatAnim.createAnimation(0, true, 0);

        if (podFaceAnim == null) {
            podFaceAnim = new AnimationSet("/animation/pod_face");
        }
        // The face player starts on animation 2 without looping. State 39 switches it to looping
        // animation 0 before render() first draws it in state 40.
        this.podFaceFrames = podFaceAnim.createAnimation(2, false, 0);

        // The turret is built from the same map position with type 33. update() moves it, render()
        // draws it, and close() drops this reference.
        this.turret = new GateZone(33, mapX, mapY, 0, 0, 0, 0);
        GameWorld.addActor(this.turret);
    }

    /**
     * Size handed to bounds. Almost every pose change in update() and chooseAttack() sets both
     * values, and startHit() shrinks them to 64 x 64 while the boss reacts to a hit.
     */
    private int hitWidth = 1024;
    private int hitHeight = (1664);

    /**
     * Distance kept from each camera edge by moveTowardPlayer(): 1536 is 24 px.
     */
    private int edgeMargin = (1536);
    private int riseHeight = (88 << 6);
    /**
     * Upward step per frame in state 7: 704 is 11 px, so the 88 px rise from the ground takes 8
     * steps.
     */
    private int descendSpeed = 704;
    /**
     * Horizontal chase step of about 12 px. Only its size is fixed: playAnim() and
     * playAnimNoTurn() make it positive when the player is to the right and negative otherwise.
     */
    private int chaseStepX = (-772);

    /**
     * Added to posY on each chase frame, so the boss sinks a little over 2 px per frame while it
     * crosses over the player.
     */
    private int chaseStepY = (140);
    /**
     * How far beyond the player a chase ends: 2304 is 36 px past the player's x on the far side.
     */
    private int chaseOffset = (2304);
    /**
     * Horizontal reach of playerInRange(): 2048 is 32 px. Doubled, it is also the radius states 4
     * and 19 pass to Gimmick.zoneOf.
     */
    private int attackRange = (2048);
    /**
     * Radius passed to Gimmick.zoneOf in chooseAttack(); the zone it returns selects which of two
     * weight tables each phase-two case uses.
     */
    private int searchRadius = (5120);
    private int introCounter = 0;
    /**
     * Frames waited in state 4 or 19 for canAttack(). It counts 0 to 24, so the chooser takes over
     * on the 25th frame without an attack.
     */
    private int searchCounter = 0;
    /**
     * Only the size 768 (12 px) matters. It is the rise step in state 23 and sets the kick and
     * recoil in startHit(); its sign follows the same facing rule as chaseStepX.
     */
    private int chargeSpeed = (-768);

    /**
     * Slide step per frame, 1080 (about 17 px). chooseAttack() points it toward midX before each
     * slide.
     */
    private int slideSpeed = (1080);
    /**
     * Pause before a slide starts. waitCounter counts 0 to 16, so the boss waits 17 updates in
     * state 5 or 21.
     */
    private int slideWait = 16;
    private int waitCounter;
    /**
     * Signed distance from a reference point: from midX before a slide, from the player before a
     * chase. A positive value means the boss is to the right and moves left toward leftLimit. It
     * also places the chase hitbox in updateBounds() and is passed to the turret.
     */
    private int sideOffset;
    /**
     * Set on the single frame a slide reaches its limit, then cleared as the chooser is entered.
     */
    private boolean reachedLimit = false;
    private int rightLimit;
    private int leftLimit;
    private int floorY;

    /**
     * Set by onPlayerTouch() once 15 touches have been counted in the stance states, and read by
     * states 17 and 34 to end the stance. It is cleared whenever a stance begins or finishes.
     */
    private boolean hitPending = false;
    private int hitCount = 0;
    /**
     * Counts the chooseAttack() calls that the opening rule overrides. It stops at 3 and nothing
     * in this class lowers it again.
     */
    private int attackCount = 0;
    /**
     * Hits the boss can still take. At 4 the fight switches to phase two, and at 0 the death
     * sequence starts.
     */
    private int livesLeft = 8;
    private int hitDirection;
    /**
     * Possible horizontal speeds for the six death pieces; each piece takes one at random.
     */
    private int scatterVx[] = { 750, -300, -150, 150, 450, -750, 600, 300,
            -450 };

    /**
     * Possible starting vertical speeds, all negative, so every piece rises first.
     */
    private int scatterVy[] = { -1200, -1050, -900, -750, -600 };
    /**
     * Pieces start 10 px (640) above the boss.
     */
    private int scatterHeight = 640;
    private int landedCount;
    /**
     * Pod drift per frame: 512 is 8 px.
     */
    private int driftSpeed = 512;

    /**
     * The pod must travel more than 64 px (4096) before it stops to wait. At 8 px per frame it
     * needs 9 frames, because 8 steps land exactly on the limit and the test is strictly greater.
     */
    private int driftLimit = (4096);
    private int startX;
    /**
     * Frames the pod waits in DITHER before the cage appears; pauseTimer counts 0 to 60.
     */
    private int pauseTimer = 0;
    private int pauseLimit = 60;
    /**
     * Frames the dead boss lies still before the explosion; pauseCounter counts 0 to 10.
     */
    private int pauseCounter;
    private int burstLimit = 10;
    /**
     * Vertical speed added to posY on each falling frame. Gravity increases it, and startHit()
     * makes it negative so a hit throws the boss upward first.
     */
    private int fallSpeed;
    /**
     * Horizontal drift while the boss reacts to a hit: half of chargeSpeed, ±384 (6 px), signed by
     * the player's x velocity.
     */
    private int recoilSpeed;
    /**
     * True from startHit() until state 6, 8, 22, 24 or 29 clears it. While it is true, startHit()
     * does nothing and chooseAttack() picks the alternate animation of each pair.
     */
    private boolean flipped = false;

    private int playerZone;
    private int attackZone;

    /**
     * The state that handed control to the chooser; chooseAttack() switches on it to pick a weight
     * table.
     */
    private int lastState;

    // saved render position
    private int savedX;
    private int savedY;

    /**
     * Chase target x, recomputed each frame from the player and clamped to the limits.
     */
    private int chargeX;

    /**
     * Left camera edge of the arena in pixels. It depends on Config.viewOffset, and state 1 pairs
     * it with a right edge of 9496.
     */
    private static int baseX = ((9496 - Config.viewOffset));

    /**
     * 24 px into the arena, in fixed-point. Once the player passes it in state 1, input is turned
     * off and the camera locks.
     */
    private static int thresholdX = ((baseX + 24) << 6);
    /**
     * 232 px before the arena edge; reaching it in state 0 starts the intro.
     */
    private static int triggerX = ((baseX - 232) << 6);

    /**
     * Halfway between baseX and 9496 in pixels, then scaled to fixed-point. For a baseX of 9096 it
     * would be 9296 px, that is 594944. Slides always start by heading toward it.
     */
    private static int midX = ((baseX + 9496) >> 1) << 6;

    /**
     * Right camera target after the fight.
     */
    private static int endX = ((9360 + Config.viewOffset));

    /**
     * Points the animation at the player: transform 2 when the player's x is greater, transform 0
     * otherwise. It also gives chargeSpeed and chaseStepX the matching sign, so later moves by
     * those fields head toward the player. A player at exactly the same x falls into the second
     * branch.
     */
    private void playAnim(Animation animInstance, int animId, boolean loop) {
        if (GameWorld.player.getX() > this.posX) {
            animInstance.setAnimId(animId);
            animInstance.setTransform(2);
            animInstance.setLoop(loop);
            if (chargeSpeed < 0) {
                chargeSpeed = -chargeSpeed;
            }

            if (chaseStepX < 0) {
                chaseStepX = -chaseStepX;
            }
        } else {
            animInstance.setAnimId(animId);
            animInstance.setTransform(0);
            animInstance.setLoop(loop);
            if (chargeSpeed > 0) {
                chargeSpeed = -chargeSpeed;
            }
            if (chaseStepX > 0) {
                chaseStepX = -chaseStepX;
            }
        }
    }

    // turn based on slide offset instead of player position
    private void playAnimFacing(Animation animInstance, int animId,
            boolean loop, int offset) {
        // A negative offset means the boss is left of midX and will slide right, so it gets the
        // same transform and positive signs that playAnim() uses for a player on the right.
        if (offset < 0) {
            animInstance.setAnimId(animId);
            animInstance.setTransform(2);
            animInstance.setLoop(true);
            if (chargeSpeed < 0) {
                chargeSpeed = -chargeSpeed;
            }
            if (chaseStepX < 0) {
                chaseStepX = -chaseStepX;
            }
        } else {
            animInstance.setAnimId(animId);
            animInstance.setTransform(0);
            animInstance.setLoop(true);
            if (chargeSpeed > 0) {
                chargeSpeed = -chargeSpeed;
            }
            if (chaseStepX > 0) {
                chaseStepX = -chaseStepX;
            }
        }
    }

    private void playAnimNoTurn(Animation animInstance, int animId,
            boolean loop) {// doesn't change direction;
        // The transform is left as it was, so poses started mid-attack keep the facing chosen when
        // the attack began, while the speed signs are still matched to the player's current side.
        animInstance.setAnimId(animId);
        animInstance.setLoop(loop);
        if (GameWorld.player.getX() > this.posX) {
            if (chargeSpeed < 0) {
                chargeSpeed = -chargeSpeed;
            }
            if (chaseStepX < 0) {
                chaseStepX = -chaseStepX;
            }
        } else {
            if (chargeSpeed > 0) {
                chargeSpeed = -chargeSpeed;
            }
            if (chaseStepX > 0) {
                chaseStepX = -chaseStepX;
            }
        }
    }

    /**
     * True only for zone value 0 while the player is grounded and idle. States 4 and 19 poll it
     * every frame.
     */
    private static boolean canAttack(int zone) {
        return (zone == 0 && GameWorld.player.isGrounded() == true)
                && GameWorld.player.isIdle();
    }

    /**
     * Drops the shared animation sets so the next Boss5 built loads them again; fields of existing
     * instances are not touched.
     */
    public static void reset() {
        bossAnim = null;
        boomAnim = null;
        podBoatAnim = null;
        podFaceAnim = null;
    }

    /**
     * Costs one life only when flipped is false, and it sets flipped itself, so repeated contact
     * does nothing until a slide, chase or spawn state clears it. The kick sets fallSpeed to -768
     * and the recoil to +384 or -384; a player with zero x velocity gives -384. The boss moves
     * once right away, then its pose and state are chosen from the lives left, and the hitbox
     * shrinks to 64 x 64.
     */
    private void startHit(){
        if(flipped==false){
            GameWorld.player.bounce();
            livesLeft--;
            this.fallSpeed = -(Math.abs(chargeSpeed));
            if(GameWorld.player.getVelocityX()>0){
                recoilSpeed = (Math.abs(chargeSpeed))>>1;
            
            } else {
                recoilSpeed = (-Math.abs(chargeSpeed))>>1;
            }
            moveTowardPlayer();
            flipped = true;
            // Lives 7 to 4 use the phase-one reaction (states 13–15), lives 3 to 1 the phase-two
            // reaction (30–32), and 0 the death fall (36). For example, the fourth hit leaves 4,
            // plays animation 5 and enters state 13, and state 15 later hands over to phase two.
            if(livesLeft>=4){
                playAnim(bossFrames,5,false);
                state = 13;
            
                if(livesLeft==4){
                    GameState.getInstance().playEffect(2);  
                } else {
                    GameState.getInstance().playEffect(2);
                }
            } else if(livesLeft==0){
                playAnim(bossFrames,39,true);
                state = 36;
                GameState.getInstance().playEffect(2);
             
            } else {
                playAnim(bossFrames,23,false);
                state = 30;
                GameState.getInstance().playEffect(2);
             
            }
            hitWidth = 64;
            hitHeight = 64;
        }   
    }

    /**
     * Checks x distance only, within 32 px on either side with the limit included, and requires
     * the player to be idle; y is not compared.
     */
    private boolean playerInRange() {
        if (Math.abs(this.posX - GameWorld.player.getX()) <= attackRange
                && GameWorld.player.isIdle()) {
            return true;
        }

        return false;

    }

    /**
     * Picks the next state from weighted tables keyed by lastState, starts its pose and hitbox,
     * and returns it for the caller to store in state. Phase-one cases (4, 6, 11, 12, 15, 18)
     * return only 4, 5, 7 or 12. Phase-two cases (19, 22, 27, 29, 32, 35) return only 19, 21, 23
     * or 28.
     */
    private int chooseAttack() {
        int randAtt;
        int nextState = 0;
        playerZone = Gimmick.zoneOf(this.posX >> 6, this.posY >> 6, this.searchRadius);
        // The numbers are cut points on the drawn value. For example, after lastState 29 with zone
        // 0, a draw of 50 lies in 45..54 and repeats the wait state 19; with any other zone, draws
        // of 20 and up choose the spawning state 28.
        switch (this.lastState) {

            case 19:
                if(playerZone==0){
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 45) {
                        nextState = 23;
                    } else if (randAtt >= 45 && randAtt < 55) {
                        nextState = 19;
                    } else if (randAtt >= 55) {
                        nextState = 21;
                    }
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 12) {
                        nextState = 23;
                    } else if (randAtt >= 12 && randAtt < 25) {
                        nextState = 21;
                    } else if (randAtt >= 25) {
                        nextState = 28;
                    }
                }
                break;
            case 22:
                nextState = 19;
                break;
            case 32:
                if(playerZone==0){
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 50) {
                        nextState = 23;
                    } else if (randAtt >= 50) {

                        nextState = 21;
                    }
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 25) {
                        nextState = 23;
                    } else if (randAtt >= 25 && randAtt < 50) {
                        nextState = 21;
                    } else if (randAtt >= 50) {
                        nextState = 28;
                    }
                }
                break;
            case 27:
                if(playerZone==0){
                    // This case draws from randomRange(0, 15), so its cut points 5 and 10 split
                    // that smaller range rather than a hundred.
                    randAtt = AudioManager.randomRange(0, 15);
                    if (randAtt >= 0 && randAtt < 5) {
                        nextState = 23;
                    } else if (randAtt >= 5 && randAtt < 10) {
                        nextState = 19;
                    } else if (randAtt >= 10) {
                        nextState = 21;
                    }
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 15) {
                        nextState = 23;
                    } else if (randAtt >= 15 && randAtt < 17) {
                        nextState = 19;
                    } else if (randAtt >= 17 && randAtt < 25) {
                        nextState = 21;
                    } else if (randAtt >= 25) {
                        nextState = 28;
                    }
                }
                break;
            case 29:
                if(playerZone==0){
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 45) {
                        nextState = 23;
                    } else if (randAtt >= 45 && randAtt < 55) {
                        nextState = 19;
                    } else if (randAtt >= 55) {
                        nextState = 21;
                    }
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 10) {
                        nextState = 23;
                    } else if (randAtt >= 10 && randAtt < 20) {
                        nextState = 21;
                    } else if (randAtt >= 20) {
                        nextState = 28;
                    }
                }
                break;
            case 35:
                if(playerZone==0){
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 25) {
                        nextState = 23;
                    } else if (randAtt >= 25 && randAtt < 30) {
                        nextState = 19;
                    } else if (randAtt >= 30) {
                        nextState = 21;
                    }
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 12) {
                        nextState = 23;
                    } else if (randAtt >= 12 && randAtt < 25) {
                        nextState = 21;
                    } else if (randAtt >= 25) {
                        nextState = 28;
                    }
                }
                break;
            // A player still within playerInRange() after a pound or a landing gets another pound
            // (12) instead of a random pick.
            case 11:
            case 12:
                if (playerInRange()) {
                    nextState = 12;
                } else {
                    randAtt = AudioManager.randomRange(0, 15);
                    if (randAtt >= 0 && randAtt < 5) {
                        nextState = 7;
                    } else if (randAtt >= 5 && randAtt < 10) {
                        nextState = 4;
                    } else if (randAtt >= 10) {
                        nextState = 5;
                    }
                }
                break;
            case 18:
                if (playerInRange()) {
                    nextState = 12;
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 25) {
                        nextState = 7;
                    } else if (randAtt >= 25 && randAtt < 30) {
                        nextState = 4;
                    } else if (randAtt >= 30) {
                        nextState = 5;
                    }
                }
                break;
            case 15:
                if (playerInRange()) {
                    nextState = 12;
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 50) {
                        nextState = 7;
                    } else if (randAtt >= 50) {
                        nextState = 5;
                    }
                }

                break;
            case 6:
                if (playerInRange()) {
                    nextState = 12;
                } else {
                    nextState = 4;
                }

                break;
            case 4:
                if (playerInRange()) {
                    nextState = 12;
                } else {
                    randAtt = AudioManager.randomRange(0, 100);
                    if (randAtt >= 0 && randAtt < 45) {
                        nextState = 7;
                    } else if (randAtt >= 45 && randAtt < 55) {
                        nextState = 4;
                    } else if (randAtt >= 55) {
                        nextState = 5;
                    }
                }
                break;
        }

        // the first three choices ignore the random pick: pound when close, else rise
        if(attackCount<3){
            attackCount++;
            if(playerInRange()){
                nextState = 12;
            } else {
                nextState = 7;
            }
        }

        // Starts the chosen pose. flipped picks the second id of each pair, for example 20 instead
        // of 19, and the slide and rise states also set the 1536 x 1536 box.
        switch (nextState) {
            case 19:
                if(flipped==true){
                    playAnim(bossFrames, 20,true);
                } else {          
                    playAnim(bossFrames, 19,true);
                              
                }

                hitWidth = 1024;
                hitHeight = 1664;
                break;
            case 21:
                // Before a slide the boss measures itself against midX and points slideSpeed
                // toward the middle, so it crosses the arena and stops at the far limit. Standing
                // right of midX gives a positive sideOffset and a negative slideSpeed.
                sideOffset = this.posX - midX;
                if (midX > this.posX) {
                    if (slideSpeed < 0) {
                        slideSpeed = -slideSpeed;
                    }
                } else {
                    if (slideSpeed > 0) {
                        slideSpeed = -slideSpeed;
                    }
                }
                if(flipped==true){
                    playAnimFacing(bossFrames,27,true,sideOffset);
                } else {          
                    playAnimFacing(bossFrames,22,true,sideOffset);
                }
             
                hitWidth = 1536;
                hitHeight = 1536;
                break;
            case 23:
                if(flipped==true){
                    playAnim(bossFrames, 26,true);
                } else {
                    playAnim(bossFrames, 21,true);
                }
                hitWidth = 1536;
                hitHeight = 1536;  
                // Clears any blocked flag the turret still holds, so a block left from earlier
                // cannot call startHit() as soon as the chase begins.
                turret.clearBlocked(false);
                break;
            case 28:
                if(flipped==true){
                    playAnim(bossFrames, 38,false);
                } else {
                    playAnim(bossFrames, 36,false);
                }
                hitWidth = 1024;
                hitHeight = 1664;
                break;
            case 4:
                if(flipped==true){
                    playAnim(bossFrames, 2,true);
                } else {
                    playAnim(bossFrames, 1,true);
                }
                hitWidth = 1024;
                hitHeight = 1664;
                break;
            case 5:
                sideOffset = this.posX - midX;
                if (midX > this.posX) {
                    if (slideSpeed < 0) {
                        slideSpeed = -slideSpeed;
                    }
                } else {
                    if (slideSpeed > 0) {
                        slideSpeed = -slideSpeed;
                    }
                }
                if(flipped==true){
                    playAnimFacing(bossFrames,9,true,sideOffset);
                } else {
                    playAnimFacing(bossFrames,4,true,sideOffset);
                }
                hitWidth = 1536;
                hitHeight = 1536;
                break;
            case 7:
                if(flipped==true){
                    playAnim(bossFrames, 8,true);
                } else {
                    playAnim(bossFrames, 3,true);
                }
                hitWidth = 1536;
                hitHeight = 1536; 
                turret.clearBlocked(false);
                break;
            // The pound ignores flipped and always faces the player.
            case 12:
                playAnim(bossFrames, 18,false);
                hitWidth = 1536;
                hitHeight = 1920; 
             break;
        }
        return nextState;
    }

    /**
     * Shifts posX by recoilSpeed unless the result would come within edgeMargin (24 px) of either
     * camera edge; in that case x stays put for this frame. The camera values are pixels and are
     * shifted into fixed-point for the test.
     */
    private void moveTowardPlayer(){
        if ((this.posX + recoilSpeed + edgeMargin) >= (Camera
                .getCamera().x + Camera.VIEW_W) << 6) {
            this.posX = this.posX;
        } else if ((this.posX + recoilSpeed - edgeMargin) <= Camera
                .getCamera().x << 6) {
            this.posX = this.posX;
        } else {
            this.posX += recoilSpeed;
        }
    }

    /**
     * One airborne frame of a hit or death reaction: recoil first, then gravity is added before
     * the move, so a kick of -768 first slows down and then turns into a fall.
     */
    private void fall(){
        moveTowardPlayer();
        this.fallSpeed += GameWorld.gravity;
        this.posY += fallSpeed;
    }

    @Override
    public final void updateBounds(int x, int y) {
        if (state == 8 || state == 24) {
            // a square combining the given initial value with the x and y
            // displacement or negative of them
            if (sideOffset > 0) {
                bounds.set(x - 1408, y - hitHeight, hitWidth, hitHeight);
            } else {
                bounds.set(x + 448, y - hitHeight, hitWidth, hitHeight);
            }
        } else {
            bounds.set(x - (hitWidth >> 1), y - hitHeight, hitWidth,
                    hitHeight);
        }
    }

    // main rendering of boss
    @Override
    public final void render(GraphicsContext g) {
        // Once done is set nothing is drawn, not even the turret.
        if (!done) {
            if (state < 39) {
                GameWorld.drawAnimation(g, bossFrames, posX, posY);
            }

            // The blast is drawn only for the hit that leaves 4 lives and for the final one, at
            // the position update() saved and kept at least 16 px above the ground.
            if ((livesLeft == 4 && state >= 13 && state <= 15)
                    || (livesLeft == 0 && state >= 36 && state <= 37)) {
                GameWorld.drawAnimation(g, boomFrames, savedX, savedY);
            }
            if (debris != null) {
                debris.render(g);
            }

            // Once the body is hidden, row e of segments is drawn with animation 41 + e.
            if (state == 39) {
                for (int e = 0; e < segments.length; e++) {
                    bossFrames.setAnimId(41 + e);
                    GameWorld.drawAnimation(g, bossFrames, segments[e][0],
                            segments[e][1]);
                }
            }

            // The pod face is drawn 26 px above the boat.
            if (state == 40) {
                GameWorld.drawAnimation(g, podBoatFrames, posX, posY);
                GameWorld.drawAnimation(g, podFaceFrames, posX, (posY - (26 << 6)));
            }
       
            turret.render(g);
        }
    }

    // hit detection
    @Override
    public final void onPlayerTouch(GameMenu player, int direction) {
        if (done == true)
            return;
        if (player != GameWorld.player) {
            return;
        }

        if (GameWorld.player.isGrounded() == true) {
            switch (state) {
                case 3:
                case 20:
                case 13:
                case 14:
                case 15:
                case 30:
                case 31:
                case 32:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    break;
                case 8:
                case 24:
                case 5:
                case 6:
                case 7:
                case 21:
                case 22:
                case 23:
                    GameWorld.player.knockBack();
                    break;
                case 16:
                case 17:
                case 18:
                case 34:
                case 35:
                case 33:

                    // The player's speed and state are saved before handleTouch() and put back
                    // after it. For directions 2 and 3 the speed keeps its size, positive for 2
                    // and negative for 3; the state is restored for every direction.
                    int playerVel = Math.abs(GameWorld.player.getVelocityX());
                    int tempState = GameWorld.player.getState();
                    GameMenu hitter = player;
                    switch (direction) {
                        case 0:
                            hitter.handleTouch(direction, this);
                            break;
                        case 1:
                        case 4:
                            hitter.handleTouch(direction, this);
                            break;
                        case 2:
                            hitter.handleTouch(direction, this);
                            GameWorld.player.setSpeedX(playerVel);
                            break;
                        case 3:
                            hitter.handleTouch(direction, this);
                            GameWorld.player.setSpeedX(-playerVel);
                            break;
                    }
                    GameWorld.player.setState(tempState);

                    // After 15 counted touches the next one sets hitPending, which ends the stance
                    // in state 17 or 34 even if the player stays idle on the ground.
                    if(this.hitCount<15){
                        this.hitCount++;
                    } else {
                        hitPending = true;
                    }
                    break;
                case 11:
                case 12:
                case 1:
                case 2:
                case 9:
                case 10:
                case 0:
                case 25:
                case 26:
                case 27:
                case 29:
                case 28:
                default:
                    this.hitDirection = direction;
                    startHit();
                    break;
            }
        } else {
            // In the listed states (dives, hit reactions, death and others) airborne contact does
            // nothing; every other state knocks the player back.
            switch (state) {

                case 9:
                case 10:
                case 25:
                case 26:
                case 11:
                case 4:
                case 27:
                case 15:
                case 30:
                case 36:
                case 14:
                case 31:
                case 37:
                case 13:
                case 32:
                case 38:
                case 39:
                case 40:
                case 19:
                case 20:
                    break;
                default:
                    GameWorld.player.knockBack();
                    break;

            }
        }

    }

    @Override
    public final void close() {
       bossFrames = null;
       boomFrames = null;
       podBoatFrames = null;
       podFaceFrames = null;

       debris = null;
       
       turret = null;
    }

    @Override
    public final void update() {
        if (!done) {
            int prevX = posX;
            int prevY = posY;
            savedX = posX; // save positions
            savedY = posY;
            // savedY is raised to 16 px above the ground whenever the next fall step would reach
            // the floor, so the blast is never drawn lower than that.
            if (savedY + 1024 + fallSpeed >= getGroundY(savedX,
                savedY)) {
                savedY = getGroundY(savedX,
                        savedY) - 1024;
            }

            switch(state) {
            case 0:
                // Reaching triggerX starts the intro and sets the camera's vertical targets around
                // y = 1143: the top target sits three quarters of a view height above it, the y
                // target a quarter below it.
                if (GameWorld.player.getX() >= triggerX) {
                    state = 1;
                    Camera.setTargetTop(1143 - Camera.VIEW_H * 3 / 4);
                    Camera.setTargetY(1143 + Camera.VIEW_H / 4);
                    // activated ensures bossActive and the music are set only once. The track
                    // depends on whether GameMenu.boostTimer is above 0.
                    if (activated == false) {
                        GameWorld.bossActive = true;
                        if (GameMenu.boostTimer > 0) {
                           GameState.getInstance().playTrack(15, true);
                        } else {
                           GameState.getInstance().playTrack(9, true);
                        }

                        activated = true;
                     }

                }
            break;
            case 1:
                // Once the player is 24 px into the arena, input is turned off and the camera
                // moves to the fixed span baseX..9496. Until then the camera's x target stays at
                // its current x.
                if (GameWorld.player.getX() >= thresholdX) {
                    GameWorld.player.setInputEnabled(false);
                    Camera.setTargetX(baseX);
                    Camera.setTargetRight(9496);
                } else {
                    Camera.setTargetX(Camera.getCamera().x);
                }

                // boss walking onscreen
                if (this.posX < (Camera.getCamera().x + Camera.VIEW_W - 30) << 6) {
                    playAnim(bossFrames, 0, false);
                    hitWidth = 1024;
                    hitHeight = 1664;
                    state = 2;
                }
                break;
            case 2:
                // When animation 0 ends, looping animation 1 replaces it. introCounter runs 0 to
                // 30, so after 31 updates the fight starts in state 4 and input comes back.
                if (bossFrames.isEnded()) {
                    playAnim(bossFrames, 1, true);
                    hitWidth = 1024;
                    hitHeight = 1664;
                }
                if (introCounter < 30) {
                    introCounter++;
                } else {
                    introCounter = 0;
                    state = 4;
                    GameWorld.player.setInputEnabled(true);
                }
                break;

            case 3:
                // resume logic
                state = chooseAttack();
                break;
            case 4:

                // The zone radius here is twice attackRange, 4096.
                attackZone = Gimmick.zoneOf(this.posX >> 6, this.posY >> 6, attackRange
                        << 1);

                // A grounded, idle player in zone 0 starts the stance chain 16, 17, 18, and both
                // stance counters are reset as it begins.
                if (canAttack(attackZone)) {
                    playAnim(bossFrames, 13,false);
                    hitWidth = 1024;
                    hitHeight = 1024;
                    state = 16;
                    hitPending = false;
                    hitCount = 0;
                } else {
                    if (searchCounter < 24) {
                        searchCounter++;
                    } else {
                        searchCounter = 0;
                        state = 3;
                        lastState = 4;
                    }
                }

                break;
            case 5:
                // slide in
                if (waitCounter < slideWait) {
                    waitCounter++;
                } else {
                    if(flipped==true){
                        playAnim(bossFrames, 8,true);
                    } else {
                        playAnim(bossFrames, 3,true);
                    }
                    hitWidth = 1536;
                    hitHeight = 1536; 
                    waitCounter = 0;
                    state = 6;
                }
                break;
            case 6:
                // slide out
                flipped = false;
                // Direction comes from the sideOffset stored by chooseAttack(). On the first frame
                // posX is at or past its limit it is set to the limit, and the slide ends.
                if (sideOffset > 0) {
                    if (this.posX <= leftLimit) {
                        this.posX = leftLimit;
                        reachedLimit = true;
                    } else {
                        this.posX += slideSpeed;
                    }

                } else {
                    if (this.posX >= rightLimit) {
                        this.posX = rightLimit;
                        reachedLimit = true;
                    } else {
                        this.posX += slideSpeed;
                    }
                }

                if (reachedLimit) {
                    waitCounter = 0;
                    reachedLimit = false;
                    state = 3;
                    lastState = 6;
                }

                break;
            case 7:
                // rise until the hover height is reached
                if (this.posY <= floorY) {
                    this.posY = floorY;
                    playAnim(bossFrames, 16, true);
                    // sideOffset is measured against the player on the same frame playAnim() sets
                    // chaseStepX toward the player, so the chase below heads past the player to
                    // the other side.
                    sideOffset = this.posX - GameWorld.player.getX();
                    hitWidth = 960;
                    hitHeight = 1472;
                    state = 8;
                } else {

                    this.posY -= descendSpeed;

                }
                break;
            case 8:
                // chase player to the side and track his movements
                flipped = false;
                // With the boss right of the player it aims 36 px left of the player, but no
                // further than leftLimit. For a player at 601600 the target is 599296 if that is
                // inside the limit. The target moves with the player, and the step that would
                // reach or pass it lands exactly on it.
                if (sideOffset > 0) {
                    if (GameWorld.player.getX() - chaseOffset > leftLimit) {
                        chargeX = GameWorld.player.getX() - chaseOffset;
                    } else {
                        chargeX = leftLimit;
                    }
                    if (this.posX + chaseStepX <= chargeX) {
                        this.posX = chargeX;
                        playAnimNoTurn(bossFrames, 10,false);                   
                        hitWidth = 1920;
                        hitHeight = 2432; 
                        state = 9;
                    } else {
                        this.posX += chaseStepX;
                        this.posY += chaseStepY;
                    }
                } else {

                    if (GameWorld.player.getX() + chaseOffset < rightLimit) {
                        chargeX = GameWorld.player.getX() + chaseOffset;
                    } else {
                        chargeX = rightLimit;
                    }
                    if (this.posX + chaseStepX >= chargeX) {
                        this.posX = chargeX;
                        playAnimNoTurn(bossFrames, 10,false);                   
                        hitWidth = 1408;
                        hitHeight = 2432; 
                        state = 9;
                    } else {
                        this.posX += chaseStepX;
                        this.posY += chaseStepY;
                    }
                }
             
                break;
            case 9:
                // start falling only when attack anim plays completely
                if (bossFrames.isEnded()) {
                    playAnimNoTurn(bossFrames, 11,true);
                    hitWidth = 1536;
                    hitHeight = 2432; 
                    state = 10;
                    fallSpeed = 0;
                }

                break;
            case 10:
                // fall to the floor
                if (this.posY + fallSpeed >= getGroundY(
                        this.posX, this.posY)) {
                    this.posY = getGroundY(
                            this.posX, this.posY);
                    playAnimNoTurn(bossFrames, 12,false);                   
                    hitWidth = 1408;
                    hitHeight = 1920;
                    state = 11;
                } else {
                    this.fallSpeed += GameWorld.gravity;
                    this.posY += fallSpeed;
                }
                break;
            case 11:
                // After the landing pose the chooser takes over with lastState 11.
                if (bossFrames.isEnded()) {
                    state = 3;
                    lastState = 11;
                }
                break;
            case 12:
                if(bossFrames.isEnded()){
                    state =3; 
                    lastState = 12;  

                } else {
                    // Frames 3 to 6 and 11 to 12 of the pound widen the box to 3584 x 2176; every
                    // other frame uses 1536 x 1920.
                    if(bossFrames.getFrame() == 3 || bossFrames.getFrame() == 4 || bossFrames.getFrame() == 5 || bossFrames.getFrame() == 6
                        || bossFrames.getFrame() == 11|| bossFrames.getFrame() == 12){
                        
                        hitWidth = 3584;
                        hitHeight = 2176;   
           } else {
                        hitWidth = 1536;
                        hitHeight = 1920;   
                    }
                }
            break;
            case 13:
                turret.clearBlocked(false);
                // Until animation 5 ends the boss keeps flying on the kick from startHit(); the
                // ground test only starts in state 14.
                if (bossFrames.isEnded()) {
                    playAnimNoTurn(bossFrames, 6,true);
                    state = 14;
                } else {
                    fall();
                }
                break;
            case 14:
                turret.clearBlocked(false);
                if (this.posY + fallSpeed >= getGroundY(
                        this.posX, this.posY)) {
                    this.posY = getGroundY(
                            this.posX, this.posY);
                    playAnimNoTurn(bossFrames, 7,false);
                    state = 15;
                } else {
                    fall();
                }
                break;
            case 15:
                turret.clearBlocked(false);
                if (bossFrames.isEnded()) {
                    // The fourth hit (4 lives left) hands over to phase two through chooser state
                    // 20. lastState is set to 32, so chooseAttack() uses the table for the end of
                    // a phase-two reaction.
                    if (livesLeft == 4) {
                        state = 20;
                        lastState = 32;
                    } else {
                        state = 3;
                        lastState = 15;
                    }
                }
                break;
            case 16:
                if (bossFrames.isEnded()) {
                    playAnim(bossFrames, 14,true);
                    hitWidth = 1024;
                    hitHeight = 1024;
                    state = 17;
                }

                break;
            case 17:
                // suspend logic
                if (hitPending == true || (GameWorld.player.isGrounded() == false || GameWorld.player.isIdle()==false)) {
                    playAnim(bossFrames, 15,false);
                    hitWidth = 1024;
                    hitHeight = 1024;
                    state = 18;
                } 
                break;
            case 18:
                if(bossFrames.isEnded()){
                    state = 3; 
                    lastState = 18;   
                    hitPending = false;
                }
                break;
            case 19:
                // Phase-two counterpart of state 4: the same zone test, but it leads to stance
                // 33–35 and falls back to chooser 20.
                attackZone = Gimmick.zoneOf(this.posX >> 6, this.posY >> 6, attackRange
                        << 1);

                if (canAttack(attackZone)) {
                    playAnim(bossFrames, 31,false);
                    hitWidth = 1024;
                    hitHeight = 1024;
                    state = 33;
                    hitPending = false;
                    hitCount = 0;
                } else {
                    if (searchCounter < 24) {
                        searchCounter++;
                    } else {
                        searchCounter = 0;
                        state = 20;
                        lastState = 19;
                    }
                }
             
            break;
                
            case 20:
                state = chooseAttack();
            break;
            case 21:
                // slide in
                if (waitCounter < slideWait) {
                    waitCounter++;
                } else {
                  if(flipped==true){
                        playAnim(bossFrames, 26,true);
                    } else {
                        playAnim(bossFrames, 21,true);
                    }
                    hitWidth = 1536;
                    hitHeight = 1536;  
                    waitCounter = 0;
                    state = 22;
                 
                }
                break;
            case 22:
                // slide out
                flipped = false;
                if (sideOffset > 0) {
                    if (this.posX <= leftLimit) {
                        this.posX = leftLimit;
                        reachedLimit = true;
                    } else {
                        this.posX += slideSpeed;
                    }

                } else {
                    if (this.posX >= rightLimit) {
                        this.posX = rightLimit;
                        reachedLimit = true;
                    } else {
                        this.posX += slideSpeed;
                    }
                }

                if (reachedLimit) {
                    waitCounter = 0;
                    reachedLimit = false;
                    state = 20;
                    lastState = 22;
                }

                break;
            case 23:
                // The phase-two rise steps by chargeSpeed's size, 12 px per frame. From the ground
                // the 88 px needs 8 steps, and the last one overshoots and is clamped.
                if (this.posY <= floorY) {
                    this.posY = floorY;
                    playAnim(bossFrames, 34,true);
                    sideOffset = this.posX - GameWorld.player.getX();
                    hitWidth = 960;
                    hitHeight = 1472; 
                    state = 24;
                } else {
                    this.posY -= Math.abs(chargeSpeed);

                }
                break;
            case 24:
                // Clears flipped like state 8, so the boss can be hit again while it chases.
                flipped = false;
                if (sideOffset > 0) {
                    if (GameWorld.player.getX() - chaseOffset > leftLimit) {
                        chargeX = GameWorld.player.getX() - chaseOffset;
                    } else {
                        chargeX = leftLimit;
                    }
                    if (this.posX + chaseStepX <= chargeX) {
                        this.posX = chargeX;
                        playAnimNoTurn(bossFrames, 28,false);                   
                        hitWidth = 1920;
                        hitHeight = 2432; 
                        state = 25;
                    } else {
                        this.posX += chaseStepX;
                        this.posY += chaseStepY;
                    }
                } else {

                    if (GameWorld.player.getX() + chaseOffset < rightLimit) {
                        chargeX = GameWorld.player.getX() + chaseOffset;
                    } else {
                        chargeX = rightLimit;
                    }
                    if (this.posX + chaseStepX >= chargeX) {
                        this.posX = chargeX;
                        playAnimNoTurn(bossFrames, 28,false);                   
                        hitWidth = 1408;
                        hitHeight = 2432; 
                        state = 25;
                    } else {
                        this.posX += chaseStepX;
                        this.posY += chaseStepY;
                    }
                }
                break;
            case 25:
                if (bossFrames.isEnded()) {
                    playAnimNoTurn(bossFrames, 29,true);
                    hitWidth = 1536;
                    hitHeight = 2432; 
                    state = 26;
                    fallSpeed = 0;
                }

                break;
            case 26:
                if (this.posY + fallSpeed >= getGroundY(this.posX, this.posY)) {
                    this.posY = getGroundY(this.posX, this.posY);
                    playAnimNoTurn(bossFrames, 30,false);                   
                    hitWidth = 1408;
                    hitHeight = 1920;
                    state = 27;
                } else {
                    this.fallSpeed += GameWorld.gravity;
                    this.posY += fallSpeed;
                }
                break;
            case 27:
                if (bossFrames.isEnded()) {
                    state = 20;
                    lastState = 27;
                }
                break;
            case 28:
                if (bossFrames.isEnded()) {
                    playAnim(bossFrames, 37,false);
                    hitWidth = 1408;
                    hitHeight = 2176;
                    state = 29;

                    // The spawned object starts 20 px up and 20 px out on the player's side, and
                    // gets 320 or -320 with the sign pointing at the player.
                    if(this.posX - GameWorld.player.getX()>0){
                        GimmickObject.spawn(
                                16, this.posX - (20 << 6), this.posY - (20 << 6), -320, 0);

                    } else {
                        GimmickObject.spawn(
                                16, this.posX + (20 << 6), this.posY - (20 << 6), 320, 0);

                    } 
                }
             
                break;
            case 29:
                // Clears flipped, so the boss can be hit again after spawning.
                flipped = false;
                if (bossFrames.isEnded()) {
                    state = 20;
                    lastState = 29;
                }
                break;
            case 30:
                turret.clearBlocked(false);
                if (bossFrames.isEnded()) {
                    playAnimNoTurn(bossFrames, 24,true);
                    state = 31;
                } else {
                    fall();
                }
                break;
            case 31:
                turret.clearBlocked(false);
                if (this.posY + fallSpeed >= getGroundY(
                        this.posX, this.posY)) {
                    this.posY = getGroundY(
                            this.posX, this.posY);
                    playAnimNoTurn(bossFrames, 25,false);
                    state = 32;
                } else {
                    fall();
                }
                break;
            case 32:
                turret.clearBlocked(false);
                if (bossFrames.isEnded()) {
                    state = 20;
                    lastState = 32;
                }
                break;
            case 33:
                if (bossFrames.isEnded()) {
                    playAnim(bossFrames, 32, true); 
                    hitWidth = 1024;
                    hitHeight = 1024;
                    state = 34;
                }
                break;
                case 34:
                    if (hitPending == true || (GameWorld.player.isGrounded() == false || GameWorld.player.isIdle()==false)) {
                        playAnim(bossFrames, 33,false);
                        hitWidth = 1024;
                        hitHeight = 1024;
                        state = 35;
                    } 
                    break;
                case 35:
                    // Leaving the phase-two stance puts animation 19 back before the chooser runs.
                    if(bossFrames.isEnded()){
                        playAnim(bossFrames, 19,false);
                        hitWidth = 1024;
                        hitHeight = 1664;
                        state = 20; 
                        lastState = 35; 
                        hitPending = false;
                    }
                break;
            case 36:
                // start falling
                if (this.posY + fallSpeed >= getGroundY(
                        this.posX, this.posY)) {
                    this.posY = getGroundY(
                            this.posX, this.posY);
                    playAnim(bossFrames, 40,true);
                    state = 37;
                } else {
                    this.fall();
                }
                break;
            case 37:
                // explosions
                if (this.pauseCounter < this.burstLimit) {
                    pauseCounter++;
                } else {
                    state = 38;
                    debris = new ExplosionEffect(EXPLODE, this.posX
                            >> 6, this.posY >> 6, 0, 0, 0, 0);
                    GameWorld.addActor(debris);
                    debris.maxBursts = 6;
                    debris.burstInterval = 9;
                }
                break;
            case 38:
                // follow the effect until it has finished
                debris.setSpawn(this.posX, this.posY);
                if (debris.finished) {
                    state = 39;
                    // Six pieces start 10 px above the boss, each with speeds picked at random
                    // from the two tables.
                    segments = new int[6][4];
                    for (int e = 0; e < segments.length; e++) {
                        segments[e][0] = this.posX;
                        segments[e][1] = this.posY - scatterHeight;
                        segments[e][2] = scatterVx[AudioManager
                                .nextInt(scatterVx.length)];
                        segments[e][3] = scatterVy[AudioManager
                                .nextInt(scatterVy.length)];
                    }
                }

                break;
            case 39:
                // Each frame moves every piece by its x speed and adds half of gravity to its y
                // speed before moving it. landedCount is recounted from zero each frame, so it
                // reaches six only on a frame when all pieces are at or below the boss's y
                // together; pieces keep moving after they pass that line.
                landedCount = 0;
                for (int e = 0; e < segments.length; e++) {
                    segments[e][0] += segments[e][2];
                    segments[e][3] += GameWorld.gravity >> 1;
                    segments[e][1] += segments[e][3];
                    if (segments[e][1] >= this.posY) {
                        landedCount++;
                    }
                }
                if (landedCount >= segments.length) {
                    // The pod appears at a fixed spot, 609792 and 69120 (9528 px and 1080 px), and
                    // startX anchors its drift. The fight then ends: the boss flag is cleared, a
                    // bonus is awarded and the stage track plays again.
                    this.posX = 609792;
                    this.posY = 69120;
                    this.startX = this.posX;
                    // set up the pod animations
                    podFaceFrames.setAnimId(0);
                    podFaceFrames.setLoop(true);
                    this.podState = POD_STATE_FACE;
                    this.state = 40;
                    Camera.setTargetX(9360);
                    Camera.setTargetRight(endX);
                    GameWorld.bossActive = false;
                    GameMenu.addBonus1000();
                    GameState.getInstance().playTrack(GameFlow.getStageType(), true);
                }
                break;
            case 40:
                // face anim
                if (this.posX <= ((Camera
                        .getCamera().x + Camera.VIEW_W - 30) << 6)
                        && this.podState == POD_STATE_FACE) {
                     podFaceFrames.setAnimId(2);
                     podFaceFrames.setLoop(false);
                    this.podState = POD_STATE_MOUTHOPEN;
                    // Once the pod is within 30 px of the camera's right edge, the mouth animation
                    // starts and the camera is pinned to its current span.
                    int camX = Camera.getCamera().x;
                    int limit = camX + Camera.VIEW_W;
                    Camera.setTargetX(camX);
                    Camera.setTargetRight(limit);
                }

                if (podFaceFrames.isEnded() && this.podState == POD_STATE_MOUTHOPEN) {
                    podFaceFrames.setAnimId(0);
                    podBoatFrames.setAnimId(1);
                    podBoatFrames.setLoop(false);
                    this.podState = POD_STATE_MOUTHCLOSE;

                }

                // After the boat animation ends, both players switch to transform 2 and boat
                // animation 1 plays a second time.
                if (this.podState == POD_STATE_MOUTHCLOSE && podBoatFrames.isEnded()) {

                     podFaceFrames.setAnimId(0);
                     podFaceFrames.setTransform(2);
                     podFaceFrames.setLoop(true);

                     podBoatFrames.setAnimId(1);
                     podBoatFrames.setTransform(2);
                     podBoatFrames.setLoop(false);
                    this.podState = POD_STATE_IN;
                }
                if (this.podState == POD_STATE_IN && podBoatFrames.isEnded()) {
                    podBoatFrames.setAnimId(0);
                    podBoatFrames.setTransform(2);
                    podBoatFrames.setLoop(true);
                    this.podState = 4;
                }

                // In step 4 and in DITHER the pod moves 8 px per frame, so it keeps drifting
                // through the 61-update wait until the cage appears.
                if (this.podState == 4 || this.podState == POD_STATE_DITHER) {
                     this.posX += this.driftSpeed;
                }
                 if (this.posX - this.startX > this.driftLimit
                   && this.podState == 4) {
                    this.podState =POD_STATE_DITHER;
                 }

                 if (this.podState == POD_STATE_DITHER) {
                    if (this.pauseTimer < this.pauseLimit) {
                        this.pauseTimer++;
                    } else {
                       this.podState = 6;
                    }
                 }

                 if (this.podState == 6) {
                    // The cage appears at the horizontal centre and top edge of the view; the
                    // shift applies to the whole sum, because + binds tighter than <<. Step 7 then
                    // ends the sequence, and from there on only updatePosition() runs in this
                    // state.
                    GameWorld.addActor(new CageGimmick(Camera.getCamera().x + (Camera.VIEW_W >> 1) << 6, Camera.getCamera().y << 6));
                    podState = 7;
                 }
                 updatePosition(prevX, prevY, this.posX, this.posY);
                break;
            default:
            break;
        }

        // The turret follows the boss and sideOffset every frame. During a chase, a block calls
        // startHit() and the flag is then cleared, so it is not read twice.
        this.turret.setPosition(this.posX, this.posY, sideOffset);
        if (state == 8 || state == 24) {
            turret.setEnabled(true);
            if (turret.isBlocked()) {
                startHit();
                turret.clearBlocked(false);
            }
        }
        else {
             turret.setEnabled(false);
        }

        updateBounds(posX >> 6, posY >> 6);
        updatePosition(prevX, prevY, posX, posY);

        }
    }
}

/*
 * Spring gimmicks that push the player on touch. type minus 8 picks both the hitbox row and the
 * animation pair. The constructor clamps width, which picks the push strength, and starts the idle
 * animation. onPlayerTouch lets the player resolve the contact first. Then, for the main player
 * only, it calls applyPush according to side and type, and switches to the bounce animation (idle
 * id + 1). render goes back to the idle id once an animation ends. The AnimationSet is static: it
 * loads with the first instance and is dropped by unloadAssets.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * A spring gimmick for types 8..15. The contact side and the player's position against midX
 * decide whether it bounces.
 */
final class KiroGimmick extends SpriteObject {
    /**
     * Push strength per clamped width. Widths 0..2 add half of GameWorld.gravity, as read when
     * this class is initialized, and width 3 does not.
     */
    public static final int[] powerByWidth = new int[]{1968 + (GameWorld.gravity >> 1), 2351 + (GameWorld.gravity >> 1), 2744 + (GameWorld.gravity >> 1), 3234};
    public static AnimationSet animation = null;
    /**
     * One row per type 8..15 as {x offset, y offset, width, height}, shifted left by 6 in
     * updateBounds. Type 8, for example, gives left cx-960, top cy-960, size 1920 by 960.
     */
    private static int[][] hitboxTable = new int[][]{new int[]{-15, -15, 30, 15}, new int[]{-15, 0, 30, 15}, new int[]{-16, -28, 16, 28}, new int[]{0, -28, 16, 28}, new int[]{-22, -30, 26, 26}, new int[]{-4, -30, 26, 26}, new int[]{-22, -21, 26, 13}, new int[]{-4, -21, 26, 13}};
    private Animation animator;
    /**
     * Center of the bounds after the super constructor. Types 12..15 compare the player's center X
     * with it to decide whether to bounce.
     */
    private int midX;
    private int power;

    public KiroGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (animation == null) {
            animation = new AnimationSet("/animation/se_bane_kiro");
        }
        // Clamped because width indexes powerByWidth.
        if (this.width < 0) {
            this.width = 0;
        } else if (this.width > 3) {
            this.width = 3;
        }
        this.power = powerByWidth[this.width];
        // Idle ids are (type-8)*2 and bounce ids are one more, so type 8 uses 0/1 and type 15 uses
        // 14/15. Types 8 and 9 at width 2 instead use type*2, that is 16/17 or 18/19.
        this.animator = animation.createAnimation((this.type - 8) << 1, false, 0);
        if ((this.type == 8 || this.type == 9) && this.width == 2) {
            this.animator.setAnimId(this.type << 1);
        }
        this.midX = (this.bounds.left + this.bounds.right) >> 1;
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        this.bounds.set((hitboxTable[this.type - 8][0] << 6) + cx, (hitboxTable[this.type - 8][1] << 6) + cy, hitboxTable[this.type - 8][2] << 6, hitboxTable[this.type - 8][3] << 6);
    }

    @Override
    public final void render(GraphicsContext graphicsContext) {
        GameWorld.drawAnimation(graphicsContext, this.animator, this.posX, this.posY);
        // An ended animation, usually a bounce, goes back to the idle id of the same variant, with
        // the width-2 case for types 8 and 9 repeated from the constructor.
        if (this.animator.isEnded()) {
            if (this.type == 8 || this.type == 9) {
                if (this.width == 2) {
                    this.animator.setAnimId(this.type << 1);
                } else {
                    this.animator.setAnimId((this.type - 8) << 1);
                }
            } else {
                this.animator.setAnimId((this.type - 8) << 1);
            }
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // No response while touched is set. handleTouch runs before any push, so the player
        // settles the collision first.
        if (!this.touched) {
            player.handleTouch(side, this);
            // Pushes and animation changes apply only when the touching object is
            // GameWorld.player.
            if (player == GameWorld.player) {
                // Only these pairs respond: side 0 with type 9; side 1 with types 8 and 12..15;
                // side 2 with types 11, 13 and 15; side 3 with types 10, 12 and 14.
                switch (side) {
                    case 0:
                        switch (this.type) {
                            case 9:
                                GameWorld.player.applyPush(this.power, side);
                                if ((this.type == 8 || this.type == 9) && this.width == 2) {
                                    this.animator.setAnimId((this.type << 1) + 1);
                                } else {
                                    this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (this.type) {
                            case 8:
                                GameWorld.player.applyPush(this.power, side);
                                if ((this.type == 8 || this.type == 9) && this.width == 2) {
                                    this.animator.setAnimId((this.type << 1) + 1);
                                } else {
                                    this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                }
                                // A width-1 spring also puts the player into state 14.
                                if (this.width == 1) {
                                    GameWorld.player.setState(14);
                                }
                                break;
                            case 12:
                            case 14:
                                // Types 12 and 14 bounce only when the player's center is left of
                                // midX. They push on side 3 with 70% of power, then on side 1 with
                                // full power, and snap the player's Y to bounds.top. At width 3,
                                // the side-3 push is 3234*7/10 = 2263 after integer division.
                                if (GameWorld.player.getCenterX() < this.midX) {
                                    GameWorld.player.applyPush((this.power * 7) / 10, 3);
                                    GameWorld.player.applyPush(this.power, side);
                                    if ((this.type == 8 || this.type == 9) && this.width == 2) {
                                        this.animator.setAnimId((this.type << 1) + 1);
                                    } else {
                                        this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                    }
                                    if (this.width == 1) {
                                        GameWorld.player.setState(14);
                                    }
                                    GameWorld.player.setPosY(this.bounds.top);
                                }
                                break;
                            case 13:
                            case 15:
                                // Mirror of types 12 and 14: the player must be right of midX, and
                                // the 70% push goes on side 2.
                                if (GameWorld.player.getCenterX() > this.midX) {
                                    GameWorld.player.applyPush((this.power * 7) / 10, 2);
                                    GameWorld.player.applyPush(this.power, side);
                                    if ((this.type == 8 || this.type == 9) && this.width == 2) {
                                        this.animator.setAnimId((this.type << 1) + 1);
                                    } else {
                                        this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                    }
                                    if (this.width == 1) {
                                        GameWorld.player.setState(14);
                                    }
                                    GameWorld.player.setPosY(this.bounds.top);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (this.type) {
                            case 11:
                                GameWorld.player.facingRight = true;
                                GameWorld.player.applyPush(this.power, side);
                                this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                break;
                            case 13:
                            case 15:
                                if (GameWorld.player.getCenterX() > this.midX) {
                                    // From side 2 the pushes swap: full power on side 1 and 70% on
                                    // the touched side.
                                    GameWorld.player.applyPush(this.power, 1);
                                    GameWorld.player.applyPush((this.power * 7) / 10, side);
                                    this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                    GameWorld.player.setPosY(this.bounds.top);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (this.type) {
                            case 10:
                                // Type 10 turns the player to face left before pushing. Type 11 on
                                // side 2 sets facingRight instead.
                                GameWorld.player.facingRight = false;
                                GameWorld.player.applyPush(this.power, side);
                                this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                break;
                            case 12:
                            case 14:
                                if (GameWorld.player.getCenterX() < this.midX) {
                                    GameWorld.player.applyPush(this.power, 1);
                                    GameWorld.player.applyPush((this.power * 7) / 10, side);
                                    this.animator.setAnimId(((this.type - 8) << 1) + 1);
                                    GameWorld.player.setPosY(this.bounds.top);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final void close() {
        // Only this instance's animator is dropped; the static set stays until unloadAssets.
        this.animator = null;
    }

    public static void unloadAssets() {
        animation = null;
    }
}

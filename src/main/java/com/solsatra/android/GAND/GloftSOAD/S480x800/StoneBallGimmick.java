/*
 * Rolling stone ball with three states. In state 0 it sits hidden and harmless at its start point
 * until waitTimer reaches 0. In state 1 it moves right 300 per tick. Once it is more than 2048
 * past the start, state 2 attaches its VehicleSprite mover with horizontal speed 300 and crash
 * count 2, then follows the mover's anchor until the mover dies. An effect then spawns and the
 * ball waits 20 ticks in state 0. waitTimer starts at 0, so the first update moves straight to
 * state 1.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Rolling stone ball: waits, rolls right, then follows its mover until it crashes and respawns.
final class StoneBallGimmick extends SpriteObject {
    public static AnimationSet ballAnimData;

    private Animation animation;
    private int startX;
    private int startY;
    private byte state;
    private int waitTimer;
    private VehicleSprite mover;

    protected StoneBallGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (ballAnimData == null) {
            ballAnimData = new AnimationSet("/animation/stone_ball");
        }

        this.animation = ballAnimData.createAnimation(0, true, 0);
        this.startX = this.posX;
        this.startY = this.posY;
        // The initial mover position is provisional; attachTo later repositions it at the point
        // where rolling hands over.
        this.mover = new VehicleSprite(this.posX + 2048, this.posY, 0, 0, this, this.width);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // A 1792 by 1792 box centred on x and ending at y.
        this.bounds.set(x - 896, y - 1792, 1792, 1792);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (this.state != 0) {
            this.drawAnimation(g, this.animation);
        }

    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        if (this.state != 0) {
            player.knockBack();
        }

    }

    @Override
    public final void close() {
        this.animation = null;
    }

    @Override
    public final void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        // The decrement happens before the switch, so the 20 set on respawn gives 20 updates
        // before state 0 checks for 0.
        if (this.waitTimer > 0) {
            --this.waitTimer;
        }

        switch(this.state) {
        case 0:
            this.posX = this.startX;
            this.posY = this.startY;
            this.getGroundY(this.posX, this.posY);
            if (this.waitTimer == 0) {
               this.state = 1;
            }
            break;
        case 1:
            this.posX += 300;
            // At 300 per tick the ball passes start + 2048 on the seventh tick (2100).
            if(this.posX > this.startX + 2048) {
               this.state = 2;
               this.mover.attachTo(this.posX, this.posY, 300, 0, this);
               this.mover.resetCrashes(2);
            }

            // Reports the move using the coordinates captured before the switch.
            this.updatePosition(oldX, oldY, this.posX, this.posY);
            break;
        case 2:
            this.mover.update();
            // Reports the move before posX and posY take the anchor's values, as PlatformGimmick2
            // does.
            this.updatePosition(this.posX, this.posY, this.mover.getAnchorX(), this.mover.getAnchorY());
            this.posX = this.mover.getAnchorX();
            this.posY = this.mover.getAnchorY();
            if(this.mover.isDead()) {
               this.state = 0;
               this.waitTimer = 20;
               EffectAnimation.spawn(GameWorld.iwaPatch, 0, this.posX >> 6, this.posY >> 6, 0);
            }
        }

    }
}

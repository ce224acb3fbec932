/*
 * Sliding platform that holds still until the player touches its side 1. The first such touch
 * re-attaches its VehicleSprite mover at the current position with a crash count of 2. Each update
 * then steps the mover and moves the platform to the mover's anchor, reporting the move through
 * updatePosition first. When the mover dies, the platform becomes finished: it stops drawing,
 * updating and reacting to touches, and a player standing on it is detached while an effect is
 * spawned at its spot.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Sliding platform that starts moving once stood on and disappears when its mover finishes.
final class PlatformGimmick2 extends SpriteObject {
    public static ImageResource image;
    private VehicleSprite mover;
    private boolean triggered;
    private boolean finished;

    protected PlatformGimmick2(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (image == null) {
            try {
                // A failed load leaves the shared image null, and the next construction tries
                // again.
                image = ImageResource.load(GameManager.getResourceAsStream("/gimmick/subeyuka_5.png"));
            } catch (Exception e) {
                // ignore
            }
        }

        this.mover = new VehicleSprite(this.posX, this.posY, 0, 0, this, this.width);
    }

    @Override
    public final void updateBounds(int x, int y) {
        // A box 3072 wide, centred on x, that is 1664 tall and ends at y.
        this.bounds.set(x - 1536, y - 1664, 3072, 1664);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (!this.finished) {
            GameWorld.drawImage(g, image, this.posX, this.posY + 384, 33);
        }

    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        if (!this.finished) {
            if (side == 1) {
               if(!this.triggered) {
                  this.triggered = true;
                  this.mover.attachTo(this.posX, this.posY, 0, 0, this);
                  this.mover.resetCrashes(2);
               }

               // Runs on every side-1 touch, not only the triggering one, so the player keeps
               // standing on the platform while it moves.
               player.handleTouch(side, this);
            }
        }
    }

    @Override
    public final void close() {
        this.mover = null;
    }

    @Override
    public final void update() {
        if (this.triggered && !this.finished) {
            this.mover.update();
            // Both the old and the new positions are passed before posX and posY are overwritten.
            this.updatePosition(this.posX, this.posY, this.mover.getAnchorX(), this.mover.getAnchorY());
            this.posX = this.mover.getAnchorX();
            this.posY = this.mover.getAnchorY();
            if(this.mover.isDead()) {
               this.finished = true;
               if(GameWorld.player.isStandingOn(this)) {
                  GameWorld.player.clearAttached();
                  // Effect coordinates are the position shifted right by 6; e.g. posX 6400 gives
                  // 100.
                  EffectAnimation.spawn(GameWorld.iwaPatch, 0, this.posX >> 6, this.posY >> 6, 0);
               }
            }
        }

    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Sliding platform that starts moving once stood on and disappears when its mover finishes.
final class PlatformGimmick2 extends SpriteObject {
    public static ImageResource image;
    private VehicleSprite mover;
    private boolean triggered;
    private boolean finished;

    protected PlatformGimmick2(int type, int posX, int posY, int ex, int ey, int paramX, int paramY) {
        super(type, posX, posY, ex, ey, paramX, paramY);
        if (image == null) {
            try {
                image = ImageResource.load(GameManager.getResourceAsStream("/gimmick/subeyuka_5.png"));
            } catch (Exception e) {
                // ignore
            }
        }

        this.mover = new VehicleSprite(this.posX, this.posY, 0, 0, this, this.width);
    }

    @Override
    public final void updateBounds(int cameraY, int cameraWidth) {
        this.bounds.set(cameraY - 1536, cameraWidth - 1664, 3072, 1664);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (!this.finished) {
            GameWorld.drawImage(g, image, this.posX, this.posY + 384, 33);
        }

    }

    @Override
    public final void onPlayerTouch(GameMenu player, int type) {
        if (!this.finished) {
            if (type == 1) {
               if(!this.triggered) {
                  this.triggered = true;
                  this.mover.attachTo(this.posX, this.posY, 0, 0, this);
                  this.mover.resetCrashes(2);
               }

               player.handleTouch(type, this);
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
            this.updatePosition(this.posX, this.posY, this.mover.getScreenX(), this.mover.getScreenY());
            this.posX = this.mover.getScreenX();
            this.posY = this.mover.getScreenY();
            if(this.mover.isDead()) {
               this.finished = true;
               if(GameWorld.player.isStandingOn(this)) {
                  GameWorld.player.clearAttached();
                  EffectAnimation.spawn(GameWorld.iwaPatch, 0, this.posX >> 6, this.posY >> 6, 0);
               }
            }
        }

    }
}

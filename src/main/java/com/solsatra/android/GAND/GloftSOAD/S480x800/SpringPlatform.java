/*
 * A platform on a damped spring around its spawn height (centerY). A landing from side 1 adds the
 * player's vertical velocity to the platform while active. update then pulls posY back toward
 * centerY and keeps it within 3840 either way. The player's crushable flag is cleared while
 * standing on it and set otherwise. The image is static and loads with the first instance.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class SpringPlatform extends SpriteObject {
    public static ImageResource platformImage;
    private int centerY;
    private int velocity;

    protected SpringPlatform(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (platformImage == null) {
            try {
                // A failed load is ignored: platformImage stays null, and the next constructor
                // tries again.
                platformImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/spring_platform.png"));
            } catch (Exception e) {
            }
        }
        this.centerY = this.posY;
        this.velocity = 0;
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        this.bounds.set(cx - 1024, cy - 1152, 2048, 2304);
    }

    @Override
    public final void render(GraphicsContext graphicsContext) {
        drawImage(graphicsContext, platformImage, 3);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        switch (side) {
            case 1:
                // Only an active platform absorbs the player's speed, but the collision is
                // resolved either way.
                if (this.active) {
                    this.velocity += player.getVelocityY();
                }
                player.handleTouch(side, this);
                break;
            case 4:
                // A side-4 touch counts as landing when the player moves with positive Y velocity
                // and the player's bottom is above the platform's bottom.
                if (player.getVelocityY() > 0 && player.getBounds().bottom < this.bounds.bottom) {
                    player.handleTouch(1, this);
                    break;
                }
        }
        if (GameWorld.player.isStandingOn(this)) {
            GameWorld.player.setCrushable(false);
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final boolean isOverlapping(GameMenu player) {
        ImageFrame frame = player.getBounds();
        ImageFrame rect = getBounds();
        // The player's box is narrowed by 192 on each side (width - 384), so a touch near its edge
        // does not overlap.
        verticalZone.set(frame.left + 192, frame.top, frame.getWidth() - 384, frame.getHeight());
        return rect.intersects(verticalZone);
    }

    @Override
    public final void update() {
        // damped spring pulling the platform back to its rest height
        int springForce = ((this.centerY - this.posY) * 150) / 3840;
        int prevX = this.posX;
        int prevY = this.posY;
        // Spring force is offset*150/3840: posY 3840 below centerY in value gives -150 per update,
        // and 1920 gives -75. Velocity then moves 10 toward zero.
        this.velocity += springForce;
        if (this.velocity > 0) {
            this.velocity -= 10;
        } else if (this.velocity < 0) {
            this.velocity += 10;
        }
        this.posY += this.velocity;
        // At either limit, posY is clamped and velocity is zeroed, so the platform stops instead
        // of rebounding.
        if (this.posY > this.centerY + 3840) {
            this.posY = this.centerY + 3840;
            this.velocity = 0;
        }
        if (this.posY < this.centerY - 3840) {
            this.posY = this.centerY - 3840;
            this.velocity = 0;
        }
        updatePosition(prevX, prevY, this.posX, this.posY);
        // Crushable is turned back on as soon as the player is not standing on this platform.
        if (!GameWorld.player.isStandingOn(this)) {
            GameWorld.player.setCrushable(true);
        }
    }
}

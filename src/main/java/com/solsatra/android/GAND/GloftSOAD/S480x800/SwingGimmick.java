/*
 * Models a hook hanging on a pendulum that the player can grab and jump from. Every instance reads
 * one static angle, advanced by advanceSwing, and places its hook 4480 units from its spawn pivot.
 * onPlayerTouch boards the player, update holds them below the hook each frame, and an up key
 * releases them with a short cooldown.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class SwingGimmick extends SpriteObject
{
    private boolean hooked = false;
    /**
     * angle is in 1/64 degree units; update shifts it right by 6, so the starting 2240 is 35
     * degrees.
     */
    private static int angle;
    private static int angularVelocity;
    private int centerX;
    private int centerY;
    private int cooldown = 0;
    private int angleDegrees;
    
    protected SwingGimmick(final int type, final int x, final int y, final int width, final int height, final int widthTiles, final int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // Images are shared statics loaded once; load failures are ignored and leave the field
        // null.
        if (ArmBarGimmick.partImage == null) {
            try {
                ArmBarGimmick.partImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/part_1_2.png"));
            }
            catch (Exception ex) {}
        }
        if (SpriteObject.hookImage == null) {
            try {
                SpriteObject.hookImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/hook.png"));
            }
            catch (Exception ignored) {}
        }
        this.centerX = this.posX;
        this.centerY = this.posY;
    }
    
    // Pendulum step shared by all swings: gravity accelerates, then the angle advances with damping.
    public static void advanceSwing() {
        // TextRenderer results are divided by 100 here, the same as in render and onPause.
        angularVelocity += (GameWorld.gravity - 60) * TextRenderer.sin((SwingGimmick.angle >> 6) - 90) / 100;
        // The velocity is scaled by 64 and divided by the 4480 arm length used in update before it
        // changes the angle.
        SwingGimmick.angle -= ((angularVelocity << 6) / 4480 << 6) * 180 / 201;
    }
    
    public static void noop() {
    }
    
    @Override
    public final void updateBounds(final int x, final int y) {
        // The touch box is 1024 wide and spans 960 to 1600 below the hook position, where the
        // player hangs.
        bounds.set(x - 512, y + 960, 1024, 640);
    }
    
    @Override
    public final void render(final GraphicsContext graphics) {
        for (int i = 0; i < 4; ++i) {
            GameWorld.drawImageRegion(graphics, ArmBarGimmick.partImage, 8, 0, 8, 8, 0, this.centerX + (i + 1) * 960 * TextRenderer.cos(this.angleDegrees) / 100, this.centerY + (i + 1) * 960 * TextRenderer.sin(this.angleDegrees) / 100, 3);
        }
        this.drawImage(graphics, SpriteObject.hookImage, 0, 0, 16, 24, 0, 17);
    }
    
    @Override
    public final void onPlayerTouch(final GameMenu playerCharacter, final int side) {
        // The cooldown set after a jump keeps the player from being grabbed again for 10 updates.
        if (!this.hooked && this.active && this.cooldown == 0) {
            this.hooked = true;
            playerCharacter.board(this);
        }
    }
    
    @Override
    public final void close() {
    }
    
    @Override
    public final void update() {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        this.angleDegrees = SwingGimmick.angle >> 6;
        if (this.width != 0) {
            // A non-zero width mirrors the swing: 180 minus the angle flips the cosine and keeps
            // the sine.
            this.angleDegrees = 180 - this.angleDegrees;
        }
        this.posX = this.centerX + TextRenderer.cos(this.angleDegrees) * 4480 / 100;
        this.posY = this.centerY + TextRenderer.sin(this.angleDegrees) * 4480 / 100;
        this.updateBounds(this.posX, this.posY);
        if (this.hooked) {
            // While hooked, the player is pulled each update to 1600 below the hook, the bottom of
            // the touch box.
            GameWorld.player.startRise(this.posX, this.posY + 960 + 640);
            if (UiLayout.consumeKey(UiLayout.keyMaskUp | 0x1000000)) {
                GameWorld.player.boarded = false;
                this.hooked = false;
                GameWorld.player.jump();
                this.cooldown = 10;
            }
        }
    }
    
    static {
        SwingGimmick.angle = 2240;
        SwingGimmick.angularVelocity = 0;
    }
}

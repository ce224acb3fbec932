/*
 * Draws falling water or sand whose look depends on the stage world. World 1 shows one waterfall
 * animation. In world 5, type 1 draws a stepped chain of pieces, while other types draw a column
 * of sand_04 clipped to the bounds. The animations are static, created paused by the first
 * instance that needs them, and shared by all. Any touch makes the player skid.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class SandFallGimmick extends SpriteObject {
    public static Animation sand04AnimB;
    public static Animation sand04AnimA;
    public static Animation sand06AnimA;
    public static Animation waterFall02Anim;
    /**
     * offsetX is the sideways shift and spacingY the vertical gap between drawn pieces, in 6-bit
     * fixed units; the defaults are -6144 and 3072.
     */
    private int offsetX;
    private int spacingY;

    protected SandFallGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        this.spacingY = 3072;
        this.offsetX = -6144;

        if (GameFlow.getStageWorldNumber() == 1) {
            if (waterFall02Anim == null) {
                waterFall02Anim = new AnimationSet("/animation/water_fall_02").createAnimation(0, true, 0);
                waterFall02Anim.pause(true);
            }
        } else if (GameFlow.getStageWorldNumber() == 5) {
            if (this.type == 1) {
                // In world 5, type 1 puts animation 1 of sand_06 into the waterFall02Anim slot;
                // the set is loaded when either slot is empty.
                if (waterFall02Anim == null || sand06AnimA == null) {
                    final AnimationSet set = new AnimationSet("/animation/sand_06");
                    waterFall02Anim = set.createAnimation(1, true, 0);
                    waterFall02Anim.pause(true);
                    sand06AnimA = set.createAnimation(0, true, 0);
                    sand06AnimA.pause(true);
                }
                this.spacingY = 3072;
                this.offsetX = -6144;
            } else if (this.type == 0) {
                if (sand04AnimA == null || sand04AnimB == null) {
                    final AnimationSet set = new AnimationSet("/animation/sand_04");
                    sand04AnimA = set.createAnimation(0, true, 0);
                    sand04AnimA.pause(true);
                    sand04AnimB = set.createAnimation(1, true, 0);
                    sand04AnimB.pause(true);
                }
                this.spacingY = 4096;
                this.offsetX = 4096;
            }
        }
    }

    @Override
    public final void render(final GraphicsContext g) {
        if (GameFlow.getStageWorldNumber() == 1) {
            this.drawAnimation(g, waterFall02Anim);
        } else if (GameFlow.getStageWorldNumber() == 5) {
            if (this.type == 1) {
                int shift = 0;
                int y;
                // Each step moves down spacingY and shifts x by offsetX. With the type 1 values,
                // pieces sit at right - 1024, then 6144 and 12288 units further left. The first
                // piece uses sand06AnimA only when height is 0.
                for (y = this.bounds.top + 1024; y < this.bounds.bottom - 1536; y += this.spacingY, shift += this.offsetX) {
                    if (y == this.bounds.top + 1024 && this.height == 0) {
                        GameWorld.drawAnimation(g, sand06AnimA, this.bounds.right - 1024 + shift, y);
                    } else {
                        GameWorld.drawAnimation(g, waterFall02Anim, this.bounds.right - 1024 + shift, y);
                    }
                }
            } else {
                // Clips to the bounds in screen pixels (units >> 6 minus the camera offset), then
                // restores the full-screen clip so later drawing is not cut.
                TextRenderer.setScaledClip(g, (this.bounds.left >> 6) - GameWorld.cameraOffset.x, (this.bounds.top >> 6) - GameWorld.cameraOffset.y, this.bounds.getWidth() >> 6, this.bounds.getHeight() >> 6);
                int shift = 0;
                for (int y = this.bounds.top + 1024; y < this.bounds.bottom; y += this.spacingY, shift += this.offsetX) {
                    GameWorld.drawAnimation(g, sand04AnimA, this.bounds.left + shift, y);
                }
                TextRenderer.setScaledClip(g, 0, 0, Config.screenWidth, Config.screenHeight);
            }
        }
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        player.startSkid();
    }
}

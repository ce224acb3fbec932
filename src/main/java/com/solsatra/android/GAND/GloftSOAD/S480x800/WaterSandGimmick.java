/*
 * Shows a water or sand column in layer 2 that splashes the player inside it. The constructor
 * picks a shared, paused animation and a vertical step by world and width. render repeats the
 * animation down the bounds under a clip. onPlayerTouch triggers the splash and, in world 5,
 * switches move mode 1 to 3.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

final class WaterSandGimmick extends SpriteObject {
    public static Animation waterFall03Anim;
    public static Animation waterFall01Anim;
    public static Animation sand03Anim;
    public static Animation sand01Anim;
    private Animation anim;
    private int stepY;

    protected WaterSandGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // Loaded up front because onPlayerTouch calls triggerSplash.
        GameWorld.player.loadSplashAnim();

        // World 1 picks its water strip by widthTiles 4, and world 5 picks its sand strip by
        // widthTiles 12. stepY is the tile spacing; 1024 units is 16 px.
        if (GameFlow.getStageWorldNumber() == 1) {
            if (widthTiles == 4) {
                if (waterFall01Anim == null) {
                    waterFall01Anim = new AnimationSet("/animation/water_fall_01").createAnimation(0, true, 0);
                    waterFall01Anim.pause(true);
                }
                this.anim = waterFall01Anim;
                this.stepY = 1024;
            } else {
                if (waterFall03Anim == null) {
                    waterFall03Anim = new AnimationSet("/animation/water_fall_03").createAnimation(0, true, 0);
                    waterFall03Anim.pause(true);
                }
                this.anim = waterFall03Anim;
                this.stepY = 2048;
            }
        } else if (GameFlow.getStageWorldNumber() == 5) {
            if (widthTiles == 12) {
                if (sand01Anim == null) {
                    sand01Anim = new AnimationSet("/animation/sand_01").createAnimation(0, true, 0);
                    sand01Anim.pause(true);
                }
                this.anim = sand01Anim;
            } else {
                if (sand03Anim == null) {
                    sand03Anim = new AnimationSet("/animation/sand_03").createAnimation(0, true, 0);
                    sand03Anim.pause(true);
                }
                this.anim = sand03Anim;
            }
            // Both sand strips repeat every 6144 units (96 px).
            this.stepY = 6144;
        }
    }

    @Override
    public final int getLayer() {
        return 2;
    }

    @Override
    public final void updateBounds(final int x, final int y) {
        // The box starts height << 9 units below y, so each unit of height lowers it by 512 units
        // (8 px); height 2 moves it down 1024.
        this.bounds.set(x, y + (this.height << 9), this.extentX, this.extentY);
    }

    @Override
    public final void render(final GraphicsContext g) {
        // Clips to the bounds in screen pixels, repeats the animation every stepY units from top
        // to bottom, then restores the full-screen clip.
        TextRenderer.setScaledClip(g, (this.bounds.left >> 6) - GameWorld.cameraOffset.x, (this.bounds.top >> 6) - GameWorld.cameraOffset.y, this.bounds.getWidth() >> 6, this.bounds.getHeight() >> 6);
        for (int y = this.bounds.top; y < this.bounds.bottom; y += this.stepY) {
            GameWorld.drawAnimation(g, this.anim, this.posX, y);
        }
        TextRenderer.setScaledClip(g, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    @Override
    public final void onPlayerTouch(final GameMenu player, final int direction) {
        // Reacts only to the main player, and only when its position point lies inside the bounds,
        // not when the boxes merely overlap.
        if (player == GameWorld.player && this.bounds.contains(GameWorld.player.getX(), GameWorld.player.getY())) {
            if (GameFlow.getStageWorldNumber() == 5 && GameWorld.player.moveMode == 1) {
                GameWorld.player.moveMode = 3;
            }
            GameWorld.player.triggerSplash();
        }
    }

    @Override
    public final void close() {
        this.anim = null;
    }
}

/*
 * A curved spring ramp drawn from five segment animations shared by all instances. A touch inside
 * the bounds, with the player at or past the curve's height, boards the player and locks it into
 * state 30. Each update while boarded pushes the player's horizontal speed up, zeroes its vertical
 * speed and steers it toward a point one step ahead on the curve. The ride ends when the player's
 * moveMode drops to 0, or when resetTouch runs.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  SPRING CURVE - Curved spring surface the player rides along
// ============================================
final class SpringCurve extends SpriteObject {
    private static Animation[] frames; // 5 segment animations
    private boolean triggered;
    /**
     * Per-segment offsets added to the anchor at bounds.left + 448 and bounds.bottom - 384.
     */
    private static int[][] offsets = {
        {0, 0},
        {1024, -1024},
        {7168, -3072},
        {12288, -6144},
        {18432, -5120}
    };

    protected SpringCurve(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        triggered = false;
        // Built once for all instances; close sets the shared array to null, and the next
        // constructor builds it again.
        if (frames == null) {
            frames = new Animation[5];
            for (int i = 0; i < 5; i++) {
                frames[i] = new AnimationSet("/animation/spring_0" + i).createAnimation(0, true, 0);
            }
        }
    }

    // Height of the curved surface at world x (parabola around the centre)
    private int heightAt(int x) {
        // Example: dx = 6400 gives 100, and 100*100*80/36864 = 21 after truncation; 21 << 6 = 1344
        // is added to bounds.top. At dx = 0 the result is bounds.top.
        int dx = x - posX;
        return ((dx >> 6) * (dx >> 6) * 80 / 36864 << 6) + bounds.top;
    }

    @Override
    public final void resetTouch() {
        if (triggered) {
            triggered = false;
            GameWorld.player.boarded = false;
        }
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // The box is 24576 wide, from cx-12800 to cx+11776, and starts (height << 9) below cy.
        bounds.set(cx - 12288 - 512, (height << 9) + cy, 24576, extentY);
    }

    @Override
    public final void render(GraphicsContext pg) {
        for (int i = 0; i < frames.length; i++) {
            GameWorld.drawAnimation(pg, frames[i],
                offsets[i][0] + (bounds.left + 448),
                offsets[i][1] + (bounds.bottom - 384));
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action) {
        // Once triggered, further touches do nothing until resetTouch or the end of the ride
        // clears the flag.
        if (triggered) return;
        if (bounds.contains(player.getX(), player.getY())) {
            int playerTop = player.getY();
            int surfaceY = heightAt(player.getX());
            // Boarding happens only when the player's y is at or past the curve's height at its x.
            if (playerTop >= surfaceY) {
                triggered = true;
                GameWorld.player.board(this);
                GameWorld.player.setPosY(surfaceY);
                GameWorld.player.setState(30);
                GameWorld.player.resetMove((byte) 1);
                GameWorld.player.resetJump();
                GameWorld.player.lockState = true;
            }
        }
    }

    @Override
    public final int getLayer() { return 0; }

    @Override
    public final void close() {
        frames = null;
    }

    @Override
    public final void update() {
        if (triggered && GameWorld.player.boarded) {
            // Leftward speed gets 300 added and any other speed gets 100, so a run from -600 goes
            // -300, 0, 100, 200.
            if (GameWorld.player.getVelocityX() < 0) {
                GameWorld.player.setSpeedX(GameWorld.player.getVelocityX() + 300);
            } else {
                GameWorld.player.setSpeedX(GameWorld.player.getVelocityX() + 100);
            }
            GameWorld.player.setVelocityY(0);
            int playerLeft = GameWorld.player.getX();
            GameWorld.player.getY();
            GameWorld.player.setState(30);
            GameWorld.player.resetJump();
            GameWorld.player.lockState = true;
            GameWorld.player.canJump = false;
            int speedX = GameWorld.player.getVelocityX();
            // The target is one velocity step ahead on x and 768 below the curve's height there.
            GameWorld.player.steerTo(speedX + playerLeft, heightAt(playerLeft + speedX) + 768, true);
            // A moveMode of 0 ends the ride and clears the boarding links, so the ramp can be
            // triggered again.
            if (GameWorld.player.moveMode == 0) {
                triggered = false;
                GameWorld.player.boarded = false;
                GameWorld.player.boardWorld = null;
            }
        }
    }
}

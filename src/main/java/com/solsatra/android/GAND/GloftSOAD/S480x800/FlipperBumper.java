/*
 * A pinball-style flipper that can be mirrored. While ready, a player contact with action 1, 2 or
 * 3 arms it in launch mode, and action 0 arms it without launching. While it is armed in launch
 * mode, a player at or below the sloped line, and not moving up, is snapped onto the line and
 * slides toward the tip. update fires on the key test: it plays the flip animation and pushes the
 * player up with a speed that grows with distance from posX. width == 0 mirrors everything to the
 * left. justFlipped stays true from a flip until the start of the next update, and while it is set
 * a touch cannot arm the flipper again.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FLIPPER BUMPER - Flips the player when the key is pressed
// ============================================
final class FlipperBumper extends SpriteObject {
    public static AnimationSet flipImage;
    private Animation animation;
    /**
     * While true, a touch may arm the flipper; resetTouch and every flip set it back to true.
     */
    private boolean ready;
    private boolean launched;
    private boolean justFlipped;
    /**
     * The slope the player rides on; updateBounds creates it on first use and sets it each call.
     */
    private Line curve;
    /**
     * minX and maxX cover 2432 units on the flipper's side of posX.
     */
    private int minX;
    private int maxX;
    /** When set, an arming touch clamps the player to minX..maxX. Nothing sets it. */
    private boolean constrained;

    protected FlipperBumper(int type, int x, int y, int mapWidth, int mapHeight, int widthTiles, int heightTiles) {
        super(type, x, y, mapWidth, mapHeight, widthTiles, heightTiles);
        ready = true;
        justFlipped = false;
        if (flipImage == null) {
            flipImage = new AnimationSet("/animation/flip");
        }
        animation = flipImage.createAnimation(2, true, width == 0 ? 2 : 0);
        if (width == 0) {
            maxX = posX;
            minX = posX - 2432;
        } else {
            minX = posX;
            maxX = posX + 2432;
        }
    }

    @Override
    public final void resetTouch() {
        ready = true;
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        if (width == 0) {
            // The four values here are the corner coordinates cx-2368, cy-511, cx+512 and cy+1025,
            // the mirror of the other branch's 2880 by 1536 box that starts at cx-512.
            bounds.copyFrom(cx + 512 - 2880, cy - 512 + 1, cx + 512, cy - 512 + 1 + 1536);
        } else {
            bounds.set(cx - 512, cy - 512 + 1, 2880, 1536);
        }
        if (curve == null) {
            curve = new Line();
        }
        if (width == 0) {
            // The line runs from the pivot at cy-512 to a tip 2432 across and 1216 down, a slope
            // of one half.
            curve.setLine(cx, cy - 512, cx - 2432, cy + 704);
        } else {
            curve.setLine(cx, cy - 512, cx + 2432, cy + 704);
        }
    }

    @Override
    public final void render(GraphicsContext g) {
        drawAnimation(g, animation);
        // When the one-shot flip animation 3 ends, render switches back to looping animation 2;
        // this happens only when render runs.
        if (animation.isEnded()) {
            animation.setAnimId(2);
            animation.setLoop(true);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action) {
        if (player != GameWorld.player) return;
        if (ready && !justFlipped) {
            if (action == 1 || action == 2 || action == 3) {
                launched = true;
                ready = false;
                if (constrained) {
                    if (GameWorld.player.getX() < minX) {
                        GameWorld.player.setX(minX);
                    } else if (GameWorld.player.getX() > maxX) {
                        GameWorld.player.setX(maxX);
                    }
                }
            } else if (action == 0) {
                launched = false;
                ready = false;
            }
        }
        if (!ready) {
            // The snap happens only in launch mode, and only while the player's y is at or below
            // the line at its x and it is not moving up.
            int curveY = curve.yAt(GameWorld.player.getX());
            int playerTop = GameWorld.player.getY();
            if (launched && playerTop >= curveY && GameWorld.player.getVelocityY() >= 0) {
                GameWorld.player.resetJump();
                GameWorld.player.handleTouch(1, this);
                GameWorld.player.setPosY(curveY);
                // The player is set to state 4 and slides at 128 toward the tip: negative when
                // mirrored, positive otherwise.
                GameWorld.player.setSpeedX(width == 0 ? -128 : 128);
                GameWorld.player.setState(4);
            }
        }
        // Action 0 is always passed on to the player, whatever state the flipper is in.
        if (action == 0) {
            GameWorld.player.handleTouch(0, this);
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
        animation = null;
    }

    @Override
    public final void update() {
        if (justFlipped) {
            justFlipped = false;
        }
        // A flip needs the flipper to be armed and the key test to pass for the up mask or bit 24.
        if (!ready && UiLayout.consumeKey(UiLayout.keyMaskUp | 1 << 24)) {
            animation.setAnimId(3);
            animation.setLoop(false);
            int playerLeft = GameWorld.player.getX();
            // launch speed grows with the distance from the pivot
            int speed = (Math.abs(playerLeft - posX) * 659) / 2880 + 2163;
            GameWorld.player.applyPushJump(speed, 1);
            // Horizontal speed is a tenth of the launch speed, signed toward the flipper's side:
            // 2492 gives 249, or -249 when mirrored.
            GameWorld.player.setSpeedX(width == 0 ? -speed / 10 : speed / 10);
            ready = true;
            // Marking justFlipped keeps onPlayerTouch from arming the flipper again before the
            // next update clears the flag.
            justFlipped = true;
        }
    }
}

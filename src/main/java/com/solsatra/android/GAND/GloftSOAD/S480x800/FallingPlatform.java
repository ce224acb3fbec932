/*
 * A platform that starts to fall a fixed number of updates after it is touched, speeding up by the
 * world gravity. tick resets it to its start height and freezes it. While frozen it is neither
 * drawn nor touchable, and it comes back only once its start position has left the view. update
 * runs both the falling and the frozen phases.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FALLING PLATFORM - Trap platform that drops when stepped on
// ============================================
final class FallingPlatform extends Platform {
    private int startY;
    private int fallOffset;
    private int delay;
    private boolean frozen;

    protected FallingPlatform(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        // The platform must be touched for 20 update calls before the drop begins.
        delay = 20;
        frozen = false;
        startY = posY;
        fallOffset = 0;
    }

    @Override
    public final void render(GraphicsContext pg) {
        if (!frozen) {
            super.render(pg);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        if (!frozen) {
            super.onPlayerTouch(player, side);
        }
    }

    @Override
    public final void update() {
        if (frozen) {
            updateBounds(posX, posY);
            // stays hidden until its start position has left the view
            if (!GameWorld.viewRect.intersects(bounds)) {
                frozen = false;
            }
        } else {
            // The countdown moves only while touched is true, and it is set back to 20 only in
            // tick.
            if (delay > 0 && touched) {
                delay--;
            }
            if (delay == 0) {
                // fallOffset grows by gravity on each update and posY adds it each time, so the
                // drop speeds up: with gravity g the steps are g, 2g, 3g and so on.
                fallOffset += GameWorld.gravity;
            }
            if (GameWorld.player.isStandingOn(this)) {
                // carryY is 256 while the player stands on the platform and 0 otherwise.
                carryY = 256;
            } else {
                carryY = 0;
            }
            // updatePosition gets the old and new y before posY moves, so it sees this update's
            // full step.
            updatePosition(posX, posY, posX, posY + fallOffset);
            posY += fallOffset;
        }
    }

    @Override
    public final void tick() {
        posY = startY;
        touched = false;
        delay = 20;
        fallOffset = 0;
        frozen = true;
    }
}

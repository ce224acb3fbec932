/*
 * A foothold that copies its Freefall owner's position on each update and flickers between two
 * frames while the owner is rising. Every touch is passed straight to the player. The image is
 * shared by all instances; releaseShared drops it so the next constructor loads it again.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FREEFALL PLATFORM - Foothold that follows its freefall owner
// ============================================
final class FreefallPlatform extends SpriteObject {
    private static ImageResource platformImage = null;
    private Freefall owner;

    protected FreefallPlatform(Freefall parent, int x, int y) {
        super(0, x, y, 0, 0, 0, 0);
        owner = parent;
        if (platformImage == null) {
            try {
                platformImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/freefall_platform.png"));
            } catch (Exception e) { }
        }
    }

    public static void releaseShared() {
        platformImage = null;
    }

    public final void update() {
        Point position = owner.position;
        // updatePosition gets the old and new position before the fields change, so it sees this
        // update's movement.
        updatePosition(posX, posY, position.x, position.y);
        posX = position.x;
        posY = position.y;
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // The box is 6144 wide, centred on cx, and runs from 768 to 2560 below cy.
        bounds.set(cx - 3072, cy + 768, 6144, 1792);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (owner.rising) {
            // Two 96 by 40 frames take turns every 5 frames: counter values 0 to 4 pick x 0, 5 to
            // 9 pick x 96, and 10 picks x 0 again.
            drawImage(g, platformImage, (int) (GameWorld.frameCounter / 5L % 2L) * 96, 0, 96, 40, 0, 17);
        } else {
            // While the owner is not rising, only the first frame is shown.
            drawImage(g, platformImage, 0, 0, 96, 40, 0, 17);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action) {
        player.handleTouch(action, this);
    }

    @Override
    public final int getLayer() { return 0; }

    @Override
    public final void close() {
        owner = null;
    }
}

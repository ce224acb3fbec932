/*
 * A hanging bar tied to a Freefall owner, sharing the owner's rising flag and position. The first
 * touch while the owner is not rising starts the rise; it hides and boards the player, stops its
 * motion and picks its state from the contact action. followOwner then has to be called each frame
 * to copy the owner's position and, while rising, to hold the player below the bar. render draws
 * the hidden player itself, in an order that depends on the player's state.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  FREEFALL BAR - Handle the player hangs from
// ============================================
final class FreefallBar extends SpriteObject {
    private Freefall owner;
    public static ImageResource barImage = null;

    protected FreefallBar(Freefall parent, int x, int y) {
        // The type and size arguments are all 0; only the position comes from the caller.
        super(0, x, y, 0, 0, 0, 0);
        owner = parent;
        if (barImage == null) {
            try {
                barImage = ImageResource.load(GameManager.getResourceAsStream("/gimmick/freefall_bar.png"));
            } catch (Exception e) { }
        }
    }

    public final void followOwner() {
        Point position = owner.position;
        posX = position.x;
        posY = position.y;
        updateBounds(posX, posY);
        if (owner.rising) {
            // The player is held 640 units below the bar's origin and at the bar's x.
            GameWorld.player.setYByAngle(posY - 640);
            GameWorld.player.setX(posX);
        }
    }

    @Override
    public final void updateBounds(int cx, int cy) {
        // The box is 1024 wide, centred on cx, and reaches 2560 up from cy.
        bounds.set(cx - 512, cy - 2560, 1024, 2560);
    }

    @Override
    public final void render(GraphicsContext pg) {
        if (owner.rising) {
            // In state 22 the player is drawn first and the bar on top. In state 23 the bar is
            // drawn first and the player on top. Any other state is switched to 23, and nothing is
            // drawn this frame.
            if (GameWorld.player.getState() != 22) {
                if (GameWorld.player.getState() == 23) {
                    drawImage(pg, barImage, 33);
                    GameWorld.player.drawSelf(pg);
                    return;
                }
                GameWorld.player.setState(23);
                return;
            }
            GameWorld.player.drawSelf(pg);
        }
        drawImage(pg, barImage, 33);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int action) {
        // touched blocks a second boarding, and nothing in this class clears it.
        if (touched) return;
        if (!owner.rising) {
            touched = true;
            owner.rising = true;
            GameWorld.player.setVisible(false);
            GameWorld.player.board(this);
            // Only actions 3 and 2 set a state; with any other action the state is left as it is,
            // and render then changes it to 23.
            switch (action) {
            case 3:
                GameWorld.player.setState(22);
                break;
            case 2:
                GameWorld.player.setState(23);
                break;
            }
            GameWorld.player.stopMotion();
            GameWorld.player.boarded = true;
            GameWorld.player.moveMode = 1;
        }
    }

    @Override
    public final int getLayer() { return 0; }

    @Override
    public final void close() {
        owner = null;
    }
}

/*
 * Stone block that behaves as solid until it is broken. Contacts on sides 0, 2 and 3, and on side
 * 1 when the break conditions fail, are passed to handleTouch. A side-1 touch by GameWorld.player
 * while it canAct and the block is active marks the block touched, bounces the player and spawns
 * an effect. Once touched it is neither drawn nor handled.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Stone block: solid, but destroyed with an effect when the player touches it in grab state.
final class StoneGimmick extends SpriteObject {
    public static ImageResource image;

    public StoneGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (image == null) {
            try {
                image = ImageResource.load(GameManager.getResourceAsStream("/gimmick/stone.png"));
            } catch (Exception e) {
                // ignore
            }
        }

        // touched is inherited; clearing it makes each new stone start intact.
        this.touched = false;
    }

    @Override
    public final void updateBounds(int centerX, int bottomY) {
        // A box 2624 wide, centred on centerX, that is 1792 tall and ends at bottomY.
        this.bounds.set(centerX - 1312, bottomY - 1792, 2624, 1792);
    }

    @Override
    public final void render(GraphicsContext g) {
        if (!this.touched) {
            GameWorld.drawImage(g, image, this.posX, this.posY, 33);
        }
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        if (!this.touched) {
        switch(side) {
        case 0:
        case 2:
        case 3:
           player.handleTouch(side, this);
           break;
        case 1:
            if(player == GameWorld.player && player.canAct() && this.active) {
               this.touched = true;
               player.bounce();
               break;
            }
            player.handleTouch(side, this);
            break;
        default:
        }
        // Only true in the same call that broke the stone, because the outer check skips stones
        // that are already touched, so the effect spawns once.
        if(this.touched) {
            EffectAnimation.spawn(GameWorld.iwaPatch, 0, this.posX >> 6, this.posY >> 6, 0);
        }
        }

    }

    @Override
    public final void close() {
    }
}

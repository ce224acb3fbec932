/*
 * Terminal whose form depends on its width parameter and the stage. With width 1 on an even stage
 * it draws one static non-looping animation that every terminal shares. Otherwise it is invisible,
 * shifted 512 right, with a fixed 1024 by 9216 box. A touch while the player is not yet forced
 * right, and once that static animation exists, forces the player right, switches the animation to
 * id 1 and plays sound effect 2.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Terminal object, animated only on some stages; touching it switches its animation.
final class TerminalGimmick extends SpriteObject {
    public static Animation animation;
    /**
     * Initializers run after super(), so this.width is already set by the superclass.
     */
    private boolean animated = this.width == 1 && GameFlow.getCurrentStage() % 2 == 0;

    protected TerminalGimmick(int type, int x, int y, int width, int height, int widthTiles, int heightTiles) {
        super(type, x, y, width, height, widthTiles, heightTiles);
        if (this.animated) {
            if (animation == null) {
                // A single Animation instance shared by every terminal, so frame progress and the
                // switch to id 1 are shared too.
                animation = new AnimationSet("/animation/terminal").createAnimation(0, false, 0);
            }
        } else {
            this.posX += 512;
        }
    }

    @Override
    public final void updateBounds(int x, int y) {
        if(this.animated) {
           // Extends right from x and up from y by the inherited extents.
           this.bounds.set(x, y - this.extentY, this.extentX, this.extentY);
        } else {
           this.bounds.set(x, y, 1024, 9216);
        }

    }

    @Override
    public final void render(GraphicsContext g) {
        if(this.animated) {
           this.drawAnimation(g, animation);
        }

    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // Only the static is checked, so a non-animated terminal still responds once an animated
        // one has created it.
        if(!player.forceRight && animation != null) {
           player.startForceRight();
           animation.setAnimId(1);
           GameWorld.sound.playEffect(2);
        }

    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final void close() {
    }
}

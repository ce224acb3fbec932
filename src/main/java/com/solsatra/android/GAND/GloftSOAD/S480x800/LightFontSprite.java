package com.solsatra.android.GAND.GloftSOAD.S480x800;

/**
 * Light that cycles on and off on a fixed timer, offset by its phase.
 */
final class LightFontSprite extends SpriteObject {
    private Animation sprite;
    public static AnimationSet[] fonts;
    private int phase;

    /**
     * Images and animation sets are cached per index and shared by every light with that index, so
     * index must be in 0..7.
     */
    protected LightFontSprite(int type, int x, int y, int index, int height, int lightPhase, int heightTiles) {
        super(type, x, y, index, height, lightPhase, heightTiles);
        if (fonts == null) {
            fonts = new AnimationSet[8];
        }
        if (fonts[index] == null) {
            try {
                ImageResource image = ImageResource.load(GameManager.getResourceAsStream(new StringBuffer("/animation/light_font_").append(index).append(".png").toString()));
                fonts[index] = new AnimationSet(image, "/animation/light_font");
            } catch (Exception e) {
                // Ignoring load errors
            }
        }
        sprite = fonts[index].createAnimation(1, false, 0);
        sprite.pause(true);
        // lightPhase is also kept as the phase that shifts this light's on and off cycle against the
        // others.
        phase = lightPhase;
    }

    @Override
    public final void updateBounds(int gx, int gy) {
        // Bounds are 1536 by 1792, centred on the position in both directions.
        bounds.set(gx - 768, gy - 896, 1536, 1792);
    }

    @Override
    public final void render(GraphicsContext g) {
        drawAnimation(g, sprite);
    }

    @Override
    public final void onPlayerTouch(GameMenu player, int side) {
        // Only the fully on animation 3 hurts the player; in every other state the light is
        // touched like a solid.
        if (sprite.getAnimId() == 3) {
            player.hurt();
        } else {
            player.handleTouch(side, this);
        }
    }

    @Override
    public final void close() {
        sprite = null;
    }

    @Override
    public final void update() {
        sprite.advance();

        // Animations 0 and 2 are one-shot transitions; when one ends it settles into 1 or 3.
        if (sprite.isEnded()) {
            if (sprite.getAnimId() == 0) {
                sprite.setAnimId(1);
            } else if (sprite.getAnimId() == 2) {
                sprite.setAnimId(3);
            }
        }

        // For 48 of every 138 ticks (shifted by the phase) the light switches on
        if ((GameWorld.frameCounter + 90L + 48L - phase) % 138L < 48L) {
            // Example with phase 0: worldTime 0 gives 138 % 138 = 0, inside the window, so it
            // switches on; worldTime 48 gives 186 % 138 = 48, so it switches off.
            if (sprite.getAnimId() == 1) {
                sprite.setAnimId(2);
            }
        } else if (sprite.getAnimId() == 3) {
            sprite.setAnimId(0);
        }

        updateBounds(posX, posY);
    }
}

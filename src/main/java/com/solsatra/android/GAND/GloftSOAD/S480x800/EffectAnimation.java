/*
 * A fixed pool of ten effect slots, built in the static initializer. spawn fills the first slot
 * whose animation is null, and renderAll draws each live slot relative to the camera and frees it
 * when its non-looping animation ends. A slot is free exactly when its animation is null; there is
 * no separate active flag.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// ============================================
//  EFFECT ANIMATION - Pool of one-shot effects
//  (world-space animations for visual effect)
// ============================================
public final class EffectAnimation
{

    private int x;
    private int y;
    private static EffectAnimation anims[];
    private Animation animation;

    /**
     * The arguments are ignored; this constructor only builds the empty slots.
     */
    private EffectAnimation(AnimationSet img, int animId, int wx, int wy, int duration)
    {
        animation = null;
    }

    public static void spawn(AnimationSet img, int animId, int wx, int wy, int duration)
    {
        // If all ten slots are busy the effect is dropped. With a null img the loop stops at the
        // first free slot without filling it, so nothing spawns.
        for(int i = 0; i < 10; i++)
        {
            if(anims[i].animation != null)
                continue;
            EffectAnimation effect = anims[i];
            if(img != null)
            {
                effect.animation = img.createAnimation(animId, false, 0);
                effect.x = wx;
                effect.y = wy;
            }
            break;
        }

    }

    public static void renderAll(GraphicsContext g)
    {
        for(int i = 0; i < 10; i++)
            if(anims[i].animation != null)
            {
                EffectAnimation effect = anims[i];
                // Positions are stored in world units and turned into screen positions here by
                // subtracting the camera.
                effect.animation.draw(g, effect.x - Camera.getCamera().x, effect.y - Camera.getCamera().y);
                // This check runs after drawing, so the last frame is shown once before the slot
                // is freed.
                if(effect.animation.isEnded())
                    effect.animation = null;
            }

    }

    static 
    {
        anims = new EffectAnimation[10];
        for(int i = 0; i < 10; i++)
            anims[i] = new EffectAnimation(null, 0, 0, 0, 0);

    }
}

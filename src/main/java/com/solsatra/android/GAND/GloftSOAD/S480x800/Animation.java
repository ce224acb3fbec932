/*
 * Keeps per-instance playback state (animation id, frame index, tick counter, flip flags,
 * transform) on top of an AnimationSet that several Animation objects can share, as the gimmicks
 * do through createAnimation. Each draw selects the animation on the source, draws the current
 * frame and then, unless paused, calls advance, so drawing is also what drives timing. Because the
 * source holds its own selection, advance and drawAt set the animation id (and frame) on it before
 * every query. In non-looping playback the animation stops on its last frame and raises the ended
 * flag, which only reset clears.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Sprite animation player: sequences frames within an animation set.
public final class Animation {
    private AnimationSet source;
    private short animId;
    private byte frame;
    private short flipFlags;
    /**
     * Counts advance calls since the last frame step; the source decides through isFrameDue when
     * enough ticks have passed.
     */
    private int frameTicks;
    private boolean ended;

    private static boolean enabled = false;
    private boolean paused;
    private boolean loop;
    private byte transform;

    public Animation(AnimationSet set) {
        this.source = set;
        this.animId = 0;
        // The transform index is used directly into SpriteRenderer.flipFlags, so it must be a
        // valid index into that table.
        this.flipFlags = SpriteRenderer.flipFlags[0];
        this.transform = 0;
        this.loop = true;
    }

    public Animation(AnimationSet set, int id, boolean loop, int transform) {
        this.source = set;
        this.animId = (short) id;
        this.flipFlags = SpriteRenderer.flipFlags[transform];
        this.transform = (byte) transform;
        this.loop = loop;
    }

     public final void draw(GraphicsContext g, int x, int y) {
        this.drawAt(g, x, y, true);
     }

     public final void drawFrame(GraphicsContext g, int id, int x, int y, boolean loop, int transform) {
        // Only a change of id resets frame and ended, so calling this every tick with the same id
        // keeps the animation running instead of restarting it.
        if (this.animId != (short) id) {
            this.reset();
        }

        this.animId = (short) id;
        this.flipFlags = SpriteRenderer.flipFlags[transform];
        this.transform = (byte) transform;
        this.loop = loop;
        this.drawAt(g, x, y, true);
     }

     public final void setLoop(boolean loop) {
        this.loop = loop;
     }

     public final void pause(boolean paused) {
        this.paused = paused;
     }

     public final void setAnimId(int id) {
        if (this.animId != (short) id) {
            this.reset();
        }

        this.animId = (short) id;
     }

     public final int getAnimId() {
        return this.animId;
     }

     public final void setTransform(int transform) {
        this.flipFlags = SpriteRenderer.flipFlags[transform];
        this.transform = (byte) transform;
     }

     public final int getTransform() {
        return this.transform;
     }

     public final void advance() {
        ++this.frameTicks;
        // The source is shared state, so the animation and frame are selected first, because
        // isFrameDue receives only the tick count.
        this.source.setAnim(this.animId);
        this.source.setFrame(this.frame);
        if (this.source.isFrameDue(this.frameTicks)) {
            ++this.frame;
            // Example with frameCount 4: frame 3 steps to 4, which wraps to 0 when looping;
            // otherwise it is clamped back to 3 and ended is set, and frameTicks is not reset.
            if (this.frame >= this.source.frameCount(this.animId)) {
                if (this.loop) {
                    this.frameTicks = 0;
                    this.frame = 0;
                } else {
                    this.frame = (byte) (this.source.frameCount(this.animId) - 1);
                    this.ended = true;
                }
            } else {
                this.frameTicks = 0;
            }
        }
     }

     public final boolean isEnded() {
        return this.ended;
     }

     /**
      * Leaves frameTicks, loop, transform and paused unchanged.
      */
     public final void reset() {
        this.ended = false;
        this.frame = 0;
     }

     public final int getFrameWidth() {
        // Depends on the current frame, so the value can change from tick to tick as the animation
        // advances.
        return TextRenderer.halfRoundUp(this.source.frameWidth(this.animId, this.frame));
     }

     public final int getFrameHeight() {
        return TextRenderer.halfRoundUp(this.source.frameHeight(this.animId, this.frame));
     }

     public final int getFrame() {
        return this.frame;
     }

     /**
      * The frame is drawn before advance runs, so each call shows the frame that was current on
      * entry.
      */
     private void drawAt(GraphicsContext g, int x, int y, boolean halfUnits) {
        this.source.setAnim(this.animId);
        this.source.setLoop(this.loop);
        if (halfUnits) {
            // With halfUnits set, both coordinates go through TextRenderer.twice before they reach
            // the source.
            this.source.drawFrame(g, this.animId, this.frame, TextRenderer.twice(x), TextRenderer.twice(y), this.flipFlags);
        } else {
            this.source.drawFrame(g, this.animId, this.frame, x, y, this.flipFlags);
        }

        if (!this.paused) {
            this.advance();
        }
     }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.IOException;
import java.io.InputStream;

/**
 * A set of animations drawn from one image. The image is cut into modules (FrameTable), a frame
 * places module pieces (TileTable) and an animation is a list of timed frames (ResourceStore).
 * The data is read from path + ".anim", the image from path + ".png" unless one is handed in:
 *   u8 moduleCount, moduleCount x {s16 little-endian x, y, w, h}, half units (FrameTable.load)
 *   u8 frameCount,  frameCount x frame record (TileTable.readFrom)
 *   u8 animCount,   animCount x animation record (ResourceStore.readTable)
 * Bits 0 to 2 of a piece's flags byte are rot90, horizontal and vertical mirror, the 4096, 8192
 * and 16384 of SpriteRenderer.flipFlags. A missing file leaves an empty set. An unknown animation
 * or one without rows counts as one empty frame that draws nothing.
 */
public final class AnimationSet {
    private FrameTable modules;
    private TileTable[] frames;
    ResourceStore[] animations;
    private int animId;
    private int frame;

    public AnimationSet(String path) {
        this(new FrameTable(path + ".png"), path);
    }

    public AnimationSet(ImageResource image, String path) {
        this(new FrameTable(image), path);
    }

    private AnimationSet(FrameTable modules, String path) {
        this.modules = modules;
        this.frames = new TileTable[0];
        this.animations = new ResourceStore[0];
        InputStream in = GameManager.getResourceAsStream(path + ".anim");
        if (in != null) {
            try {
                modules.load(in);
                frames = new TileTable[Math.max(in.read(), 0)];
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = new TileTable(this, null);
                    frames[i].readFrom(in);
                    measure(frames[i]);
                }
                animations = new ResourceStore[Math.max(in.read(), 0)];
                for (int i = 0; i < animations.length; i++) {
                    animations[i] = new ResourceStore(this, null);
                    animations[i].readTable(in);
                }
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public final Animation createAnimation(int animId, boolean loop, int transform) {
        return new Animation(this, animId, loop, transform);
    }

    public final Animation createDefault() {
        return new Animation(this);
    }

    final void setAnim(int animId) {
        this.animId = animId;
    }

    final void setFrame(int frame) {
        this.frame = frame;
    }

    /** Looping is each Animation's own; the shared set keeps nothing of it. */
    final void setLoop(boolean loop) {
    }

    /**
     * True once frameTicks reaches the duration of the selected frame; a missing row lasts 1.
     */
    final boolean isFrameDue(int frameTicks) {
        byte[][] rows = rows(animId);
        int duration = frame >= 0 && frame < rows.length ? rows[frame][1] & 0xff : 1;
        return frameTicks >= duration;
    }

    final int frameCount(int animId) {
        return Math.max(rows(animId).length, 1);
    }

    /**
     * Width of the frame's pieces in full pixels, 0 for an empty frame.
     */
    final int frameWidth(int animId, int frame) {
        TileTable t = frameOf(animId, frame);
        return t == null ? 0 : t.width;
    }

    final int frameHeight(int animId, int frame) {
        TileTable t = frameOf(animId, frame);
        return t == null ? 0 : t.height;
    }

    /**
     * x and y are full pixels; flags (SpriteRenderer.flipFlags) turns the whole frame about x, y.
     */
    final void drawFrame(GraphicsContext g, int animId, int frame, int x, int y, int flags) {
        TileTable t = frameOf(animId, frame);
        if (t == null) {
            return;
        }
        for (int i = 0; i < t.pieceCount; i++) {
            short[] piece = t.pieces[i];
            short[] module = module(piece[2]);
            if (module != null) {
                int pieceFlags = (piece[3] & 7) << 12;
                int w = (pieceFlags & 4096) != 0 ? module[3] : module[2];
                int h = (pieceFlags & 4096) != 0 ? module[2] : module[3];
                int x1 = turnX(piece[0], piece[1], flags);
                int y1 = turnY(piece[0], piece[1], flags);
                int x2 = turnX(piece[0] + w, piece[1] + h, flags);
                int y2 = turnY(piece[0] + w, piece[1] + h, flags);
                SpriteRenderer.drawTile(g, x + Math.min(x1, x2), y + Math.min(y1, y2), modules.getImage(),
                        module[0], module[1], module[2], module[3], combine(flags, pieceFlags));
            }
        }
    }

    private byte[][] rows(int animId) {
        if (animId < 0 || animId >= animations.length || animations[animId].table == null) {
            return new byte[0][];
        }
        return animations[animId].table;
    }

    private TileTable frameOf(int animId, int frame) {
        byte[][] rows = rows(animId);
        if (frame < 0 || frame >= rows.length) {
            return null;
        }
        int index = rows[frame][0] & 0xff;
        return index < frames.length ? frames[index] : null;
    }

    private short[] module(int index) {
        short[][] all = modules.frames;
        return all != null && index < all.length ? all[index] : null;
    }

    /**
     * Keeps the size of the frame's pieces in width and height.
     */
    private void measure(TileTable t) {
        int left = 0, top = 0, right = 0, bottom = 0;
        boolean found = false;
        for (int i = 0; i < t.pieceCount; i++) {
            short[] piece = t.pieces[i];
            short[] module = module(piece[2]);
            if (module != null) {
                boolean turned = (piece[3] & 1) != 0;
                int r = piece[0] + (turned ? module[3] : module[2]);
                int b = piece[1] + (turned ? module[2] : module[3]);
                left = found ? Math.min(left, piece[0]) : piece[0];
                top = found ? Math.min(top, piece[1]) : piece[1];
                right = found ? Math.max(right, r) : r;
                bottom = found ? Math.max(bottom, b) : b;
                found = true;
            }
        }
        t.width = (short) (right - left);
        t.height = (short) (bottom - top);
    }

    // A transform turns by 90 degrees first when 4096 is set, then mirrors x for 8192 and y for
    // 16384, as SpriteRenderer.drawTile draws it.
    private static int turnX(int x, int y, int flags) {
        int v = (flags & 4096) != 0 ? y : x;
        return (flags & 8192) != 0 ? -v : v;
    }

    private static int turnY(int x, int y, int flags) {
        int v = (flags & 4096) != 0 ? -x : y;
        return (flags & 16384) != 0 ? -v : v;
    }

    /**
     * The transform of outer applied after inner. A turn swaps the mirrors behind it, and two
     * turns make both mirrors.
     */
    private static int combine(int outer, int inner) {
        boolean turn = (outer & 4096) != 0;
        boolean both = turn && (inner & 4096) != 0;
        boolean h = ((outer & 8192) != 0) ^ ((inner & (turn ? 16384 : 8192)) != 0) ^ both;
        boolean v = ((outer & 16384) != 0) ^ ((inner & (turn ? 8192 : 16384)) != 0) ^ both;
        return ((outer ^ inner) & 4096) | (h ? 8192 : 0) | (v ? 16384 : 0);
    }
}

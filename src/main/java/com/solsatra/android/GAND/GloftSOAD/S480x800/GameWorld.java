/*
 * Keeps the world's actors in a grid of 256-pixel cells and runs them each frame. Only the 3x3
 * cells around the view centre are updated, tested against the player and queued on four draw
 * lists, which the render methods then draw. loadLevel builds the grid and player before
 * loadResource fills it in steps, and stepUnload or shutdown release it. Each actor subclass
 * supplies bounds, update, render and contact handlers, while the shared code moves bounds in
 * 8-pixel steps to resolve player contact and finds floors in the tile map. Positions are in
 * 1/64-pixel units, camera values in pixels.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.DataInputStream;
import java.util.Vector;

public abstract class GameWorld implements BaseConstants {
    
    // --- Static state ---
    public static GameMenu player;
    /**
     * A single actor kept outside the grid: updateWorld updates it every unpaused frame,
     * updateEntities tests it against the player, and resetWorld and loadLevel set it to null.
     */
    public static GameWorld activeEntity;
    /**
     * Actor lists indexed [column][row], each cell 256 pixels square; an actor belongs to the cell
     * (pos >> 6) / 256. Null before the first loadLevel and after clearWorld or a finished
     * stepUnload.
     */
    private static Vector[][] buckets;
    /**
     * Set by loadLevel by rounding the map size up to whole 256-pixel cells.
     */
    private static int bucketCols;
    private static int bucketRows;
    /**
     * Counts unpaused updateWorld calls and goes back to 0 rather than turning negative.
     */
    public static long frameCounter;
    /**
     * Downward acceleration in 1/64 pixels per frame squared: 2 pixels. A compile-time constant,
     * since static initializers (GameMenu, Ring, KiroGimmick) read it.
     */
    public static final int gravity = 128;
    /**
     * Loaded once by loadLevel and kept across levels; neither clearWorld nor shutdown touches it.
     */
    protected static AnimationSet iwaPatch;
    public static int spare;
    /**
     * When true, updateWorld returns at once, so nothing moves and the draw lists keep the
     * previous frame's contents.
     */
    public static boolean paused;
    /** True while a boss fight runs: set with the boss music, cleared when the stage music returns. */
    public static boolean bossActive;
    /**
     * The player's controls; off while a pipe, a boss entrance or a boss escape moves the player.
     */
    public static boolean inputEnabled = true;
    /** 0 normal play, 1 time attack; the front-end menu sets it before a stage starts. */
    public static int gameMode;
    /**
     * Camera position in pixels, captured by each render method before drawing; the static draw
     * helpers subtract it, so they need a render pass to have set it first.
     */
    public static Point cameraOffset;
    /**
     * Entry count read from the resource header; loadIndex counts the entries consumed so far, and
     * both carry over between loadResource calls.
     */
    private static int loadCount;
    private static int loadIndex;
    /**
     * Next cell that state 1 of stepUnload clears, walked row by row down each column.
     */
    private static int unloadCol;
    private static int unloadRow;
    /**
     * Reused list of cell lists that collectCells fills; updateWorld and updateEntities both
     * refill it at their start.
     */
    private static Vector activeBuckets;
    
    static {
        // The fields declared below without initializers take the values set here.
        GameWorld.activeBuckets = new Vector();
        // Four draw lists: renderBack draws 3 then 0, renderFrame draws 1 and renderForeground
        // draws 2; updateWorld empties and refills them each frame.
        GameWorld.layers = new Vector[4];
        for (int layerIdx = 0; layerIdx < 4; ++layerIdx) {
            GameWorld.layers[layerIdx] = new Vector();
        }
        GameWorld.spawnRange = 172;
        GameWorld.destroyEffect = null;
        GameWorld.playerAnim = null;
        GameWorld.sound = null;
        GameWorld.ready = false;
        GameWorld.loadState = 0;
        GameWorld.loadStream = null;
        GameWorld.unloadState = 0;
        // Both -1 marks that no centre cell has been seen yet, which makes updateWorld tick the
        // 3x3 block instead of moving actors between cells.
        GameWorld.lastBucketX = -1;
        GameWorld.lastBucketY = -1;
        // Scratch rectangles and a scratch tile reused by every call, so no allocation happens per
        // frame; their contents are only good until the next call that writes them.
        GameWorld.viewRect = new ImageFrame();
        GameWorld.horizontalZone = new ImageFrame();
        GameWorld.verticalZone = new ImageFrame();
        GameWorld.cellTile = new TileCollision();
        GameWorld.activeRegion = new ImageFrame();
    }
    
    public static Vector[] layers;
    protected static int spawnRange;
    public static AnimationSet destroyEffect;
    public static Animation playerAnim;
    protected static GameState sound;
    public static boolean ready;
    private static int loadState;
    private static DataInputStream loadStream;
    private static int unloadState;
    private static int lastBucketX;
    private static int lastBucketY;
    public static ImageFrame viewRect;
    public static ImageFrame horizontalZone;
    public static ImageFrame verticalZone;
    private static TileCollision cellTile;
    private static ImageFrame activeRegion;
    
    // --- Instance fields ---
    protected int posX;
    protected int posY;
    protected int width;
    protected int height;
    protected int flags;
    /**
     * Set by updateEntities: false while this actor overlaps the player, true otherwise.
     */
    protected boolean active;
    /** Collision tile layer (0 or 1) that the tile lookups use; not the draw list of getLayer. */
    protected int layer;
    /**
     * Set once bounds have met the active region; the next time they leave it, updateWorld
     * respawns the actor.
     */
    private boolean wasInside;
    /**
     * Collision box in 1/64 units, rebuilt by the subclass's updateBounds.
     */
    public ImageFrame bounds;
    /**
     * Bounds as of the last setPosition, syncBounds or resolvePlayerContact; the gap between it
     * and bounds is the motion used to choose a contact side.
     */
    private ImageFrame prevBounds;
    public Point shift;
    
    // --- Static lifecycle methods ---
    
    public static void resetWorld() {
        // Resets triggers and drops activeEntity; the grid and the player are left as they are.
        SpriteObject.resetTriggers();
        GameWorld.activeEntity = null;
    }
    
    /**
     * Per frame: clear layers, run triggers, players and the menu, re-file actors near the view,
     * update actors in the 3x3 cells, then activeEntity, bullets and overlays.
     */
    public static void updateWorld() {
        // A paused frame skips everything, the camera and the frame counter included.
        if (GameWorld.paused) {
            return;
        }
        if (GameWorld.frameCounter < Long.MAX_VALUE) {
            ++GameWorld.frameCounter;
        } else {
            GameWorld.frameCounter = 0L;
        }
        // The draw lists are rebuilt from scratch below, so an actor is drawn only if it is queued
        // this frame.
        for (int i = 0; i < 4; ++i) {
            GameWorld.layers[i].removeAllElements();
        }
        SpriteObject.updateTriggers();
        Gimmick.updateMagma();
        Ring.updateAll();
        // The player moves before any actor; lateCameraUpdate decides whether the camera moves
        // here, before the centre cell is read, or at the very end of the frame.
        GameWorld.player.update();
        if (!GameWorld.player.lateCameraUpdate) {
            Camera.updateCamera();
        }
        // Centre cell of the view in grid cells; camera values are pixels, so there is no shift.
        // If camera x plus half the view width is 840, the column is 840 / 256 = 3.
        final int centerCol = (Camera.getCamera().x + (Camera.VIEW_W >> 1)) / 256;
        final int centerRow = (Camera.getCamera().y + (Camera.VIEW_H >> 1)) / 256;
        // First frame after loadLevel: every actor in the 3x3 block gets one tick and the centre
        // is recorded, with no actors moved between cells.
        if (GameWorld.lastBucketX == -1 && GameWorld.lastBucketY == -1) {
            for (int j = centerCol - 1; j <= centerCol + 1; ++j) {
                if (j >= 0 && j < GameWorld.bucketCols) {
                    for (int k = centerRow - 1; k <= centerRow + 1; ++k) {
                        if (k >= 0 && k < GameWorld.bucketRows) {
                            for (int l = 0; l < GameWorld.buckets[j][k].size(); ++l) {
                                ((GameWorld)GameWorld.buckets[j][k].elementAt(l)).tick();
                            }
                        }
                    }
                }
            }
            GameWorld.lastBucketX = centerCol;
            GameWorld.lastBucketY = centerRow;
        } else if (GameWorld.lastBucketX != centerCol || GameWorld.lastBucketY != centerRow) {
            final int colDelta = centerCol - GameWorld.lastBucketX;
            final int rowDelta = centerRow - GameWorld.lastBucketY;
            if (colDelta != 0) {
                // Moving right checks column centerCol-2, which just left the window; moving left checks
                // centerCol+2.
                int scanCol = centerCol + ((colDelta > 0) ? -2 : 2);
                if (scanCol >= 0 && scanCol < GameWorld.bucketCols) {
                    for (int rowOff = -2; rowOff <= 2; ++rowOff) {
                        if (centerRow + rowOff >= 0 && centerRow + rowOff < GameWorld.bucketRows) {
                            for (int idx = 0; idx < GameWorld.buckets[scanCol][centerRow + rowOff].size(); ++idx) {
                                final GameWorld actor = (GameWorld)GameWorld.buckets[scanCol][centerRow + rowOff].elementAt(idx);
                                // Cell from the actor's current position; an actor whose position
                                // is outside the grid stays in the list it is in.
                                final int actorCol = (actor.getX() >> 6) / 256;
                                final int actorRow = (actor.getY() >> 6) / 256;
                                if (actorCol >= 0 && actorCol < GameWorld.bucketCols && actorRow >= 0 && actorRow < GameWorld.bucketRows && (actorCol != scanCol || actorRow != centerRow + rowOff)) {
                                    // idx-- stops the next entry from being skipped once the
                                    // removal shifts the list left.
                                    GameWorld.buckets[scanCol][centerRow + rowOff].removeElementAt(idx--);
                                    GameWorld.buckets[actorCol][actorRow].addElement(actor);
                                }
                            }
                        }
                    }
                }
                // Moving right by one, this is centerCol+1, the column that has just entered the
                // window.
                if ((scanCol = centerCol + ((colDelta > 0) ? 1 : -1)) >= 0 && scanCol < GameWorld.bucketCols) {
                    for (int cellRow = centerRow - 1; cellRow <= centerRow + 1; ++cellRow) {
                        if (cellRow >= 0 && cellRow < GameWorld.bucketRows) {
                            for (int idx = 0; idx < GameWorld.buckets[scanCol][cellRow].size(); ++idx) {
                                final GameWorld actor = (GameWorld)GameWorld.buckets[scanCol][cellRow].elementAt(idx);
                                final int actorCol = (actor.getX() >> 6) / 256;
                                final int actorRow = (actor.getY() >> 6) / 256;
                                if (actorCol >= 0 && actorCol < GameWorld.bucketCols && actorRow >= 0 && actorRow < GameWorld.bucketRows && (actorCol != scanCol || actorRow != cellRow)) {
                                    GameWorld.buckets[scanCol][cellRow].removeElementAt(idx--);
                                    GameWorld.buckets[actorCol][actorRow].addElement(actor);
                                }
                            }
                        }
                    }
                }
            }
            if (rowDelta != 0) {
                // The same scan for rows: moving down checks the row two above the centre, moving
                // up the row two below.
                int scanRow = centerRow + ((rowDelta > 0) ? -2 : 2);
                if (scanRow >= 0 && scanRow < GameWorld.bucketRows) {
                    for (int colOff = -2; colOff <= 2; ++colOff) {
                        if (centerCol + colOff >= 0 && centerCol + colOff < GameWorld.bucketCols) {
                            for (int idx = 0; idx < GameWorld.buckets[centerCol + colOff][scanRow].size(); ++idx) {
                                final GameWorld actor = (GameWorld)GameWorld.buckets[centerCol + colOff][scanRow].elementAt(idx);
                                final int actorCol = (actor.getX() >> 6) / 256;
                                final int actorRow = (actor.getY() >> 6) / 256;
                                if (actorCol >= 0 && actorCol < GameWorld.bucketCols && actorRow >= 0 && actorRow < GameWorld.bucketRows && (actorCol != centerCol + colOff || actorRow != scanRow)) {
                                    GameWorld.buckets[centerCol + colOff][scanRow].removeElementAt(idx--);
                                    GameWorld.buckets[actorCol][actorRow].addElement(actor);
                                }
                            }
                        }
                    }
                }
                // Then the row that has just entered, across the three columns of the window.
                if ((scanRow = centerRow + ((rowDelta > 0) ? 1 : -1)) >= 0 && scanRow < GameWorld.bucketRows) {
                    for (int cellCol = centerCol - 1; cellCol <= centerCol + 1; ++cellCol) {
                        if (cellCol >= 0 && cellCol < GameWorld.bucketCols) {
                            for (int idx = 0; idx < GameWorld.buckets[cellCol][scanRow].size(); ++idx) {
                                final GameWorld actor = (GameWorld)GameWorld.buckets[cellCol][scanRow].elementAt(idx);
                                final int actorCol = (actor.getX() >> 6) / 256;
                                final int actorRow = (actor.getY() >> 6) / 256;
                                if (actorCol >= 0 && actorCol < GameWorld.bucketCols && actorRow >= 0 && actorRow < GameWorld.bucketRows && (actorCol != cellCol || actorRow != scanRow)) {
                                    GameWorld.buckets[cellCol][scanRow].removeElementAt(idx--);
                                    GameWorld.buckets[actorCol][actorRow].addElement(actor);
                                }
                            }
                        }
                    }
                }
            }
            GameWorld.lastBucketX = centerCol;
            GameWorld.lastBucketY = centerRow;
        }
        // From here on only the 3x3 cells around the view are updated; actors elsewhere keep their
        // state until the view comes near.
        collectCells(GameWorld.activeBuckets);
        Vector bucket = null;
        int listIdx = 0;
        int entryIdx = 0;
        // Walks each cell list from collectCells in turn. entryIdx indexes inside the current list and
        // restarts at 0 for the next one.
        while (listIdx < GameWorld.activeBuckets.size()) {
            bucket = (Vector)GameWorld.activeBuckets.elementAt(listIdx);
            if (entryIdx < bucket.size()) {
                final GameWorld actor = (GameWorld)bucket.elementAt(entryIdx);
                // An actor linked to the player is not updated here, but can still be queued for
                // drawing below.
                if (!GameWorld.player.isLinkedTo(actor)) {
                    actor.update();
                    // A dead actor is closed and removed from its cell; the isDead check further
                    // down keeps it off the draw lists.
                    if (actor.isDead()) {
                        actor.close();
                        bucket.removeElementAt(entryIdx--);
                    }
                    else {
                        // Square of 29440 units (460 pixels) centred on the view centre: 14720 is
                        // 230 pixels times 64. It is rebuilt from the camera for each actor.
                        GameWorld.activeRegion.set((Camera.getCamera().x + (Camera.VIEW_W >> 1) << 6) - 14720, (Camera.getCamera().y + (Camera.VIEW_H >> 1) << 6) - 14720, 29440, 29440);
                        boolean respawned;
                        if (actor.wasInside) {
                            // Once the actor has left the active region it is respawned at its origin
                            if (!GameWorld.activeRegion.intersects(actor.bounds) && actor.canRespawn()) {
                                // tick runs first, then bounds are rebuilt from posX and posY and
                                // the actor is filed by that position, so it may land in a
                                // different cell.
                                actor.tick();
                                actor.updateBounds(actor.posX, actor.posY);
                                addActor(actor);
                                actor.wasInside = false;
                                respawned = true;
                            }
                            else {
                                respawned = false;
                            }
                        }
                        else {
                            // An actor that starts outside the region cannot respawn until it has
                            // been inside once.
                            if (GameWorld.activeRegion.intersects(actor.bounds)) {
                                actor.wasInside = true;
                            }
                            respawned = false;
                        }
                        if (respawned) {
                            // addActor only appends, so index entryIdx still holds this entry, and
                            // removing it leaves the actor listed once.
                            bucket.removeElementAt(entryIdx--);
                        }
                    }
                }
                // Live actors within 40 pixels of the view are queued on their layer for drawing.
                if (!actor.isDead() && actor.isNearView(40)) {
                    // getLayer picks the draw list; an actor that does not override it goes on
                    // list 1.
                    GameWorld.layers[actor.getLayer()].addElement(actor);
                }
                ++entryIdx;
            }
            else {
                ++listIdx;
                entryIdx = 0;
            }
        }
        // activeEntity is outside the grid. It updates every frame and is drawn unless it is more
        // than 256 pixels off view.
        if (GameWorld.activeEntity != null) {
            // Updated even when far from the view, unlike grid actors, which update only in the
            // 3x3 cells.
            GameWorld.activeEntity.update();
            if (!GameWorld.activeEntity.isFarAway()) {
                GameWorld.layers[GameWorld.activeEntity.getLayer()].addElement(GameWorld.activeEntity);
            }
        }
        // GimmickObject and Overlay update after every actor, then the late camera update runs if
        // the player asked for it.
        GimmickObject.tickAll();
        Overlay.updateAll();
        if (GameWorld.player.lateCameraUpdate) {
            Camera.updateCamera();
        }
    }
    
    /**
     * Does nothing before loadLevel has created a player.
     */
    public static void updatePlayerState() {
        if (GameWorld.player != null) {
            GameWorld.player.updateStateByVelocity();
        }
    }
    
    /**
     * Clears everything, the Gimmick and SpriteObject statics included, then frees item box
     * images, overlay assets and menu animations; playerAnim, destroyEffect and iwaPatch stay
     * loaded.
     */
    public static void shutdown() {
        clearWorld(false);
        ItemBox.itemBoxImage = null;
        ItemBox.itemContentImage = null;
        Overlay.unloadAssets();
        GameMenu.releaseAnims();
    }
    
    /**
     * The level is mapWidth by mapHeight pixels. Cell counts round up, so 1000 pixels gives 4 columns of 256.
     * When keepStatics is true, the Gimmick and SpriteObject statics from before are kept.
     */
    public static void loadLevel(final int mapWidth, final int mapHeight, final boolean keepStatics) {
        // clearWorld closes the previous player and actors before the new player and grid replace
        // them.
        clearWorld(keepStatics);
        GameWorld.player = new GameMenu();
        GameWorld.activeEntity = null;
        GameWorld.buckets = null;
        GameWorld.bucketCols = (mapWidth + 256 - 1) / 256;
        GameWorld.bucketRows = (mapHeight + 256 - 1) / 256;
        // Every cell gets an empty list, so later code can index any in-range cell without a null
        // check.
        GameWorld.buckets = new Vector[GameWorld.bucketCols][GameWorld.bucketRows];
        for (int i = 0; i < GameWorld.bucketCols; ++i) {
            for (int j = 0; j < GameWorld.bucketRows; ++j) {
                GameWorld.buckets[i][j] = new Vector();
            }
        }
        // Shared animations load only when absent, so a second level reuses them.
        if (GameWorld.playerAnim == null) {
            GameWorld.playerAnim = new AnimationSet("/animation/sonic_test").createDefault();
        }
        if (GameWorld.destroyEffect == null) {
            GameWorld.destroyEffect = new AnimationSet("/animation/destroy_effect");
        }
        if (GameWorld.iwaPatch == null) {
            GameWorld.iwaPatch = new AnimationSet("/animation/iwa_patch");
        }
        // Sentinel so that the first updateWorld ticks the 3x3 block around the start.
        GameWorld.lastBucketX = -1;
        GameWorld.lastBucketY = -1;
        GameWorld.paused = false;
        if (GameWorld.sound == null) {
            GameWorld.sound = GameState.getInstance();
        }
        Ring.clearAll();
        SpriteObject.resetTriggers();
        Gimmick.clearMagmaFlag();
        GameWorld.ready = false;
    }
    
    /**
     * Files the actor in the cell of its own position: posX 70000 is 1093 pixels, so column 4. A
     * column past the grid goes into the last column, but the row is used as computed, so posY
     * must fall inside the grid rows or the array access throws. Null is ignored.
     */
    public static void addActor(final GameWorld actor) {
        if (actor != null) {
            final int cellCol = (actor.posX >> 6) / 256;
            final int cellRow = (actor.posY >> 6) / 256;
            GameWorld.buckets[(cellCol < GameWorld.bucketCols) ? cellCol : (GameWorld.bucketCols - 1)][cellRow].addElement(actor);
            actor.updateBounds(actor.posX, actor.posY);
        }
    }
    
    /**
     * Files by worldX and worldY instead of the actor's position, with no clamping, while bounds
     * still come from posX and posY; both coordinates must map inside the grid.
     */
    public static void addActor(final GameWorld actor, final int worldX, final int worldY) {
        final int cellCol = (worldX >> 6) / 256;
        final int cellRow = (worldY >> 6) / 256;
        GameWorld.buckets[cellCol][cellRow].addElement(actor);
        actor.updateBounds(actor.posX, actor.posY);
    }
    
    /**
     * worldX and worldY are in 1/64 units; the result is a screen pixel position relative to
     * cameraOffset.
     */
    public static void drawImage(final GraphicsContext graphics, final ImageResource image, final int worldX, final int worldY, final int anchor) {
        TextRenderer.drawScaledImage(graphics, image, (worldX >> 6) - GameWorld.cameraOffset.x, (worldY >> 6) - GameWorld.cameraOffset.y, anchor);
    }
    
    public static void drawImageRegion(final GraphicsContext graphics, final ImageResource image, final int srcX, final int srcY, final int srcWidth, final int srcHeight, final int transform, final int worldX, final int worldY, final int anchor) {
        TextRenderer.drawImageRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, transform, (worldX >> 6) - GameWorld.cameraOffset.x, (worldY >> 6) - GameWorld.cameraOffset.y, anchor);
    }
    
    /**
     * Same conversion as drawImage, for an animation frame.
     */
    public static void drawAnimation(final GraphicsContext graphics, final Animation sprite, final int worldX, final int worldY) {
        sprite.draw(graphics, (worldX >> 6) - GameWorld.cameraOffset.x, (worldY >> 6) - GameWorld.cameraOffset.y);
    }
    
    /**
     * Fills cells with the cell lists of the 3x3 block around the view centre, clipped to the
     * grid, column by column. Leaves it empty when the centre is off the grid.
     */
    private static void collectCells(final Vector cells) {
        // Cleared first, so an off-grid centre leaves it empty and the caller's loop does nothing.
        cells.removeAllElements();
        final int centerCol = (Camera.getCamera().x + (Camera.VIEW_W >> 1)) / 256;
        final int centerRow = (Camera.getCamera().y + (Camera.VIEW_H >> 1)) / 256;
        if (centerCol < 0 || centerCol >= GameWorld.bucketCols || centerRow < 0 || centerRow >= GameWorld.bucketRows) {
            return;
        }
        // Clamping keeps the block inside the grid: at centre (0,0) only columns 0..1 and rows
        // 0..1 are added, four lists.
        int i = centerCol - 1;
        int j = centerRow - 1;
        int lastCol = centerCol + 1;
        int lastRow = centerRow + 1;
        if (i < 0) {
            i = 0;
        }
        if (j < 0) {
            j = 0;
        }
        if (lastCol >= GameWorld.bucketCols) {
            lastCol = GameWorld.bucketCols - 1;
        }
        if (lastRow >= GameWorld.bucketRows) {
            lastRow = GameWorld.bucketRows - 1;
        }
        if (GameWorld.buckets == null) {
            return;
        }
        // Column-major order, (c-1,r-1), (c-1,r), (c-1,r+1), (c,r-1) and so on, so actors in
        // earlier cells update first.
        while (i <= lastCol) {
            for (int k = j; k <= lastRow; ++k) {
                cells.addElement(GameWorld.buckets[i][k]);
            }
            ++i;
        }
    }
    
    /**
     * Resolves contact between this actor's latest move step and the player. Side codes: 0 moving
     * down, 1 up, 2 right, 3 left, 4 none.
     */
    private void resolvePlayerContact() {
        // While the player is dropping no contact is resolved, and prevBounds is not updated
        // either.
        if (GameWorld.player == null || GameWorld.player.dropping) {
            return;
        }
        // This step's motion measured from prevBounds, which the end of this method sets to the
        // current bounds.
        final int dx = this.bounds.left - this.prevBounds.left;
        final int dy = this.bounds.top - this.prevBounds.top;
        // Ties go horizontal, so a diagonal step with equal dx and dy tests the sides first.
        final boolean horizontalFirst = Math.abs(dx) >= Math.abs(dy);
        // Rebuilds the player's bounds from its position before the zones are taken from them.
        GameWorld.player.syncBounds();
        // Zones are the player's bounds trimmed by 3 pixels (192 units) at top and bottom, and at
        // left and right, so a corner contact counts for neither side. These statics are scratch
        // shared with isOverlapping and collideWithPlayer, and each call rewrites them.
        GameWorld.horizontalZone.set(GameWorld.player.bounds.left, GameWorld.player.bounds.top + 192, GameWorld.player.bounds.getWidth(), GameWorld.player.bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(GameWorld.player.bounds.left + 192, GameWorld.player.bounds.top, GameWorld.player.bounds.getWidth() - 192 - 192, GameWorld.player.bounds.getHeight());
        // 4 means no side found yet, and each later test runs only while it is still 4.
        int side = 4;
        if (horizontalFirst && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (this.bounds.right > this.prevBounds.right && this.prevBounds.nearRight(GameWorld.player.bounds, 192)) {
                side = 2;
            }
            else if (this.bounds.left < this.prevBounds.left && this.prevBounds.nearLeft(GameWorld.player.bounds, 192)) {
                side = 3;
            }
        }
        if (side == 4 && GameWorld.verticalZone.intersects(this.getBounds())) {
            if (this.bounds.bottom > this.prevBounds.bottom && this.prevBounds.nearBottom(GameWorld.player.bounds, 192)) {
                side = 0;
            }
            else if (this.bounds.top < this.prevBounds.top && this.prevBounds.nearTop(GameWorld.player.bounds, 192)) {
                side = 1;
            }
        }
        // The horizontal test runs again, so a step that leaned vertical still gets a side when
        // only the side zone is met.
        if (side == 4 && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (this.bounds.right > this.prevBounds.right && this.prevBounds.nearRight(GameWorld.player.bounds, 192)) {
                side = 2;
            }
            else if (this.bounds.left < this.prevBounds.left && this.prevBounds.nearLeft(GameWorld.player.bounds, 192)) {
                side = 3;
            }
        }
        // When standing, the player is carried along by this step's horizontal motion.
        if (GameWorld.player.isStandingOn(this)) {
            GameWorld.player.moveTo(GameWorld.player.posX + dx, this.bounds.top);
        }
        else if (this.isOverlapping(GameWorld.player)) {
            if (GameWorld.player.onLine) {
                this.onPlayerOverlap(GameWorld.player, side);
            }
            else {
                this.onPlayerTouch(GameWorld.player, side);
            }
        }
        // Saved last, so the next step's dx and dy cover only that step.
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    /**
     * Tests the player against every actor in the 3x3 cells. Attack areas touch with side 4, and
     * the special area activates Ring actors. Overlap resolves the contact and sets active
     * false. No overlap calls resetTouch and sets active true. activeEntity gets the same
     * treatment.
     */
    public static void updateEntities(final GameMenu character) {
        final boolean hasAttackAreas = character.attackAreas.size() > 0;
        collectCells(GameWorld.activeBuckets);
        Vector bucket = null;
        int listIdx = 0;
        int entryIdx = 0;
        while (listIdx < GameWorld.activeBuckets.size()) {
            bucket = (Vector)GameWorld.activeBuckets.elementAt(listIdx);
            if (entryIdx < bucket.size()) {
                final GameWorld actor = (GameWorld)bucket.elementAt(entryIdx);
                if (hasAttackAreas) {
                    for (int i = 0; i < character.attackAreas.size(); ++i) {
                        // Each attack area that meets the actor calls onPlayerTouch once, so two
                        // areas over the same actor give two calls in one frame.
                        if (((ImageFrame)character.attackAreas.elementAt(i)).intersects(actor.getBounds())) {
                            actor.onPlayerTouch(character, 4);
                        }
                    }
                }
                // Ring pulling applies only when GameMenu.isSuper() is true and only to Ring
                // instances.
                if (GameMenu.isSuper() && actor instanceof Ring) {
                    final Ring ring = (Ring)actor;
                    if (character.ringPullArea.intersects(ring.getBounds())) {
                        ring.activate();
                    }
                }
                if (actor.isOverlapping(character)) {
                    actor.collideWithPlayer(character);
                    actor.active = false;
                }
                else {
                    actor.resetTouch();
                    actor.active = true;
                }
                ++entryIdx;
            }
            else {
                ++listIdx;
                entryIdx = 0;
            }
        }
        if (GameWorld.activeEntity != null) {
            if (hasAttackAreas) {
                for (int j = 0; j < character.attackAreas.size(); ++j) {
                    if (((ImageFrame)character.attackAreas.elementAt(j)).intersects(GameWorld.activeEntity.getBounds())) {
                        GameWorld.activeEntity.onPlayerTouch(character, 4);
                    }
                }
            }
            if (GameMenu.isSuper() && GameWorld.activeEntity instanceof Ring) {
                final Ring ring = (Ring)GameWorld.activeEntity;
                if (character.ringPullArea.intersects(ring.getBounds())) {
                    ring.activate();
                }
            }
            if (GameWorld.activeEntity.isOverlapping(character)) {
                GameWorld.activeEntity.collideWithPlayer(character);
                GameWorld.activeEntity.active = false;
            }
            else {
                GameWorld.activeEntity.resetTouch();
                GameWorld.activeEntity.active = true;
            }
        }
        // GimmickObject runs its own player checks after the grid and activeEntity.
        GimmickObject.updateAll(character);
    }
    
    // Loads the actor list from a resource in steps of at most 20 entries per call
    public static boolean loadResource(final String path, final int kind) {
        // Call until true. The first call opens the resource and reads the entry count. Later
        // calls load up to 20 entries each. A final call closes the stream and returns true. kind
        // picks one record layout for the whole file.
        boolean nextState = true;
        // Every path through case 1 ends in a break, so a call never runs on into case 2.
        switch (GameWorld.loadState) {
            case 0: {
                try {
                    GameWorld.loadStream = new DataInputStream(GameManager.getResourceAsStream(path));
                    // The first short of the file is the entry count.
                    GameWorld.loadCount = GameWorld.loadStream.readShort();
                    GameWorld.loadIndex = 0;
                }
                catch (Exception e) {
                    // With the stream null, the next call advances through case 1 at once and the
                    // one after returns true, so a missing resource loads nothing.
                    GameWorld.loadStream = null;
                }
                break;
            }
            case 1: {
                try {
                    if (GameWorld.loadStream != null) {
                        // loadIndex advances once per entry even when its record fails to read, so
                        // a bad record still counts toward loadCount.
                        for (int i = 0; i < 20 && GameWorld.loadIndex < GameWorld.loadCount; ++i, ++GameWorld.loadIndex) {
                            switch (kind) {
                                case 0: {
                                    final DataInputStream in = GameWorld.loadStream;
                                    try {
                                        // Kind 0 record: two shorts for the position, then five
                                        // bytes (type, width tiles, height tiles, width, height),
                                        // 9 bytes in all.
                                        int mapX = in.readShort();
                                        int mapY = in.readShort();
                                        final byte type = in.readByte();
                                        int widthTiles = in.readByte();
                                        int heightTiles = in.readByte();
                                        final byte width = in.readByte();
                                        final byte height = in.readByte();
                                        // Negative values gain 256, so a stored -1 becomes 255.
                                        // For the bytes widthTiles and heightTiles this gives 0..255.
                                        if (mapX < 0) {
                                            mapX += 256;
                                        }
                                        if (mapY < 0) {
                                            mapY += 256;
                                        }
                                        if (widthTiles < 0) {
                                            widthTiles += 256;
                                        }
                                        if (heightTiles < 0) {
                                            heightTiles += 256;
                                        }
                                        // A null result from SpriteObject.create is not filed.
                                        final GameWorld actor = SpriteObject.create(type, mapX, mapY, width, height, widthTiles, heightTiles);
                                        if (actor != null) {
                                            addActor(actor);
                                        }
                                        break;
                                    }
                                    catch (Exception e) {}
                                    break;
                                }
                                // Kind 1 record: two shorts for a ring's position, read left to
                                // right as x then y; a null ring is ignored by addActor.
                                case 1: {
                                    final DataInputStream in = GameWorld.loadStream;
                                    try {
                                        addActor(Ring.createAt(in.readShort(), in.readShort()));
                                        break;
                                    }
                                    catch (Exception e) {}
                                    break;
                                }
                                // Kind 2 has the same 9-byte layout as kind 0, but its last two
                                // bytes go to Gimmick.create as left and top tile values.
                                case 2: {
                                    final DataInputStream in = GameWorld.loadStream;
                                    try {
                                        int mapX = in.readShort();
                                        int mapY = in.readShort();
                                        final byte typeId = in.readByte();
                                        int widthTiles = in.readByte();
                                        int heightTiles = in.readByte();
                                        final byte leftTiles = in.readByte();
                                        final byte topTiles = in.readByte();
                                        if (mapX < 0) {
                                            mapX += 256;
                                        }
                                        if (mapY < 0) {
                                            mapY += 256;
                                        }
                                        if (widthTiles < 0) {
                                            widthTiles += 256;
                                        }
                                        if (heightTiles < 0) {
                                            heightTiles += 256;
                                        }
                                        final Gimmick gimmick = Gimmick.create(typeId, mapX, mapY, leftTiles, topTiles, widthTiles, heightTiles);
                                        // The gimmick that is also activeEntity stays out of the
                                        // grid, because updateWorld and updateEntities handle it
                                        // separately.
                                        if (gimmick != null && gimmick != GameWorld.activeEntity) {
                                            addActor(gimmick);
                                        }
                                        break;
                                    }
                                    catch (Exception e) {}
                                    break;
                                }
                                // Kind 3 record: two shorts then a type byte, 5 bytes per item
                                // box; the position is passed as read, without the +256 step of
                                // kinds 0 and 2.
                                case 3: {
                                    final DataInputStream in = GameWorld.loadStream;
                                    try {
                                        final short mapX = in.readShort();
                                        final short mapY = in.readShort();
                                        addActor(ItemBox.create(in.readByte(), mapX, mapY));
                                        break;
                                    }
                                    catch (Exception e) {}
                                    break;
                                }
                            }
                        }
                        // Entries remain, so the state stays at 1 for the next call.
                        if (GameWorld.loadIndex < GameWorld.loadCount) {
                            nextState = false;
                            break;
                        }
                    }
                    // All entries read, or no stream: advance to state 2, which closes the stream
                    // on the next call.
                    nextState = true;
                    break;
                }
                catch (Exception e) {
                    break;
                }
            }
            case 2: {
                try {
                    if (GameWorld.loadStream != null) {
                        GameWorld.loadStream.close();
                    }
                    // Reset so that the next loadResource call starts a new file.
                    GameWorld.loadState = 0;
                    return nextState;
                }
                catch (Exception e) {
                    return nextState;
                }
            }
        }
        if (nextState) {
            ++GameWorld.loadState;
        }
        return false;
    }
    
    public static void renderWorld(final GraphicsContext graphics) {
        // Sets cameraOffset for the player's own drawing.
        GameWorld.cameraOffset = Camera.getCamera();
        GameWorld.player.render(graphics);
    }
    
    /**
     * Closes the menu and every actor at once and drops the grid. When keepStatics is true, the Gimmick and
     * SpriteObject statics are kept, as in stepUnload.
     */
    private static void clearWorld(final boolean keepStatics) {
        // Closes the player but keeps the reference; loadLevel replaces it.
        if (GameWorld.player != null) {
            GameWorld.player.close();
        }
        if (GameWorld.buckets != null) {
            for (int i = 0; i < GameWorld.bucketCols; ++i) {
                for (int j = 0; j < GameWorld.bucketRows; ++j) {
                    // Each actor is closed before its list is emptied.
                    for (int k = 0; k < GameWorld.buckets[i][j].size(); ++k) {
                        ((GameWorld)GameWorld.buckets[i][j].elementAt(k)).close();
                    }
                    GameWorld.buckets[i][j].removeAllElements();
                }
            }
            GameWorld.buckets = null;
        }
        for (int l = 0; l < 4; ++l) {
            GameWorld.layers[l].removeAllElements();
        }
        Overlay.clearAll();
        GimmickObject.clearAll();
        if (!keepStatics) {
            Gimmick.resetStatics();
            SpriteObject.releaseAll();
        }
    }
    
    /**
     * List 3 is drawn before list 0 within this pass.
     */
    public static void renderBack(final GraphicsContext graphics) {
        GameWorld.cameraOffset = Camera.getCamera();
        for (int i = 0; i < GameWorld.layers[3].size(); ++i) {
            ((GameWorld)GameWorld.layers[3].elementAt(i)).render(graphics);
        }
        for (int j = 0; j < GameWorld.layers[0].size(); ++j) {
            ((GameWorld)GameWorld.layers[0].elementAt(j)).render(graphics);
        }
    }
    
    // Releases the world in steps across several calls; returns true once done
    public static boolean stepUnload(final boolean keepStatics) {
        // One state per call: 0 closes the menu and 1 clears up to 10 cells per call. Then 2
        // clears the layers, 3 the overlays and bullets, 4 the statics unless keepStatics, 5 does nothing,
        // and 6 resets and returns true. A full unload takes at least seven calls.
        boolean nextState = true;
        unload:
        switch (GameWorld.unloadState) {
            // Resets the cell cursor that state 1 walks.
            case 0: {
                if (GameWorld.player != null) {
                    GameWorld.player.close();
                }
                GameWorld.unloadCol = 0;
                GameWorld.unloadRow = 0;
                break;
            }
            // State 1 repeats, clearing 10 cells per call: a 6 by 4 grid of 24 cells takes three
            // calls, the third stopping at the last cell and moving on to state 2.
            case 1: {
                // With no grid there is nothing to clear, so the state advances at once.
                if (GameWorld.buckets != null) {
                    for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].size(); ++j) {
                            ((GameWorld)GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].elementAt(j)).close();
                        }
                        GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].removeAllElements();
                        if (++GameWorld.unloadRow >= GameWorld.bucketRows) {
                            GameWorld.unloadRow = 0;
                            if (++GameWorld.unloadCol >= GameWorld.bucketCols) {
                                GameWorld.buckets = null;
                                // Last cell cleared: nextState is still true, so the state advances.
                                break unload;
                            }
                        }
                    }
                    nextState = false;
                }
                break;
            }
            case 2: {
                for (int k = 0; k < 4; ++k) {
                    GameWorld.layers[k].removeAllElements();
                }
                break;
            }
            case 3: {
                Overlay.clearAll();
                GimmickObject.clearAll();
                break;
            }
            case 4: {
                if (!keepStatics) {
                    Gimmick.resetStatics();
                    SpriteObject.releaseAll();
                    break;
                }
                break;
            }
            case 6: {
                // Resetting to 0 lets the next unload start from the beginning.
                GameWorld.unloadState = 0;
                return true;
            }
        }
        if (nextState) {
            ++GameWorld.unloadState;
        }
        return false;
    }
    
    public static void renderForeground(final GraphicsContext graphics) {
        GameWorld.cameraOffset = Camera.getCamera();
        for (int i = 0; i < GameWorld.layers[2].size(); ++i) {
            ((GameWorld)GameWorld.layers[2].elementAt(i)).render(graphics);
        }
        // Rings are drawn after list 2 in the same pass.
        Ring.drawAll(graphics);
    }
    
    public static void renderFrame(final GraphicsContext graphics) {
        // playerAnim advances once per renderFrame call, so its rate follows rendering, not
        // updateWorld.
        GameWorld.playerAnim.advance();
        GameWorld.cameraOffset = Camera.getCamera();
        for (int i = 0; i < GameWorld.layers[1].size(); ++i) {
            ((GameWorld)GameWorld.layers[1].elementAt(i)).render(graphics);
        }
        // Overlays are drawn over list 1.
        Overlay.renderAll(graphics);
    }
    
    /**
     * Start point in pixels, stored in 1/64 units: (100, 50) becomes (6400, 3200). Ignored before
     * loadLevel creates the player.
     */
    public static void setStart(final int targetX, final int targetY) {
        if (GameWorld.player != null) {
            GameWorld.player.setPosition(targetX << 6, targetY << 6);
        }
    }
    
    /**
     * Start of 8-pixel cell tileCol in 1/64 units. Cell 3 starts at 1536, and tileRight(3) is 1984, the
     * start of its last pixel.
     */
    public static int tileLeft(final int tileCol) {
        return tileCol * 8 * 64;
    }
    
    public static int tileRight(final int tileCol) {
        return ((tileCol + 1) * 8 - 1) * 64;
    }
    
    /**
     * Gives the same values as tileLeft and tileRight.
     */
    public static int tileTop(final int tileRow) {
        return tileRow * 8 * 64;
    }
    
    public static int tileBottom(final int tileRow) {
        return ((tileRow + 1) * 8 - 1) * 64;
    }
    
    // --- Instance methods ---
    
    public GameWorld() {
        // Actors start active; bounds hold no position until the subclass calls updateBounds or
        // setPosition.
        this.active = true;
        this.bounds = new ImageFrame();
        this.prevBounds = new ImageFrame();
        this.shift = new Point();
    }
    
    /**
     * Returns the live bounds object, so a caller that keeps it sees later changes.
     */
    public ImageFrame getBounds() {
        return this.bounds;
    }
    
    public int getX() {
        return this.posX;
    }
    
    public int getY() {
        return this.posY;
    }
    
    /**
     * Called by updateEntities in each frame the player does not overlap this actor; empty by
     * default.
     */
    public void resetTouch() {
    }
    
    /**
     * Must set bounds from an (x, y) in 1/64 units; updatePosition, moveAndSnap and setPosition
     * read bounds right after calling it.
     */
    public abstract void updateBounds(final int x, final int y);
    
    /**
     * Called from the draw lists after cameraOffset has been set.
     */
    public abstract void render(final GraphicsContext graphics);
    
    public final void drawImage(final GraphicsContext graphics, final ImageResource image, final int anchor) {
        drawImage(graphics, image, this.posX, this.posY, anchor);
    }
    
    public final void drawImage(final GraphicsContext graphics, final ImageResource image, final int srcX, final int srcY, final int srcWidth, final int srcHeight, final int transform, final int anchor) {
        drawImageRegion(graphics, image, srcX, srcY, srcWidth, srcHeight, transform, this.posX, this.posY, anchor);
    }
    
    public final void drawAnimation(final GraphicsContext graphics, final Animation sprite) {
        drawAnimation(graphics, sprite, this.posX, this.posY);
    }
    
    /**
     * Receives contact from three paths: attack areas with side 4, collideWithPlayer and
     * resolvePlayerContact, and the last two give the side codes different meanings.
     */
    public abstract void onPlayerTouch(final GameMenu character, final int side);
    
    /**
     * Far means the bounds miss the view widened by 256 pixels; updateWorld uses it to decide
     * whether activeEntity is drawn.
     */
    public final boolean isFarAway() {
        return !this.isNearView(256);
    }
    
    /**
     * Returning true makes updateWorld close the actor and remove it from its cell in the same
     * frame.
     */
    public boolean isDead() {
        return false;
    }
    
    /**
     * Returning false stops updateWorld from resetting an actor that has left the active region.
     */
    public boolean canRespawn() {
        return true;
    }
    
    /**
     * Whether this object lets go of a player boarded on it when the player is hurt. Every object
     * does.
     */
    public boolean isReleased() {
        return true;
    }
    
    public boolean isSolid() {
        return false;
    }
    
    /**
     * prevBounds becomes equal to the new bounds, so the next contact step sees no motion from
     * this point.
     */
    public void syncBounds() {
        this.updateBounds(this.posX, this.posY);
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    /**
     * Draw list index used by updateWorld; it must be 0..3 to index layers.
     */
    public int getLayer() {
        return 1;
    }
    
    /**
     * Called instead of onPlayerTouch while the player is on a line; empty by default.
     */
    public void onPlayerOverlap(final GameMenu character, final int side) {
    }
    
    /**
     * True when this actor meets character's bounds without their 3-pixel corners, i.e. the cross
     * of the two zones. Rewrites the shared zone statics.
     */
    public boolean isOverlapping(final GameMenu character) {
        // With a player 20 pixels tall (1280 units), the horizontal zone keeps the middle 896
        // units, so an actor that touches only a 3-pixel corner square meets neither zone.
        final ImageFrame bounds = character.getBounds();
        final ImageFrame ownBounds = this.getBounds();
        GameWorld.horizontalZone.set(bounds.left, bounds.top + 192, bounds.getWidth(), bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(bounds.left + 192, bounds.top, bounds.getWidth() - 192 - 192, bounds.getHeight());
        return ownBounds.intersects(GameWorld.horizontalZone) || ownBounds.intersects(GameWorld.verticalZone);
    }
    
    /**
     * Called when the actor dies in updateWorld, and when clearWorld or stepUnload clears the
     * grid.
     */
    public abstract void close();
    
    /**
     * Sides here come from character's motion: 3 moving right or pushing from the left, 2 moving
     * left or pushing from the right, 1 moving down onto the top (5 units of extra tolerance), 0
     * moving up, 4 none. character is cast to GameWorld to read its prevBounds.
     */
    public final void collideWithPlayer(final GameMenu character) {
        final ImageFrame bounds = character.getBounds();
        final ImageFrame prevBounds = ((GameWorld)character).prevBounds;
        // Motion of character since its prevBounds was last saved.
        final int dx = bounds.left - prevBounds.left;
        final int dy = bounds.top - prevBounds.top;
        final boolean horizontalFirst = Math.abs(dx) >= Math.abs(dy);
        int side = 4;
        GameWorld.horizontalZone.set(bounds.left, bounds.top + 192, bounds.getWidth(), bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(bounds.left + 192, bounds.top, bounds.getWidth() - 192 - 192, bounds.getHeight());
        if (horizontalFirst && GameWorld.horizontalZone.intersects(this.getBounds())) {
            // Side 3 when the character's right edge moved right and nearRight holds with a 192
            // tolerance, or, outside the vertical zone, when the character is left of this actor
            // and its x velocity is not below -192.
            if (bounds.right - prevBounds.right > 0 && prevBounds.nearRight(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.left < this.bounds.left && character.getVelocityX() >= -192)) {
                side = 3;
            }
            else if (bounds.left - prevBounds.left < 0 && prevBounds.nearLeft(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.right > this.bounds.right && character.getVelocityX() <= 192)) {
                side = 2;
            }
        }
        if (side == 4 && GameWorld.verticalZone.intersects(this.getBounds())) {
            // The landing test allows 197 units, 5 more than the other tests.
            if (bounds.bottom - prevBounds.bottom > 0 && prevBounds.nearBottom(this.bounds, 192 + 5)) {
                side = 1;
            }
            else if (bounds.top - prevBounds.top < 0 && prevBounds.nearTop(this.bounds, 192)) {
                side = 0;
            }
        }
        // Repeats the side test after the vertical test has failed.
        if (side == 4 && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (bounds.right - prevBounds.right > 0 && prevBounds.nearRight(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.left < this.bounds.left && character.getVelocityX() >= -192)) {
                side = 3;
            }
            else if (bounds.left - prevBounds.left < 0 && prevBounds.nearLeft(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.right > this.bounds.right && character.getVelocityX() <= 192)) {
                side = 2;
            }
        }
        // The player, not character, chooses between the overlap and touch handlers.
        if (GameWorld.player.isOnLine()) {
            this.onPlayerOverlap(character, side);
        }
        else {
            this.onPlayerTouch(character, side);
        }
    }
    
    /**
     * Moves bounds from (fromX,fromY) to (toX,toY) in steps of 512 units (8 pixels) along the longer axis,
     * resolving contact after each, so a fast move cannot pass through the player. posX and posY
     * are not changed. From (0,0) to (1200,300) the samples are x 512, 1024, 1200 with y 128, 256,
     * 300.
     */
    public final void updatePosition(final int fromX, final int fromY, final int toX, final int toY) {
        int i = 0;
        final int dx = toX - fromX;
        final int dy = toY - fromY;
        if (dx == 0 && dy == 0) {
            this.updateBounds(toX, toY);
            this.resolvePlayerContact();
        }
        else {
            final boolean xMajor = Math.abs(dx) >= Math.abs(dy);
            // 512 units are 8 pixels, one tile.
            final int stepSize = 8 * 64;
            final int distance = xMajor ? Math.abs(dx) : Math.abs(dy);
            while (i <= distance && i < distance) {
                i += stepSize;
                if (i >= distance) {
                    i = distance;
                }
                // Each sample interpolates both axes with integer division, and the last sample is
                // exactly (toX, toY).
                this.updateBounds(dx * i / distance + fromX, dy * i / distance + fromY);
                this.resolvePlayerContact();
            }
        }
    }
    
    /**
     * Sweeps from (fromX,fromY) toward (toX,toY) in 8-pixel steps, the start included. posX and posY are
     * set onto the first floor found under the bounds' bottom edge. Nothing happens unless the
     * move goes down (dy > 0), which also keeps the vertical divisor stepsY at 1 or more. If no floor
     * is found, the position is unchanged.
     */
    public final void moveAndSnap(final int fromX, final int fromY, final int toX, final int toY) {
        final int dx = toX - fromX;
        final int dy = toY - fromY;
        // Ceiling step counts: 600 units need 2 steps, 512 need 1.
        final int stepsX = (Math.abs(dx) + 64 * 8 - 1) / (64 * 8);
        final int stepsY = (Math.abs(dy) + 64 * 8 - 1) / (64 * 8);
        // Strictly greater, so equal counts take the vertical branch.
        final boolean xMajor = stepsX > stepsY;
        if (dy <= 0) {
            return;
        }
        // Steps run from 0 to the count inclusive, so the start is tested. From (0,0) to
        // (2000,600): stepsX 4, stepsY 2, samples x 0, 512, 1024, 1536 with y 0, 150, 300, 450,
        // then 2048 is clamped to (2000,600).
        for (int step = 0; step <= (xMajor ? stepsX : stepsY); ++step) {
            int sampleY;
            int sampleX;
            if (xMajor) {
                sampleX = fromX + ((dx >= 0) ? 1 : -1) * (64 * 8) * step;
                // Y follows x along the line; in this branch stepsX is greater than stepsY, which
                // is at least 1, so the divisor is at least 2.
                sampleY = (fromY * stepsX + dy * step) / stepsX;
                if (dx > 0) {
                    if (sampleX > fromX + dx) {
                        sampleX = fromX + dx;
                        sampleY = fromY + dy;
                    }
                }
                else if (dx < 0) {
                    if (sampleX < fromX + dx) {
                        sampleX = fromX + dx;
                        sampleY = fromY + dy;
                    }
                }
                else {
                    sampleX = fromX;
                }
            }
            else {
                sampleY = fromY + ((dy >= 0) ? 1 : -1) * (64 * 8) * step;
                sampleX = (fromX * stepsY + dx * step) / stepsY;
                // dy is positive here, so only an overshoot past the end needs clamping.
                if (sampleY > fromY + dy) {
                    sampleX = fromX + dx;
                    sampleY = fromY + dy;
                }
            }
            this.updateBounds(sampleX, sampleY);
            final int bottomY = this.bounds.bottom;
            // Distance from the sample y to the box bottom, so the actor can be placed with its
            // bottom on the floor.
            final int bottomOffset = bottomY - sampleY;
            final int floorY = this.findFloorY(sampleX, bottomY);
            if (floorY >= 0) {
                // posY puts the bottom edge on floorY, but bounds keep the sample's values until
                // the next updateBounds.
                this.posY = floorY - bottomOffset;
                this.posX = sampleX;
                return;
            }
        }
    }
    
    /**
     * worldX and worldY are in 1/64 units. Returns the surface y in that column, or worldY unchanged when the
     * point lies outside the map (Camera chunk counts times 12 cells). Layer 1 is used unless only
     * layer 0 has a surface there.
     */
    public final int getGroundY(final int worldX, int worldY) {
        // 512 units per tile: worldX 5000 is column 9.
        final int tileCol = worldX / (64 * 8);
        int tileRow = worldY / (64 * 8);
        // The map is the Camera chunk counts times 12 tiles; outside it worldY is returned
        // unchanged.
        if (tileRow >= 0 && tileRow < Camera.getChunkRows() * 12 && tileCol >= 0 && tileCol < Camera.getChunkCols() * 12) {
            MapLoader.fillCell(tileCol, tileRow, 1, GameWorld.cellTile);
            int surface = GameWorld.cellTile.getFloorOffset(worldX);
            MapLoader.fillCell(tileCol, tileRow, 0, GameWorld.cellTile);
            final int layer0Surface = GameWorld.cellTile.getFloorOffset(worldX);
            int tileLayer;
            // Layer 0 is used only when layer 1 has no surface here and layer 0 has one.
            if (surface == -1 && layer0Surface != -1) {
                tileLayer = 0;
                surface = layer0Surface;
            }
            else {
                tileLayer = 1;
            }
            if (surface != -1 && layer0Surface == -1) {
                tileLayer = 1;
            }
            // Walk up while the cell is fully solid, then down while it is empty
            for (; surface == 0 && tileRow >= 0; surface = GameWorld.cellTile.getFloorOffset(worldX)) {
                --tileRow;
                MapLoader.fillCell(tileCol, tileRow, tileLayer, GameWorld.cellTile);
                MapLoader.fillCell(tileCol, tileRow, 1, GameWorld.cellTile);
                final int nextLayer1 = GameWorld.cellTile.getFloorOffset(worldX);
                MapLoader.fillCell(tileCol, tileRow, 0, GameWorld.cellTile);
                final int nextLayer0 = GameWorld.cellTile.getFloorOffset(worldX);
                // Each row may switch layers: the one layer with a surface there wins, and if both
                // or neither have one the current layer stays.
                if (nextLayer1 == -1 && nextLayer0 != -1) {
                    tileLayer = 0;
                }
                if (nextLayer1 != -1 && nextLayer0 == -1) {
                    tileLayer = 1;
                }
                MapLoader.fillCell(tileCol, tileRow, tileLayer, GameWorld.cellTile);
            }
            for (; surface == -1 && tileRow < Camera.getChunkRows() * 12; surface = GameWorld.cellTile.getFloorOffset(worldX)) {
                ++tileRow;
                MapLoader.fillCell(tileCol, tileRow, tileLayer, GameWorld.cellTile);
                MapLoader.fillCell(tileCol, tileRow, 1, GameWorld.cellTile);
                final int nextLayer1 = GameWorld.cellTile.getFloorOffset(worldX);
                MapLoader.fillCell(tileCol, tileRow, 0, GameWorld.cellTile);
                final int nextLayer0 = GameWorld.cellTile.getFloorOffset(worldX);
                if (nextLayer1 == -1 && nextLayer0 != -1) {
                    tileLayer = 0;
                }
                if (nextLayer1 != -1 && nextLayer0 == -1) {
                    tileLayer = 1;
                }
                MapLoader.fillCell(tileCol, tileRow, tileLayer, GameWorld.cellTile);
            }
            // Tile top plus the surface offset converted from pixels: row 10 with offset 3 gives
            // 5120 + 192 = 5312.
            worldY = tileTop(tileRow) + (surface << 6);
        }
        return worldY;
    }
    
    /**
     * Sets position, bounds and prevBounds together, so the next contact step sees no motion from
     * the jump.
     */
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.updateBounds(this.posX, this.posY);
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    /**
     * Tries layer 1 first and layer 0 if empty. Returns -1 for no surface, a ceiling hit, or a
     * point worldY above the surface. Otherwise it climbs to the topmost surface of stacked cells.
     */
    public int findFloorY(final int worldX, final int worldY) {
        // worldX and worldY are 1/64 units; toTile floors them to 512-unit tiles, and the surface
        // lookup takes x in pixels.
        MapLoader.fillCell(this.toTile(worldX, 64 * 8), this.toTile(worldY, 64 * 8), 1, GameWorld.cellTile);
        int surface = GameWorld.cellTile.getFloorOffset(worldX >> 6);
        int tileLayer;
        if (surface < 0) {
            MapLoader.fillCell(this.toTile(worldX, 64 * 8), this.toTile(worldY, 64 * 8), 0, GameWorld.cellTile);
            surface = GameWorld.cellTile.getFloorOffset(worldX >> 6);
            tileLayer = 0;
        }
        else {
            tileLayer = 1;
        }
        // surfaceAngle(0) is passed to the ceiling test, and a negative surface goes straight to
        // the -1 result.
        if (surface >= 0 && !GameWorld.cellTile.isCeilingHit(worldX >> 6, GameWorld.cellTile.surfaceAngle(0))) {
            // Surface y of the cell: tile row 4 with offset 5 gives 2048 + 320 = 2368. A point at
            // 2400 is at or below it and qualifies, while one at 2300 is above it and gets -1.
            int floorY = (surface << 6) + tileTop(this.toTile(worldY, 64 * 8));
            int row = this.toTile(worldY, 64 * 8);
            if (worldY >= floorY) {
                // Climb through stacked solid cells up to the topmost surface
                for (; surface >= 0; surface = GameWorld.cellTile.getFloorOffset(worldX >> 6)) {
                    // floorY keeps the surface of the last cell that had one, and row moves up one
                    // tile per pass, so the loop ends holding the topmost surface of the stack.
                    floorY = (surface << 6) + tileTop(row);
                    --row;
                    MapLoader.fillCell(this.toTile(worldX, 64 * 8), row, tileLayer, GameWorld.cellTile);
                }
                MapLoader.fillCell(this.toTile(worldX, 64 * 8), this.toTile(floorY, 64 * 8), tileLayer, GameWorld.cellTile);
                Math.abs(0 - GameWorld.cellTile.surfaceAngle(0));
                return floorY;
            }
        }
        return -1;
    }
    
    /**
     * Called by updateWorld for grid actors in the 3x3 cells and for activeEntity, but not for an
     * actor linked to the player.
     */
    public abstract void update();
    
    // Floor division by the cell size; the second argument is not used
    public int toTile(final int value, final int cellSize) {
        // toTile(-1) = -1, toTile(0) = 0, toTile(1023) = 1, with cells of 512 units.
        return (value > 0) ? (value / (8 * 64)) : ((value - (8 * 64 - 1)) / (8 * 64));
    }
    
    /**
     * Empty by default; updateWorld calls it for the 3x3 block on a level's first frame and just
     * before an actor respawns.
     */
    public void tick() {
    }
    
    /**
     * True when bounds meet the view widened by margin pixels on each side, in 1/64 units, so a margin
     * of 40 adds 2560.
     */
    public final boolean isNearView(final int margin) {
        final Point camera = Camera.getCamera();
        // View rectangle in 1/64 units: camera position plus Camera offsets, shifted by 6, sized
        // by the view.
        GameWorld.viewRect.set(camera.x + Camera.offsetX << 6, camera.y + Camera.offsetY << 6, Camera.VIEW_W << 6, Camera.VIEW_H << 6);
        GameWorld.viewRect.left -= margin << 6;
        GameWorld.viewRect.right += margin << 6;
        GameWorld.viewRect.top -= margin << 6;
        GameWorld.viewRect.bottom += margin << 6;
        return this.bounds.intersects(GameWorld.viewRect);
    }
}

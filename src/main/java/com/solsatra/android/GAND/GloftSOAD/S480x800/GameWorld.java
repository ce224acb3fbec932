package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.DataInputStream;
import java.util.Vector;

public abstract class GameWorld implements BaseConstants {
    
    // --- Static state ---
    public static GameMenu player;
    public static GameWorld overflowActor;
    /**
     * Actor grid of cells 256 pixels square, indexed [column][row]. Built by loadLevel; null after
     * clearWorld or a finished stepUnload until the next load.
     */
    private static Vector[][] buckets;
    private static int bucketCols;
    private static int bucketRows;
    public static long frameCounter;
    /**
     * Downward acceleration in 1/64 pixels per frame squared: 2 pixels. A compile-time constant,
     * since static initializers (GameMenu, Ring, KiroGimmick) read it.
     */
    public static final int gravity = 128;
    protected static AnimationSet iwaPatch;
    public static int spare;
    public static boolean paused;
    /** True while a boss fight runs: set with the boss music, cleared when the stage music returns. */
    public static boolean bossActive;
    /**
     * The player's controls; off while a pipe, a boss entrance or a boss escape moves the player.
     */
    public static boolean inputEnabled = true;
    /** 0 normal play, 1 time attack; the front-end menu sets it before a stage starts. */
    public static int gameMode;
    public static Point cameraOffset;
    private static int loadCount;
    private static int loadIndex;
    private static int unloadCol;
    private static int unloadRow;
    private static Vector activeBuckets;
    
    static {
        // This block assigns fields declared further down. Java runs static initialization in
        // textual order, and those later declarations carry no initializers, so the values set
        // here stand. Giving one of them an initializer would overwrite the value set here.
        GameWorld.activeBuckets = new Vector();
        // Four draw lists, indexed by getLayer and rebuilt every frame by updateWorld.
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
        GameWorld.lastBucketX = -1;
        GameWorld.lastBucketY = -1;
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
    /**
     * Cell of the view centre in the previous frame. -1,-1 means none yet, which makes updateWorld
     * tick the surrounding 3x3 cells once.
     */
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
    protected boolean active;
    /** Collision tile layer (0 or 1) that the tile lookups use; not the draw list of getLayer. */
    protected int layer;
    /**
     * Set once the actor's bounds meet the active region. Only after that can leaving the region
     * send it back through addActor.
     */
    private boolean wasInside;
    public ImageFrame bounds;
    /**
     * Bounds at the end of the previous move step. Their difference to bounds is the motion used
     * to pick a contact side.
     */
    private ImageFrame prevBounds;
    public Point shift;
    
    // --- Static lifecycle methods ---
    
    public static void resetWorld() {
        SpriteObject.resetTriggers();
        GameWorld.overflowActor = null;
    }
    
    /**
     * Per frame: clear layers, run triggers, players and the menu, re-file actors near the view,
     * update actors in the 3x3 cells, then overflowActor, bullets and overlays.
     */
    public static void updateWorld() {
        if (GameWorld.paused) {
            return;
        }
        // Wraps to 0 instead of overflowing into negative values.
        if (GameWorld.frameCounter < Long.MAX_VALUE) {
            ++GameWorld.frameCounter;
        } else {
            GameWorld.frameCounter = 0L;
        }
        // Only actors queued again below get drawn this frame.
        for (int i = 0; i < 4; ++i) {
            GameWorld.layers[i].removeAllElements();
        }
        SpriteObject.updateTriggers();
        Gimmick.flushCannon();
        Ring.updateAll();
        GameWorld.player.update();
        // The menu decides whether the camera moves before or after the actors. The check at the
        // end covers the other case.
        if (!GameWorld.player.lateCameraUpdate) {
            Camera.updateCamera();
        }
        GameMenu player = GameWorld.player;
        // Cell of the view centre, in pixels. A centre at x = 700 gives column 2.
        final int n = (Camera.getCamera().x + (Camera.VIEW_W >> 1)) / 256;
        final int n2 = (Camera.getCamera().y + (Camera.VIEW_H >> 1)) / 256;
        // First frame after a load: every actor in the 3x3 cells around the centre is ticked once.
        if (GameWorld.lastBucketX == -1 && GameWorld.lastBucketY == -1) {
            for (int j = n - 1; j <= n + 1; ++j) {
                if (j >= 0 && j < GameWorld.bucketCols) {
                    for (int k = n2 - 1; k <= n2 + 1; ++k) {
                        if (k >= 0 && k < GameWorld.bucketRows) {
                            for (int l = 0; l < GameWorld.buckets[j][k].size(); ++l) {
                                ((GameWorld)GameWorld.buckets[j][k].elementAt(l)).tick();
                            }
                        }
                    }
                }
            }
            GameWorld.lastBucketX = n;
            GameWorld.lastBucketY = n2;
        } else if (GameWorld.lastBucketX != n || GameWorld.lastBucketY != n2) {
            final int n3 = n - GameWorld.lastBucketX;
            final int n4 = n2 - GameWorld.lastBucketY;
            if (n3 != 0) {
                // Moving right checks column n-2, which just left the window; moving left checks
                // n+2.
                int n5 = n + ((n3 > 0) ? -2 : 2);
                if (n5 >= 0 && n5 < GameWorld.bucketCols) {
                    for (int n6 = -2; n6 <= 2; ++n6) {
                        if (n2 + n6 >= 0 && n2 + n6 < GameWorld.bucketRows) {
                            for (int n7 = 0; n7 < GameWorld.buckets[n5][n2 + n6].size(); ++n7) {
                                final GameWorld gameWorld = (GameWorld)GameWorld.buckets[n5][n2 + n6].elementAt(n7);
                                final int n8 = (gameWorld.getX() >> 6) / 256;
                                final int n9 = (gameWorld.getY() >> 6) / 256;
                                if (n8 >= 0 && n8 < GameWorld.bucketCols && n9 >= 0 && n9 < GameWorld.bucketRows && (n8 != n5 || n9 != n2 + n6)) {
                                    // Stepping the index back keeps the element that slides into
                                    // this slot from being skipped.
                                    GameWorld.buckets[n5][n2 + n6].removeElementAt(n7--);
                                    GameWorld.buckets[n8][n9].addElement(gameWorld);
                                }
                            }
                        }
                    }
                }
                // Then the column that just entered the window on the leading side.
                if ((n5 = n + ((n3 > 0) ? 1 : -1)) >= 0 && n5 < GameWorld.bucketCols) {
                    for (int n10 = n2 - 1; n10 <= n2 + 1; ++n10) {
                        if (n10 >= 0 && n10 < GameWorld.bucketRows) {
                            for (int n11 = 0; n11 < GameWorld.buckets[n5][n10].size(); ++n11) {
                                final GameWorld gameWorld2 = (GameWorld)GameWorld.buckets[n5][n10].elementAt(n11);
                                final int n12 = (gameWorld2.getX() >> 6) / 256;
                                final int n13 = (gameWorld2.getY() >> 6) / 256;
                                if (n12 >= 0 && n12 < GameWorld.bucketCols && n13 >= 0 && n13 < GameWorld.bucketRows && (n12 != n5 || n13 != n10)) {
                                    GameWorld.buckets[n5][n10].removeElementAt(n11--);
                                    GameWorld.buckets[n12][n13].addElement(gameWorld2);
                                }
                            }
                        }
                    }
                }
            }
            // Same for vertical motion, with rows in place of columns.
            if (n4 != 0) {
                int n5 = n2 + ((n4 > 0) ? -2 : 2);
                if (n5 >= 0 && n5 < GameWorld.bucketRows) {
                    for (int j2 = -2; j2 <= 2; ++j2) {
                        if (n + j2 >= 0 && n + j2 < GameWorld.bucketCols) {
                            for (int n14 = 0; n14 < GameWorld.buckets[n + j2][n5].size(); ++n14) {
                                final GameWorld gameWorld3 = (GameWorld)GameWorld.buckets[n + j2][n5].elementAt(n14);
                                final int n15 = (gameWorld3.getX() >> 6) / 256;
                                final int n16 = (gameWorld3.getY() >> 6) / 256;
                                if (n15 >= 0 && n15 < GameWorld.bucketCols && n16 >= 0 && n16 < GameWorld.bucketRows && (n15 != n + j2 || n16 != n5)) {
                                    GameWorld.buckets[n + j2][n5].removeElementAt(n14--);
                                    GameWorld.buckets[n15][n16].addElement(gameWorld3);
                                }
                            }
                        }
                    }
                }
                if ((n5 = n2 + ((n4 > 0) ? 1 : -1)) >= 0 && n5 < GameWorld.bucketRows) {
                    for (int n17 = n - 1; n17 <= n + 1; ++n17) {
                        if (n17 >= 0 && n17 < GameWorld.bucketCols) {
                            for (int n18 = 0; n18 < GameWorld.buckets[n17][n5].size(); ++n18) {
                                final GameWorld gameWorld4 = (GameWorld)GameWorld.buckets[n17][n5].elementAt(n18);
                                final int n19 = (gameWorld4.getX() >> 6) / 256;
                                final int n20 = (gameWorld4.getY() >> 6) / 256;
                                if (n19 >= 0 && n19 < GameWorld.bucketCols && n20 >= 0 && n20 < GameWorld.bucketRows && (n19 != n17 || n20 != n5)) {
                                    GameWorld.buckets[n17][n5].removeElementAt(n18--);
                                    GameWorld.buckets[n19][n20].addElement(gameWorld4);
                                }
                            }
                        }
                    }
                }
            }
            GameWorld.lastBucketX = n;
            GameWorld.lastBucketY = n2;
        }
        GameMenu currentMenu2 = GameWorld.player;
        collectCells(GameWorld.activeBuckets);
        Vector vector = null;
        int n21 = 0;
        int n22 = 0;
        // Walks each cell list from collectCells in turn. n22 indexes inside the current list and
        // restarts at 0 for the next one.
        while (n21 < GameWorld.activeBuckets.size()) {
            vector = (Vector)GameWorld.activeBuckets.elementAt(n21);
            if (n22 < vector.size()) {
                final GameWorld gameWorld5 = (GameWorld)vector.elementAt(n22);
                if (!GameWorld.player.isLinkedTo(gameWorld5)) {
                    gameWorld5.update();
                    if (gameWorld5.isDead()) {
                        gameWorld5.close();
                        // Dead actors are closed and dropped from the grid for good.
                        vector.removeElementAt(n22--);
                    }
                    else {
                        // Active region: a 460-pixel square around the view centre in 1/64 units
                        // (230 << 6 = 14720, 460 << 6 = 29440).
                        GameWorld.activeRegion.set((Camera.getCamera().x + (Camera.VIEW_W >> 1) << 6) - 14720, (Camera.getCamera().y + (Camera.VIEW_H >> 1) << 6) - 14720, 29440, 29440);
                        boolean b;
                        if (gameWorld5.wasInside) {
                            // Once the actor has left the active region it is respawned at its origin
                            if (!GameWorld.activeRegion.intersects(gameWorld5.bounds) && gameWorld5.canRespawn()) {
                                gameWorld5.tick();
                                gameWorld5.updateBounds(gameWorld5.posX, gameWorld5.posY);
                                addActor(gameWorld5);
                                gameWorld5.wasInside = false;
                                b = true;
                            }
                            else {
                                b = false;
                            }
                        }
                        else {
                            if (GameWorld.activeRegion.intersects(gameWorld5.bounds)) {
                                gameWorld5.wasInside = true;
                            }
                            b = false;
                        }
                        if (b) {
                            // addActor only appends, so index n22 still holds this entry, and
                            // removing it leaves the actor listed once.
                            vector.removeElementAt(n22--);
                        }
                    }
                }
                // Live actors within 40 pixels of the view are queued on their layer for drawing.
                if (!gameWorld5.isDead() && gameWorld5.isNearView(40)) {
                    GameWorld.layers[gameWorld5.getLayer()].addElement(gameWorld5);
                }
                ++n22;
            }
            else {
                ++n21;
                n22 = 0;
            }
        }
        // overflowActor is outside the grid. It updates every frame and is drawn unless it is more
        // than 256 pixels off view.
        if (GameWorld.overflowActor != null) {
            GameWorld.overflowActor.update();
            if (!GameWorld.overflowActor.isFarAway()) {
                GameWorld.layers[GameWorld.overflowActor.getLayer()].addElement(GameWorld.overflowActor);
            }
        }
        GimmickObject.tickAll();
        Overlay.updateAll();
        // The late case of the camera choice made before the actors ran.
        if (GameWorld.player.lateCameraUpdate) {
            Camera.updateCamera();
        }
    }
    
    public static void notifyMenu() {
        if (GameWorld.player != null) {
            GameWorld.player.updateStateByVelocity();
        }
    }
    
    /**
     * Full teardown: clears the world with the Gimmick and SpriteObject statics released, then
     * drops the shared images and assets.
     */
    public static void shutdown() {
        clearWorld(false);
        ItemBox.itemBoxImage = null;
        ItemBox.itemContentImage = null;
        Overlay.unloadAssets();
        GameMenu.releaseAnims();
    }
    
    /**
     * The level is n by n2 pixels. Cell counts round up, so 1000 pixels gives 4 columns of 256.
     * When b is true, the Gimmick and SpriteObject statics from before are kept.
     */
    public static void loadLevel(final int n, final int n2, final boolean b) {
        clearWorld(b);
        GameWorld.player = new GameMenu();
        GameWorld.overflowActor = null;
        GameWorld.buckets = null;
        GameWorld.bucketCols = (n + 256 - 1) / 256;
        GameWorld.bucketRows = (n2 + 256 - 1) / 256;
        GameWorld.buckets = new Vector[GameWorld.bucketCols][GameWorld.bucketRows];
        for (int i = 0; i < GameWorld.bucketCols; ++i) {
            for (int j = 0; j < GameWorld.bucketRows; ++j) {
                GameWorld.buckets[i][j] = new Vector();
            }
        }
        // Shared animations are loaded once and kept across levels.
        if (GameWorld.playerAnim == null) {
            GameWorld.playerAnim = new AnimationSet("/animation/sonic_test").createDefault();
        }
        if (GameWorld.destroyEffect == null) {
            GameWorld.destroyEffect = new AnimationSet("/animation/destroy_effect");
        }
        if (GameWorld.iwaPatch == null) {
            GameWorld.iwaPatch = new AnimationSet("/animation/iwa_patch");
        }
        // Forces the initial 3x3 tick in the next updateWorld.
        GameWorld.lastBucketX = -1;
        GameWorld.lastBucketY = -1;
        GameWorld.paused = false;
        if (GameWorld.sound == null) {
            GameWorld.sound = GameState.getInstance();
        }
        Ring.clearAll();
        SpriteObject.resetTriggers();
        Gimmick.clearCannonFlag();
        GameWorld.ready = false;
    }
    
    /**
     * Files the actor by its own position and ignores null. The column is clamped to the last one
     * for actors past the right edge. The row is not clamped, so posY must lie inside the grid.
     */
    public static void addActor(final GameWorld gameWorld) {
        if (gameWorld != null) {
            final int n = (gameWorld.posX >> 6) / 256;
            final int n2 = (gameWorld.posY >> 6) / 256;
            GameWorld.buckets[(n < GameWorld.bucketCols) ? n : (GameWorld.bucketCols - 1)][n2].addElement(gameWorld);
            gameWorld.updateBounds(gameWorld.posX, gameWorld.posY);
        }
    }
    
    /**
     * Picks the cell from the given position (1/64 units) but sets bounds from posX/posY. Neither
     * index is clamped.
     */
    public static void addActor(final GameWorld gameWorld, final int n, final int n2) {
        final int n3 = (n >> 6) / 256;
        final int n4 = (n2 >> 6) / 256;
        GameWorld.buckets[n3][n4].addElement(gameWorld);
        gameWorld.updateBounds(gameWorld.posX, gameWorld.posY);
    }
    
    /**
     * World position in 1/64 units becomes screen pixels: shift right 6, then subtract the camera.
     * A render method must set cameraOffset first.
     */
    public static void drawImage(final GraphicsContext graphics, final ImageResource image, final int n, final int n2, final int n3) {
        TextRenderer.drawScaledImage(graphics, image, (n >> 6) - GameWorld.cameraOffset.x, (n2 >> 6) - GameWorld.cameraOffset.y, n3);
    }
    
    public static void drawImageRegion(final GraphicsContext graphics, final ImageResource image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        TextRenderer.drawImageRegion(graphics, image, n, n2, n3, n4, n5, (n6 >> 6) - GameWorld.cameraOffset.x, (n7 >> 6) - GameWorld.cameraOffset.y, n8);
    }
    
    public static void drawAnimation(final GraphicsContext graphics, final Animation sprite, final int n, final int n2) {
        sprite.draw(graphics, (n >> 6) - GameWorld.cameraOffset.x, (n2 >> 6) - GameWorld.cameraOffset.y);
    }
    
    /**
     * Fills vector with the cell lists of the 3x3 block around the view centre, clipped to the
     * grid, column by column. Leaves it empty when the centre is off the grid.
     */
    private static void collectCells(final Vector vector) {
        vector.removeAllElements();
        final int n = (Camera.getCamera().x + (Camera.VIEW_W >> 1)) / 256;
        final int n2 = (Camera.getCamera().y + (Camera.VIEW_H >> 1)) / 256;
        if (n < 0 || n >= GameWorld.bucketCols || n2 < 0 || n2 >= GameWorld.bucketRows) {
            return;
        }
        int i = n - 1;
        int j = n2 - 1;
        int n3 = n + 1;
        int n4 = n2 + 1;
        if (i < 0) {
            i = 0;
        }
        if (j < 0) {
            j = 0;
        }
        if (n3 >= GameWorld.bucketCols) {
            n3 = GameWorld.bucketCols - 1;
        }
        if (n4 >= GameWorld.bucketRows) {
            n4 = GameWorld.bucketRows - 1;
        }
        if (GameWorld.buckets == null) {
            return;
        }
        while (i <= n3) {
            for (int k = j; k <= n4; ++k) {
                vector.addElement(GameWorld.buckets[i][k]);
            }
            ++i;
        }
    }
    
    /**
     * Resolves contact between this actor's latest move step and the player. Side codes: 0 moving
     * down, 1 up, 2 right, 3 left, 4 none.
     */
    private void updateFollowCamera() {
        if (GameWorld.player == null || GameWorld.player.dropping) {
            return;
        }
        // Motion since the previous step. The larger axis decides whether the horizontal test runs
        // first.
        final int n = this.bounds.left - this.prevBounds.left;
        final int n2 = this.bounds.top - this.prevBounds.top;
        final boolean b = Math.abs(n) >= Math.abs(n2);
        GameWorld.player.syncBounds();
        // Zones are the player's bounds trimmed by 3 pixels (192 units) at top and bottom, and at
        // left and right, so a corner contact counts for neither side. These statics are scratch
        // shared with isOverlapping and collideWithPlayer, and each call rewrites them.
        GameWorld.horizontalZone.set(GameWorld.player.bounds.left, GameWorld.player.bounds.top + 192, GameWorld.player.bounds.getWidth(), GameWorld.player.bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(GameWorld.player.bounds.left + 192, GameWorld.player.bounds.top, GameWorld.player.bounds.getWidth() - 192 - 192, GameWorld.player.bounds.getHeight());
        int n3 = 4;
        if (b && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (this.bounds.right > this.prevBounds.right && this.prevBounds.nearRight(GameWorld.player.bounds, 192)) {
                n3 = 2;
            }
            else if (this.bounds.left < this.prevBounds.left && this.prevBounds.nearLeft(GameWorld.player.bounds, 192)) {
                n3 = 3;
            }
        }
        if (n3 == 4 && GameWorld.verticalZone.intersects(this.getBounds())) {
            if (this.bounds.bottom > this.prevBounds.bottom && this.prevBounds.nearBottom(GameWorld.player.bounds, 192)) {
                n3 = 0;
            }
            else if (this.bounds.top < this.prevBounds.top && this.prevBounds.nearTop(GameWorld.player.bounds, 192)) {
                n3 = 1;
            }
        }
        // Horizontal is tried again, so a mostly vertical move with no vertical contact can still
        // register a side contact.
        if (n3 == 4 && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (this.bounds.right > this.prevBounds.right && this.prevBounds.nearRight(GameWorld.player.bounds, 192)) {
                n3 = 2;
            }
            else if (this.bounds.left < this.prevBounds.left && this.prevBounds.nearLeft(GameWorld.player.bounds, 192)) {
                n3 = 3;
            }
        }
        // When standing, the player is carried along by this step's horizontal motion.
        if (GameWorld.player.isStandingOn(this)) {
            GameWorld.player.moveTo(GameWorld.player.posX + n, this.bounds.top);
        }
        else if (this.isOverlapping(GameWorld.player)) {
            if (GameWorld.player.onLine) {
                this.onPlayerOverlap(GameWorld.player, n3);
            }
            else {
                this.onPlayerTouch(GameWorld.player, n3);
            }
        }
        // Must run last, since the next step measures its motion from here.
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    /**
     * Tests the player against every actor in the 3x3 cells. Attack areas touch with side 4, and
     * the special area activates Player actors. Overlap resolves the contact and sets active
     * false. No overlap calls resetTouch and sets active true. overflowActor gets the same
     * treatment.
     */
    public static void updateEntities(final GameMenu currentMenu) {
        final boolean b = currentMenu.sectors.size() > 0;
        final GameMenu currentMenu2 = GameWorld.player;
        collectCells(GameWorld.activeBuckets);
        Vector vector = null;
        int n = 0;
        int m = 0;
        while (n < GameWorld.activeBuckets.size()) {
            vector = (Vector)GameWorld.activeBuckets.elementAt(n);
            if (m < vector.size()) {
                final GameWorld gameWorld = (GameWorld)vector.elementAt(m);
                if (b) {
                    // Each intersecting attack area touches again, so an actor under two areas is
                    // touched twice in one frame.
                    for (int i = 0; i < currentMenu.sectors.size(); ++i) {
                        if (((ImageFrame)currentMenu.sectors.elementAt(i)).intersects(gameWorld.getBounds())) {
                            gameWorld.onPlayerTouch(currentMenu, 4);
                        }
                    }
                }
                if (GameMenu.isSuper() && gameWorld instanceof Ring) {
                    final Ring player = (Ring)gameWorld;
                    if (currentMenu.sectorRectB.intersects(player.getBounds())) {
                        player.activate();
                    }
                }
                if (gameWorld.isOverlapping(currentMenu)) {
                    gameWorld.collideWithPlayer(currentMenu);
                    gameWorld.active = false;
                }
                else {
                    gameWorld.resetTouch();
                    gameWorld.active = true;
                }
                ++m;
            }
            else {
                ++n;
                m = 0;
            }
        }
        if (GameWorld.overflowActor != null) {
            if (b) {
                for (int j = 0; j < currentMenu.sectors.size(); ++j) {
                    if (((ImageFrame)currentMenu.sectors.elementAt(j)).intersects(GameWorld.overflowActor.getBounds())) {
                        GameWorld.overflowActor.onPlayerTouch(currentMenu, 4);
                    }
                }
            }
            if (GameMenu.isSuper() && GameWorld.overflowActor instanceof Ring) {
                final Ring player2 = (Ring)GameWorld.overflowActor;
                if (currentMenu.sectorRectB.intersects(player2.getBounds())) {
                    player2.activate();
                }
            }
            if (GameWorld.overflowActor.isOverlapping(currentMenu)) {
                GameWorld.overflowActor.collideWithPlayer(currentMenu);
                GameWorld.overflowActor.active = false;
            }
            else {
                GameWorld.overflowActor.resetTouch();
                GameWorld.overflowActor.active = true;
            }
        }
        GimmickObject.updateAll(currentMenu);
    }
    
    // Loads the actor list from a resource in steps of at most 20 entries per call
    public static boolean loadResource(final String s, final int n) {
        // Call until true. The first call opens the resource and reads the entry count. Later
        // calls load up to 20 entries each. A final call closes the stream and returns true. n
        // picks one record layout for the whole file.
        boolean b = true;
        switch (GameWorld.loadState) {
            case 0: {
                try {
                    GameWorld.loadStream = new DataInputStream(GameManager.getResourceAsStream(s));
                    GameWorld.loadCount = GameWorld.loadStream.readShort();
                    GameWorld.loadIndex = 0;
                }
                catch (Exception ignored) {
                    // A missing or unreadable resource still advances the state, so the load
                    // finishes with no actors.
                    GameWorld.loadStream = null;
                }
                break;
            }
            case 1: {
                try {
                    if (GameWorld.loadStream != null) {
                        for (int i = 0; i < 20 && GameWorld.loadIndex < GameWorld.loadCount; ++i, ++GameWorld.loadIndex) {
                            switch (n) {
                                case 0: {
                                    final DataInputStream stream = GameWorld.loadStream;
                                    try {
                                        // Record: x and y as shorts, then five bytes, nine bytes
                                        // in all.
                                        int short1 = stream.readShort();
                                        int short2 = stream.readShort();
                                        final byte n2 = stream.readByte();
                                        int n3 = stream.readByte();
                                        int n4 = stream.readByte();
                                        final byte n5 = stream.readByte();
                                        final byte n6 = stream.readByte();
                                        // Negative values gain 256, so a stored -1 becomes 255.
                                        // For the bytes n3 and n4 this gives 0..255.
                                        if (short1 < 0) {
                                            short1 += 256;
                                        }
                                        if (short2 < 0) {
                                            short2 += 256;
                                        }
                                        if (n3 < 0) {
                                            n3 += 256;
                                        }
                                        if (n4 < 0) {
                                            n4 += 256;
                                        }
                                        final GameWorld create = SpriteObject.create(n2, short1, short2, n5, n6, n3, n4);
                                        if (create != null) {
                                            addActor(create);
                                        }
                                        break;
                                    }
                                    catch (Exception ignored2) {}
                                    break;
                                }
                                case 1: {
                                    final DataInputStream stream2 = GameWorld.loadStream;
                                    try {
                                        // Record: x and y as two shorts, four bytes.
                                        addActor(Ring.createAt(stream2.readShort(), stream2.readShort()));
                                        break;
                                    }
                                    catch (Exception ignored3) {}
                                    break;
                                }
                                case 2: {
                                    final DataInputStream stream3 = GameWorld.loadStream;
                                    try {
                                        int short3 = stream3.readShort();
                                        int short4 = stream3.readShort();
                                        final byte n7 = stream3.readByte();
                                        int n8 = stream3.readByte();
                                        int n9 = stream3.readByte();
                                        final byte n10 = stream3.readByte();
                                        final byte n11 = stream3.readByte();
                                        if (short3 < 0) {
                                            short3 += 256;
                                        }
                                        if (short4 < 0) {
                                            short4 += 256;
                                        }
                                        if (n8 < 0) {
                                            n8 += 256;
                                        }
                                        if (n9 < 0) {
                                            n9 += 256;
                                        }
                                        final Gimmick create2 = Gimmick.create(n7, short3, short4, n10, n11, n8, n9);
                                        // The gimmick that is also overflowActor stays out of the
                                        // grid, because updateWorld and updateEntities handle it
                                        // separately.
                                        if (create2 != null && create2 != GameWorld.overflowActor) {
                                            addActor(create2);
                                        }
                                        break;
                                    }
                                    catch (Exception ignored4) {}
                                    break;
                                }
                                case 3: {
                                    final DataInputStream stream4 = GameWorld.loadStream;
                                    try {
                                        // Record: two shorts, then a byte passed first, five
                                        // bytes.
                                        final short short5 = stream4.readShort();
                                        final short short6 = stream4.readShort();
                                        addActor(ItemBox.create(stream4.readByte(), short5, short6));
                                        break;
                                    }
                                    catch (Exception ignored5) {}
                                    break;
                                }
                            }
                        }
                        // Entries remain, so the state stays here for the next call.
                        if (GameWorld.loadIndex < GameWorld.loadCount) {
                            b = false;
                            break;
                        }
                    }
                    // All entries read, or no stream: moves on to the closing state. This call
                    // still returns false.
                    b = true;
                    break;
                }
                catch (Exception ignored6) {
                    break;
                }
            }
            case 2: {
                try {
                    if (GameWorld.loadStream != null) {
                        GameWorld.loadStream.close();
                    }
                    // Reset so the next file can be loaded.
                    GameWorld.loadState = 0;
                    return b;
                }
                catch (Exception ignored7) {
                    return b;
                }
            }
        }
        // Only the closing state returns true. Every other call returns false.
        if (b) {
            ++GameWorld.loadState;
        }
        return false;
    }
    
    public static void renderWorld(final GraphicsContext graphics) {
        GameWorld.cameraOffset = Camera.getCamera();
        GameWorld.player.render(graphics);
    }
    
    /**
     * Closes the menu and every actor at once and drops the grid. When b is true, the Gimmick and
     * SpriteObject statics are kept, as in stepUnload.
     */
    private static void clearWorld(final boolean b) {
        if (GameWorld.player != null) {
            GameWorld.player.close();
        }
        if (GameWorld.buckets != null) {
            for (int i = 0; i < GameWorld.bucketCols; ++i) {
                for (int j = 0; j < GameWorld.bucketRows; ++j) {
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
        if (!b) {
            Gimmick.resetStatics();
            SpriteObject.releaseAll();
        }
    }
    
    /**
     * Layer 3, then layer 0, behind layer 1 from renderFrame and layer 2 from renderForeground.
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
    public static boolean stepUnload(final boolean b) {
        // One state per call: 0 closes the menu and 1 clears up to 10 cells per call. Then 2
        // clears the layers, 3 the overlays and bullets, 4 the statics unless b, 5 does nothing,
        // and 6 resets and returns true. A full unload takes at least seven calls.
        boolean b2 = true;
        boolean b3 = false;
        unload:
        switch (GameWorld.unloadState) {
            case 0: {
                if (GameWorld.player != null) {
                    GameWorld.player.close();
                }
                GameWorld.unloadCol = 0;
                GameWorld.unloadRow = 0;
                break;
            }
            case 1: {
                if (GameWorld.buckets != null) {
                    // Rows advance within a column. unloadCol and unloadRow carry the place
                    // between calls.
                    for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].size(); ++j) {
                            ((GameWorld)GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].elementAt(j)).close();
                        }
                        GameWorld.buckets[GameWorld.unloadCol][GameWorld.unloadRow].removeAllElements();
                        if (++GameWorld.unloadRow >= GameWorld.bucketRows) {
                            GameWorld.unloadRow = 0;
                            if (++GameWorld.unloadCol >= GameWorld.bucketCols) {
                                GameWorld.buckets = null;
                                // Last cell cleared: b2 is still true, so the state advances.
                                break unload;
                            }
                        }
                    }
                    // Cells remain, so the state stays here.
                    b2 = false;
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
                if (!b) {
                    Gimmick.resetStatics();
                    SpriteObject.releaseAll();
                    break;
                }
                break;
            }
            case 6: {
                GameWorld.unloadState = 0;
                return true;
            }
        }
        if (b2) {
            ++GameWorld.unloadState;
        }
        return b3;
    }
    
    public static void renderForeground(final GraphicsContext graphics) {
        GameWorld.cameraOffset = Camera.getCamera();
        for (int i = 0; i < GameWorld.layers[2].size(); ++i) {
            ((GameWorld)GameWorld.layers[2].elementAt(i)).render(graphics);
        }
        // Players are drawn over layer 2.
        Ring.drawAll(graphics);
    }
    
    public static void renderFrame(final GraphicsContext graphics) {
        GameWorld.playerAnim.advance();
        GameWorld.cameraOffset = Camera.getCamera();
        for (int i = 0; i < GameWorld.layers[1].size(); ++i) {
            ((GameWorld)GameWorld.layers[1].elementAt(i)).render(graphics);
        }
        Overlay.renderAll(graphics);
    }
    
    /**
     * Takes pixels and stores 1/64 units.
     */
    public static void setStart(final int targetX, final int targetY) {
        if (GameWorld.player != null) {
            GameWorld.player.setPosition(targetX << 6, targetY << 6);
        }
    }
    
    /**
     * Start of 8-pixel cell n in 1/64 units. Cell 3 starts at 1536, and tileRight(3) is 1984, the
     * start of its last pixel.
     */
    public static int tileLeft(final int n) {
        return n * 8 * 64;
    }
    
    public static int tileRight(final int n) {
        return ((n + 1) * 8 - 1) * 64;
    }
    
    /**
     * Gives the same values as tileLeft and tileRight.
     */
    public static int tileTop(final int n) {
        return n * 8 * 64;
    }
    
    public static int tileBottom(final int n) {
        return ((n + 1) * 8 - 1) * 64;
    }
    
    // --- Instance methods ---
    
    public GameWorld() {
        this.active = true;
        this.bounds = new ImageFrame();
        this.prevBounds = new ImageFrame();
        this.shift = new Point();
    }
    
    public ImageFrame getBounds() {
        return this.bounds;
    }
    
    public int getX() {
        return this.posX;
    }
    
    public int getY() {
        return this.posY;
    }
    
    public void resetTouch() {
    }
    
    public abstract void updateBounds(final int p0, final int p1);
    
    public abstract void render(final GraphicsContext p0);
    
    public final void drawImage(final GraphicsContext graphics, final ImageResource image, final int n) {
        drawImage(graphics, image, this.posX, this.posY, n);
    }
    
    public final void drawImage(final GraphicsContext graphics, final ImageResource image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        drawImageRegion(graphics, image, n, n2, n3, n4, n5, this.posX, this.posY, n6);
    }
    
    public final void drawAnimation(final GraphicsContext graphics, final Animation sprite) {
        drawAnimation(graphics, sprite, this.posX, this.posY);
    }
    
    public abstract void onPlayerTouch(final GameMenu p0, final int p1);
    
    /**
     * True when more than 256 pixels outside the view.
     */
    public final boolean isFarAway() {
        return !this.isNearView(256);
    }
    
    public boolean isDead() {
        return false;
    }
    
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
     * Makes prevBounds equal to bounds, so the next step sees zero motion. After a jump in
     * position this keeps the jump from being taken as movement.
     */
    public void syncBounds() {
        this.updateBounds(this.posX, this.posY);
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    public int getLayer() {
        return 1;
    }
    
    public void onPlayerOverlap(final GameMenu gameMenu, final int n) {
    }
    
    /**
     * True when this actor meets gameMenu's bounds without their 3-pixel corners, i.e. the cross
     * of the two zones. Rewrites the shared zone statics.
     */
    public boolean isOverlapping(final GameMenu gameMenu) {
        final ImageFrame bounds = gameMenu.getBounds();
        final ImageFrame bounds2 = this.getBounds();
        GameWorld.horizontalZone.set(bounds.left, bounds.top + 192, bounds.getWidth(), bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(bounds.left + 192, bounds.top, bounds.getWidth() - 192 - 192, bounds.getHeight());
        return bounds2.intersects(GameWorld.horizontalZone) || bounds2.intersects(GameWorld.verticalZone);
    }
    
    public abstract void close();
    
    /**
     * Sides here come from gameMenu's motion: 3 moving right or pushing from the left, 2 moving
     * left or pushing from the right, 1 moving down onto the top (5 units of extra tolerance), 0
     * moving up, 4 none. gameMenu is cast to GameWorld to read its prevBounds.
     */
    public final void collideWithPlayer(final GameMenu gameMenu) {
        int n = gameMenu.shift.x;
        int n2 = gameMenu.shift.y;
        final ImageFrame bounds = gameMenu.getBounds();
        final ImageFrame prevBounds = ((GameWorld)gameMenu).prevBounds;
        final int n3 = bounds.left - prevBounds.left;
        final int n4 = bounds.top - prevBounds.top;
        final boolean b = Math.abs(n3) >= Math.abs(n4);
        int n5 = 4;
        GameWorld.horizontalZone.set(bounds.left, bounds.top + 192, bounds.getWidth(), bounds.getHeight() - 192 - 192);
        GameWorld.verticalZone.set(bounds.left + 192, bounds.top, bounds.getWidth() - 192 - 192, bounds.getHeight());
        if (b && GameWorld.horizontalZone.intersects(this.getBounds())) {
            // A player on the left at speed -192 or more counts as pushing from the left, even
            // without moving this step.
            if (bounds.right - prevBounds.right > 0 && prevBounds.nearRight(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.left < this.bounds.left && gameMenu.getVelocityX() >= -192)) {
                n5 = 3;
            }
            else if (bounds.left - prevBounds.left < 0 && prevBounds.nearLeft(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.right > this.bounds.right && gameMenu.getVelocityX() <= 192)) {
                n5 = 2;
            }
        }
        if (n5 == 4 && GameWorld.verticalZone.intersects(this.getBounds())) {
            if (bounds.bottom - prevBounds.bottom > 0 && prevBounds.nearBottom(this.bounds, 192 + 5)) {
                n5 = 1;
            }
            else if (bounds.top - prevBounds.top < 0 && prevBounds.nearTop(this.bounds, 192)) {
                n5 = 0;
            }
        }
        if (n5 == 4 && GameWorld.horizontalZone.intersects(this.getBounds())) {
            if (bounds.right - prevBounds.right > 0 && prevBounds.nearRight(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.left < this.bounds.left && gameMenu.getVelocityX() >= -192)) {
                n5 = 3;
            }
            else if (bounds.left - prevBounds.left < 0 && prevBounds.nearLeft(this.bounds, 192) || (!GameWorld.verticalZone.intersects(this.getBounds()) && bounds.right > this.bounds.right && gameMenu.getVelocityX() <= 192)) {
                n5 = 2;
            }
        }
        // The player, not gameMenu, chooses between the overlap and touch handlers.
        if (GameWorld.player.isOnLine()) {
            this.onPlayerOverlap(gameMenu, n5);
        }
        else {
            this.onPlayerTouch(gameMenu, n5);
        }
    }
    
    /**
     * Moves bounds from (n,n2) to (n3,n4) in steps of 512 units (8 pixels) along the longer axis,
     * resolving contact after each, so a fast move cannot pass through the player. posX and posY
     * are not changed. From (0,0) to (1200,300) the samples are x 512, 1024, 1200 with y 128, 256,
     * 300.
     */
    public final void updatePosition(final int n, final int n2, final int n3, final int n4) {
        int i = 0;
        final int n5 = n3 - n;
        final int n6 = n4 - n2;
        // Zero motion still updates and resolves once.
        if (n5 == 0 && n6 == 0) {
            this.updateBounds(n3, n4);
            this.updateFollowCamera();
        }
        else {
            final boolean b = Math.abs(n5) >= Math.abs(n6);
            final int n7 = 8 * 64;
            final int n8 = b ? Math.abs(n5) : Math.abs(n6);
            while (i <= n8 && i < n8) {
                i += n7;
                // The last step is cut short to land exactly on the target.
                if (i >= n8) {
                    i = n8;
                }
                this.updateBounds(n5 * i / n8 + n, n6 * i / n8 + n2);
                this.updateFollowCamera();
            }
        }
    }
    
    /**
     * Sweeps from (n,n2) toward (n3,n4) in 8-pixel steps, the start included. posX and posY are
     * set onto the first floor found under the bounds' bottom edge. Nothing happens unless the
     * move goes down (n6 > 0), which also keeps the vertical divisor n8 at 1 or more. If no floor
     * is found, the position is unchanged.
     */
    public final void moveAndSnap(final int n, final int n2, final int n3, final int n4) {
        final int n5 = n3 - n;
        final int n6 = n4 - n2;
        // Step counts round up, so 1200 units give 3 steps.
        final int n7 = (Math.abs(n5) + 64 * 8 - 1) / (64 * 8);
        final int n8 = (Math.abs(n6) + 64 * 8 - 1) / (64 * 8);
        // Equal counts take the vertical path.
        final boolean b = n7 > n8;
        if (n6 <= 0) {
            return;
        }
        for (int n9 = 0; n9 <= (b ? n7 : n8); ++n9) {
            int n11;
            int n10;
            if (b) {
                n10 = n + ((n5 >= 0) ? 1 : -1) * (64 * 8) * n9;
                n11 = (n2 * n7 + n6 * n9) / n7;
                if (n5 > 0) {
                    if (n10 > n + n5) {
                        n10 = n + n5;
                        n11 = n2 + n6;
                    }
                }
                else if (n5 < 0) {
                    if (n10 < n + n5) {
                        n10 = n + n5;
                        n11 = n2 + n6;
                    }
                }
                else {
                    n10 = n;
                }
            }
            else {
                n11 = n2 + ((n6 >= 0) ? 1 : -1) * (64 * 8) * n9;
                n10 = (n * n8 + n5 * n9) / n8;
                if (n11 > n2 + n6) {
                    n10 = n + n5;
                    n11 = n2 + n6;
                }
            }
            this.updateBounds(n10, n11);
            final int top = this.bounds.bottom;
            // Offset from position to bottom edge, so the new posY puts the bottom on the floor.
            final int n12 = top - n11;
            final int floorY = this.findFloorY(n10, top);
            if (floorY >= 0) {
                this.posY = floorY - n12;
                this.posX = n10;
                return;
            }
        }
    }
    
    /**
     * n and i are in 1/64 units. Returns the surface y in that column, or i unchanged when the
     * point lies outside the map (Camera tile counts times 12 cells). Layer 1 is used unless only
     * layer 0 has a surface there.
     */
    public final int getGroundY(final int n, int i) {
        final int n2 = n / (64 * 8);
        int n3 = i / (64 * 8);
        if (n3 >= 0 && n3 < Camera.getTileRows() * 12 && n2 >= 0 && n2 < Camera.getTileCols() * 12) {
            MapLoader.fillCell(n2, n3, 1, GameWorld.cellTile);
            int surface = GameWorld.cellTile.getAngleHigh(n);
            MapLoader.fillCell(n2, n3, 0, GameWorld.cellTile);
            final int surface2 = GameWorld.cellTile.getAngleHigh(n);
            int n4;
            if (surface == -1 && surface2 != -1) {
                n4 = 0;
                surface = surface2;
            }
            else {
                n4 = 1;
            }
            if (surface != -1 && surface2 == -1) {
                n4 = 1;
            }
            // Walk up while the cell is fully solid, then down while it is empty
            for (; surface == 0 && n3 >= 0; surface = GameWorld.cellTile.getAngleHigh(n)) {
                --n3;
                MapLoader.fillCell(n2, n3, n4, GameWorld.cellTile);
                MapLoader.fillCell(n2, n3, 1, GameWorld.cellTile);
                final int surface3 = GameWorld.cellTile.getAngleHigh(n);
                MapLoader.fillCell(n2, n3, 0, GameWorld.cellTile);
                final int surface4 = GameWorld.cellTile.getAngleHigh(n);
                if (surface3 == -1 && surface4 != -1) {
                    n4 = 0;
                }
                if (surface3 != -1 && surface4 == -1) {
                    n4 = 1;
                }
                MapLoader.fillCell(n2, n3, n4, GameWorld.cellTile);
            }
            for (; surface == -1 && n3 < Camera.getTileRows() * 12; surface = GameWorld.cellTile.getAngleHigh(n)) {
                ++n3;
                MapLoader.fillCell(n2, n3, n4, GameWorld.cellTile);
                MapLoader.fillCell(n2, n3, 1, GameWorld.cellTile);
                final int surface5 = GameWorld.cellTile.getAngleHigh(n);
                MapLoader.fillCell(n2, n3, 0, GameWorld.cellTile);
                final int surface6 = GameWorld.cellTile.getAngleHigh(n);
                if (surface5 == -1 && surface6 != -1) {
                    n4 = 0;
                }
                if (surface5 != -1 && surface6 == -1) {
                    n4 = 1;
                }
                MapLoader.fillCell(n2, n3, n4, GameWorld.cellTile);
            }
            // Top of the final cell plus the surface offset, in pixels shifted to units.
            i = tileTop(n3) + (surface << 6);
        }
        return i;
    }
    
    /**
     * Also resets prevBounds, so a placement is never taken as motion.
     */
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.updateBounds(this.posX, this.posY);
        this.prevBounds.copyFrom(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }
    
    /**
     * Tries layer 1 first and layer 0 if empty. Returns -1 for no surface, a ceiling hit, or a
     * point n2 above the surface. Otherwise it climbs to the topmost surface of stacked cells.
     */
    public int findFloorY(final int n, final int n2) {
        MapLoader.fillCell(this.toTile(n, 64 * 8), this.toTile(n2, 64 * 8), 1, GameWorld.cellTile);
        int surface = GameWorld.cellTile.getAngleHigh(n >> 6);
        int n3;
        if (surface < 0) {
            MapLoader.fillCell(this.toTile(n, 64 * 8), this.toTile(n2, 64 * 8), 0, GameWorld.cellTile);
            surface = GameWorld.cellTile.getAngleHigh(n >> 6);
            n3 = 0;
        }
        else {
            n3 = 1;
        }
        if (surface >= 0 && !GameWorld.cellTile.isCeilingHit(n >> 6, GameWorld.cellTile.surfaceAngle(0))) {
            int floorY = (surface << 6) + tileTop(this.toTile(n2, 64 * 8));
            int row = this.toTile(n2, 64 * 8);
            if (n2 >= floorY) {
                // Climb through stacked solid cells up to the topmost surface
                for (; surface >= 0; surface = GameWorld.cellTile.getAngleHigh(n >> 6)) {
                    floorY = (surface << 6) + tileTop(row);
                    --row;
                    MapLoader.fillCell(this.toTile(n, 64 * 8), row, n3, GameWorld.cellTile);
                }
                MapLoader.fillCell(this.toTile(n, 64 * 8), this.toTile(floorY, 64 * 8), n3, GameWorld.cellTile);
                Math.abs(0 - GameWorld.cellTile.surfaceAngle(0));
                return floorY;
            }
        }
        return -1;
    }
    
    public abstract void update();
    
    // Floor division by the cell size; the second argument is not used
    public int toTile(final int n, final int n2) {
        // toTile(-1) = -1, toTile(0) = 0, toTile(1023) = 1, with cells of 512 units.
        return (n > 0) ? (n / (8 * 64)) : ((n - (8 * 64 - 1)) / (8 * 64));
    }
    
    public void tick() {
    }
    
    /**
     * True when bounds meet the view widened by n pixels on each side, in 1/64 units, so a margin
     * of 40 adds 2560.
     */
    public final boolean isNearView(final int n) {
        final Point camera = Camera.getCamera();
        // Addition binds tighter than shift, so this is (camera.x + offsetX) << 6.
        GameWorld.viewRect.set(camera.x + Camera.offsetX << 6, camera.y + Camera.offsetY << 6, Camera.VIEW_W << 6, Camera.VIEW_H << 6);
        final ImageFrame viewRect = GameWorld.viewRect;
        viewRect.left -= n << 6;
        final ImageFrame viewRect2 = GameWorld.viewRect;
        viewRect2.right += n << 6;
        final ImageFrame viewRect3 = GameWorld.viewRect;
        viewRect3.top -= n << 6;
        final ImageFrame viewRect4 = GameWorld.viewRect;
        viewRect4.bottom += n << 6;
        return this.bounds.intersects(GameWorld.viewRect);
    }
}

package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Scrollable camera and the tiled map layers of the current stage.
 *
 */
public final class Camera implements BaseConstants {
	
	/** Top-left corner of the view in map pixels. */
	private static Point camera = new Point();
	/** Horizontal movement mode: 0 = smooth follow, 1 = glide, 2 = snap */
	private static int modeX = 2;
	/** Vertical movement mode: 0 = smooth follow, 1 = glide, 2 = snap */
	private static int modeY = 2;
	
	/** Map width in chunks */
	private static int mapCols;
	/** Map height in chunks */
	private static int mapRows;
	/** The stage image sheet */
	public static ImageResource mapImage;
	/** Chunk definitions, 6x6 tile cells each */
	public static short[][][] chunks;
	/** Chunk indexes of the layer drawn by renderBack */
	public static short[][] backLayer;
	/** Chunk indexes of the layer drawn by renderFront */
	public static short[][] frontLayer;
	/** Tiles per row of the stage image sheet */
	private static int tileSetCols = 16;
	/** Target left edge of the scroll area */
	private static int targetX;
	/** Target bottom edge of the scroll area */
	private static int targetY;
	/** Target top edge of the scroll area */
	private static int targetTop;
	/** Target right edge of the scroll area */
	private static int targetRight;
	/** Current left edge of the scroll area, moves towards targetX */
	public static int viewLeft;
	/** Current bottom edge of the scroll area, moves towards targetY */
	public static int viewBottom;
	/** Current top edge of the scroll area, moves towards targetTop */
	public static int viewTop;
	/** Current right edge of the scroll area, moves towards targetRight */
	public static int viewRight;

	private static int shakeTimer;
	private static GameMenu focus;
	private static boolean paused;
	/** Current step of loadNextStep */
	private static int loadStep = 0;
	private static DataInputStream mapReader;
	/** Unused table, three values per row */
	private static int[] cameraData = { 0, 24, 0, 60, 80, 1, 100, 0, 
		1, 120, 44, 0, 216, 58, 1, 296, 12, 0,
		352, 72, 0, 386, 36, 1 };
	/** Stream of the map data file */
	private static InputStream mapStream;
	
	/** Width of the viewport display field */
	public static final int VIEW_W = Config.screenWidth;
	/** Height of the viewport display field */
	public static final int VIEW_H = Config.screenHeight;
	
	/** Horizontal border between the screen and the viewport */
    public static final int offsetX = (Config.screenWidth - Camera.VIEW_W) >> 1;
    /** Vertical border between the screen and the viewport */
    public static final int offsetY = (Config.screenHeight - Camera.VIEW_H) >> 1;
	
	/** Removes all the currently loaded stage data. */
	public static void unload() {
        mapImage = null;
        chunks = null;
        backLayer = null;
        frontLayer = null;
        Sprites.releaseAll();
	}

	/** Sets the target left edge of the scroll area. */
	public static void setTargetX(int xTarget) {
		// The left edge jumps straight to a target that widens the area. A target that narrows it
		// starts from the current view edge and eases in by 5 pixels per frame in updateCamera, so
		// the view is never cut in one step.
		targetX = xTarget;
		if (targetX <= camera.x)
			viewLeft = targetX;
		else
			viewLeft = camera.x;
	}

	/** Sets the target right edge of the scroll area. */
	public static void setTargetRight(int xTarget) {
		// Same rule as setTargetX: widening applies at once, and narrowing eases in from the
		// view's right edge.
		targetRight = xTarget;
		if (targetRight >= camera.x + VIEW_W)
			viewRight = targetRight;
		else
			viewRight = camera.x + VIEW_W;
	}

	/** Sets the target bottom edge of the scroll area. */
	public static void setTargetY(int yTarget) {
		// Same rule for the bottom edge: widening applies at once, and narrowing eases in from the
		// view's bottom edge.
		targetY = yTarget;
		if (camera.y + VIEW_H > targetY)
			viewBottom = camera.y + VIEW_H;
		else
			viewBottom = targetY;
	}

	/** Sets the target top edge of the scroll area. */
	public static void setTargetTop(int yTarget) {
		// Same rule for the top edge: widening applies at once, and narrowing eases in from the
		// camera's top.
		targetTop = yTarget;
		if (camera.y < targetTop)
			viewTop = camera.y;
		else
			viewTop = targetTop;
	}

	/** Starts a short vertical shake; the argument is ignored. */
	public static void shake(int intensity) {
		shakeTimer = 8;
	}

	/**
	 * Draws the visible part of one map layer, skipping empty chunks.
	 */
	private static void drawLayer(GraphicsContext g, short[][] layer) {
		
		// Visible range in 16-pixel tiles, with exclusive ends rounded up. With camera.x 40 and a
		// view 480 wide, columns 2 to 32 are drawn.
		int firstCol = ((camera.x + offsetX) / 16);
		int endCol = ((camera.x + VIEW_W + 16 - 1 + offsetX) / 16);
		int firstRow = ((camera.y + offsetY) / 16);
		int endRow = ((camera.y + VIEW_H + 16 - 1 + offsetY) / 16);
		
		int lastChunkX = -1, cellY;
		for (int tile_x = firstCol; tile_x < endCol; tile_x++) {
			int row;
			int chunkX = tile_x / 6;
			// new chunk column? skip it if all of its visible chunks are empty
			if (chunkX != lastChunkX) {
				row = firstRow / 6;
				// Chunk rows holding any visible tile, with the end rounded up: tile rows 4 to 19
				// give chunk rows 0 to 3.
				for (; row < ((endRow + 6 - 1) / 6); row++) {

					if (tileValue(layer, chunkX, row) != 0)
						break;
				}
				lastChunkX = tile_x / 6;
				if (row >= ((endRow + 6 - 1) / 6)) {
					// jump to the last tile column of this chunk
					tile_x = (((chunkX + 1) * 6) - 1);
					// The loop increment then lands on the first column of the next chunk.
					continue;
				}
			}
			

			for (int tile_y = firstRow; tile_y < endRow; tile_y++) {
				// An empty chunk skips the rest of its six rows in this column the same way.
				if (tileAt(layer, tile_x, tile_y) == 0) {
					tile_y = (((tile_y / 6 + 1) * 6) - 1);
					continue;
				}

				// get current block tex offsets
				row = tile_x % 6; cellY = tile_y % 6;

				// get current block data

				short cell = chunks
					[tileAt(layer, tile_x, tile_y)]
					[row][cellY];
				// The top two bits of a cell are drawing flags: bit 15 adds 1 and bit 14 adds 2 to
				// the transform. The low 14 bits are the tile index, and 0 means no tile.
				boolean highFlag = ((cell & 0x8000) != 0);
				boolean lowFlag = ((cell & 0x4000) != 0);
				int transform = 0;
				if (lowFlag) transform |= 2;
				if (highFlag) transform |= 1;
				int tileIndex = cell & 0x3FFF;
				
				// block chr index != 0?
				if (mapImage != null && tileIndex != 0) {

					// get coordinates
					int sx = tileIndex % tileSetCols; 
					// Sheet position in tiles: index 37 with 16 tiles per row is column 5, row 2,
					// which is source pixel 80, 32.
					int sy = tileIndex / tileSetCols;
					// draw the tile
					TextRenderer.drawImageAt(g, mapImage, sx << 4, sy << 4, 16, 16, transform, (tile_x << 4) - camera.x, (tile_y << 4) - camera.y, 16 | 4);

				}
			}

		}
	}

	/**
	 * Tile coordinates to chunk coordinates: tile 13 lies in chunk 2.
	 */
	private static int tileAt(short[][] layer, int tileCol, int tileRow) {
		return tileValue(layer, tileCol / 6, tileRow / 6);
	}

	
	/** Moves the camera towards its focus and keeps it inside the scroll area. */
	public static void updateCamera() {
		if (focus == null || paused)
			return;
		
		
		// A map narrower than the view is centred and never scrolls.
		if (getMapWidth() < VIEW_W) {
			camera.x = (VIEW_W - getMapWidth()) / 2;
		} else {
			final int focusX = focus.getPixelX() - (VIEW_W >> 1) - offsetX;
	
			switch (modeX) {
			case 2: // snap
				
				camera.x = focusX;
				modeX = 0;
				break;
			case 1: // glide
				// Glide moves a fifth of the gap plus 5 pixels per frame, so a gap of 100 gives
				// 25. It ends once a step reaches or passes the target. Small gaps can overshoot
				// by a few pixels, which smooth follow then takes back.
				int goalX = focusX < 0 ? 0 : focusX;
				int delta = (goalX - camera.x);
				int numFrames = 5, scaledStepX = (delta * 100) / numFrames;
				int oldX = camera.x;
				camera.x = scaledStepX / 100 + oldX + (scaledStepX == 0 ? 0 : scaledStepX > 0 ? numFrames : -numFrames);
				
				if ((goalX * 100 - camera.x * 100) * scaledStepX <= 0)
					modeX = 0;
				break;
			case 0: // smooth follow
				camera.x = TextRenderer.stepTowards(camera.x, focusX, 3, 6, 4);
				break;
			}
	
			// move the scroll edges towards their targets
			if (viewLeft > targetX) {
				if ((viewLeft -= 5) < targetX)
					viewLeft = targetX;
			} else if (viewLeft < targetX) {
				if ((viewLeft += 5) > targetX)
					viewLeft = targetX;
			}
	
			if (viewRight < targetRight) {
				if ((viewRight += 5) > targetRight)
					viewRight = targetRight;
			} else if (viewRight > targetRight) {
				if ((viewRight -= 5) < targetRight)
					viewRight = targetRight;
			}
	
			// Hitting a scroll edge ends any glide or snap.
			if (camera.x < viewLeft - offsetX) {
				camera.x = viewLeft - offsetX;
				modeX = 0;
			}
			// The right limit applies only while the area ends short of the map width.
			if (viewRight != getMapWidth() && camera.x > viewRight - VIEW_W - offsetX) {
				camera.x = viewRight - VIEW_W - offsetX;
				modeX = 0;
			}
	
			// An area narrower than the view centres the camera between its edges.
			if (viewRight != getMapWidth() && Math.abs(viewRight - viewLeft) < VIEW_W) {
				camera.x = (viewRight + viewLeft - (VIEW_W)) >> 1;
				modeX = 0;
			}
		}
		
		if (getMapHeight() < VIEW_H) {
			camera.y = (VIEW_H - getMapHeight()) / 2;
		} else {
			final int focusY = focus.getPixelY() - (VIEW_H >> 1) - offsetY;
	
			switch (modeY) {
			case 2: // snap
				camera.y = focusY;
				modeY = 0;
				break;
			case 1: // glide
				int goalY = focus.getPixelY() - (VIEW_H >> 1);
				
				goalY = (goalY < 0 ? 0 : goalY);
				int numFrames = 5, scaledStepY = ((goalY - camera.y) * 100) / numFrames;
				int oldY = camera.y;
				camera.y = (scaledStepY / 100) + oldY + (scaledStepY == 0 ? 0 : scaledStepY > 0 ? numFrames : -numFrames);
				
				if ((goalY * 100 - camera.y * 100) * scaledStepY <= 0)
					modeY = 0;
				
				break;
			case 0: // smooth follow
				camera.y = TextRenderer.stepTowards(camera.y, focusY, 3, 6, 4);
				break;
			}
	
			
			if (viewBottom > targetY) {
				if ((viewBottom -= 5) < targetY)
					viewBottom = targetY;
			} else if (viewBottom < targetY) {
				if ((viewBottom += 5) > targetY)
					viewBottom = targetY;
			}
	
			if (viewTop < targetTop) {
				if ((viewTop += 5) > targetTop)
					viewTop = targetTop;
			} else if (viewTop > targetTop) {
				if ((viewTop -= 5) < targetTop)
					viewTop = targetTop;
			}
	
			// When the area is shorter than the view the top limit wins, because the bottom check
			// is then skipped.
			if (camera.y < viewTop - offsetY) {
				camera.y = viewTop - offsetY;
				modeY = 0;
			} else if (camera.y > viewBottom - VIEW_H - offsetY) {
				camera.y = viewBottom - VIEW_H - offsetY;
				modeY = 0;
			}
		}
		
		// Over the eight frames the offsets are -3, 2, -2, 1, -1, 0, 0, 0 pixels. The clamp to the
		// map runs only on shake frames.
		if (shakeTimer > 0) {
			shakeTimer--;
			int shakeOffset = (shakeTimer * (6)) / (6+8);
			camera.y += (shakeTimer % 2 == 0 ? shakeOffset : -shakeOffset);
			if (camera.x < 0)
				camera.x = 0;
			if (camera.x + VIEW_W > getMapWidth())
				camera.x = getMapWidth() - VIEW_W;
			if (camera.y < 0)
				camera.y = 0;
			if (camera.y + VIEW_H > getMapHeight())
				camera.y = getMapHeight() - VIEW_H;
		}
	}
	
	public static boolean isCameraIdle() {
		// Idle means no glide or snap is pending, or the camera is not updating at all.
		return focus == null || paused || modeX == 0 && modeY == 0;
	}

	public static Point getCamera() {
		// This returns the live point, so changing it moves the camera.
		return camera;
	}

	public static void snapCamera() {
		modeX = 0;
		modeY = 0;
		
		if (focus != null) {
			// Centres on the focus, then updateCamera applies the scroll limits. With both modes
			// at 0, that pass also takes one smooth-follow step.
			camera.x = focus.getPixelX() - (VIEW_W >> 1);
			camera.y = focus.getPixelY() - (VIEW_H >> 1);
		}
		updateCamera();
	}

	/** Makes the camera glide towards its focus. */
	public static void followCamera() {
		// The glide takes its first step on this call, not on the next frame.
		modeX = 1;
		modeY = 1;
		updateCamera();
	}

	/**
	 * Get the current map width in pixels.
	 */
	public static int getMapWidth() {
		// A chunk is 6 tiles of 16 pixels, so 20 chunks give 1920 pixels.
		return (mapCols * 16) * 6;
	}

	/**
	 * Get the current map height in pixels.
	 */
	public static int getMapHeight() {
		return (mapRows * 16) * 6;
	}
	
	public static int getChunkCols() {
		return mapCols;
	}

	public static int getChunkRows() {
		return mapRows;
	}

	/**
	 * Get the chunk index in the given layer at the given chunk coordinates;
	 * columns past the map width repeat the last four columns.
	 */
	private static int tileValue(short[][] layer, int tx, int ty) {
		// Columns past the width cycle through the last four: with 20 columns, column 22 reads
		// column 18. This needs mapCols of at least 4, and ty must be below mapRows.
		return layer[tx >= mapCols ? mapCols - 4 + ((tx - mapCols) % 4) : tx][ty];
	}

	public static void setFocus(GameMenu player) {
		// Only a new focus starts a glide; setting the same one again just unpauses.
		if (Camera.focus != player) {
			modeX = 1;
			modeY = 1;
		}
	
		focus = player;
		paused = false;
	}

	/**
	 * Advances to the next step in the loading pipeline:
	 * 0 = load the stage image, 
	 * 1 = open the map data, 
	 * 2 = read the map size, 
	 * 3 = read the chunk definitions, 
	 * 4 = read the first layer, 
	 * 5 = read the second layer, 
	 * 6 = finish.
	 */
	public static boolean loadNextStep(String levelName) {
		// One step runs per call, so loading can spread over frames. Every call advances, even if
		// its step failed. Only step 6 returns true, and it rewinds to step 0 for the next stage.
		switch (loadStep) {
		// load the stage image
		case 0:
			try {
				// An image already loaded is kept; unload clears it.
				if (mapImage == null) {
					mapImage = ImageResource.load(GameManager.getResourceAsStream("/map/stage" + levelName + ".png"));
				}

				tileSetCols = TextRenderer.halfRoundUp(mapImage.getHeight() / 16);

			} catch (Exception e) {
			}

			break;

		// open the map data
		case 1:

			mapStream = GameManager.getResourceAsStream("/map/" + levelName + ".pm"); 
			mapReader = new DataInputStream(mapStream);
			break;

		// header: map size in chunks, stored as unsigned bytes
		case 2:
			try {
				// readByte is signed; adding 256 maps -128..-1 to 128..255.
				mapCols = mapReader.readByte();
				mapRows = mapReader.readByte();

				if (mapCols < 0) {
					mapCols += 256;
				}
				if (mapRows < 0) {
					mapRows += 256;
				}

				backLayer = new short[mapCols][mapRows];
				frontLayer = new short[mapCols][mapRows];
			} catch (Exception e) {
			}

			break;

		// chunk definitions: count, an unused short, then 6x6 cells per chunk
		case 3:
			try {
				// Cells are stored x-major, six y values per x, matching the [x % 6][y % 6] lookup
				// in drawLayer.
				int tileCount = mapReader.readShort();
				mapReader.readShort();
				chunks = new short[tileCount][6][6];
				
				for (int tile = 0; tile < tileCount; tile++) {
					for (int tileX = 0; tileX < 6; tileX++) {
						for (int tileY = 0; tileY < 6; tileY++)
							chunks[tile][tileX][tileY] = mapReader.readShort();
					}
				}
			} catch (Exception e) {
			}
			break;

		// Read chunk indexes of the first layer
		case 4:
			try {
				// Indexes are stored column by column. The arrays come from step 2, so that step
				// must have succeeded.
				for (int tile_x = 0; tile_x < mapCols; tile_x++) {
					for (int tile_y = 0; tile_y < mapRows; tile_y++) {
						backLayer[tile_x][tile_y] = mapReader.readShort();
					}
				}
			} catch (Exception e) {
			}
			break;

		// Read chunk indexes of the second layer
		case 5:
			try {
				for (int tile_x = 0; tile_x < mapCols; tile_x++) {
					for (int tile_y = 0; tile_y < mapRows; tile_y++) {
						frontLayer[tile_x][tile_y] = mapReader.readShort();
					}
				}
				
				if (mapReader != null) {
					mapReader.close();
				}
			} catch (Exception e) {
			}
			break;

		// Finalize read process
		case 6:
			// Targets and current edges both cover the whole map, so nothing eases in after
			// loading.
			targetX = 0;
			viewLeft = 0;
			 
			targetTop = 0;
			viewTop = 0;
			
			targetRight = getMapWidth();
			viewRight = getMapWidth();
			
			targetY = getMapHeight();
			viewBottom = getMapHeight();
			loadStep = 0;
			return true;
		}
		// register for step increment
		loadStep++;
		
		return false;
	}

	public static void renderFront(GraphicsContext g) {
		Background.drawCurrent(g);
		drawLayer(g, frontLayer);
	}

	public static void setPaused(boolean pause) {
		// While paused, updateCamera leaves the camera unchanged.
		paused = pause;
	}

	public static void renderBack(GraphicsContext g) {
		drawLayer(g, backLayer);
	}

	public static void drawBorders(GraphicsContext g) {

		if ((offsetX <= 0 && offsetY <= 0))
			return;

		if (offsetY > 0) {
			g.setColor(0x000000FF);
			TextRenderer.fillScaledRect(g, 0, 0, Config.screenWidth, offsetY);
			TextRenderer.fillScaledRect(g, 0, Config.screenHeight - (offsetY), Config.screenWidth, offsetY);
		}

		if (offsetX > 0) {
			g.setColor(0x000000FF);
			TextRenderer.fillScaledRect(g, 0, 0 + offsetY, offsetX, Config.screenHeight - ((offsetY) << 1));
			TextRenderer.fillScaledRect(g, Config.screenWidth - offsetX, 0 + offsetY, offsetX, Config.screenHeight - (offsetY << 1));
		}
	}
}

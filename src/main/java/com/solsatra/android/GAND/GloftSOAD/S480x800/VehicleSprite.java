/*
 * Moves a body with a box through a tile map of 512-unit tiles, each split into 64-unit sub-cells,
 * in one of two modes. In state 0 it slides along the ground by a signed speed along a heading,
 * and in state 1 it flies by a velocity vector under gravity. Each update call applies gravity and
 * turns the mode's motion into a step for the frame. It then uses up that step in a loop that can
 * switch modes partway: a sharp bend or missing ground launches the body, and a floor met in
 * flight lands it. Map geometry goes through MapLoader.fillCell into four static TileCollision
 * buffers that every instance shares. update reads these buffers directly or through findLeftWall,
 * findRightWall and findFloorY, while attachTo ties the position to the anchor's bounding box, and
 * hits on walls, ceilings and ground lower a crash counter that isDead reads.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class VehicleSprite extends GameWorld {
  /**
   * Scratch buffer for the ground-sliding pass of update. It and the three buffers below are
   * static, so every instance shares them, and each is refilled by MapLoader.fillCell just before
   * it is read; a read after another call may see a different cell.
   */
  private static TileCollision scanLine;
  /**
   * Last start point given to attachTo; the anchor's bounds are computed from it.
   */
  private int startX;
  private int startY;
  
  /**
   * Buffer for the landing cell, where the new heading is read, and for the ceiling probe above a
   * rising body.
   */
  private static TileCollision probeLine;
  
  /**
   * Buffer for the cell that holds the probed point in findFloorY, findLeftWall and findRightWall.
   */
  private static TileCollision cellLine;
  
  /**
   * Buffer for the cell beside the probed one in the wall finders: tile x+1 in findLeftWall, tile
   * x-1 in findRightWall.
   */
  private static TileCollision neighborLine;
  
  /**
   * Object whose bounding box sets the body's size; getAnchorX and getAnchorY map the body
   * position back to its coordinates.
   */
  private GameWorld anchor;
  
  /**
   * Flight velocity in world units per update; while airborne, gravity is added to velY on each
   * update.
   */
  private int velX;
  
  private int velY;
  
  /**
   * Horizontal centre of the box; posY below is its foot, the point that rests on the surface.
   */
  private int posX;
  
  private int posY;
  
  /**
   * Distance from the anchor's start point to posX and posY, fixed in attachTo and subtracted by
   * getAnchorX and getAnchorY.
   */
  private int offsetX;
  
  private int offsetY;
  
  /**
   * Signed speed along heading while sliding; its sign sets the direction of travel along the
   * slope.
   */
  private int speed;
  
  /**
   * Surface angle in degrees that the body slides along; set to 0 on take-off.
   */
  private int heading;
  
  /**
   * Movement still to apply in this update; the loop in update runs until both parts reach zero.
   */
  private int stepX;
  
  private int stepY;
  
  /**
   * 0 means sliding on the ground and 1 means flying; update switches between them.
   */
  private int state;
  
  /**
   * Half the box width; wall probes are taken at posX plus halfWidth on the right and at posX plus
   * negHalfWidth on the left.
   */
  private int halfWidth;
  
  private int negHalfWidth;
  
  /**
   * Vertical offset from the foot at which flight wall probes are taken; -512 is one tile above
   * the foot. probeBack starts with the same value and is used when moving left.
   */
  private int probeFront = -512;
  
  private int probeBack = this.probeFront;
  
  /**
   * Contact budget: landings, ceiling hits and most wall hits take off one, and isDead reports
   * true once it is zero or less. Starting at 1, the first such contact ends it.
   */
  private int crashCount = 1;
  
  /**
   * Set by a flight wall hit to end the current sampling loop early, and cleared again before that
   * loop is left; stop also sets it.
   */
  private boolean hitWall;
  
  /**
   * When set, flight skips the wall and ceiling checks, and the listener is given the vertical
   * velocity on landing.
   */
  private IndexListener listener;
  
  static {
    scanLine = new TileCollision();
    probeLine = new TileCollision();
    cellLine = new TileCollision();
    neighborLine = new TileCollision();
  }
  
  /**
   * Places the body with attachTo first, so it starts airborne with the given velocity; layer then
   * selects the map layer that every fillCell call reads.
   */
  public VehicleSprite(int startX, int startY, int velX, int velY, GameWorld anchor, int layer) {
    attachTo(startX, startY, velX, velY, anchor);
    this.layer = layer;
  }
  
  /**
   * Stores only the anchor and layer: position, box size and velocity stay zero and state stays 0
   * (ground) until attachTo is called.
   */
  public VehicleSprite(GameWorld anchor, int layer) {
    this.anchor = anchor;
    this.layer = layer;
  }
  
  // Returns the x of a wall met when moving left, or -1 when there is none.
  private int findLeftWall(int x, int y) {
    // The neighbour is the tile to the right of the probe, and both cells are read at sub-row
    // y>>6.
    MapLoader.fillCell(toTile(x, 512) + 1, toTile(y, 512), this.layer, neighborLine);
    MapLoader.fillCell(toTile(x, 512), toTile(y, 512), this.layer, cellLine);
    int neighborLow = neighborLine.getWallOffset(y >> 6);
    int currentLow = cellLine.getWallOffset(y >> 6);
    int wallX;
    // First case: the current cell has a wall offset and its right neighbour has none. It blocks
    // when the current surface is at least 45 degrees off the heading, or when the body is level
    // and the neighbour's floor at its left column is missing or differs by 4 or more sub-cells
    // from the current floor at its right column.
    if (neighborLow < 0 && currentLow >= 0) {
      int diff = Math.abs(this.heading - cellLine.surfaceAngle(this.heading));
      // Folds the difference into 0..180, so headings 350 and 10 differ by 20, not 340.
      int angleDiff = diff > 180 ? 360 - diff : diff;
      int neighborHigh = neighborLine.getFloorOffset(0);
      int highDiff = Math.abs(neighborHigh - cellLine.getFloorOffset(7));
      if (angleDiff >= 45 || this.heading == 0 && (neighborHigh < 0 || highDiff >= 4)) {
        // An offset of 0 is read as 7, the last sub-column.
        if (currentLow == 0)
          currentLow = 7; 
        // Wall x is the tile's left edge, plus the offset in 64-unit sub-columns, plus one
        // sub-column; offset 3 gives tileLeft + 256. The hit counts only when the probe is at or
        // left of that x.
        wallX = GameWorld.tileLeft(toTile(x, 512)) + (currentLow << 6) + 64;
        if (x <= wallX)
          return wallX; 
      } 
    } 
    // A low nibble of 8 in the neighbour but not in the current cell means no wall at all, and the
    // second case is skipped.
    if (neighborLine.getNibbleLow(y >> 6) == 8 && cellLine.getNibbleLow(y >> 6) != 8) {
      wallX = -1;
    } else {
      // Second case: the current offset is 0 and the neighbour has a wall. The neighbour's own
      // surface must be at least 45 degrees off the heading, and its offset, with 0 read as 7,
      // places the wall inside tile x+1.
      if (currentLow == 0 && neighborLow >= 0) {
        int diff = Math.abs(this.heading - neighborLine.surfaceAngle(this.heading));
        if ((diff > 180 ? 360 - diff : diff) >= 45) {
          int offset = neighborLow != 0 ? neighborLow : 7;
          wallX = GameWorld.tileLeft(toTile(x, 512) + 1) + (offset << 6) + 64;
          if (x <= wallX)
            return wallX; 
        } 
      } 
      wallX = -1;
    } 
    return wallX;
  }
  
  // Returns the x of a wall met when moving right, or -1 when there is none.
  private int findRightWall(int x, int y) {
    // Mirror of findLeftWall: the neighbour is the tile to the left, and floor columns 7 and 0
    // swap roles. The wall x is one sub-column before the offset instead of after it, and the hit
    // counts when the probe is at or right of it. Offsets of 0 are used as they are.
    MapLoader.fillCell(toTile(x, 512) - 1, toTile(y, 512), this.layer, neighborLine);
    MapLoader.fillCell(toTile(x, 512), toTile(y, 512), this.layer, cellLine);
    int neighborLow = neighborLine.getWallOffset(y >> 6);
    int currentLow = cellLine.getWallOffset(y >> 6);
    int wallX;
    if (neighborLow < 0 && currentLow >= 0) {
      int diff = Math.abs(this.heading - cellLine.surfaceAngle(this.heading));
      int angleDiff = diff > 180 ? 360 - diff : diff;
      int neighborHigh = neighborLine.getFloorOffset(7);
      int highDiff = Math.abs(neighborHigh - cellLine.getFloorOffset(0));
      if (angleDiff >= 45 || this.heading == 0 && (neighborHigh < 0 || highDiff >= 4)) {
        // Offset 3 gives tileLeft + 192.
        wallX = GameWorld.tileLeft(toTile(x, 512)) + (currentLow << 6) - 64;
        if (x >= wallX)
          return wallX; 
      } 
    } 
    if (neighborLine.getNibbleLow(y >> 6) == 8 && cellLine.getNibbleLow(y >> 6) != 8) {
      wallX = -1;
    } else {
      if (currentLow == 0 && neighborLow >= 0) {
        int diff = Math.abs(this.heading - neighborLine.surfaceAngle(this.heading));
        if ((diff > 180 ? 360 - diff : diff) >= 45) {
          wallX = GameWorld.tileLeft(toTile(x, 512) - 1) + (neighborLow << 6) - 64;
          if (x >= wallX)
            return wallX; 
        } 
      } 
      wallX = -1;
    } 
    return wallX;
  }
  
  /**
   * Projects the velocity onto the direction of angle (a dot product). Dividing by 100 matches the
   * scale the code gives TextRenderer.sin and cos everywhere: if cos(0) returns 100, then velX
   * 1000 and velY 0 at angle 0 give speed 1000.
   */
  private void composeSpeed(int angle) {
    this.speed = (this.velY * TextRenderer.sin(angle) + this.velX * TextRenderer.cos(angle)) / 100;
  }
  
  /**
   * Inverse of composeSpeed: splits speed into velX and velY along angle. A wall hit runs this,
   * zeroes velX, then runs composeSpeed, so only the vertical part's share along the slope is
   * kept; on flat ground that leaves speed 0.
   */
  private void decomposeSpeed(int angle) {
    this.velX = this.speed * TextRenderer.cos(angle) / 100;
    this.velY = this.speed * TextRenderer.sin(angle) / 100;
  }
  
  public final void attachTo(int startX, int startY, int velX, int velY, GameWorld anchor) {
    // Starts airborne. updateBounds runs before the bounding box is read, so the offsets come from the
    // box after that call.
    this.state = 1;
    this.startX = startX;
    this.startY = startY;
    this.velX = velX;
    this.velY = velY;
    this.anchor = anchor;
    this.anchor.updateBounds(this.startX, this.startY);
    ImageFrame bounds = this.anchor.getBounds();
    // posX is the box's horizontal centre and posY its foot. halfWidth is used to probe walls
    // at the sides.
    this.posX = bounds.left + bounds.right >> 1;
    this.posY = bounds.bottom;
    // Example: bounds left 100, right 300 and bottom 500 with start (150, 400) give posX 200, posY
    // 500, offsets 50 and 100, and halfWidth 100.
    this.offsetX = this.posX - this.startX;
    this.offsetY = this.posY - this.startY;
    this.halfWidth = bounds.getWidth() >> 1;
    this.negHalfWidth = -this.halfWidth;
  }
  
  @Override
  public final void close() {}
  
  // Returns the ground y under the given point, or -1 when the point is above it or blocked.
  @Override
  public final int findFloorY(int x, int y) {
    // Reads the floor height at sub-column x>>6 of the cell holding the point; a negative height
    // or a ceiling hit at that column ends with -1.
    MapLoader.fillCell(toTile(x, 512), toTile(y, 512), this.layer, cellLine);
    int height = cellLine.getFloorOffset(x >> 6);
    if (height >= 0 && !cellLine.isCeilingHit(x >> 6, cellLine.surfaceAngle(this.heading))) {
      // groundY is the row's top plus the height in 64-unit sub-rows.
      int groundY = (height << 6) + GameWorld.tileTop(toTile(y, 512));
      int row = toTile(y, 512);
      // Only a point at or below that surface is on ground. The loop then climbs rows while each
      // one still has a floor at this column and keeps the surface of the highest. Example: row 5
      // with height 3, row 4 with height 7 and row 3 with none give tileTop(4) + 448.
      if (y >= groundY) {
        for (; height >= 0; height = cellLine.getFloorOffset(x >> 6)) {
          groundY = (height << 6) + GameWorld.tileTop(row);
          row--;
          MapLoader.fillCell(toTile(x, 512), row, this.layer, cellLine);
        } 
        // Leaves cellLine holding the cell under the returned ground.
        MapLoader.fillCell(toTile(x, 512), toTile(groundY, 512), this.layer, cellLine);
        Math.abs(this.heading - cellLine.surfaceAngle(this.heading));
        return groundY;
      } 
    } 
    return -1;
  }
  
  /**
   * Turns the body's centre back into the anchor's coordinate using the offset fixed in attachTo.
   */
  public final int getAnchorX() {
    return this.posX - this.offsetX;
  }
  
  public final int getAnchorY() {
    return this.posY - this.offsetY;
  }
  
  public final boolean isDead() {
    return (this.crashCount <= 0);
  }
  
  /**
   * Only a grounded body can be launched, and an airborne one ignores the call. The pending step
   * is cleared, so the new velocity takes effect from the next update.
   */
  public final void launch(int velX, int velY) {
    if (this.state != 0)
      return; 
    this.state = 1;
    this.velX = velX;
    this.velY = velY;
    this.stepX = 0;
    this.stepY = 0;
  }
  
  @Override
  public final void render(GraphicsContext graphics) {}
  
  @Override
  public final void onPlayerTouch(GameMenu player, int value) {}
  
  @Override
  public final void updateBounds(int x, int y) {}
  
  public final void resetCrashes(int count) {
    this.crashCount = 2;
  }
  
  public final void setListener(IndexListener listener) {
    this.listener = listener;
  }
  
  /**
   * Clears all motion and sets hitWall, which the next flight pass clears before sampling.
   */
  public final void stop() {
    this.speed = 0;
    this.velX = 0;
    this.velY = 0;
    this.stepX = 0;
    this.stepY = 0;
    this.hitWall = true;
  }
  
  @Override
  public final int toTile(int value, int tileSize) {
    // Floor division by 512 that also rounds negative values down: 1000 gives 1, -1 gives -1 and 0
    // gives 0.
    return (value > 0) ? (value / 512) : ((value - 511) / 512);
  }
  
  @Override
  public final void update() {
    // First pass applies gravity. On the ground it speeds the body up or slows it along the slope
    // by the sine of the heading, but only while it already moves, so a stopped body stays put; in
    // the air it adds to velY.
    switch (this.state) {
      case 0:
        if (this.speed != 0)
          this.speed += GameWorld.gravity * TextRenderer.sin(this.heading) / 100; 
        break;
      case 1:
        this.velY += GameWorld.gravity;
        break;
      default:
        break;
    } 
    // Second pass turns this frame's motion into a step: speed along heading while sliding, or the
    // velocity itself while flying.
    switch (this.state) {
      case 0:
        this.stepX = this.speed * TextRenderer.cos(this.heading) / 100;
        this.stepY = this.speed * TextRenderer.sin(this.heading) / 100;
        break;
      case 1:
        this.stepX = this.velX;
        this.stepY = this.velY;
        break;
      default:
        break;
    } 
    // Uses up the step until both parts are zero. A mode switch jumps back here with the leftover
    // step, so the rest is finished in the new mode within the same update.
    moveLoop:
    while (this.stepX != 0 || this.stepY != 0) {
      switch (this.state) {
        case 0: {
          // Sliding along the ground surface.
          int tileX = toTile(this.posX, 512);
          int tileY = toTile(this.posY, 512);
          MapLoader.fillCell(this.posX / 512, this.posY / 512, this.layer, scanLine);
          int prevAngle = scanLine.surfaceAngle(this.heading);
          boolean finished = false;
          int prevSpeed = this.speed;
          // Each pass moves at most to the next tile edge along one axis, snaps the foot to the
          // surface found there, and re-aims what is left of the step along that surface.
          while (true) {
            int prevX = this.posX;
            int prevY = this.posY;
            int angle = scanLine.surfaceAngle(prevAngle);
            // Wrapped turn between the previous and current surface angles; 40 degrees or more
            // means the ground bends away too sharply to follow.
            int turn = Math.abs(prevAngle - angle);
            if (turn > 180)
              turn = 360 - turn; 
            if (turn >= 40) {
              // The slope changes too sharply: take off.
              this.velX = this.speed * TextRenderer.cos(prevAngle) / 100;
              this.velY = this.speed * TextRenderer.sin(prevAngle) / 100;
              this.state = 1;
              this.heading = 0;
              continue moveLoop;
            } 
            boolean horizontal;
            // Slopes steeper than 45 degrees (46..135 or 226..315) are followed by stepping in y
            // and solving x from the wall offset, and the rest by stepping in x and solving y from
            // the floor height. For example, angle 30 steps in x and angle 90 steps in y.
            if (angle > 45 && angle <= 135) {
              horizontal = false;
            } else if (angle > 225 && angle <= 315) {
              horizontal = false;
            } else {
              horizontal = true;
            } 
            if (horizontal) {
              // ceiling picks the direction in which the surface search below walks rows.
              boolean ceiling = scanLine.isCeilingHit(this.posX >> 6, scanLine.surfaceAngle(this.heading));
              if (this.stepX == 0) {
                finished = true;
              } else {
                if (this.stepX > 0) {
                  // Compared in 64-unit sub-columns. Reaching the next tile's first sub-column
                  // clamps posX to that tile's edge and leaves the rest of the step for the next
                  // pass; otherwise the full step is taken and this pass is the last.
                  if (this.posX + this.stepX >> 6 >= GameWorld.tileLeft(tileX + 1) >> 6) {
                    tileX++;
                    this.posX = GameWorld.tileLeft(tileX);
                  } else {
                    this.posX += this.stepX;
                    finished = true;
                  } 
                } else if (this.posX + this.stepX >> 6 <= GameWorld.tileRight(tileX - 1) >> 6) {
                  tileX--;
                  this.posX = GameWorld.tileRight(tileX);
                } else {
                  this.posX += this.stepX;
                  finished = true;
                } 
                // Wall probe at the leading edge, one tile above the foot. A hit places the centre
                // half a width before the wall, keeps only the slope share of the vertical
                // velocity, ends the step and costs one crash.
                if (this.stepX > 0) {
                  int hit = findRightWall(this.posX + this.halfWidth, this.posY - 512);
                  int wallX = (hit >= 0) ? (-this.halfWidth + hit) : -1;
                  if (wallX >= 0) {
                    decomposeSpeed(angle);
                    this.velX = 0;
                    composeSpeed(angle);
                    this.posX = wallX;
                    this.stepX = 0;
                    tileX = toTile(this.posX, 512);
                    this.crashCount--;
                  } 
                } else if (this.stepX < 0) {
                  int hit = findLeftWall(this.posX + this.negHalfWidth, this.posY - 512);
                  int wallX = (hit >= 0) ? (-this.negHalfWidth + hit) : -1;
                  if (wallX >= 0) {
                    decomposeSpeed(angle);
                    this.velX = 0;
                    composeSpeed(angle);
                    this.posX = wallX;
                    this.stepX = 0;
                    tileX = toTile(this.posX, 512);
                    this.crashCount--;
                  } 
                } 
              } 
              // Snapping: while the height is 0, up to four rows are tried (up, or down when
              // ceiling is set) to find another height; while it is -1, up to two rows are then
              // tried the other way.
              MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
              int height = scanLine.getFloorOffset(this.posX >> 6);
              boolean movedUp = false;
              int tries = 0;
              while (height == 0) {
                if (ceiling) {
                  tileY++;
                } else {
                  tileY--;
                  movedUp = true;
                } 
                MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
                height = scanLine.getFloorOffset(this.posX >> 6);
                if (++tries > 3)
                  break; 
              } 
              int retries = 0;
              while (height == -1) {
                if (ceiling) {
                  tileY--;
                } else {
                  // After a climb on a surface that is not flat, a missing floor is taken as
                  // height 8, eight sub-rows below the row's top.
                  if (movedUp && scanLine.surfaceAngle(this.heading) != 0) {
                    height = 8;
                    break;
                  } 
                  tileY++;
                } 
                MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
                height = scanLine.getFloorOffset(this.posX >> 6);
                if (++retries > 1)
                  break; 
              } 
              // With still no floor, the body flies off with velocity from speed along heading,
              // and the step is reduced by what this pass already moved.
              if (height == -1) {
                // No surface found: fall off.
                MapLoader.fillCell(tileX, ceiling ? (tileY + 1) : (tileY - 1), this.layer, scanLine);
                scanLine.getFloorOffset(this.posX >> 6);
                int movedX = this.posX - prevX;
                int movedY = this.posY - prevY;
                int currentSpeed = this.speed;
                this.velX = TextRenderer.cos(this.heading) * currentSpeed / 100;
                this.velY = currentSpeed * TextRenderer.sin(this.heading) / 100;
                this.stepX -= movedX;
                this.stepY -= movedY;
                this.state = 1;
                continue moveLoop;
              } 
              // The foot goes to the row's top plus the height in sub-rows.
              this.posY = GameWorld.tileTop(tileY) + (height << 6);
            } else {
              // Steep branch, the same scheme with the axes swapped: ground picks the column
              // direction of the search. An offset of 0 tries up to four columns, -1 tries up to
              // two back, and a missing wall launches the body.
              boolean ground = scanLine.isGroundHit(this.posY >> 6, scanLine.surfaceAngle(this.heading));
              if (this.stepY == 0) {
                finished = true;
              } else if (this.stepY > 0) {
                // Same tile-edge clamping as the x branch, applied to rows.
                if (this.posY + this.stepY >> 6 >= GameWorld.tileTop(tileY + 1) >> 6) {
                  tileY++;
                  this.posY = GameWorld.tileTop(tileY);
                } else {
                  this.posY += this.stepY;
                  finished = true;
                } 
              } else if (this.posY + this.stepY >> 6 <= GameWorld.tileBottom(tileY - 1) >> 6) {
                tileY--;
                this.posY = GameWorld.tileBottom(tileY);
              } else {
                this.posY += this.stepY;
                finished = true;
              } 
              MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
              int offset = scanLine.getWallOffset(this.posY >> 6);
              int tries = 0;
              while (offset == 0) {
                if (ground) {
                  tileX++;
                } else {
                  tileX--;
                } 
                MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
                offset = scanLine.getWallOffset(this.posY >> 6);
                if (++tries > 3)
                  break; 
              } 
              int retries = 0;
              while (offset == -1) {
                if (ground) {
                  tileX--;
                } else {
                  tileX++;
                } 
                MapLoader.fillCell(tileX, tileY, this.layer, scanLine);
                offset = scanLine.getWallOffset(this.posY >> 6);
                if (++retries > 1)
                  break; 
              } 
              if (offset == -1) {
                // No surface found: fall off.
                MapLoader.fillCell(ground ? (tileX + 1) : (tileX - 1), tileY, this.layer, scanLine);
                scanLine.getWallOffset(this.posY >> 6);
                int movedX = this.posX - prevX;
                int movedY = this.posY - prevY;
                int currentSpeed = this.speed;
                this.velX = TextRenderer.cos(this.heading) * currentSpeed / 100;
                this.velY = currentSpeed * TextRenderer.sin(this.heading) / 100;
                this.stepX -= movedX;
                this.stepY -= movedY;
                this.state = 1;
                continue moveLoop;
              } 
              // On ground, an offset of 0 with a low nibble of 8 is read as the last sub-column,
              // 7.
              if (offset == 0 && ground && scanLine.getNibbleLow(this.posY >> 6) == 8)
                offset = 7; 
              this.posX = (offset << 6) + GameWorld.tileLeft(tileX);
            } 
            int movedX = this.posX - prevX;
            int movedY = this.posY - prevY;
            // What was moved is taken off the step, which is then rounded down to whole 64-unit
            // sub-cells: 100 becomes 64 and -100 becomes -128.
            this.stepX -= movedX;
            this.stepY -= movedY;
            this.stepX = this.stepX >> 6 << 6;
            this.stepY = this.stepY >> 6 << 6;
            tileX = toTile(this.posX, 512);
            tileY = toTile(this.posY, 512);
            // The leftover is projected onto the new surface heading. If that flips its sign
            // against the previous pass's speed, it is negated so travel keeps its direction along
            // the slope.
            this.heading = scanLine.surfaceAngle(angle);
            int remaining = (this.stepX * TextRenderer.cos(this.heading) + this.stepY * TextRenderer.sin(this.heading)) / 100;
            if (remaining * prevSpeed < 0)
              remaining = -remaining; 
            this.stepX = TextRenderer.cos(this.heading) * remaining / 100;
            this.stepY = TextRenderer.sin(this.heading) * remaining / 100;
            // On a last pass the step is zeroed, so the outer loop ends.
            if (finished) {
              this.stepX = 0;
              this.stepY = 0;
            } 
            if (finished) {
              this.heading = scanLine.surfaceAngle(angle);
              continue moveLoop;
            } 
            prevSpeed = remaining;
            prevAngle = angle;
          } 
        }
        case 1: {
          // Flying: sweep the move in tile-sized steps.
          int dx = this.stepX;
          int dy = this.stepY;
          // Counts of 512-unit steps, rounded up, so dx 1200 gives 3. The larger count picks the
          // axis that moves 512 per sample, while the other axis is interpolated.
          int stepsX = (Math.abs(dx) + 512 - 1) / 512;
          int stepsY = (Math.abs(dy) + 512 - 1) / 512;
          boolean alongX = stepsX > stepsY;
          int originX = this.posX;
          int originY = this.posY;
          this.hitWall = false;
          // Falling: each sample of the path is checked for walls, then for a floor, then for
          // walls again.
          if (dy > 0) {
            // Samples run from the start point at step 0 up to one past the last full step, where
            // the point is clamped to the exact end. Example: origin (0, 0), dx 1200 and dy 300
            // give stepsX 3 and stepsY 1, so the samples are (0,0), (512,100), (1024,200), then
            // (1536,300) clamped to (1200,300). The divisor is at least 1, because dy is not zero
            // and the chosen count is the larger one.
            for (int step = 0; step <= (alongX ? stepsX : stepsY); step++) {
              int x;
              int y;
              if (alongX) {
                x = originX + ((dx >= 0 ? 1 : -1) << 9) * step;
                y = (originY * stepsX + dy * step) / stepsX;
                if (dx > 0) {
                  if (x > originX + dx) {
                    x = originX + dx;
                    y = originY + dy;
                  } 
                } else if (dx < 0) {
                  if (x < originX + dx) {
                    x = originX + dx;
                    y = originY + dy;
                  } 
                } else {
                  x = originX;
                } 
              } else {
                y = ((dy >= 0 ? 1 : -1) << 9) * step + originY;
                x = (originX * stepsY + dx * step) / stepsY;
                if (y > originY + dy) {
                  x = originX + dx;
                  y = originY + dy;
                } 
              } 
              // Walls are checked only when there is no listener. A hit pins the centre half a
              // width from the wall, drops horizontal motion, costs one crash, and makes sampling
              // stop after this sample.
              if (this.listener == null) {
                if (dx > 0) {
                  int hit = findRightWall(this.halfWidth + x, this.probeFront + y);
                  if (hit >= 0) {
                    x = -this.halfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } else if (dx < 0) {
                  int hit = findLeftWall(this.negHalfWidth + x, this.probeBack + y);
                  if (hit >= 0) {
                    x = -this.negHalfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } 
              } 
              // A floor at this sample lands the body, even one reached after a wall hit in the
              // same sample.
              int groundY = findFloorY(x, y);
              if (groundY >= 0) {
                // Landed: turn the rest of the move into sliding speed.
                this.state = 0;
                this.posY = groundY;
                this.posX = x;
                this.hitWall = false;
                // Leftover move past the landing point, with each part clamped at zero, so
                // leftover leftward or upward motion is dropped; it is projected onto the landing
                // surface's heading to become the sliding step.
                int leftX = originX + dx - x;
                int leftY = originY + dy - groundY;
                if (leftX < 0)
                  leftX = 0; 
                if (leftY < 0)
                  leftY = 0; 
                MapLoader.fillCell(x / 512, groundY / 512, this.layer, probeLine);
                this.heading = probeLine.surfaceAngle(0);
                int projectedX = TextRenderer.cos(this.heading) * leftX;
                int along = (leftY * TextRenderer.sin(this.heading) + projectedX) / 100;
                this.stepX = TextRenderer.cos(this.heading) * along / 100;
                this.stepY = along * TextRenderer.sin(this.heading) / 100;
                this.state = 0;
                // Sliding speed comes from the flight velocity projected on the new heading, and
                // the listener then gets the vertical velocity of the impact.
                composeSpeed(this.heading);
                this.crashCount--;
                if (this.listener != null)
                  this.listener.onSelect(this.velY); 
                // Leaves the sampling loop, and the outer loop then slides the leftover step.
                break;
              } 
              // Second wall check at the same sample, reached only when no floor was found.
              if (this.listener == null) {
                if (dx > 0) {
                  int hit = findRightWall(this.halfWidth + x, this.probeFront + y);
                  if (hit >= 0) {
                    x = -this.halfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } else if (dx < 0) {
                  int hit = findLeftWall(this.negHalfWidth + x, this.probeBack + y);
                  if (hit >= 0) {
                    x = -this.negHalfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } 
              } 
              // Moves to the sample and keeps as the step what remains to the end point; a wall
              // hit ends sampling here.
              this.posX = x;
              this.posY = y;
              this.stepX = dx - (this.posX - originX);
              this.stepY = dy - (this.posY - originY);
              if (this.hitWall) {
                this.hitWall = false;
                break;
              } 
            } 
            continue;
          } 
          // Rising: the same sampling, but the head is tested against a ceiling instead of the
          // foot against a floor.
          if (dy < 0) {
            for (int step = 0; step <= (alongX ? stepsX : stepsY); step++) {
              int x;
              int y;
              if (alongX) {
                x = originX + ((dx >= 0 ? 1 : -1) << 9) * step;
                y = (originY * stepsX + dy * step) / stepsX;
                if (dx > 0) {
                  if (x > originX + dx) {
                    x = originX + dx;
                    y = originY + dy;
                  } 
                } else if (dx < 0 && x < originX + dx) {
                  x = originX + dx;
                  y = originY + dy;
                } 
              } else {
                y = ((dy >= 0 ? 1 : -1) << 9) * step + originY;
                x = (originX * stepsY + dx * step) / stepsY;
                if (y < originY + dy) {
                  x = originX + dx;
                  y = originY + dy;
                } 
              } 
              if (this.listener == null) {
                if (dx > 0) {
                  int hit = findRightWall(this.halfWidth + x, this.probeFront + y);
                  if (hit >= 0) {
                    x = -this.halfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } else if (dx < 0) {
                  int hit = findLeftWall(this.negHalfWidth + x, this.probeBack + y);
                  if (hit >= 0) {
                    x = -this.negHalfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } 
              } 
              // Check the ceiling above the anchor's top edge.
              int boxHeight = this.anchor.getBounds().getHeight();
              int headY = y - boxHeight;
              MapLoader.fillCell(x / 512, headY / 512, this.layer, probeLine);
              int ceiling = probeLine.getFloorOffset(x >> 6);
              if (ceiling >= 0) {
                // Offset 0 is read as 8, and ceilingY is counted from the start of the head's row,
                // (headY / 512) << 9.
                if (ceiling == 0)
                  ceiling = 8; 
                int ceilingY = (ceiling << 6) + (headY / 512 << 9);
                // Ceilings that are not solid do not stop the rise. A blocking ceiling zeroes
                // vertical motion, places the box just under it, and costs one crash.
                if (headY <= ceilingY && probeLine.solid && this.listener == null) {
                  this.velY = 0;
                  this.stepY = 0;
                  this.posY = ceilingY + boxHeight;
                  this.posX = x;
                  this.stepX = dx - (this.posX - originX);
                  this.crashCount--;
                  break;
                } 
              } 
              // newY equals y again, so the second wall check and the move both use the sample
              // point.
              int newY = headY + boxHeight;
              if (this.listener == null) {
                if (dx > 0) {
                  int hit = findRightWall(this.halfWidth + x, this.probeFront + newY);
                  if (hit >= 0) {
                    x = -this.halfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } else if (dx < 0) {
                  int hit = findLeftWall(this.negHalfWidth + x, this.probeBack + newY);
                  if (hit >= 0) {
                    x = -this.negHalfWidth + hit;
                    this.posX = x;
                    this.stepX = 0;
                    this.velX = 0;
                    this.hitWall = true;
                    this.crashCount--;
                    dx = 0;
                    alongX = false;
                    originX = x;
                  } 
                } 
              } 
              this.posX = x;
              this.posY = newY;
              this.stepX = dx - (this.posX - originX);
              this.stepY = dy - (this.posY - originY);
              if (this.hitWall) {
                this.hitWall = false;
                break;
              } 
            } 
            continue;
          } 
          // Level flight (dy is 0): only the leading probe point, one tile above the foot, is
          // swept across x in 512-unit samples. stepCount is at least 1, because the loop runs
          // only with a non-zero step and dy is 0.
          int stepCount = (Math.abs(dx) + 512 - 1) / 512;
          boolean blocked = false;
          sweep: {
            if (dx > 0) {
              int frontY = this.posY + this.probeFront;
              int frontX = this.posX + this.halfWidth;
              for (int step = 0; step <= stepCount; step++) {
                int x = frontX + step * 512;
                int y = (frontY * stepCount + dy * step) / stepCount;
                if (x > frontX + dx) {
                  x = frontX + dx;
                  y = frontY + dy;
                } 
                // A wall stops the sweep with the centre half a width from it; unlike the other
                // flight checks, this costs no crash and checks no floor.
                int hit = findRightWall(x, y);
                if (hit >= 0) {
                  this.stepX = 0;
                  this.posX = -this.halfWidth + hit;
                  blocked = true;
                  break sweep;
                } 
                // Otherwise the body follows the probe with the probe offsets taken back off, and
                // the step shrinks by the distance covered.
                this.posX = -this.halfWidth + x;
                this.posY = -this.probeFront + y;
                this.stepX = dx - (x - frontX);
                this.stepY = dy - (y - frontY);
              } 
            } else if (dx < 0) {
              int backY = this.posY + this.probeBack;
              int backX = this.posX + this.negHalfWidth;
              for (int step = 0; step <= stepCount; step++) {
                int x = backX - step * 512;
                int y = (backY * stepCount + dy * step) / stepCount;
                if (x < backX + dx) {
                  x = backX + dx;
                  y = backY + dy;
                } 
                int hit = findLeftWall(x, y);
                if (hit >= 0) {
                  this.stepX = 0;
                  this.posX = -this.negHalfWidth + hit;
                  blocked = true;
                  break sweep;
                } 
                this.posX = -this.negHalfWidth + x;
                this.posY = -this.probeBack + y;
                this.stepX = dx - (x - backX);
                this.stepY = dy - (y - backY);
              } 
            } 
          }
          // A blocked sweep leaves no horizontal motion, so the outer loop ends once the vertical
          // part is zero as well.
          if (blocked) {
            this.stepX = 0;
            this.velX = 0;
          } 
          continue;
        }
        default:
          continue;
      } 
    } 
  }
}

/*
 * Loads a stage's tile map and collision table in steps and answers collision queries per cell.
 * loadChunk must be called repeatedly with the same name. Each call does one step: open the .ci
 * file, read one 12x12 short grid per chunk, then read the .co collision table. The fourth call
 * returns true and sets loadStep back to 0. fillCell then decodes a cell's tile word from the
 * front or back layer grid held by Camera into a TileCollision, and reset drops the tables.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public final class MapLoader implements BaseConstants {
    private static int loadStep = 0;
    private static byte[][] tileMasks;
    private static byte[] tileFlags;
    private static short[][][] tileIndices;
    private static DataInputStream dataStream;
    private static byte[] emptyCell;
    private static byte[] solidCell;

    static {
        // Every byte of emptyCell is zero. Each solidCell row is 136, which is 8 in both the high
        // and low nibble.
        emptyCell = new byte[8];
        solidCell = new byte[8];
        for (int i = 0; i < solidCell.length; i++) {
            solidCell[i] = (byte) 136;
        }
    }

    public static void reset() {
        tileMasks = null;
        tileFlags = null;
        tileIndices = null;
    }

    private static int tileIndexAt(short[][] map, int x, int y) {
        // x and y are cell coordinates. x/12 and y/12 pick the chunk from the layer map, and the
        // remainders pick the cell inside it, x first. For example, (25, 7) reads the chunk at
        // map[2][0], cell [1][7].
        return tileIndices[map[x / 12][y / 12]][x % 12][y % 12];
    }

    public static void fillCell(int x, int y, int layer, TileCollision cell) {
        // Rows above or below the map read as empty. Columns left of 0 read as solid rows with
        // angle byte 64.
        if (y < 0 || y >= Camera.getChunkRows() * 12) {
            cell.setData(emptyCell, false, false, 0, false);
        } else if (x < 0) {
            cell.setData(solidCell, false, false, 64, false);
        } else {
            short[][] tiles;
            int wrappedX;
            // Columns past the right edge repeat the last 4 chunk columns (48 cells). With 10
            // chunk columns (120 cells), x=130 maps to ((130-120) % 48) + 72 = 82.
            wrappedX = x >= Camera.getChunkCols() * 12 ? ((x - (Camera.getChunkCols() * 12)) % 48) + ((Camera.getChunkCols() - 4) * 12) : x;
            if (layer == 1) {
                tiles = Camera.frontLayer;
            } else {
                tiles = Camera.backLayer;
            }
            int tile = tileIndexAt(tiles, wrappedX, y);
            // The collision index is in the low 13 bits. Bit 15 flips y, bit 14 flips x and bit 13
            // marks solid. setData takes flipX before flipY.
            int index = tile & 8191;
            boolean flipY = (32768 & tile) != 0;
            boolean flipX = (16384 & tile) != 0;
            boolean solid = (8192 & tile) != 0;
            cell.setData(tileMasks[index], flipX, flipY, tileFlags[index], solid);
        }
    }

    public static boolean loadChunk(String mapName) {
        switch (loadStep) {
            case 0:
                // Step 0 only opens the tile-index file; reading happens on the next call.
                dataStream = new DataInputStream(GameManager.getResourceAsStream(new StringBuffer().append("/map/").append(mapName).append(".ci").toString()));
                break;
            case 1:
                // There is one grid per entry of Camera.chunks. Shorts are read with cellX varying
                // fastest and stored as [chunk][x][y]. If a read fails, the grids not yet read
                // stay at 0.
                tileIndices = (short[][][]) Array.newInstance(Short.TYPE, Camera.chunks.length, 12, 12);
                try {
                    for (int blockId = 0; blockId < tileIndices.length; blockId++) {
                        for (int cellY = 0; cellY < 12; cellY++) {
                            for (int cellX = 0; cellX < 12; cellX++) {
                                tileIndices[blockId][cellX][cellY] = dataStream.readShort();
                            }
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (dataStream != null) {
                        try {
                            dataStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                break;
            case 2:
                dataStream = new DataInputStream(GameManager.getResourceAsStream(new StringBuffer().append("/map/").append(mapName).append(".co").toString()));
                try {
                    // The .co layout is a short count, then for each entry 8 mask bytes followed
                    // by one flag byte.
                    int collisionCount = dataStream.readShort();
                    tileMasks = new byte[collisionCount][8];
                    tileFlags = new byte[collisionCount];
                    for (int entry = 0; entry < collisionCount; entry++) {
                        for (short row = 0; row < 8; row++) {
                            tileMasks[entry][row] = dataStream.readByte();
                        }
                        tileFlags[entry] = dataStream.readByte();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (dataStream != null) {
                        try {
                            dataStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                break;
            case 3:
                loadStep = 0;
                return true;
            default:
                break;
        }
        // Every step except the last advances loadStep and reports that loading is not finished.
        loadStep++;
        return false;
    }
}

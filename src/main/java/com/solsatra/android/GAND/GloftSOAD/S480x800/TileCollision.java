/*
 * Holds one 8x8 collision cell: eight row bytes whose nibbles are read as profiles, two mirror
 * flags, an angle byte and a solid flag, all set through setData or copyFrom. Each query wraps its
 * coordinate into 0-7, applies a mirror and reads one nibble. The low nibble serves ground, wall
 * and getNibbleLow; the high nibble serves floor offset, ceiling and getNibbleHigh. surfaceAngle
 * turns the angle byte into degrees. The row array is held by reference, not copied.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class TileCollision {
    private byte[] rowData;
    private boolean mirrorX;
    private boolean mirrorY;
    private boolean noAngle;
    public boolean solid;
    private static byte[] blankRow = new byte[8];

    private int angleByte;

    public TileCollision() {
        // Until setData runs, the cell uses the shared all-zero row array.
        this.rowData = blankRow;
    }

    public final void copyFrom(TileCollision tileCollision) {
        setData(tileCollision.rowData, tileCollision.mirrorX, tileCollision.mirrorY, tileCollision.angleByte, tileCollision.solid);
    }

    public final void setData(byte[] rowBytes, boolean mirrorX, boolean mirrorY, int angleByte, boolean solid) {
        this.rowData = rowBytes;
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
        // Negative bytes are moved into 0-255, so a stored byte of -1 becomes 255.
        this.angleByte = angleByte < 0 ? angleByte + 256 : angleByte;
        // The value 255 means no angle, and surfaceAngle then returns its input unchanged.
        if (this.angleByte == 255) {
            this.noAngle = true;
        } else {
            this.noAngle = false;
        }
        this.solid = solid;
    }

    public final boolean isGroundHit(int y, int angle) {
        boolean hit;
        // Adding 8 until the value is non-negative and then taking % 8 maps any y into 0-7, so -3
        // becomes 5.
        while (y < 0) {
            y += 8;
        }
        int row = y % 8;
        if (this.mirrorY) {
            row = 7 - row;
        }

        // A low nibble above 8 is a hit, 1 to 7 is a miss, and 0 or 8 triggers a scan. When
        // mirrorX is set, the final result is inverted.
        int data = this.rowData[row] & 15;
        if (data > 8) {
            hit = true;
        } else if (data == 8 || data == 0) {
            // Scan the following rows for the first partial cell
            boolean undecided = true;
            hit = false;
            for (int i = 0; i < 8; i++) {
                data = this.rowData[(i + row) % 8] & 15;
                if (data > 0) {
                    if (data > 8) {
                        undecided = false;
                        hit = true;
                        break;
                    }
                    if (data < 8) {
                        undecided = false;
                        break;
                    }
                }
            }
            // If every row holds 0 or 8, angle decides the result. These early returns skip
            // the mirrorX inversion at the end.
            if (undecided) {
                // Angles outside both ranges fall through with hit false, so the mirrorX inversion
                // can still turn them into a hit.
                if (angle > 45 && angle < 135) {
                    return true;
                }
                if (angle > 225 && angle < 315) {
                    return false;
                }
            }
        } else {
            hit = false;
        }

        return this.mirrorX ? !hit : hit;
    }

    public final int getFloorOffset(int x) {
        int result = 0;
        while (x < 0) {
            x += 8;
        }
        x %= 8;
        if (this.mirrorX) {
            x = 7 - x;
        }
        // A high nibble of 8 gives 0 and 0 gives -1. Values 1 to 7 are used as they are, and 9 to
        // 15 become 15 minus the value. The result is then flipped by mirrorY, so 12 becomes 3, or
        // 4 when mirrored.
        int hi = (this.rowData[x] & 240) >> 4;
        if (hi != 8) {
            if (hi == 0) {
                result = -1;
            } else {
                if (hi >= 8) {
                    if (hi > 8) {
                        hi = 15 - hi;
                    } else {
                        hi = 0;
                    }
                }
                result = this.mirrorY ? 7 - hi : hi;
            }
        }
        return result;
    }

    public final boolean isCeilingHit(int x, int angle) {
        boolean hit;
        while (x < 0) {
            x += 8;
        }
        int row = x % 8;
        if (this.mirrorX) {
            row = 7 - row;
        }

        // This follows the same scheme as isGroundHit on the high nibble, indexed by x with
        // mirrorX and inverted by mirrorY. The difference is that 0 takes the plain miss path
        // instead of scanning.
        int data = (this.rowData[row] & 240) >> 4;
        if (data > 8) {
            hit = true;
        } else if (data == 8) {
            // Scan the following rows for the first partial cell
            boolean undecided = true;
            hit = false;
            for (int i = 0; i < 8; i++) {
                data = (this.rowData[(i + row) % 8] & 240) >> 4;
                if (data >= 0) {
                    if (data > 8) {
                        undecided = false;
                        hit = true;
                        break;
                    }
                    if (data < 8) {
                        undecided = false;
                        break;
                    }
                }
            }
            if (undecided) {
                // When every row is 8, angles strictly between 135 and 225 force a hit, and angles
                // below 45 or above 315 force a miss.
                if (angle > 135 && angle < 225) {
                    return true;
                }
                if (angle < 45 || angle > 315) {
                    return false;
                }
            }
        } else {
            hit = false;
        }

        return this.mirrorY ? !hit : hit;
    }

    /**
     * Same rules as getFloorOffset, applied to the low nibble, with the two mirror roles swapped.
     */
    public final int getWallOffset(int y) {
        int result = 0;
        while (y < 0) {
            y += 8;
        }
        y %= 8;
        if (this.mirrorY) {
            y = 7 - y;
        }
        int low = this.rowData[y] & 15;
        if (low != 8) {
            if (low == 0) {
                result = -1;
            } else {
                if (low >= 8) {
                    if (low > 8) {
                        low = 15 - low;
                    } else {
                        low = 0;
                    }
                }
                result = this.mirrorX ? 7 - low : low;
            }
        }
        return result;
    }

    public final int getNibbleLow(int y) {
        while (y < 0) {
            y += 8;
        }
        y %= 8;
        if (this.mirrorY) {
            y = 7 - y;
        }
        y = this.rowData[y] & 15;
        // Values 0 and 8 pass through unchanged. When mirrorX is set, other values become 7 minus
        // the value, so 3 becomes 4.
        return (y == 8 || y == 0 || !this.mirrorX) ? y : 7 - y;
    }

    public final int getNibbleHigh(int x) {
        while (x < 0) {
            x += 8;
        }
        x %= 8;
        if (this.mirrorX) {
            x = 7 - x;
        }
        x = (this.rowData[x] & 240) >> 4;
        // This mirrors getNibbleLow with the axes swapped: mirrorX reflects the index and mirrorY
        // reflects the value.
        return (x == 8 || x == 0 || !this.mirrorY) ? x : 7 - x;
    }

    public final int surfaceAngle(int angle) {
        if (!this.noAngle) {
            // The byte is scaled to degrees, so 64 gives 90. A nonzero angle becomes 180 minus
            // itself under mirrorX and is negated under mirrorY, then folded into 0-359. For
            // example, 32 (45 degrees) gives 135 with mirrorX, and 225 with mirrorY as well.
            int angleVal = (this.angleByte * 360) / 256;

            if (angleVal != 0) {
                if (this.mirrorX) {
                    angleVal = (360 + (180 - angleVal)) % 360;
                }

                if (this.mirrorY) {
                    angleVal = -angleVal;
                }

                angleVal = (angleVal + 360) % 360;
            }

            // The surface's two opposite directions are considered, and the one within 90 degrees
            // of the incoming angle is returned. For incoming 300 against 90, the difference is
            // 210, the shortest arc is 150, so 270 is returned.
            int diff = Math.abs(angle - angleVal);
            if ((diff > 180 ? 360 - diff : diff) > 90) {
                angleVal = (angleVal + 180) % 360;
            }

            angle = angleVal;
        }

        return angle;
    }
}

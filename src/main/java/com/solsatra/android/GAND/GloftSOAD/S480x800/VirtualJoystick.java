/*
 * Turns pointer events into direction key masks in InputHandler, picked by the touch's distance
 * and angle from a centre point. A press computes a zone and adds its mask; a drag removes the old
 * mask and adds the new one whenever the zone changes; a release removes every mask this joystick
 * could have added. Touch position and the pressed, active and idle flags are static, so all
 * instances share them.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

// Virtual D-pad input label: maps raw touch coordinates to direction flags via concentric zone rings.
public final class VirtualJoystick implements PointerListener {
    private static int touchX;
    private static int touchY;
    private static boolean pressed;
    private static boolean active;
    private static boolean idle;
    private static int innerZoneFlag;
    private static int type;

    private int angle;
    private int zone;
    private int newZone;
    private int centerX;
    private int centerY;
    private int outerRadius;
    private int innerRadius;

    static {
        // A touch inside the inner disc reports this mask instead of a sector mask.
        innerZoneFlag = 1073741824;
        // Until a constructor runs, neither mode matches, so a touch in the ring gives zone 0.
        type = -1;
    }

    public VirtualJoystick() {
        // With centre (-1,-1), outer radius 1 and inner radius 0, only a touch exactly at (-1,-1)
        // passes the distance test (0 < 1), and it then counts as inner (0 <= 0).
        this(-1, -1, 1, 0, -1);
    }

    public VirtualJoystick(int centerX, int centerY, int outerRadius, int innerRadius, int type) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        // The mode is static, so the instance built last sets it for every instance.
        VirtualJoystick.type = type;
        idle = true;
    }

    private static void storeTouch(int x, int y) {
        touchX = TextRenderer.halfRoundUp(x);
        touchY = TextRenderer.halfRoundUp(y);
    }

    // Maps touch coordinates to direction bitmask zone.
    private int zoneAt(int x, int y) {
        int zone = 0;
        int dx = x - this.centerX;
        int dy = y - this.centerY;
        // Adding 360 before the modulo turns a negative angle such as -90 into 270.
        int angle = (FixedMath.atan2Deg(dy, dx) + 360) % 360;
        // Squared distances are compared, so no square root is needed. The outer test is strict,
        // so a touch on the outer edge gives 0; the inner test is inclusive, so the inner edge
        // counts as inner.
        if (dx * dx + dy * dy < this.outerRadius * this.outerRadius) {
            if (dx * dx + dy * dy <= this.innerRadius * this.innerRadius)
            {
                zone = innerZoneFlag;
            }
            else
            {
                // Mode 0 splits the ring into four 90-degree sectors centred on 0, 90, 180 and 270
                // degrees. Mode 1 keeps those four masks on narrower sectors and adds four
                // diagonal masks between them.
                if (type == 0)
                {
                    // 4-direction: compass-style angle-to-zone mapping
                    if (angle >= 225 && angle < 315)
                    {
                        zone = 260;
                    }
                    else if (angle >= 0 && angle < 45 || angle >= 315 && angle <= 360)
                    {
                        zone = 4128;
                    }
                    else if (angle >= 45 && angle < 135)
                    {
                        zone = 16392;
                    }
                    else if (angle >= 135 && angle < 225)
                    {
                        zone = 1040;
                    }
                }
                else if (type == 1)
                {
                    // 8-direction: finer 45-degree sectors
                    if (angle >= 248 && angle < 292)
                    {
                        zone = 260;
                    }
                    else if (angle >= 292 && angle < 337)
                    {
                        zone = 512;
                    }
                    else if (angle >= 0 && angle < 22 || angle >= 337 && angle <= 360)
                    {
                        zone = 4128;
                    }
                    else if (angle >= 22 && angle < 67)
                    {
                        zone = 32768;
                    }
                    else if (angle >= 67 && angle < 113)
                    {
                        zone = 16392;
                    }
                    else if (angle >= 113 && angle < 157)
                    {
                        zone = 8192;
                    }
                    else if (angle >= 157 && angle < 202)
                    {
                        zone = 1040;
                    }
                    else if (angle >= 202 && angle < 248)
                    {
                        zone = 128;
                    }
                }
            }
        }
        return zone;
    }

    private int angleAt(int x, int y) {
        int dx = x - this.centerX;
        return (FixedMath.atan2Deg(y - this.centerY, dx) + 360) % 360;
    }

    public static int getTouchX() {
        return touchX;
    }

    public static int getTouchY() {
        return touchY;
    }

    public static boolean isPressed() {
        return pressed;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isIdle() {
        return idle;
    }

    @Override
    public final void onFrame() {
        // Only takes the lock, so a frame waits for any touch handler that is running.
        synchronized(this) {}
    }

    @Override
    public final void onPressed(int pointerId, int x, int y) {
        synchronized(this) {
            storeTouch(x, y);
            this.zone = this.zoneAt(x, y);
            this.angle = this.angleAt(x, y);
            InputHandler.addKeyMask(this.zone);
            // A press never sets pressed; only a drag inside the ring does.
            if(this.zone != 0) {
               active = true;
               idle = false;
            }

        }
    }

    public final int getAngle() {
        return this.angle;
    }

    @Override
    public final void onReleased(int pointerId, int x, int y) {
        synchronized(this) {
           // The mask at the release point, the last pressed zone and the last dragged zone are
           // all removed, so no mask stays held after the finger moved between events.
           InputHandler.removeKeyMask(this.zoneAt(x, y));
           InputHandler.removeKeyMask(this.zone);
           InputHandler.removeKeyMask(this.newZone);
           pressed = false;
           active = false;
           idle = true;
        }
    }

    @Override
    public final void onDragged(int pointerId, int x, int y) {
        synchronized(this) {
           this.newZone = this.zoneAt(x, y);
           // Leaving the ring removes the held mask but keeps the old zone value, which the
           // release later removes again.
           if(this.newZone == 0) {
              storeTouch(x, y);
              InputHandler.removeKeyMask(this.zone);
              pressed = false;
              active = false;
              idle = true;
           } else {
              if(this.newZone != this.zone) {
                 storeTouch(x, y);
                 InputHandler.removeKeyMask(this.zone);
                 this.angle = this.angleAt(x, y);
                 // updateTouch recomputes the zone and adds its mask, so the old mask is swapped
                 // for the new one.
                 this.updateTouch(x, y);
              } else {
                 storeTouch(x, y);
                 // Even in the same zone the mask is added again.
                 this.updateTouch(x, y);
                 if(this.newZone != 0) {
                    this.angle = this.angleAt(x, y);
                 }
              }

              pressed = true;
              idle = false;
           }

        }
    }

    @Override
    public final void reset() {
        // Only marks the joystick idle; held masks and the pressed and active flags stay as they
        // are.
        idle = true;
    }

    private void updateTouch(int x, int y) {
        // The lock is re-entrant, so taking it here while onDragged already holds it does not
        // block.
        synchronized(this) {
           storeTouch(x, y);
           this.zone = this.zoneAt(x, y);
           this.angle = this.angleAt(x, y);
           InputHandler.addKeyMask(this.zone);
           if(this.zone != 0) {
              active = true;
              idle = false;
           }

        }
    }
}

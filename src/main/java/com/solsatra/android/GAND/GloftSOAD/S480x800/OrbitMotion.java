/*
 * Produces a short, decaying wobble offset along one angle. launch() sets the speed to 1200,
 * normalises the angle into the range 0 to 359 and starts a 10-tick timer. Each update() call then
 * sets, flips or halves the distance, and getOffsetX/getOffsetY project that distance with
 * TextRenderer cos/sin, dividing by 100.
 */
package com.solsatra.android.GAND.GloftSOAD.S480x800;

public final class OrbitMotion implements BaseConstants {
    public int timer;
    private int speed;
    private int angle;
    private int distance;

    public final int getOffsetX() {
        return this.distance * TextRenderer.cos(this.angle) / 100;
    }

    public final int getOffsetY() {
        return this.distance * TextRenderer.sin(this.angle) / 100;
    }

    public final void update() {
        if (this.timer > 0) {
            --this.timer;
        }

        // Traced from launch, the distance goes 1200, -600, 300, -150, 75, -38, 19, -10, then 0 on
        // the tick where the timer reaches 1. After that the timer stays at 0 and nothing changes.
        if (this.timer > 0) {
            if (this.timer == 9) {
                this.distance = this.speed;
            } else {
                this.distance = -this.distance >> 1;
            }

            if (this.timer == 1) {
                this.distance = 0;
                this.speed = 0;
            }
        }

    }

    public final void launch(int degrees) {
        this.speed = 1200;

        // Negative angles are raised by 360 until they are no longer negative, so -45 becomes 315.
        for (; degrees < 0; degrees += 360) {
        }

        this.angle = degrees % 360;
        this.timer = 10;
    }
}

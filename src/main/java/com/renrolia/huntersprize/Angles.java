package com.renrolia.huntersprize;

/**
 * Angle of a vector, as CLDC has no atan2: angleOf gives degrees 0..359 measured like the sine
 * table (x = cos, y = sin, y down), so (angleOf << 8) / scale is a heading of 0..511.
 */
public final class Angles {
    static final int scale = 180;

    static int angleOf(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double ax = Math.abs((double) dx);
        double ay = Math.abs((double) dy);
        double ratio = ax > ay ? ay / ax : ax / ay;
        // atan(ratio) for 0 <= ratio <= 1, in degrees, within about 0.3 degrees
        double deg = (45.0 * ratio + 15.64 * ratio * (1.0 - ratio));
        if (ay > ax) {
            deg = 90.0 - deg;
        }
        if (dx < 0) {
            deg = 180.0 - deg;
        }
        if (dy < 0) {
            deg = 360.0 - deg;
        }
        return ((int) (deg + 0.5)) % 360;
    }
}

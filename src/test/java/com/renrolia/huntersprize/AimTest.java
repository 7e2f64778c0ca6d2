package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class AimTest {
    /** After yes: the aim turns with left/right and by touch, and fire shoots into the scene. */
    @Test
    public void aimTurnsAndFireShoots() throws Exception {
        toFreeHunt();
        stalkAndFire(-1);
        press(FIRE);
        waitForState(104, 5000);
        assertEquals(6, subState());
        readDialog();
        assertEquals(7, subState());
        // held keys turn the aim 16 steps (1/32 turn) a frame
        int heading = getInt("Progress", "heading");
        press(RIGHT);
        int turned = (getInt("Progress", "heading") - heading + 512) % 512;
        assertTrue(turned > 0 && turned < 256 && turned % 16 == 0);
        heading = getInt("Progress", "heading");
        press(LEFT);
        turned = (heading - getInt("Progress", "heading") + 512) % 512;
        assertTrue(turned > 0 && turned < 256 && turned % 16 == 0);
        // a touch straight below the crosshair turns the aim down: a quarter turn, 128
        int x = getInt("Progress", "mapOffsetX");
        int y = getInt("Progress", "mapOffsetY");
        tap(x, y + 40);
        assertEquals(128, getInt("Progress", "heading"));
        for (int i = 0; i < 32 && !(Boolean) get("Progress", "canShoot"); i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitForState(201, 8000);
    }
}

package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The free hunt on the map, one game played through in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FreeHuntTest {
    private static int pathLength(int animal) throws Exception {
        int n = 0;
        for (int[] pt : ((int[][][]) get("Progress", "animalPath"))[animal]) {
            if (pt[0] != 0 || pt[1] != 0) {
                n++;
            }
        }
        return n;
    }

    /** The arrow keys and 2/4/6/8 move the crosshair; the wall round the map stops it; trails grow. */
    @Test
    public void a_mapScrollsWallsStopAndTrailsGrow() throws Exception {
        toFreeHunt();
        assertEquals(1, subState());
        int x = getInt("Progress", "cameraX");
        int trail = pathLength(0);
        keyDown(RIGHT);
        Thread.sleep(600);
        keyUp(RIGHT);
        assertTrue(getInt("Progress", "cameraX") > x);
        x = getInt("Progress", "cameraX");
        keyDown('4');
        Thread.sleep(300);
        keyUp('4');
        assertTrue(getInt("Progress", "cameraX") < x);
        keyDown('2');
        Thread.sleep(2500);
        keyUp('2');
        // the top row of the map is wall: the crosshair stays in the row under it
        assertEquals(1, getInt("Progress", "cameraY") >> 8 >> 4);
        assertTrue(pathLength(0) > trail);
    }

    /** Fire near a trail's end asks whether to shoot, naming the animal and its distance; no goes back. */
    @Test
    public void b_fireNearTrailAsksToShoot() throws Exception {
        int animal = stalkAndFire(-1);
        assertEquals(2, subState());
        String[] lines = (String[]) get("Progress", "statusLines");
        String[] strings = (String[]) get("HuntersCanvas", "strings");
        int type = ((int[]) get("Progress", "animalType"))[animal];
        assertEquals(strings[12] + " " + strings[16 + type], lines[1]);
        assertEquals(strings[13] + " " + ((int[]) get("Progress", "animalDist"))[animal], lines[2]);
        press(RIGHT);
        press(FIRE);
        waitForSubState(1, 3000);
    }

    /** With no shots left, or the round's kill limit reached, the refusal shows instead. */
    @Test
    public void c_noShotsOrKillLimitRefuse() throws Exception {
        set("Progress", "shotsLeft", 0);
        stalkAndFire(-1);
        assertEquals(4, subState());
        assertArrayEquals(new short[][]{{9}}, (short[][]) get("Progress", "choiceTexts"));
        readDialog();
        set("Progress", "killsPending", new int[]{3, 0, 0, 0, 0});
        stalkAndFire(-1);
        assertEquals(4, subState());
        assertArrayEquals(new short[][]{{10}, {9}}, (short[][]) get("Progress", "choiceTexts"));
        set("Progress", "shotsLeft", 5);
        set("Progress", "killsPending", new int[5]);
        readDialog();
    }

    /** The right soft key opens the pause menu; leave asks, and yes goes back to the main menu. */
    @Test
    public void d_pauseMenuLeaves() throws Exception {
        assertEquals(1, subState());
        press(RIGHT_SOFT);
        assertTrue((Boolean) get("Progress", "menuVisible"));
        assertEquals(3, getInt("OptionMenu", "itemCount"));
        press(DOWN);
        boolean sound = (Boolean) get("Transitions", "soundOn");
        press(FIRE);
        assertEquals(!sound, get("Transitions", "soundOn"));
        press(RIGHT_SOFT);
        waitFor("the menu to close", 3000, new Check() {
            public boolean ok() throws Exception {
                return !(Boolean) get("Progress", "menuVisible");
            }
        });
        leaveHunt();
    }
}

package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shooting scene, one free hunt played through in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {
    /** The first scene opens with its dialog, then the offered animal walks and birds cross. */
    @Test
    public void a_sceneShowsTheAnimalAndBirds() throws Exception {
        toFreeHunt();
        stalkAndFire(1);
        aimAndShoot();
        assertEquals(10, subState());
        readDialog();
        assertEquals(9, subState());
        assertEquals(1, getInt("Progress", "lastType"));
        assertNotNull(((Object[]) get("Assets", "sprites"))[44]);
        int[][] birds = (int[][]) get("GameScreen", "enemies");
        int bird = birds[0][0];
        int x = (Integer) animal().getClass().getMethod("getOffsetX").invoke(animal());
        Thread.sleep(1500);
        assertNotEquals(bird, birds[0][0]);
        assertNotEquals(x, (int) (Integer) animal().getClass().getMethod("getOffsetX").invoke(animal()));
    }

    /** The arrow keys move the sight and scroll the layers. */
    @Test
    public void b_arrowsMoveTheSightAndScroll() throws Exception {
        int y = getInt("GameScreen", "sightY");
        keyDown(UP);
        Thread.sleep(300);
        keyUp(UP);
        assertTrue(getInt("GameScreen", "sightY") < y);
        int layer = getInt("GameScreen", "layerX2");
        keyDown(RIGHT);
        Thread.sleep(400);
        keyUp(RIGHT);
        assertTrue(getInt("GameScreen", "layerX2") < layer);
    }

    /** Fire uses a shot with recoil and flash; a miss scares the animal, which runs off: the escape dialog. */
    @Test
    public void c_aMissScaresTheAnimalAway() throws Exception {
        int shots = getInt("Progress", "shotsLeft");
        sightAt(new int[]{88, 30});
        keyDown(FIRE);
        waitFor("the recoil", 1000, new Check() {
            public boolean ok() throws Exception {
                return (Boolean) get("GameScreen", "firing");
            }
        });
        keyUp(FIRE);
        assertEquals(shots - 1, getInt("Progress", "shotsLeft"));
        assertEquals(3, getInt("GameScreen", "animalState"));
        waitForSubState(13, 15000);
        readDialog();
        waitForMap();
    }

    /** A hit on a deer brings it down: the result dialog names it, and the kill counts on the map. */
    @Test
    public void d_aHitBringsTheAnimalDown() throws Exception {
        enterScene(2);
        int shots = getInt("Progress", "shotsLeft");
        pause(true);
        clearScenery();
        // the animal takes its step before the frame reads the fire: aim where it will be
        int[] point = pointOn(-1, false);
        int step = ((short[][]) get("GameScreen", "speedTable"))[2][0];
        point[0] += (Boolean) animal().getClass().getMethod("isMirrored").invoke(animal()) ? -step : step;
        sightAt(point);
        keyDown(FIRE);
        pause(false);
        waitForSubState(12, 8000);
        keyUp(FIRE);
        String[] strings = (String[]) get("HuntersCanvas", "strings");
        String[] result = ((String[][]) get("GameScreen", "messages"))[0];
        assertEquals(strings[78], result[0]);
        assertEquals(strings[12] + " " + strings[18], result[2]);
        assertEquals(strings[13] + " " + getInt("Progress", "lastDist"), result[3]);
        readDialog();
        waitForMap();
        assertEquals(1, ((int[]) get("Progress", "killsPending"))[2]);
        assertEquals(shots - 1, getInt("Progress", "shotsLeft"));
    }

    /** The last shot missed: the out-of-shots dialog, then the map. */
    @Test
    public void e_outOfShots() throws Exception {
        enterScene(0);
        set("Progress", "shotsLeft", 1);
        sightAt(new int[]{88, 30});
        press(FIRE);
        waitForSubState(11, 5000);
        readDialog();
        waitForMap();
    }

    /** The right soft key pauses: quit asks, and yes goes back to the map. */
    @Test
    public void f_pauseMenuQuitsToTheMap() throws Exception {
        set("Progress", "shotsLeft", 5);
        enterScene(0);
        press(RIGHT_SOFT);
        assertTrue((Boolean) get("GameScreen", "menuOpen"));
        press(UP);
        press(FIRE);
        waitForSubState(14, 3000);
        press(LEFT);
        press(FIRE);
        waitForMap();
    }
}

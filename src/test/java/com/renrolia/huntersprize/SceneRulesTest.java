package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shooting rules: each shot fired by the scene's own fire() with the game paused, so the animal stands still. */
public class SceneRulesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        toFreeHunt();
    }

    private static int hits() throws Exception {
        return getInt("GameScreen", "hits");
    }

    private static int aim() throws Exception {
        return getInt("GameScreen", "animalState");
    }

    /** The head part for the animal's current frame and step. */
    private static int head() throws Exception {
        Object sprite = animal();
        int frame = (Integer) sprite.getClass().getMethod("getFrame").invoke(sprite);
        int step = (Integer) sprite.getClass().getMethod("getFrameStep").invoke(sprite);
        return ((byte[][][]) get("GameScreen", "hitMap"))[getInt("Progress", "lastType")][frame][step];
    }

    private static void shootAt(int[] point) throws Exception {
        sightAt(point);
        call("GameScreen", "fire");
        set("GameScreen", "firing", false);
    }

    /** Back to the map: through the result dialog once the animal is down. */
    private static void back() throws Exception {
        set("Progress", "shotsLeft", 5);
        pause(false);
        waitForSubState(12, 8000);
        readDialog();
        set("Progress", "killsPending", new int[5]);
        waitForMap();
    }

    /** A boar falls to one hit; a bear takes two body hits, and scenery in front of it, in a side or the middle lane, stops a shot. */
    @Test
    public void hitsPerAnimalAndScenery() throws Exception {
        enterScene(1);
        pause(true);
        clearScenery();
        assertEquals(1, hits());
        shootAt(pointOn(-1, false));
        assertEquals(0, hits());
        assertEquals(4, aim());
        assertEquals(1, ((int[]) get("Progress", "killsPending"))[1]);
        back();

        enterScene(3);
        pause(true);
        clearScenery();
        assertEquals(2, hits());
        shootAt(pointOn(head(), false));
        assertEquals(1, hits());
        assertEquals(3, aim());
        // an opaque piece of scenery (sprite 39, in front in lane 0, then in the middle lane)
        // between the sight and the bear
        int[] point = pointOn(head(), false);
        call("Assets", "loadSprite", 39);
        call("Assets", "loadAll", false);
        int[][] grid = (int[][]) get("GameScreen", "grid");
        grid[0][0] = 60;
        grid[0][2] = 1;
        int pieceY = getInt("GameScreen", "rowY1");
        for (int lane = 0; lane < 2; lane++) {
            grid[0][1] = lane;
            int pieceX = getInt("GameScreen", "layerX3") + getInt("GameScreen", lane == 0 ? "laneLeft" : "laneMid");
            Object sprite = animal();
            sprite.getClass().getMethod("setOffsetX", int.class).invoke(sprite, (Integer) sprite.getClass().getMethod("getOffsetX").invoke(sprite) + pieceX - point[0]);
            Object offsetY = field(sprite, "offsetY");
            sprite.getClass().getMethod("setOffsetY", int.class).invoke(sprite, (Integer) offsetY + pieceY - point[1]);
            point = new int[]{pieceX, pieceY};
            shootAt(point);
            assertEquals(39, ((int[]) get("GameScreen", "hitInfo"))[0]);
            assertEquals(1, hits());
        }
        grid[0][0] = 0;
        shootAt(point);
        assertEquals(0, hits());
        assertEquals(4, aim());
        back();
    }

    /** A head shot costs a bear two hits: it falls to one. */
    @Test
    public void headShotCostsTwo() throws Exception {
        enterScene(3);
        pause(true);
        clearScenery();
        int[] point = pointOn(head(), true);
        assertNotNull(point);
        shootAt(point);
        assertEquals(0, hits());
        assertEquals(4, aim());
        back();
    }

    /** The animals' data is found on the class path, not only through the emulator's class loader. */
    @Test
    public void animalDataLoadsFromTheClassPath() throws Exception {
        new unnamed.Sprite(0, 0, "/oso.anu", 0, 0, 0);
        java.lang.reflect.Field pool = unnamed.Sprite.class.getDeclaredField("pool");
        pool.setAccessible(true);
        assertNotNull(((Object[]) pool.get(null))[0]);
    }
}

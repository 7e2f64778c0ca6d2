package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hunt's scoring rules, run in the game (parked in the main menu) on its own state. */
public class ProgressRulesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        toMainMenu(false);
    }

    private static void round(int mode, int level) throws Exception {
        set("HunterScreen", "nextAction", mode);
        set("Progress", "levelIndex", level);
        set("Progress", "killsThisRound", new int[2][5]);
        set("Progress", "distanceThisRound", new int[2][1]);
        set("Progress", "killsPending", new int[5]);
        set("Progress", "distancePending", new int[1]);
    }

    private static int[][] kills() throws Exception {
        return (int[][]) get("Progress", "killsThisRound");
    }

    /** Kill goals: kills count for the level up to the goal, the rest only for the records. */
    @Test
    public void killsCountUpToTheGoal() throws Exception {
        round(1, 0); // level 1: two rabbits
        for (int i = 0; i < 3; i++) {
            call("Progress", "registerShot", 0, 3);
        }
        assertEquals(2, kills()[1][0]);
        assertArrayEquals(new int[]{1, 0, 0, 0, 0}, (int[]) get("Progress", "killsPending"));
        assertEquals(9, ((int[]) get("Progress", "distancePending"))[0]);
    }

    /** The kill limit counts the round's new and pending kills of every type. */
    @Test
    public void killLimitCountsEveryType() throws Exception {
        round(1, 2); // level 3: a boar and a deer
        for (int i = 0; i < 3; i++) {
            call("Progress", "registerShot", 2, 200);
        }
        assertEquals(3, call("Progress", "getKillTotal"));
    }

    /** Distance goals: the distance counts up to the goal, the excess only for the records. */
    @Test
    public void distanceCountsUpToTheGoal() throws Exception {
        round(1, 4); // level 5: 700 m
        ((int[][]) get("Progress", "distanceThisRound"))[0][0] = 600; // committed

        call("Progress", "registerShot", 1, 150);
        assertEquals(100, ((int[][]) get("Progress", "distanceThisRound"))[1][0]);
        assertEquals(50, ((int[]) get("Progress", "distancePending"))[0]);
        assertEquals(1, ((int[]) get("Progress", "killsPending"))[1]);
    }

    /** In the free hunt every shot is only for the records, and no goal is ever met. */
    @Test
    public void freeHuntShotsArePendingAndNeverWin() throws Exception {
        round(0, 0);
        call("Progress", "registerShot", 0, 2);
        call("Progress", "registerShot", 0, 2);
        assertEquals(0, kills()[1][0]);
        assertEquals(2, ((int[]) get("Progress", "killsPending"))[0]);
        kills()[0][0] = 2;
        assertFalse((Boolean) call("Progress", "allGoalsMet"));
    }

    /** Goals are met by the committed kills only, every goal of the level at once. */
    @Test
    public void goalsMetByCommittedKills() throws Exception {
        round(1, 2); // level 3: a boar and a deer
        kills()[0][1] = 1;
        kills()[1][2] = 1;
        assertFalse((Boolean) call("Progress", "allGoalsMet"));
        call("Progress", "commitKills");
        assertTrue((Boolean) call("Progress", "allGoalsMet"));
        round(1, 4); // level 5: 700 m
        ((int[][]) get("Progress", "distanceThisRound"))[0][0] = 699;
        assertFalse((Boolean) call("Progress", "allGoalsMet"));
    }

    /** Trails fade channel by channel from the animal's colour (at 0) to white (at 255). */
    @Test
    public void trailsFadeToWhite() throws Exception {
        assertEquals(0xFFFF7700, unnamed.Graphics2.blendColor(0xFFFF7700, -1, 0));
        assertEquals(0xFFFFBB80, unnamed.Graphics2.blendColor(0xFFFF7700, -1, 128));
        assertEquals(0xFFFFFFFF, unnamed.Graphics2.blendColor(0xFF00FF00, -1, 255));
    }

    /** Animals past the fifth that respawn take the area their index picks, as at the level's start. */
    @Test
    public void laterAnimalsRespawnInTheirArea() throws Exception {
        round(1, 3); // level 4: seven animals
        set("Progress", "animalCount", 7);
        set("Progress", "animalType", new int[7]);
        set("Progress", "animalDir", new int[7]);
        set("Progress", "animalDist", new int[7]);
        set("Progress", "animalStep", new int[]{1, 1, 1, 1, 1, 0, 1});
        set("Progress", "animalPath", new int[7][20][2]);
        call("Progress", "spawnAllAnimals");
        // index 5 spawns on the first screen, as index 0 does
        int[] start = ((int[][][]) get("Progress", "animalPath"))[5][0];
        assertTrue(start[0] >= 1 && start[0] <= 174 && start[1] >= 1 && start[1] <= 203);
    }

    /** A tally's number stands glyph by glyph, centred on its x. */
    @Test
    public void tallyNumbersAreCentredSideBySide() throws Exception {
        Image screen = Image.createImage(176, 205);
        Class<?> graphics2 = Class.forName("unnamed.Graphics2", true, game("Progress").getClassLoader());
        Object g = graphics2.getConstructor(int.class, int.class).newInstance(176, 205);
        graphics2.getMethod("setTarget", Graphics.class).invoke(g, screen.getGraphics());
        call("FontManager", "drawTextCentered", g, 1, "11", 88, 100, 3, -1, 256);
        int[] row = new int[176];
        screen.getRGB(row, 0, 176, 0, 100, 176, 1);
        int first = -1, last = -1;
        for (int x = 0; x < 176; x++) {
            if ((row[x] & 0xFFFFFF) != 0xFFFFFF) {
                first = first < 0 ? x : first;
                last = x;
            }
        }
        // the placeholder glyphs are solid: two of them and the spacing between
        int spacing = ((byte[]) get("FontManager", "letterSpacing"))[1];
        assertEquals((Integer) call("FontManager", "measureWidth", 1, "11") - spacing, last - first + 1);
        assertTrue(Math.abs(first + last - 176) <= 2);
    }
}

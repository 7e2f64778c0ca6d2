package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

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
        set("Progress", "timeThisRound", new int[2][1]);
        set("Progress", "killsPending", new int[5]);
        set("Progress", "timePending", new int[1]);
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
        assertEquals(9, ((int[]) get("Progress", "timePending"))[0]);
    }

    /** Distance goals: the distance counts up to the goal, the excess only for the records. */
    @Test
    public void distanceCountsUpToTheGoal() throws Exception {
        round(1, 4); // level 5: 700 m
        ((int[][]) get("Progress", "timeThisRound"))[0][0] = 600; // committed

        call("Progress", "registerShot", 1, 150);
        assertEquals(100, ((int[][]) get("Progress", "timeThisRound"))[1][0]);
        assertEquals(50, ((int[]) get("Progress", "timePending"))[0]);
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
        ((int[][]) get("Progress", "timeThisRound"))[0][0] = 699;
        assertFalse((Boolean) call("Progress", "allGoalsMet"));
    }

    /** Trails fade channel by channel from the animal's colour (at 0) to white (at 255). */
    @Test
    public void trailsFadeToWhite() throws Exception {
        assertEquals(0xFFFF7700, unnamed.Graphics2.blendColor(0xFFFF7700, -1, 0));
        assertEquals(0xFFFFBB80, unnamed.Graphics2.blendColor(0xFFFF7700, -1, 128));
        assertEquals(0xFFFFFFFF, unnamed.Graphics2.blendColor(0xFF00FF00, -1, 255));
    }
}

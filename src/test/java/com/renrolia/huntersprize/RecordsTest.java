package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class RecordsTest {
    /** A free hunt whose round, with these kills and this time, ends at an exit, tallied and saved. */
    private static void huntToExit(int[] kills, int time) throws Exception {
        toFreeHunt();
        set("Progress", "killsPending", kills);
        set("Progress", "distancePending", new int[]{time});
        walkIntoExit();
        readProgressIntro();
        int[][] tally = (int[][]) get("Progress", "tallyCounts");
        assertArrayEquals(kills, tally[1]);
        press(FIRE);
        waitForState(102, 5000);
    }

    /** The first run, in its own JVM: a rabbit at 3 m and a boar at 120 m shot in a free hunt. */
    public static void main(String[] args) throws Exception {
        start("--rms", "file");
        try {
            huntToExit(new int[]{1, 1, 0, 0, 0}, 123);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(2);
        }
        System.exit(0);
    }

    /** Walking onto an exit tallies the round; the records show the totals, also after a restart and another hunt. */
    @Test
    public void roundTotalsShowInRecordsAfterRestart() throws Exception {
        File home = firstRun(RecordsTest.class);
        System.setProperty("user.home", home.toString());
        start("--rms", "file");
        // a free hunt before the records open saves its round onto what the first run saved
        huntToExit(new int[]{0, 1, 0, 0, 0}, 7);
        leaveHunt();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(8, 3000);
        press(FIRE);
        waitForState(11, 3000);
        assertArrayEquals(new int[]{1, 2, 0, 0, 0}, (int[]) get("Progress", "totalKills"));
        assertArrayEquals(new int[]{130}, (int[]) get("Progress", "totalDistance"));
    }
}

package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class RecordsTest {
    /** The first run, in its own JVM: a free hunt whose round ends at an exit, tallied and saved. */
    public static void main(String[] args) throws Exception {
        start("--rms", "file");
        toFreeHunt();
        // a rabbit at 3 m and a boar at 120 m shot this round
        set("Progress", "killsPending", new int[]{1, 1, 0, 0, 0});
        set("Progress", "timePending", new int[]{123});
        walkIntoExit();
        readProgressIntro();
        int[][] tally = (int[][]) get("Progress", "tallyCounts");
        if (tally[1][0] != 1 || tally[1][1] != 1) {
            System.exit(2);
        }
        press(FIRE);
        waitForState(102, 5000);
        System.exit(0);
    }

    /** Walking onto an exit tallies the round; the records show the totals, also after a restart. */
    @Test
    public void roundTotalsShowInRecordsAfterRestart() throws Exception {
        File home = firstRun(RecordsTest.class);
        System.setProperty("user.home", home.toString());
        start("--rms", "file");
        toMainMenu(false);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(8, 3000);
        press(FIRE);
        waitForState(11, 3000);
        assertArrayEquals(new int[]{1, 1, 0, 0, 0}, (int[]) get("Progress", "totalKills"));
        assertArrayEquals(new int[]{123}, (int[]) get("Progress", "totalTime"));
    }
}

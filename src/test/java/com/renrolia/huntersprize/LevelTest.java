package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level mode, one game played through in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest {
    /** Pause menu, leave, yes, then Play and Levels. */
    private static void leaveToLevelList() throws Exception {
        leaveHunt();
        press(FIRE);
        waitForState(13, 3000);
        press(FIRE);
        toLevelList();
    }

    private static void toLevelList() throws Exception {
        waitForState(14, 5000);
        waitFor("the level list", 5000, new Check() {
            public boolean ok() throws Exception {
                return getInt("HunterScreen", "flowState") == 1;
            }
        });
    }

    /** The goals page shows the level's goals; the timer counts down; at 0 time is up and the list returns. */
    @Test
    public void a_goalsPageTimerAndTimeUp() throws Exception {
        toMainMenu(false);
        press(FIRE);
        waitForState(13, 3000);
        press(FIRE);
        toLevelList();
        press(FIRE);
        waitForState(105, 8000);
        String[] goals = (String[]) get("Progress", "menuLines");
        String[] strings = (String[]) get("HuntersCanvas", "strings");
        assertEquals(strings[1], goals[0]);
        assertEquals(strings[16] + " = 2", goals[2]);
        press(FIRE);
        press(FIRE);
        waitForState(102, 5000);
        readDialog();
        assertEquals(1, subState());
        int time = getInt("Progress", "timeLeft");
        assertTrue(time <= 240 && time > 230);
        Thread.sleep(2500);
        assertTrue(getInt("Progress", "timeLeft") < time);
        set("Progress", "timeLeft", 1);
        Thread.sleep(1500);
        readDialog();
        toLevelList();
        assertFalse((Boolean) get("Progress", "resumeLevel"));
    }

    /** Meeting the goals before half the time has gone gives three stars, unlocks the next level and saves. */
    @Test
    public void b_goalsMetGiveStarsAndUnlock() throws Exception {
        press(FIRE);
        waitForState(105, 8000);
        press(FIRE);
        press(FIRE);
        waitForState(102, 5000);
        // two rabbits shot this round
        ((int[][]) get("Progress", "killsThisRound"))[1][0] = 2;
        walkIntoExit();
        readProgressIntro();
        press(FIRE);
        assertTrue((Boolean) get("Progress", "levelDone"));
        assertEquals(3, ((short[]) get("Progress", "levelStars"))[0]);
        Thread.sleep(800);
        press(FIRE);
        toLevelList();
        assertEquals(1, getInt("Progress", "unlockedLevel"));
        assertEquals(2, ((int[]) get("Progress", "totalKills"))[0]);
        // what is saved comes back
        set("Progress", "unlockedLevel", 0);
        call("Loader", "setPhase", "HTPLY", 1);
        assertEquals(1, getInt("Progress", "unlockedLevel"));
        assertEquals(3, ((short[]) get("Progress", "levelStars"))[0]);
    }

    /** From the list, the saved level with a hunt under way: resume, past its goals page, to the map. */
    private static void resumeFromList() throws Exception {
        press(FIRE);
        waitForState(15, 5000);
        press(FIRE);
        waitForState(105, 8000);
        press(FIRE);
        press(FIRE);
        waitForState(102, 8000);
    }

    /** A tap on a list row picks that row. */
    private static void tapRow(Object panel, int row) throws Exception {
        int top = (Integer) field(panel, "top") + (Integer) field(panel, "scrollOffset") + ((int[]) field(panel, "rowTops"))[row];
        tap(88, top + ((int[]) field(panel, "itemHeights"))[row] / 2);
    }

    /** The list shows locked levels and stars, a tapped row is picked and an open one starts; the saved
     * level with a hunt under way asks resume or restart, another level asks before the hunt's progress
     * is lost. */
    @Test
    public void c_levelListAsksBeforeLosingAHunt() throws Exception {
        Object panel = get("HunterScreen", "panel");
        boolean[] open = (boolean[]) field(panel, "unlocked");
        int[] stars = (int[]) field(panel, "stars");
        assertTrue(open[0] && open[1] && !open[2]);
        assertEquals(3, stars[0]);
        assertEquals(0, stars[1]);

        // a locked level is picked but does not start; the next tap picks and starts level 2
        tapRow(panel, 2);
        assertEquals(2, field(panel, "selectedIndex"));
        assertEquals(14, state());
        tapRow(panel, 1);
        waitForState(105, 8000);
        press(FIRE);
        press(FIRE);
        // the level's dialog was read in the first level: the map
        waitForState(102, 5000);
        ((int[][]) get("Progress", "killsThisRound"))[1][1] = 1;
        walkIntoExit();
        readProgressIntro();
        press(FIRE);
        // goals not met: the round's kill is kept and the hunt goes on, resumable
        waitForState(102, 5000);
        assertTrue((Boolean) get("Progress", "resumeLevel"));
        assertEquals(1, ((int[][]) get("Progress", "killsThisRound"))[0][1]);
        leaveToLevelList();

        press(FIRE);
        waitForState(15, 5000);
        press(RIGHT_SOFT);
        toLevelList();
        tapKey(UP);
        press(FIRE);
        waitForState(16, 5000);
        press(FIRE);
        toLevelList();
        resumeFromList();
        assertEquals(1, ((int[][]) get("Progress", "killsThisRound"))[0][1]);
    }

    /** A resumed hunt counts no kill twice; finishing the last level shows the ending, then the main menu. */
    @Test
    public void d_lastLevelShowsTheEnding() throws Exception {
        // as if the eleven levels before had been played
        set("Progress", "unlockedLevel", 11);
        set("Progress", "resumeLevel", false);
        call("Loader", "setPhase", "HTPLY", 0);
        leaveToLevelList();
        press(FIRE);
        waitForState(105, 8000);
        assertEquals(11, getInt("Progress", "levelIndex"));
        press(FIRE);
        press(FIRE);
        waitForState(102, 5000);
        // a bigfoot brought to an exit is kept; one shot after it and left behind is not counted on resume
        ((int[][]) get("Progress", "killsThisRound"))[1][4] = 1;
        walkIntoExit();
        readProgressIntro();
        press(FIRE);
        waitForState(102, 5000);
        ((int[][]) get("Progress", "killsThisRound"))[1][4] = 1;
        leaveToLevelList();
        resumeFromList();
        assertEquals(0, ((int[][]) get("Progress", "killsThisRound"))[1][4]);
        ((int[][]) get("Progress", "killsThisRound"))[1][4] = 2;
        set("Progress", "timeLeft", 60);
        walkIntoExit();
        readProgressIntro();
        press(FIRE);
        // little time left: one star
        assertEquals(1, ((short[]) get("Progress", "levelStars"))[11]);
        Thread.sleep(800);
        press(FIRE);
        waitForState(106, 5000);
        readDialog();
        waitForState(5, 5000);
    }
}

package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest {
    /** Help: the instructions turn pages, the credits' second page opens only after the code. */
    @Test
    public void instructionsTurnPagesAndCreditsNeedTheCode() throws Exception {
        toMainMenu(false);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(8, 3000);
        press(DOWN);
        press(FIRE);
        waitForState(9, 3000);
        // the emulator's phone has a touch screen: the touch help
        assertSame(get("HunterScreen", "touchPages"), get("HunterScreen", "pageTable"));
        assertEquals(0, getInt("HunterScreen", "pageIndex"));
        press(RIGHT);
        assertEquals(1, getInt("HunterScreen", "pageIndex"));
        press(LEFT);
        assertEquals(0, getInt("HunterScreen", "pageIndex"));
        press(FIRE); // the first confirm finishes the page's text
        press(FIRE);
        assertEquals(1, getInt("HunterScreen", "pageIndex"));
        press(RIGHT_SOFT);
        waitForState(8, 3000);

        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(10, 3000);
        press(FIRE);
        assertEquals(0, getInt("HunterScreen", "pageIndex"));
        for (int round = 0; round < 3; round++) {
            press(UP);
            press(DOWN);
            press(LEFT);
            press(RIGHT);
        }
        assertTrue((Boolean) get("HunterScreen", "creditsUnlocked"));
        press(FIRE);
        assertEquals(1, getInt("HunterScreen", "pageIndex"));
        press(FIRE);
        waitForState(8, 3000);
    }
}

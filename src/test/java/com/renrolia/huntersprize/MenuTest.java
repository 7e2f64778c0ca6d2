/*
 * Takes a first start, with an unknown default locale, through the splash, language menu, sound
 * prompt and intro banner to the main menu, checking the language, sound setting and menu size.
 */
package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
    /** With no known locale: splash, language menu, sound prompt, intro (fire shoots the banner), main menu. */
    @Test
    public void startGoesThroughLanguageSoundAndIntro() throws Exception {
        // With a locale the game does not know, it stops at the language menu, state 2, instead of
        // picking one.
        java.util.Locale.setDefault(new java.util.Locale("xx", "YY"));
        start();
        waitForState(2, 10000);
        // RIGHT moves from the first language to the second, index 1.
        press(RIGHT);
        press(LEFT_SOFT);
        waitForState(3, 3000);
        assertEquals(1, getInt("HuntersCanvas", "languageIndex"));
        assertEquals("S\u00ed", ((String[]) get("HuntersCanvas", "strings"))[52]);
        press(UP);
        press(FIRE);
        waitForState(4, 3000);
        assertTrue((Boolean) get("Transitions", "soundOn"));
        waitFor("the intro banner", 10000, new Check() {
            public boolean ok() throws Exception {
                return (Boolean) get("HunterScreen", "animDone");
            }
        });
        press(FIRE);
        waitForState(5, 5000);
        assertEquals(4, getInt("OptionMenu", "itemCount"));
    }
}

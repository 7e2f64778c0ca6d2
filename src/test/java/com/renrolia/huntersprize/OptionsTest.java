package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
    /** Options toggles sound and vibration and changes the language, whose texts the menus then use. */
    @Test
    public void optionsToggleSoundVibrationAndLanguage() throws Exception {
        toMainMenu(false);
        // the emulator has no vibrator: let the canvas find one, as a phone with one would
        set("HuntersCanvas", "vibrationSupported", true);
        String play = ((String[]) get("HuntersCanvas", "strings"))[42];
        press(DOWN);
        press(FIRE);
        waitForState(6, 3000);
        assertEquals(3, getInt("OptionMenu", "itemCount"));
        assertFalse((Boolean) get("Transitions", "soundOn"));
        press(FIRE);
        assertTrue((Boolean) get("Transitions", "soundOn"));
        press(DOWN);
        assertTrue((Boolean) get("HuntersCanvas", "vibrationEnabled"));
        press(FIRE);
        assertFalse((Boolean) get("HuntersCanvas", "vibrationEnabled"));
        press(DOWN);
        press(FIRE);
        waitForState(7, 3000);
        press(RIGHT);
        press(FIRE);
        waitForState(6, 3000);
        assertEquals(1, getInt("HuntersCanvas", "languageIndex"));
        press(RIGHT_SOFT);
        waitForState(5, 3000);
        String[] strings = (String[]) get("HuntersCanvas", "strings");
        assertNotEquals(play, strings[42]);
        assertEquals("Jugar", strings[42]);
    }
}

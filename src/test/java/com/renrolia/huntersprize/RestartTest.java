package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class RestartTest {
    /** The first run, in its own JVM: sound off, language changed to Spanish in Options, then quit. */
    public static void main(String[] args) throws Exception {
        start("--rms", "file");
        toMainMenu(false);
        press(DOWN);
        press(FIRE);
        waitForState(6, 3000);
        press(DOWN);
        press(FIRE);
        waitForState(7, 3000);
        press(RIGHT);
        press(FIRE);
        waitForState(6, 3000);
        System.exit(0);
    }

    /** Language and sound settings are there again after a restart with RMS kept in a file. */
    @Test
    public void settingsSurviveRestart() throws Exception {
        File home = firstRun(RestartTest.class);
        System.setProperty("user.home", home.toString());
        start("--rms", "file");
        waitForState(3, 10000);
        assertEquals(1, getInt("HuntersCanvas", "languageIndex"));
        assertEquals("S\u00ed", ((String[]) get("HuntersCanvas", "strings"))[52]);
        assertFalse((Boolean) get("Transitions", "soundOn"));
    }
}

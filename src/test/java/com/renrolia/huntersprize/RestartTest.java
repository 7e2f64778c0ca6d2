package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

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
        File home = Files.createTempDirectory("rms").toFile();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process first = new ProcessBuilder("java", "-Duser.home=" + home, "-Dsun.reflect.inflationThreshold=2147483647",
                "-cp", classPath, RestartTest.class.getName()).inheritIO().start();
        assertEquals(0, first.waitFor());

        System.setProperty("user.home", home.toString());
        start("--rms", "file");
        waitForState(3, 10000);
        assertEquals(1, getInt("HuntersCanvas", "languageIndex"));
        assertEquals("S\u00ed", ((String[]) get("HuntersCanvas", "strings"))[52]);
        assertFalse((Boolean) get("Transitions", "soundOn"));
    }
}

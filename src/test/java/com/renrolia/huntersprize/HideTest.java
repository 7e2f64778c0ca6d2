/*
 * Starts the game, hides the canvas while a sound is marked as still being set up, then shows it
 * again. It checks that hiding returns, that the game is left paused, and that frames run on
 * afterwards.
 */
package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

public class HideTest {
    /** Hidden while a sound is still being set up, the game waits for it only a while; shown again, it runs on. */
    @Test
    public void hidingWaitsForASoundOnlyAWhile() throws Exception {
        toMainMenu(false);
        final Method hide = canvas().getClass().getDeclaredMethod("hideNotify");
        Method show = canvas().getClass().getDeclaredMethod("showNotify");
        hide.setAccessible(true);
        show.setAccessible(true);
        set("Transitions", "busy", true);
        // hideNotify may block while busy is set, so it runs on its own daemon thread and the test
        // stays free to clear the flag.
        Thread hiding = new Thread(new Runnable() {
            public void run() {
                try {
                    hide.invoke(canvas());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        hiding.setDaemon(true);
        hiding.start();
        Thread.sleep(2000);
        set("Transitions", "busy", false);
        hiding.join(3000);
        assertFalse(hiding.isAlive());
        assertTrue((Boolean) get("HuntersCanvas", "paused"));
        show.invoke(canvas());
        int frame = frame();
        waitFrames(3);
        // A frame number past the one read before waitFrames shows that the loop runs again after
        // showNotify.
        assertTrue(frame() > frame);
    }
}

/*
 * Plays the exit confirmation twice from the main menu. Up then fire reaches state 12, and fire
 * alone goes back to state 5 with quitRequested still false. The second time, up before fire picks
 * the other answer, and the test waits until the game MIDlet is gone and quitRequested is true.
 */
package com.renrolia.huntersprize;

import static com.renrolia.huntersprize.GameDriver.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    /** Exit asks: no returns to the menu, yes ends the MIDlet. */
    @Test
    public void exitAsksThenQuits() throws Exception {
        final MIDlet game = start();
        toMainMenu(false);
        press(UP);
        press(FIRE);
        waitForState(12, 3000);
        press(FIRE);
        waitForState(5, 3000);
        assertFalse((Boolean) get("HuntersCanvas", "quitRequested"));
        press(UP);
        press(FIRE);
        waitForState(12, 3000);
        press(UP);
        keyDown(FIRE);
        waitFor("the MIDlet to end", 5000, new Check() {
            public boolean ok() {
                // The check passes once the emulator's current MIDlet is no longer the started
                // game.
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
        assertTrue((Boolean) get("HuntersCanvas", "quitRequested"));
    }
}

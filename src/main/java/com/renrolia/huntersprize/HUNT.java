/*
 * Entry point of the game: the first startApp builds the canvas, makes it current and starts its
 * thread, and later startApp calls only show that same canvas again. The constructor publishes the
 * MIDlet in two statics so other classes can reach it, and checkLanguage reads the device locale.
 * quitApp stops the playing sound through destroyApp before telling the platform the MIDlet is
 * done.
 */
package com.renrolia.huntersprize;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game canvas once, shows it and runs its thread.
 */
public final class HUNT extends MIDlet {
    public static HUNT ms_vInstance;
    /** Whose class resources are read through. */
    public static Object ms_vMain;
    public static String ms_zLanguage;
    public static String ms_zCountry;
    private HuntersCanvas canvas;

    public HUNT() {
        ms_vInstance = this;
        // Loader.loadLanguage and Transitions.prepare call getClass().getResourceAsStream on this
        // object.
        ms_vMain = this;
    }

    /** Splits microedition.locale ("en-US" or "en_US") into language and country. */
    static void checkLanguage() {
        String locale = System.getProperty("microedition.locale");
        ms_zLanguage = "";
        ms_zCountry = "";
        if (locale == null) {
            return;
        }
        // "en-US" and "en_US" both give "en" and "US"; "fr" gives "fr" and an empty country; a
        // null locale leaves both empty.
        int split = locale.indexOf('-');
        if (split < 0) {
            split = locale.indexOf('_');
        }
        if (split < 0) {
            ms_zLanguage = locale.toLowerCase();
        } else {
            ms_zLanguage = locale.substring(0, split).toLowerCase();
            ms_zCountry = locale.substring(split + 1).toUpperCase();
        }
    }

    protected void startApp() {
        // canvas is null only on the first start, so resuming never starts a second thread.
        if (canvas == null) {
            canvas = new HuntersCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Transitions.stop();
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}

package com.renrolia.huntersprize;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game as the emulator does: MicroEmulator's Headless with the game loaded by its own
 * MIDlet class loader from target/classes, RMS in memory. The game's state is all static, so
 * one game runs per test JVM (surefire forks a JVM per test class). Fields are read and keys
 * sent through that class loader.
 */
final class GameDriver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -21, RIGHT_SOFT = -22;
    private static MIDlet midlet;

    private GameDriver() {
    }

    static synchronized MIDlet start(String... rms) throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            final String[] args = rms.length > 0 ? rms : new String[]{"--rms", "memory"};
            Thread emulator = new Thread(new Runnable() {
                public void run() {
                    String[] all = new String[args.length + 3];
                    System.arraycopy(args, 0, all, 0, args.length);
                    all[args.length] = "--appclasspath";
                    all[args.length + 1] = "target/classes";
                    all[args.length + 2] = "com.renrolia.huntersprize.HUNT";
                    Headless.main(all);
                }
            });
            emulator.setDaemon(true);
            emulator.start();
            long end = System.currentTimeMillis() + 20000;
            while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || canvas() == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the MIDlet did not start");
                }
                Thread.sleep(50);
            }
        }
        return midlet;
    }

    static Object canvas() {
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    static Class<?> game(String name) throws Exception {
        return Class.forName("com.renrolia.huntersprize." + name, true, midlet.getClass().getClassLoader());
    }

    static Object get(String cls, String field) throws Exception {
        Field f = game(cls).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static int getInt(String cls, String field) throws Exception {
        return ((Number) get(cls, field)).intValue();
    }

    static void set(String cls, String field, Object value) throws Exception {
        Field f = game(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object call(String cls, String method, Object... args) throws Exception {
        for (Method m : game(cls).getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    static int state() throws Exception {
        return getInt("HuntersCanvas", "currentState");
    }

    static int subState() throws Exception {
        return getInt("HuntersCanvas", "subState");
    }

    static void keyDown(int code) throws Exception {
        canvas().getClass().getMethod("keyPressed", int.class).invoke(canvas(), code);
    }

    static void keyUp(int code) throws Exception {
        canvas().getClass().getMethod("keyReleased", int.class).invoke(canvas(), code);
    }

    /** Presses and releases a key, holding it for a few frames. */
    static void press(int code) throws Exception {
        keyDown(code);
        Thread.sleep(200);
        keyUp(code);
        Thread.sleep(100);
    }

    /** From the start, past the language (detected or the first), the sound prompt (answered
     * with soundOn) and the intro, to the main menu. */
    static void toMainMenu(boolean soundOn) throws Exception {
        start();
        waitFor("the splash to end", 10000, new Check() {
            public boolean ok() throws Exception {
                return state() == 2 || state() == 3;
            }
        });
        if (state() == 2) {
            press(LEFT_SOFT);
        }
        waitForState(3, 3000);
        if (soundOn) {
            press(UP);
        }
        press(LEFT_SOFT);
        waitForState(4, 3000);
        waitFor("the intro banner", 10000, new Check() {
            public boolean ok() throws Exception {
                return (Boolean) get("HunterScreen", "animDone");
            }
        });
        press(FIRE);
        waitForState(5, 5000);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + state() + "." + subState() + ")");
            }
            Thread.sleep(30);
        }
    }

    static void waitForState(final int s, long ms) throws Exception {
        waitFor("state " + s, ms, new Check() {
            public boolean ok() throws Exception {
                return state() == s && getInt("HuntersCanvas", "frameCounter") > 0;
            }
        });
    }

    /** Presses a key until the game reaches a state. */
    static void pressUntil(int code, final int s, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (state() != s) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + s + " not reached, in " + state() + "." + subState());
            }
            press(code);
        }
    }
}

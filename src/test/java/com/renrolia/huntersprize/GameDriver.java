package com.renrolia.huntersprize;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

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

    /** A touch at (x, y): pressed, held three frames, released. */
    static void tap(int x, int y) throws Exception {
        Method pressed = canvas().getClass().getDeclaredMethod("pointerPressed", int.class, int.class);
        Method released = canvas().getClass().getDeclaredMethod("pointerReleased", int.class, int.class);
        pressed.setAccessible(true);
        released.setAccessible(true);
        pressed.invoke(canvas(), x, y);
        waitFrames(3);
        released.invoke(canvas(), x, y);
        waitFrames(2);
    }

    /** Presses and releases a key, held for one whole frame, for keys that repeat while held. */
    static void tapKey(int code) throws Exception {
        hold(code, 2);
    }

    /** Presses and releases a key, holding it for up to three frames. */
    static void press(int code) throws Exception {
        hold(code, 3);
    }

    /** Holds a key until the game takes it or has run the given frames, and lets it go as soon as
     * the state or substate is to change, so that a key meant for one screen reaches no other;
     * then waits two frames for what it does. */
    private static void hold(int code, int frames) throws Exception {
        int frame = frame();
        int state = state();
        int next = getInt("HuntersCanvas", "nextState");
        int sub = subState();
        int before = getInt("HuntersCanvas", "keyState");
        keyDown(code);
        // 0 when the game took the key already, or it was down before
        int bit = getInt("HuntersCanvas", "keyState") & ~before;
        long end = System.currentTimeMillis() + 10000;
        while ((bit == 0 || (getInt("HuntersCanvas", "keyState") & bit) != 0) && frame() < frame + frames
                && state() == state && getInt("HuntersCanvas", "nextState") == next && subState() == sub
                && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        keyUp(code);
        waitFrames(2);
    }

    static int frame() throws Exception {
        return getInt("HuntersCanvas", "frameNumber");
    }

    /** Waits until the game has run n frames (not while it is paused: at most 5 s). */
    static void waitFrames(int n) throws Exception {
        int end = frame() + n;
        long limit = System.currentTimeMillis() + 5000;
        while (frame() < end && System.currentTimeMillis() < limit) {
            Thread.sleep(5);
        }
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

    /** Play, then free hunt, to the hunt with its first dialog read. */
    static void toFreeHunt() throws Exception {
        toMainMenu(false);
        press(FIRE);
        waitForState(13, 3000);
        press(DOWN);
        press(FIRE);
        waitForState(102, 8000);
        // its first dialog shows once: a later run, whose saved progress has it seen, is on the map
        if (subState() == 0) {
            readDialog();
        }
    }

    /** Confirms through the dialog of the current substate until the substate or state changes. */
    static void readDialog() throws Exception {
        final int sub = subState();
        final int state = state();
        confirmUntil(new Check() {
            public boolean ok() throws Exception {
                return subState() != sub || state() != state || getInt("HuntersCanvas", "nextState") != state;
            }
        });
    }

    /** Presses fire until the check holds, each time only once the dialog on screen takes a key:
     * a closing dialog slides out before it is done, and a fire then would reach the next screen. */
    private static void confirmUntil(final Check done) throws Exception {
        for (int i = 0; i < 20 && !done.ok(); i++) {
            waitFor("the dialog to take a key", 5000, new Check() {
                public boolean ok() throws Exception {
                    return done.ok() || !(Boolean) get("Progress", "textDone");
                }
            });
            if (!done.ok()) {
                press(FIRE);
            }
        }
    }

    /** Walks (as a test's set-up) to where an animal's trail ends, on open ground, and fires: the
     * shot question (substate 2) or its refusal (4) opens. A type of 0 or more makes the animals
     * that type first. Returns the animal. */
    static int stalkAndFire(int type) throws Exception {
        for (int k = 0; k < 300; k++) {
            if (k % 100 == 99) {
                // no trail to reach for a while (the animals wander off the map's edge): new
                // animals, as the game brings after a scene
                for (int i = 0; i < ((int[]) get("Progress", "animalType")).length; i++) {
                    call("Progress", "resetAnimal", i);
                }
                call("Progress", "spawnAllAnimals");
            }
            int[] types = (int[]) get("Progress", "animalType");
            for (int i = 0; type >= 0 && i < types.length; i++) {
                types[i] = type;
            }
            int[][][] paths = (int[][][]) get("Progress", "animalPath");
            int[][] map = ((int[][][]) get("Progress", "mapTiles"))[0];
            for (int i = 0; i < paths.length; i++) {
                // the game finds a trail's end by the x of its last but one point and the y of
                // its last, or by the last slot once the trail is full
                int last = paths[i].length - 1;
                while (last > 0 && paths[i][last][0] == 0 && paths[i][last][1] == 0) {
                    last--;
                }
                int x = paths[i][last == paths[i].length - 1 ? last : Math.max(0, last - 1)][0];
                int y = paths[i][last][1];
                if (last > 0 && x > 16 && y > 16 && x < map.length * 16 - 16 && y < map.length * 16 - 16
                        && map[y / 16][x / 16] == 0 && !((boolean[]) get("Progress", "animalAlerted"))[i]) {
                    set("Progress", "cameraX", x << 8);
                    set("Progress", "cameraY", y << 8);
                    Thread.sleep(100);
                    if ((Boolean) get("Progress", "nearbyAnimal")) {
                        press(FIRE);
                        if (subState() == 2 && type >= 0 && getInt("Progress", "lastType") != type) {
                            // an animal respawned with another type meanwhile: no, and again
                            press(RIGHT);
                            readDialog();
                        } else if (subState() != 1) {
                            return i;
                        }
                    }
                }
            }
            Thread.sleep(100);
        }
        StringBuilder trails = new StringBuilder();
        int[][][] paths = (int[][][]) get("Progress", "animalPath");
        for (int i = 0; i < paths.length; i++) {
            trails.append(" animal ").append(i).append(((boolean[]) get("Progress", "animalAlerted"))[i] ? " alerted:" : ":")
                    .append(" step ").append(((int[]) get("Progress", "animalStep"))[i]).append(" dir ").append(((int[]) get("Progress", "animalDir"))[i])
                    .append(" type ").append(((int[]) get("Progress", "animalType"))[i]).append(" frame ").append(getInt("HuntersCanvas", "frameNumber"));
            for (int[] pt : paths[i]) {
                trails.append(' ').append(pt[0]).append(',').append(pt[1]);
            }
        }
        throw new AssertionError("no animal trail to stalk, in " + state() + "." + subState() + trails);
    }

    /** Reads the progress screen's opening dialog, up to the tallies or goal bars. */
    static void readProgressIntro() throws Exception {
        confirmUntil(new Check() {
            public boolean ok() throws Exception {
                return getInt("Progress", "phase") != 0;
            }
        });
    }

    /** Steps (as a test's set-up) next to the exit on the map's east edge and walks into it. */
    static void walkIntoExit() throws Exception {
        set("Progress", "cameraX", (30 * 16 + 8) << 8);
        set("Progress", "cameraY", (15 * 16 + 8) << 8);
        keyDown(RIGHT);
        waitForState(103, 3000);
        keyUp(RIGHT);
    }

    /** A private field of a game object. */
    static Object field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** In a free hunt, stalks an animal of the given type (the animals are made that type as the
     * test's set-up), confirms the shot and fires: the shooting scene, past its first dialog. */
    static void enterScene(int type) throws Exception {
        stalkAndFire(type);
        aimAndShoot();
        if (subState() == 10) {
            readDialog();
        }
        waitFor("the scene to play", 3000, new Check() {
            public boolean ok() throws Exception {
                return subState() == 9 && (Boolean) get("GameScreen", "drawn");
            }
        });
    }

    static void pause(boolean on) throws Exception {
        set("HuntersCanvas", "paused", on);
        Thread.sleep(150);
    }

    static Object animal() throws Exception {
        return get("GameScreen", "animal");
    }

    /** Whether the shot point (x, y) is on the animal, and on which part. */
    static int partAt(int x, int y) throws Exception {
        Object sprite = animal();
        Method hit = sprite.getClass().getMethod("hitTest", int.class, int.class, int.class, int.class);
        if (!(Boolean) hit.invoke(sprite, x, y, 1, 1)) {
            return -1;
        }
        return (Integer) sprite.getClass().getMethod("getHitIndex").invoke(sprite);
    }

    /** A screen point on the animal (its head part, or any other part) whose 9x9 square is all on
     * that part, so the sight's sway keeps it on; null when none. The game must be paused. */
    static int[] pointOn(int head, boolean onHead) throws Exception {
        for (int y = 28; y < 200; y += 2) {
            for (int x = 4; x < 172; x += 2) {
                int part = partAt(x, y);
                if (part >= 0 && (part == head) == onHead && partAt(x - 4, y - 4) == part && partAt(x + 4, y - 4) == part
                        && partAt(x - 4, y + 4) == part && partAt(x + 4, y + 4) == part) {
                    return new int[]{x, y};
                }
            }
        }
        return null;
    }

    /** Puts the sight on (x, y), without sway. */
    static void sightAt(int[] point) throws Exception {
        set("GameScreen", "sightX", point[0]);
        set("GameScreen", "sightY", point[1]);
        set("GameScreen", "wobbleX", 0);
        set("GameScreen", "wobbleY", 0);
    }

    /** Clears the scenery from the line of fire (a test's set-up). */
    static void clearScenery() throws Exception {
        for (int[] piece : (int[][]) get("GameScreen", "grid")) {
            piece[0] = 0;
        }
    }

    /** From the shot question: yes, the aiming dialog, a clear line, fire: the shooting scene. */
    static void aimAndShoot() throws Exception {
        press(FIRE);
        waitForState(104, 5000);
        if (subState() == 6) {
            readDialog();
        }
        for (int i = 0; i < 32 && !(Boolean) get("Progress", "canShoot"); i++) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("the shooting scene", 8000, new Check() {
            public boolean ok() throws Exception {
                return state() == 201;
            }
        });
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits for a check, up to three times ms, to allow for a slow or busy machine. */
    static void waitFor(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms * 3;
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

    static void waitForSubState(final int sub, long ms) throws Exception {
        waitFor("substate " + sub, ms, new Check() {
            public boolean ok() throws Exception {
                return subState() == sub;
            }
        });
    }

    /** Back on the map, hunting. */
    static void waitForMap() throws Exception {
        waitFor("the map", 15000, new Check() {
            public boolean ok() throws Exception {
                return state() == 102 && subState() == 1;
            }
        });
    }

    /** From the hunt: the pause menu's last row, leave, yes: the main menu. */
    static void leaveHunt() throws Exception {
        press(RIGHT_SOFT);
        press(UP);
        press(FIRE);
        waitForSubState(3, 3000);
        press(LEFT);
        press(FIRE);
        waitForState(5, 5000);
    }

    /** Runs a test class's main in a JVM of its own, with RMS kept in files under a new home
     * folder, which is returned. */
    static File firstRun(Class<?> main) throws Exception {
        File home = Files.createTempDirectory("rms").toFile();
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process first = new ProcessBuilder("java", "-Duser.home=" + home, "-Dsun.reflect.inflationThreshold=2147483647",
                "-cp", classPath, main.getName()).inheritIO().start();
        if (first.waitFor() != 0) {
            throw new AssertionError("the first run failed");
        }
        return home;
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

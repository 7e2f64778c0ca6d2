package com.renrolia.huntersprize;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sound player: one MMAPI player per sound id (0 menu music, 1 hunt music, 2 success jingle,
 * 3 and 4 menu and intro sounds), read from "/snd<id>.wav". Sounds play only while soundOn. A
 * device without audio makes the players fail; that is caught and the game plays silently.
 */
public final class Transitions {
    public static boolean soundOn = true;
    /** True while a player is being set up, started or stopped. */
    public static boolean busy;
    private static final Player[] players = new Player[5];
    private static int current = -1;
    private static int pausedId = -1;
    private static boolean currentLoop;

    static void init() {
        current = -1;
        pausedId = -1;
        busy = false;
    }

    /** Creates and prefetches the player of a sound id. */
    static void prepare(byte id) {
        if (players[id] != null) {
            return;
        }
        busy = true;
        try {
            InputStream in = HUNT.ms_vMain.getClass().getResourceAsStream("/snd" + id + ".wav");
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.prefetch();
            players[id] = player;
        } catch (Throwable e) {
        }
        busy = false;
    }

    static void release(byte id) {
        if (players[id] == null) {
            return;
        }
        if (current == id) {
            stop();
        }
        try {
            players[id].close();
        } catch (Throwable e) {
        }
        players[id] = null;
    }

    /** Plays a sound from ms milliseconds on, looping if asked. */
    static void play(byte id, boolean loop, int ms) {
        if (!soundOn) {
            return;
        }
        prepare(id);
        if (players[id] == null) {
            return;
        }
        busy = true;
        try {
            players[id].setLoopCount(loop ? -1 : 1);
            players[id].setMediaTime(ms * 1000L);
            players[id].start();
            current = id;
            currentLoop = loop;
        } catch (Throwable e) {
        }
        busy = false;
    }

    static void stop() {
        busy = true;
        if (current >= 0 && players[current] != null) {
            try {
                players[current].stop();
            } catch (Throwable e) {
            }
        }
        current = -1;
        busy = false;
    }

    /** Starts a looping sound again where the device has let it end. */
    static void update() {
        if (current >= 0 && currentLoop && players[current] != null && players[current].getState() != Player.STARTED) {
            play((byte) current, true, 0);
        }
    }

    static void pause() {
        int id = current;
        stop();
        pausedId = id;
    }

    static void resume() {
        if (pausedId >= 0) {
            play((byte) pausedId, currentLoop, 0);
        }
        pausedId = -1;
    }
}

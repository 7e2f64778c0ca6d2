/*
 * Keeps the game's settings and progress in RMS stores, each holding a single record. setPhase
 * closes any open store, opens the named one and then either serializes the static fields of
 * HuntersCanvas, Transitions and Progress into record 1 or reads record 1 back into them. The
 * write and read helpers must walk the fields in the same order, because the record has no tags,
 * only raw ints, shorts and booleans. loadLanguage, which has no store, fills a string array from
 * a text resource line by line.
 */
package com.renrolia.huntersprize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saved data in RMS: "HTSYS" holds the settings (language, sound, vibration), "HTPLY" the
 * player's progress. setPhase(name, 0) writes a store, setPhase(name, 1) reads it back; the store
 * stays open until finish or the next setPhase. loadLanguage reads a string table.
 */
public final class Loader {
    private static RecordStore store;

    static void setPhase(String name, int mode) {
        try {
            // Closes the previous store first, so at most one store is open at a time.
            finish();
            // A store that does not exist yet is created empty; reading it then finds no records
            // and leaves every field as it was.
            store = RecordStore.openRecordStore(name, true);
            if (mode == 0) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // Any name other than "HTSYS" is handled as progress.
                if (name.equals("HTSYS")) {
                    writeSettings(out);
                } else {
                    writeProgress(out);
                }
                byte[] record = bytes.toByteArray();
                // The first addRecord in a new store gets record id 1, so later writes overwrite
                // that same record.
                if (store.getNumRecords() == 0) {
                    store.addRecord(record, 0, record.length);
                } else {
                    store.setRecord(1, record, 0, record.length);
                }
            } else if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                if (name.equals("HTSYS")) {
                    readSettings(in);
                } else {
                    readProgress(in);
                }
            }
        } catch (Exception e) {
        }
    }

    static void finish() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        // Cleared even if closing failed, so the next call does not close it again.
        store = null;
    }

    /**
     * Layout: int language, boolean sound, boolean vibration; readSettings expects exactly this
     * order.
     */
    private static void writeSettings(DataOutputStream out) throws IOException {
        out.writeInt(HuntersCanvas.languageIndex);
        out.writeBoolean(Transitions.soundOn);
        out.writeBoolean(HuntersCanvas.vibrationEnabled);
    }

    private static void readSettings(DataInputStream in) throws IOException {
        HuntersCanvas.languageIndex = in.readInt();
        Transitions.soundOn = in.readBoolean();
        HuntersCanvas.vibrationEnabled = in.readBoolean();
    }

    /**
     * The number of shorts and booleans follows levelStars.length and seenDialogs.length, so
     * changing those arrays changes the record layout and older records no longer line up.
     */
    private static void writeProgress(DataOutputStream out) throws IOException {
        out.writeInt(Progress.unlockedLevel);
        out.writeInt(Progress.levelIndex);
        for (int i = 0; i < Progress.levelStars.length; i++) {
            out.writeShort(Progress.levelStars[i]);
        }
        writeInts(out, Progress.totalKills, 5);
        writeInts(out, Progress.totalDistance, 1);
        for (int i = 0; i < Progress.seenDialogs.length; i++) {
            out.writeBoolean(Progress.seenDialogs[i]);
        }
        out.writeBoolean(Progress.resumeLevel);
        out.writeInt(Progress.timeLeft);
        writeInts(out, Progress.killsThisRound[0], 5);
        // Only the first element of distanceThisRound[0] is saved, and only the first row of
        // killsThisRound.
        out.writeInt(Progress.distanceThisRound[0][0]);
    }

    private static void readProgress(DataInputStream in) throws IOException {
        Progress.unlockedLevel = in.readInt();
        Progress.levelIndex = in.readInt();
        for (int i = 0; i < Progress.levelStars.length; i++) {
            Progress.levelStars[i] = in.readShort();
        }
        // readInts returns a new array that replaces the field's old array instead of filling it.
        Progress.totalKills = readInts(in, 5);
        Progress.totalDistance = readInts(in, 1);
        for (int i = 0; i < Progress.seenDialogs.length; i++) {
            Progress.seenDialogs[i] = in.readBoolean();
        }
        Progress.resumeLevel = in.readBoolean();
        Progress.timeLeft = in.readInt();
        Progress.killsThisRound[0] = readInts(in, 5);
        Progress.distanceThisRound[0][0] = in.readInt();
    }

    private static void writeInts(DataOutputStream out, int[] values, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // A null array is written as count zeros; a non-null array must hold at least count
            // values.
            out.writeInt(values == null ? 0 : values[i]);
        }
    }

    private static int[] readInts(DataInputStream in, int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    /**
     * Reads a UTF-8 text resource, one string a line, into target from index first on: line N
     * becomes target[first + N].
     */
    static void loadLanguage(String file, int first, String[] target) {
        try {
            // A missing resource gives a null stream; the read then throws and is caught, leaving
            // target untouched.
            InputStream in = HUNT.ms_vMain.getClass().getResourceAsStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int index = first;
            // Skips a leading U+FEFF byte-order mark so it does not end up in the first string.
            int start = text.length() > 0 && text.charAt(0) == '\ufeff' ? 1 : 0;
            // Using <= keeps a final empty line: "a\nb\n" stores "a", "b" and "" before start
            // reaches 5. Reading also stops once target is full.
            while (start <= text.length() && index < target.length) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                // Strips the carriage return of CRLF line endings.
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                target[index++] = line;
                start = end + 1;
            }
        } catch (Exception e) {
        }
    }
}

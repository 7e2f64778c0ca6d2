/*
 * Runs the game as a fixed-step loop on its own thread and routes every update and paint by state
 * number: below 101 to HunterScreen, 101 to 199 to Progress, 200 and above to GameScreen. A state
 * switch is requested with setNextState and applied by initState at the start of the next unpaused
 * pass, before that pass's update. Key and pointer callbacks write bits and coordinates into
 * shared static fields, which screens poll through consumeKey, isPointerInArea, isPointerTapped
 * and updateSoftKey. hideNotify and showNotify stop and restart the loop's work and add up the
 * time spent hidden. While Assets.loading is set, paint draws a progress bar instead of the
 * current screen.
 */
package com.renrolia.huntersprize;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.Graphics2;

public final class HuntersCanvas extends Canvas implements Runnable {

    // Bits of keyState.
    private static final int keyUpState = 1;
    private static final int keyDownState = 2;
    private static final int keyLeftState = 4;
    private static final int keyRightState = 8;
    /**
     * consumeKey tests bit 1 << index, so index 4 reads keyFireState (0x10), index 11 reads
     * key1State (0x800) and index 19 reads key9State.
     */
    private static final int keyFireState = 0x10;
    /**
     * Bits 0x20 and 0x40 have no named constant; keyPressed sets them directly for key codes
     * 21/-21 and 22/-22, so consumeKey indices 5 and 6 read those keys.
     */
    private static final int keyPoundState = 0x80;
    private static final int keyStarState = 0x100;
    private static final int key0State = 0x400;
    private static final int key1State = 0x800;
    private static final int key2State = 0x1000;
    private static final int key3State = 0x2000;
    private static final int key4State = 0x4000;
    private static final int key5State = 0x8000;
    private static final int key6State = 0x10000;
    private static final int key7State = 0x20000;
    private static final int key8State = 0x40000;
    private static final int key9State = 0x80000;

    /**
     * Starts at -1, which is outside the index range of languageFiles.
     */
    static int languageIndex = -1;
    /**
     * Both are reset to 0 by initState; frameCounter grows by one per updated frame and frameTicks
     * by the deltaTicks measured on the pass before.
     */
    private static int frameTicks;
    private static int frameCounter;
    private static HUNT midlet;
    public static final int[] palette = new int[]{0xFF888888, 0xFF777700, 0xFFFF7700, 0xFFAA6600, 0xFF7700CC};
    static int subState;
    /**
     * currentState is the state being run; nextState and stateChangePending hold a requested
     * switch, and previousState keeps the state that initState left.
     */
    static int currentState;
    static int nextState;
    static int previousState;
    static boolean stateChangePending;
    static boolean quitRequested = false;
    static int frameRate = 15;
    /**
     * run sets this to 1000 / frameRate, which is 66 ms at 15 frames per second.
     */
    private static int frameDelay = 66;
    private static long lastFpsTime;
    private static int fpsCounter;
    public static boolean paused;
    /**
     * languageFiles and languageNames are parallel arrays: the same index gives a language's file
     * and its display name.
     */
    static String[] languageFiles = {"/en.lng", "/es.lng", "/br.lng"};
    static String[] strings = new String[100];
    static String[] languageNames = {"English", "Espa\u00f1ol", "Brasileiro"};
    /**
     * Lower bound for the loading panel height computed in the static initializer.
     */
    private static int minPanelHeight = 25;
    public static int frameNumber;
    private static int deltaTicks;
    public static long frameStartTime;
    /**
     * run uses this as its fixed-step clock: it is set to now after each state change and then
     * advanced by deltaTicks * frameDelay on each pass.
     */
    public static long stateTime;
    /**
     * Total milliseconds spent hidden, added to by showNotify.
     */
    static long pausedDuration;
    private static long pauseStartTime;
    private static BitmapFont font;
    /**
     * 176x205 drawing surface that paint points at the platform Graphics on each call.
     */
    static Graphics2 screenBuffer;
    private static int textHeight;
    private static int barTop;
    private static int panelHeight;
    /**
     * Loading screen geometry, derived from the font in the static initializer.
     */
    private static int panelTop;

    // Custom key mapping read from the JAD.
    private static boolean customKeysEnabled;
    /**
     * Index 0 to 8 map to digits 1 to 9, index 9 to 0, index 10 to '#' and index 11 to '*';
     * entries not filled from the property stay char 0.
     */
    private final static char customKeys[] = new char[12];

    // Input state tracking.
    private static int keyState;
    /**
     * True only when the device reports both press and motion events; the pointer queries return
     * false otherwise, even though the callbacks still record coordinates.
     */
    static boolean pointerEnabled;
    static int[] pointerX;
    static int[] pointerY;
    static int[] pointerStartX;
    static int[] pointerStartY;
    /**
     * Each array has two slots, but the pointer callbacks write only slot 0. pointerState is 0
     * when up, 1 when pressed and 2 once the touch has moved past the drag threshold.
     */
    static int[] pointerState;
    /**
     * Counts the press and each later drag event beyond the threshold; release resets it to 0 and
     * isPointerInArea may force it to 5 to use up a touch.
     */
    static int pointerDragCount;
    static boolean leftSoftHeld;
    /**
     * Set by updateSoftKey while a touch is on that corner, and read by paintSoftKeys to draw the
     * pressed frame.
     */
    static boolean rightSoftHeld;
    private static boolean middleSoftHeld;
    private static int softKeyHalfWidth;
    private static int softKeyHalfHeight;
    /**
     * Assigned only when run starts.
     */
    public static HuntersCanvas instance;
    private static int lastRepaintFrame;
    static boolean vibrationEnabled;
    static boolean vibrationSupported;
    private static char[] charTable;
    private static Random random;

    /**
     * pointerEnabled needs both press and motion support. Asset, font, loader and transition setup
     * are done here, before run is started.
     */
    public HuntersCanvas(HUNT paramMIDlet) {
        midlet = paramMIDlet;
        pointerEnabled = false;
        pointerEnabled = hasPointerEvents() && hasPointerMotionEvents();
        Assets.load();
        FontManager.loadFont(0);
        FontManager.loadFont(1);
        FontManager.loadFont(2);
        Loader.setPhase("HTSYS", 1);
        Loader.setPhase("HTPLY", 1);
        Transitions.init();
        System.gc();
        setFullScreenMode(true);
        setTitle(null);
    }

    /**
     * Each pass applies a pending state change, updates and repaints the current state, then works
     * out how many 66 ms steps have passed for timing.
     */
    public final void run() {
        instance = this;
        screenBuffer.dirty = false;
        deltaTicks = 1;
        lastFpsTime = stateTime = System.currentTimeMillis();
        // Display.vibrate returns false when the vibrator cannot be controlled, and a duration of
        // 0 stops vibration, so this call works as a probe with no buzz.
        vibrationSupported = Display.getDisplay(midlet).vibrate(0);
        frameRate = 15;
        frameDelay = 1000 / frameRate; // ~66 ms.
        // Makes the first pass call initState(1), which enters HunterScreen.
        setNextState(1);
        while (!quitRequested) {
            if (!paused) {
                try {
                    // Because of stateChangePending, a request for the state already running still
                    // calls initState and re-enters it.
                    if (stateChangePending || currentState != nextState) {
                        initState(nextState);
                        stateTime = System.currentTimeMillis();
                    }
                    // State ranges pick the handler: below 101 is HunterScreen, 101 to 199 is
                    // Progress, 200 and above is GameScreen. paint and initState use the same
                    // split and must be kept in step.
                    if (currentState < 101) {
                        HunterScreen.updateState();
                    } else if (currentState < 200) {
                        Progress.updateGame();
                    } else {
                        GameScreen.tick();
                    }
                    Transitions.update();
                } catch (Exception exception) {
                }
                // Counting and repainting happen even if the update threw, because the catch above
                // swallows the exception.
                frameTicks += deltaTicks;
                frameCounter++;
                frameNumber++;
                instance.repaint();
                // serviceRepaints blocks until paint returns, so drawing never overlaps the next
                // update.
                instance.serviceRepaints();
            } else if (currentState == 102) {
                Progress.menuOpen = true;
                Progress.menuVisible = true;
            }
            // Whole frame steps since the clock: a gap of 140 ms gives 140 / 66 = 2, a gap of 400
            // ms gives 6, which is clamped to 5, and a gap of 30 ms gives 0.
            deltaTicks = (int) (((frameStartTime = System.currentTimeMillis()) - stateTime) / frameDelay);
            if (deltaTicks > 5) {
                deltaTicks = 5;
            }
            // With no whole step elapsed, the thread yields until 66 ms have passed and counts one
            // step.
            if (deltaTicks == 0) {
                deltaTicks = 1;
                while (System.currentTimeMillis() - stateTime < frameDelay) {
                    Thread.yield();
                }
            }
            try {
                // A fixed 15 ms sleep on every pass, paused or not, gives other threads time to
                // run.
                Thread.sleep(15);
            } catch (InterruptedException interruptedException) {
            }
            // Only whole steps advance the clock: after a 140 ms gap it moves 132 ms and the other
            // 8 ms carry into the next pass, so after a stall it catches up at most 5 steps per
            // pass.
            stateTime += deltaTicks * frameDelay;
            fpsCounter++;
            // fpsCounter counts passes and restarts once more than 1000 ms have passed since
            // lastFpsTime.
            if (System.currentTimeMillis() - lastFpsTime > 1000L) {
                lastFpsTime = System.currentTimeMillis();
                fpsCounter = 0;
            }
        }
        // Reached only after quitRequested is set.
        HUNT.ms_vInstance.quitApp();
    }




    /**
     * Points screenBuffer at the platform Graphics, then draws either the loading bar or the
     * current state's screen.
     */
    public final void paint(Graphics graphics) {
        try {
            screenBuffer.setTarget(graphics);
            Graphics2 g = screenBuffer;
            if (Assets.loading) {
                Assets.loadingFrame++;
                g.setAlpha(255);
                g.setScale(256, 256);
                // The panel, its border lines and the bar frame are drawn only on the first
                // loading frame; later frames redraw only the bar and the percentage.
                if (Assets.loadingFrame == 1) {
                    g.setColor(0xFF643807);
                    g.fillRect(0, panelTop, 176, panelHeight);
                    g.setAlpha(255);
                    g.setColor(0xFFFFF8D1);
                    g.fillRect(0, panelTop, 176, 1);
                    g.fillRect(0, panelTop + panelHeight - 1, 176, 1);
                    int barFrameLeft = 57;
                    int barFrameTop = barTop - 2;
                    int barFrameWidth = 60 + 2;
                    int barFrameHeight = textHeight + 2 + 1;
                    g.graphics.drawRect(barFrameLeft, barFrameTop, barFrameWidth, barFrameHeight);
                }
                g.setColor(0xFF643807);
                g.fillRect(59, barTop, 59, textHeight);
                g.setColor(0xFFFDCA00);
                // Filled width out of 59 px: 3 of 12 assets gives 59 * 3 / 12 = 14 px. If
                // totalCount is 0 the division throws and the catch below ends the paint.
                int barFill = 59 * Assets.loadedCount / Assets.totalCount;
                g.fillRect(59, barTop, barFill, textHeight);
                // The percentage goes through degrees: 3 of 12 gives 90, and 90 * 100 / 360 = 25,
                // shown as "25%".
                int progress = Assets.loadedCount * 360 / Assets.totalCount;
                int percent = progress * 100 / 360;
                String percentText = new StringBuffer().append(percent).append("%").toString();
                // The text is right-aligned to x = 117 and vertically centred on y = 102.
                int startX = 117;
                startX -= font.stringWidth(percentText);
                int baseline = 102;
                baseline -= font.getHeight() >> 1;
                baseline -= 1;
                g.setFont(font);
                g.setColor(0xFFFDCA00);
                // The text is drawn twice: in full in yellow, then clipped to the filled part in
                // brown, so the digits change colour where the bar has reached them.
                g.drawString(percentText, startX, baseline, 0);
                g.setClip(59, barTop, barFill, textHeight);
                g.setColor(0xFF643807);
                g.drawString(percentText, startX, baseline, 0);
                // Restores a clip wider than the 176 px buffer, so the next drawing is not limited
                // by the bar clip.
                g.setClip(0, 0, 205, 205);
                Assets.repaintNeeded = false;
            } else if (currentState < 101) {
                HunterScreen.drawState(g);
            } else if (currentState < 200) {
                Progress.paintState(g);
            } else {
                GameScreen.paint(g);
            }
        } catch (Exception e) {
            // Exceptions from any screen's drawing are swallowed here, so paint always returns.
            System.out.print("");
        }
    }

    /**
     * Each sprite is drawn through a clip half its width and half its height, so only one quarter
     * shows. The left column is used for the left key and the right column for the right key; the
     * top row shows when the key is up and the bottom row when it is held. Left types 2 and 4 and
     * right types 3 and 1 pick sprites[2] or sprites[3]; any other value draws nothing for that
     * side.
     */
    static void paintSoftKeys(Graphics2 g2d, int leftType, int rightType) {
        if (leftType == 2) {
            g2d.setClip(0, 205 - Assets.sprites[2].getHalfHeight(), Assets.sprites[2].getHalfWidth(), Assets.sprites[2].getHalfHeight());
            if (leftSoftHeld) {
                g2d.drawImage(Assets.sprites[2], 0, 205 - Assets.sprites[2].getHeight(), 0);
            } else {
                g2d.drawImage(Assets.sprites[2], 0, 205 - (Assets.sprites[2].getHeight() >> 1), 0);
            }
        }
        if (leftType == 4) {
            g2d.setClip(0, 205 - Assets.sprites[3].getHalfHeight(), Assets.sprites[3].getHalfWidth(), 205);
            if (leftSoftHeld) {
                g2d.drawImage(Assets.sprites[3], 0, 205 - Assets.sprites[3].getHeight(), 0);
            } else {
                g2d.drawImage(Assets.sprites[3], 0, 205 - (Assets.sprites[3].getHeight() >> 1), 0);
            }
        }
        if (rightType == 3) {
            g2d.setClip(176 - (Assets.sprites[2].getWidth() >> 1), 205 - (Assets.sprites[2].getHeight() >> 1), Assets.sprites[2].getWidth() >> 1, Assets.sprites[2].getHeight() >> 1);
            if (rightSoftHeld) {
                g2d.drawImage(Assets.sprites[2], 176 - Assets.sprites[2].getWidth(), 205 - Assets.sprites[2].getHeight(), 0);
            } else {
                g2d.drawImage(Assets.sprites[2], 176 - Assets.sprites[2].getWidth(), 205 - (Assets.sprites[2].getHeight() >> 1), 0);
            }
        }
        if (rightType == 1) {
            g2d.setClip(176 - (Assets.sprites[3].getWidth() >> 1), 205 - (Assets.sprites[3].getHeight() >> 1), Assets.sprites[3].getWidth() >> 1, Assets.sprites[3].getHeight() >> 1);
            if (rightSoftHeld) {
                g2d.drawImage(Assets.sprites[3], 176 - Assets.sprites[3].getWidth(), 205 - Assets.sprites[3].getHeight(), 0);
            } else {
                g2d.drawImage(Assets.sprites[3], 176 - Assets.sprites[3].getWidth(), 205 - (Assets.sprites[3].getHeight() >> 1), 0);
            }
        }
        // Resets the clip to the whole 176x205 buffer for later drawing.
        g2d.setClip(0, 0, 176, 205);
    }

    
    /**
     * Turns a key code into one keyState bit; keyReleased clears the same bits by the same rules,
     * so the two must stay in step.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = 0;
        try {
            // getGameAction may throw for key codes it does not know; such keys keep game action 0.
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
        }

        // Codes 21/-21 and 22/-22 are checked first, so they never reach the custom-key or digit
        // rules.
        if (keyCode == 21)
            keyState |= 32;
        else if (keyCode == 22)
               keyState |= 64;
        else if (keyCode == -21)
            keyState |= 32;
        else if (keyCode == -22)
            keyState |= 64;
        else if (customKeysEnabled) {
            // When custom keys are enabled, positive key codes are matched against the custom keys and digits.
            char param = (char) keyCode;
            // Lower-casing lets an upper-case letter key match a lower-case custom key; custom
            // keys are compared as stored, so only lower-case letters in the property can match a
            // letter key.
            String params = "" + param;
            param = params.toLowerCase().charAt(0);

            // Positive codes are tried as characters against customKeys and literal digits; zero
            // and negative codes fall back to game actions.
            if (keyCode > 0) {
                    // --- NUMERIC-KEYS ---
                if (param == customKeys[0] || param == '1') keyState |= key1State;
                else if (param == customKeys[1] || param == '2') keyState |= key2State;
                else if (param == customKeys[2] || param == '3') keyState |= key3State;
                else if (param == customKeys[3] || param == '4') keyState |= key4State;
                else if (param == customKeys[4] || param == '5') keyState |= key5State;
                else if (param == customKeys[5] || param == '6') keyState |= key6State;
                else if (param == customKeys[6] || param == '7') keyState |= key7State;
                else if (param == customKeys[7] || param == '8') keyState |= key8State;
                else if (param == customKeys[8] || param == '9') keyState |= key9State;
                else if (param == customKeys[9] || param == '0') keyState |= key0State;
                else if (param == customKeys[10] || param == '#') keyState |= keyPoundState;
                else if (param == customKeys[11] || param == '*') keyState |= keyStarState;
            } else {
                // Only keys with negative codes reach this game-action check when custom keys are
                // enabled.
                if (gameAction == Canvas.UP) keyState |= keyUpState;
                else if (gameAction == Canvas.DOWN) keyState |= keyDownState;
                else if (gameAction == Canvas.LEFT) keyState |= keyLeftState;
                else if (gameAction == Canvas.RIGHT) keyState |= keyRightState;
                    // --- SPECIAL KEYS ---
                else if (gameAction == Canvas.FIRE && keyCode != 53) {
                    // Key 53 never counts as fire.
                    keyState |= keyFireState;
                }
            }                              
        }
        // System keys: NUMERIC-KEYS
        else if (keyCode == 48) keyState |= key0State;
        else if (keyCode == 49) keyState |= key1State;
        else if (keyCode == 50) keyState |= key2State;
        else if (keyCode == 51) keyState |= key3State;
        else if (keyCode == 52) keyState |= key4State;
        else if (keyCode == 53) keyState |= key5State;
        else if (keyCode == 54) keyState |= key6State;
        else if (keyCode == 55) keyState |= key7State;
        else if (keyCode == 56) keyState |= key8State;
        else if (keyCode == 57) keyState |= key9State;
        else if (gameAction == Canvas.UP) keyState |= keyUpState;else if (gameAction == Canvas.DOWN) keyState |= keyDownState;else if (gameAction == Canvas.LEFT) keyState |= keyLeftState;else if (gameAction == Canvas.RIGHT) keyState |= keyRightState;else if (gameAction == Canvas.FIRE && keyCode != 53) {
            // Key 53 never counts as fire.
            keyState |= keyFireState;
        }
        // Records the current frame number in lastRepaintFrame.
        syncFrame();
    }

    /**
     * Clears the bit that keyPressed set for the same code; unlike keyPressed, it does not call
     * syncFrame.
     */
    public final void keyReleased(int keyCode) {
        int j = 0;
        try {
            j = getGameAction(keyCode);
        } catch (Exception e) {
        }

        if (keyCode == 21)
            keyState &= ~32;
        else if (keyCode == 22)
            keyState &= ~64;
        else if (keyCode == -21)
            keyState &= ~32;
        else if (keyCode == -22)
            keyState &= ~64;
        else if (customKeysEnabled) {
            // When custom keys are enabled, positive key codes are matched against the custom keys and digits.

            char param = (char) keyCode;
            // Lower-cased the same way as in keyPressed, so a key is matched to the same bit on
            // press and on release.
            String params = "" + param;
            param = params.toLowerCase().charAt(0);

            if (keyCode > 0) {
                // --- NUMERIC-KEYS ---
                if (param == customKeys[0] || param == '1') keyState &= ~key1State;
                else if (param == customKeys[1] || param == '2') keyState &= ~key2State;
                else if (param == customKeys[2] || param == '3') keyState &= ~key3State;
                else if (param == customKeys[3] || param == '4') keyState &= ~key4State;
                else if (param == customKeys[4] || param == '5') keyState &= ~key5State;
                else if (param == customKeys[5] || param == '6') keyState &= ~key6State;
                else if (param == customKeys[6] || param == '7') keyState &= ~key7State;
                else if (param == customKeys[7] || param == '8') keyState &= ~key8State;
                else if (param == customKeys[8] || param == '9') keyState &= ~key9State;
                else if (param == customKeys[9] || param == '0') keyState &= ~key0State;
                else if (param == customKeys[10] || param == '#') keyState &= ~keyPoundState;
                else if (param == customKeys[11] || param == '*') keyState &= ~keyStarState;
            } else {
                // --- SPECIAL KEYS ---
                if (j == Canvas.UP) keyState &= ~keyUpState;
                else if (j == Canvas.DOWN) keyState &= ~keyDownState;
                else if (j == Canvas.LEFT) keyState &= ~keyLeftState;
                else if (j == Canvas.RIGHT) keyState &= ~keyRightState;
                else if (j == Canvas.FIRE && keyCode != 53) {
                    // Key 53 never counts as fire.
                    keyState &= ~keyFireState;
                }
            }
        }
        // System keys: NUMERIC-KEYS
        else if (keyCode == 48) keyState &= ~key0State;
        else if (keyCode == 49) keyState &= ~key1State;
        else if (keyCode == 50) keyState &= ~key2State;
        else if (keyCode == 51) keyState &= ~key3State;
        else if (keyCode == 52) keyState &= ~key4State;
        else if (keyCode == 53) keyState &= ~key5State;
        else if (keyCode == 54) keyState &= ~key6State;
        else if (keyCode == 55) keyState &= ~key7State;
        else if (keyCode == 56) keyState &= ~key8State;
        else if (keyCode == 57) keyState &= ~key9State;
        else if (j == Canvas.UP) keyState &= ~keyUpState;else if (j == Canvas.DOWN) keyState &= ~keyDownState;else if (j == Canvas.LEFT) keyState &= ~keyLeftState;else if (j == Canvas.RIGHT) keyState &= ~keyRightState;else if (j == Canvas.FIRE && keyCode != 53) {
            // Key 53 never counts as fire.
            keyState &= ~keyFireState;
        }
    }

    /**
     * Drops every bit, including bits for keys still held, so such a key reads as up until it is
     * pressed again.
     */
    static void clearKeyState() {
        keyState = 0;
    }

    /**
     * Puts both pointer slots at -1 and clears the soft-key held flags; pointerState and
     * pointerDragCount are left as they are.
     */
    public static void resetPointers() {
        pointerX[0] = -1;
        pointerY[0] = -1;
        pointerStartX[0] = -1;
        pointerStartY[0] = -1;
        pointerX[1] = -1;
        pointerY[1] = -1;
        pointerStartX[1] = -1;
        pointerStartY[1] = -1;
        leftSoftHeld = false;
        rightSoftHeld = false;
        middleSoftHeld = false;
    }

    /**
     * Example: key 4 tests 0x10; with remove true, the XOR clears that bit, which is known to be
     * set, so the next call returns false until the key is pressed again. Java uses only the low
     * five bits of a shift count, so key 32 tests bit 0.
     */
    static boolean consumeKey(byte key, boolean remove) {
        boolean pressed = (keyState & (1 << key)) != 0;
        if (pressed && remove) {
            keyState ^= 1 << key;
        }
        return pressed;
    }

    /**
     * Sets state 1 and stores the start point that drag and soft-key tests measure from; after a
     * release the count becomes 1.
     */
    protected final void pointerPressed(int param1, int param2) {
        pointerState[0] = 1;
        pointerX[0] = param1;
        pointerY[0] = param2;
        pointerDragCount++;
        pointerStartX[0] = pointerX[0];
        pointerStartY[0] = pointerY[0];
        syncFrame();
    }

    protected final void pointerDragged(int param1, int param2) {
        pointerX[0] = param1;
        pointerY[0] = param2;

        // Moving more than 11 px across or 12 px down or up from the press point makes a drag. For
        // example, a press at (50,50) dragged to (62,50) gives state 2 and count 2; the state then
        // stays 2 until release.
        if ((Math.abs(pointerStartX[0] - pointerX[0]) > 11) || (Math.abs(pointerStartY[0] - pointerY[0]) > 12)) {
            pointerState[0] = 2;
            pointerDragCount++;
        }
        syncFrame();
    }

    /**
     * Keeps the release position but clears the state and count, which lets updateSoftKey report a
     * held key.
     */
    protected final void pointerReleased(int param1, int param2) {
        pointerState[0] = 0;
        pointerX[0] = param1;
        pointerY[0] = param2;
        pointerDragCount = 0;
        syncFrame();
    }

    /**
     * True whenever the pointer is down (state 1 or 2) and pointerEnabled is set; neither argument
     * affects the result.
     */
    static boolean isPointerTapped(boolean autoDrag, boolean allowMoveOnRelease) {
        return (((pointerState[0] == 1)
                || ((pointerState[0] == 2) && (pointerDragCount < 5))
                || (pointerState[0] == 2)) && pointerEnabled);
    }

    /**
     * Bounds are exclusive on all sides. A drag counts only while the count is below 5 (the press
     * plus up to three threshold-crossing events), unless allowMoveOnRelease is set.
     */
    static boolean isPointerInArea(int left, int top, int right, int bottom, boolean autoDrag, boolean allowMoveOnRelease) {
        boolean inside = (((pointerState[0] == 1)
                || ((pointerState[0] == 2) && (pointerDragCount < 5))
                || ((pointerState[0] == 2) && allowMoveOnRelease))
                && pointerEnabled && (pointerX[0] > left) && (pointerX[0] < right) && (pointerY[0] > top) && (pointerY[0] < bottom));
        // Uses up the touch: state 0 and count 5 make later checks fail. A drag on the next press
        // brings the count to 6, so only a new press can match again.
        if (inside && autoDrag && !allowMoveOnRelease) {
            pointerState[0] = 0;
            pointerDragCount = 5;
        }
        return inside;
    }

    /**
     * Key 0 is the left corner, 1 the right corner and 2 the bottom middle. Zones are half the
     * size of sprites[2]: with a 64x32 sprite the left zone is x < 32 and y > 189. While a touch
     * is down this only sets the held flag; left and right also need the press to have started in
     * the same corner. After release it returns true once for a key that was held, so it must be
     * called for the same key both while the pointer is down and after it is lifted.
     */
    static boolean updateSoftKey(int key) {
        softKeyHalfWidth = Assets.sprites[2].getWidth() >> 1;
        softKeyHalfHeight = Assets.sprites[2].getHeight() >> 1;
        boolean updated = false;
        if (((pointerState[0] == 1) || (pointerState[0] == 2))) {
            if (key == 2) {
                middleSoftHeld = (pointerX[0] > softKeyHalfWidth) && (pointerX[0] < 176 - softKeyHalfWidth) && (pointerY[0] > 205 - softKeyHalfHeight);
            } else if (key == 0) {
                leftSoftHeld = (pointerX[0] < softKeyHalfWidth) && (pointerY[0] > 205 - softKeyHalfHeight) && (pointerStartX[0] < softKeyHalfWidth) && (pointerStartY[0] > 205 - softKeyHalfHeight);
            } else if (key == 1) {
                rightSoftHeld = (pointerX[0] > 176 - softKeyHalfWidth) && (pointerY[0] > 205 - softKeyHalfHeight) && (pointerStartX[0] > 176 - softKeyHalfWidth) && (pointerStartY[0] > 205 - softKeyHalfHeight);
            }
        } else if (pointerState[0] == 0) {
            if ((key == 2) && middleSoftHeld) {
                updated = true;
                middleSoftHeld = false;
            } else if ((key == 0) && leftSoftHeld) {
                updated = true;
                leftSoftHeld = false;
            } else if ((key == 1) && rightSoftHeld) {
                updated = true;
                rightSoftHeld = false;
            }
        }
        return updated;
    }

    private static void syncFrame() {
        if (lastRepaintFrame != frameNumber) {
            lastRepaintFrame = frameNumber;
        }
    }

    /**
     * The argument is not used; when both flags are set the device vibrates for 150 ms, and any
     * exception is swallowed.
     */
    static void vibrate(int ignored) {
        try {
            if (vibrationSupported && vibrationEnabled)
                Display.getDisplay(midlet).vibrate(150);
        } catch (Exception e) {}
    }

    /**
     * Pauses only once. It waits for a busy transition in 150 ms sleeps, at most about ten of
     * them, and then pauses Transitions.
     */
    protected final void hideNotify() {
        if (!paused) {
            paused = true;
            pauseStartTime = System.currentTimeMillis();
            // Waits in 150 ms steps while a transition is busy, for at most 1500 ms since the
            // pause began.
            while (Transitions.busy && (System.currentTimeMillis() - pauseStartTime) < 1500) {
                try {
                    Thread.sleep(150);
                } catch (Exception e) {
                }
            }
            Transitions.pause();
        }
    }

    /**
     * Adds the hidden time to pausedDuration and closes an open menu in state 102 or 201 before
     * the loop starts updating again.
     */
    protected final void showNotify() {
        if (paused) {
            screenBuffer.dirty = false;
            paused = false;
            pausedDuration += System.currentTimeMillis() - pauseStartTime;
            if (currentState == 102) {
                Progress.setMenuOpen(false);
            } else if (currentState == 201) {
                GameScreen.setMenuOpen(false);
            }
            Transitions.resume();
        }
    }

    /**
     * Inclusive at both ends: randomRange(3, 6) takes nextInt % 4, which is in -3..3, and its
     * absolute value 0..3, giving 3..6.
     */
    static int randomRange(int from, int to) {
        return from + Math.abs((random.nextInt() % (to + 1 - from)));
    }

    /**
     * A positive pred gives 0..pred-1. A pred of 0 throws in the modulus, which the catch turns
     * into 0. A negative pred keeps the sign of nextInt, so -4 gives -3..3.
     */
    static int randomInt(int pred) {
        if (pred < 0) {
            return random.nextInt() % -pred;
        } else {
            try {
                return Math.abs(random.nextInt()) % pred;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Only records the request; run applies it at the start of its next unpaused pass, and if this
     * is called twice before then, the last call wins.
     */
    static void setNextState(int state) {
        nextState = state;
        stateChangePending = true;
    }

    /**
     * Resets the per-state counters and calls the enter handler for the state's range.
     * stateChangePending is cleared before the handler runs, so a handler that throws still leaves
     * the state entered.
     */
    private static void initState(int state) {
        try {
            new StringBuffer().append("** Initializing State ").append(state).toString();
            previousState = currentState;
            nextState = state;
            currentState = state;
            frameCounter = 0;
            frameTicks = 0;
            stateChangePending = false;
            if (currentState < 101) {
                HunterScreen.enterState();
            } else if (currentState < 200) {
                Progress.updateState();
            } else {
                GameScreen.enterLevel();
            }
            new StringBuffer().append("** State ").append(state).append(" initialized").toString();
        } catch (Exception exception) {
            new StringBuffer().append("ERR InitState: St.").append(currentState).append(" - Exception:").append(exception.getMessage()).append("(").append(exception.toString()).append(")").toString();
        }
    }

    static {
        // Runs before any instance exists; everything below only fills static fields.
        screenBuffer = new Graphics2(176, 205);
        font = BitmapFont.getFont(0, 1, 8);
        textHeight = font.getHeight() - 2;
        barTop = 102 - (textHeight >> 1);
        // For a font 10 px high: textHeight 8, barTop 98, panelHeight max(16, 25) = 25 and
        // panelTop 102 - 12 = 90.
        panelHeight = Math.max(textHeight + 8, minPanelHeight);
        panelTop = 102 - (panelHeight >> 1);
        // Check whether the JAD defines a "Custom-QWERTY" property to enable the user-defined keys.
        String qwertyProp = HUNT.ms_vInstance.getAppProperty("Custom-QWERTY");
        if (qwertyProp != null) {
            HuntersCanvas.customKeysEnabled = true;
            // Copies at most 12 characters; a shorter value leaves the remaining entries as char
            // 0, and any characters past the twelfth are ignored.
            for (int i = 0; i < qwertyProp.length() && i < HuntersCanvas.customKeys.length; i++) {
                HuntersCanvas.customKeys[i] = qwertyProp.charAt(i);
            }
        }

        pointerEnabled = false;
        pointerX = new int[2];
        pointerY = new int[2];
        pointerStartX = new int[2];
        pointerStartY = new int[2];
        pointerState = new int[]{0, 0};
        pointerDragCount = 0;
        softKeyHalfWidth = 0;
        softKeyHalfHeight = 0;
        vibrationEnabled = true;
        vibrationSupported = false;
        charTable = new char[64];
        for (int i = 0; i < 64; i++) {
            // Fills charTable so that each index maps to the char with the same code, from 0 to
            // 63.
            charTable[i] = (char) i;
        }
        // The fixed seed 0 makes java.util.Random give the same sequence on every run.
        random = new Random(0L);
    }
}

package com.renrolia.huntersprize;

/**
 * Base of the menu and hunt screens: the state both share.
 */
abstract class Screen {
    /** Directions held this frame, set by GameScreen's input and cleared by Progress.clearInput. */
    static boolean moveUp;
    static boolean moveDown;
    static boolean moveLeft;
    static boolean moveRight;
    static final int levelCount = 12;
    /** Shots a round, shown as HUD icons. */
    static final int maxIcons = 5;
    /** Kills a round before a shot is refused. */
    static final int killLimit = 3;
    /** The two credits pages; the second opens after the direction code. */
    static final String[][] pages = {
        {"CREDITS", " ", "Design, code:", "the team", " ", "Art, sound:", "placeholders"},
        {"THANKS", " ", "for playing", "and hunting", "fair."}
    };
}

/*
 * Runs a set of numbered front-end screen states through three static entry points keyed on
 * HuntersCanvas.currentState: enterState sets a state up once on entry, updateState reads input
 * and moves it along each frame, and drawState paints it into a 176 by 205 area. The three methods
 * share this class's static fields, so enterState has to run for a state before its first update
 * or draw; it loads sprites, builds the OptionMenu rows and resets the page, scroll and animation
 * values those phases read. Most screens are OptionMenu lists whose picked row leads, through
 * activeTargets or a fixed switch, to HuntersCanvas.setNextState. Requests for state 101 are made
 * with nextAction set first.
 */
package com.renrolia.huntersprize;

import unnamed.Graphics2;

public final class HunterScreen extends Screen {
    /**
     * Direction sequence checked in state 10. Values 0 to 3 pair with pointer areas 0 to 3 and
     * with keys 0 to 3. Each match of the current entry advances cycleIndex by one, and reaching
     * the end (12 entries) sets creditsUnlocked.
     */
    private static int[] PING_CYCLE = {0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3};
    /**
     * Counts matched PING_CYCLE entries. No shown code resets it or creditsUnlocked, so progress
     * and the unlock carry over between visits to state 10.
     */
    private static int cycleIndex = 0;
    private static boolean creditsUnlocked = false;
    /**
     * Set on entering state 1; updateState and drawState both measure the splash timing as
     * frameStartTime minus this value.
     */
    private static long stateStartMillis;
    /**
     * Vertical offset of the state 14 level panel. drawState draws the panel shifted up by this
     * much, and updateState eases it down to 0 on entry and raises it on exit until it reaches
     * scrollEnd.
     */
    private static int scrollPos;
    private static int scrollEnd;
    /**
     * Outcome chosen in state 14, acted on only when the exit slide reaches scrollEnd.
     */
    private static int resultMode;
    /**
     * State 14 phase: 0 slides the panel in, 1 takes input, 2 slides it out and then leaves.
     */
    private static int flowState;
    /**
     * Indexed by state number (17 entries, states 0 to 16) and passed to OptionMenu.setup by
     * setupMenu for every menu except the language lists. Entries are indexes into
     * HuntersCanvas.strings or -1. Entry 16 is 84, the string enterState case 16 rebuilds before
     * it builds that menu.
     */
    private static byte[] stateTitles = {-1, -1, -1, 49, -1, -1, 43, 51, -1, -1, -1, -1, 57, 54, -1, 82, 84};
    /**
     * Set to 0 or 1 right before state 101 is requested: 0 from the second row of state 13, 1
     * whenever a level start is confirmed in states 14, 15 or 16.
     */
    public static int nextAction = 0;
    /**
     * Row i holds the single id i, so a picked position maps straight to language index i. Only
     * these 9 rows exist for that mapping.
     */
    private static short[][] languageRows = {new short[]{0}, new short[]{1}, new short[]{2}, new short[]{3}, new short[]{4}, new short[]{5}, new short[]{6}, new short[]{7}, new short[]{8}};
    private static short[][] soundRows = {new short[]{52}, new short[]{53}};
    private static short[][] mainMenuRows = {new short[]{42}, new short[]{43}, new short[]{44}, new short[]{45}};
    /**
     * Parallel to mainMenuRows. setupMenu case 5 writes these same four values into activeTargets
     * itself, so editing this array alone does not change where the main menu leads.
     */
    private static short[] mainMenuTargets = {13, 6, 8, 12};
    private static short[][] helpRows = {new short[]{48}, new short[]{46}, new short[]{47}};
    /**
     * Parallel to helpRows: row 0 leads to state 11, row 1 to state 9, row 2 to state 10.
     */
    private static short[] helpTargets = {11, 9, 10};
    private static short[] optionLabels = {49, 50, 51};
    /**
     * The first two rows each offer two values, selection 0 and 1. updateState reads selection 0
     * as on for sound and vibration. The third row has a single entry.
     */
    private static short[][] optionRows = {new short[]{52, 53}, new short[]{52, 53}, new short[]{51}};
    /**
     * -1 marks rows that change a setting in place instead of opening a state. The third row opens
     * state 7.
     */
    private static short[] optionTargets = {-1, -1, 7};
    private static short[][] exitRows = {new short[]{52}, new short[]{53}};
    private static short[][] resumeRows = {new short[]{85}, new short[]{86}};
    private static short[][] confirmLevelRows = {new short[]{70}, new short[]{58}};
    private static short[][] gameModeRows = {new short[]{55}, new short[]{56}};
    /**
     * Rows and target states of the menu setupMenu built last. updateState indexes activeTargets
     * by OptionMenu.selected, so the two arrays must stay the same length as the rows handed to
     * OptionMenu.setup.
     */
    private static short[][] activeRows;
    private static short[] activeTargets;
    /**
     * Each page lists four string indexes for state 9. keyPages is used without a pointer and
     * touchPages with one; both have four pages.
     */
    private static short[][] keyPages = {new short[]{22, 0, 23, 24}, new short[]{22, 0, 25, 26}, new short[]{27, 0, 28, 29}, new short[]{27, 0, 30, 31}};
    private static short[][] touchPages = {new short[]{32, 0, 33, 34}, new short[]{32, 0, 35, 36}, new short[]{37, 0, 38, 39}, new short[]{37, 0, 40, 41}};
    /**
     * Whichever page set state 9 picked on entry; pageCount is its length.
     */
    private static short[][] pageTable;
    private static int pageIndex = 0;
    private static int pageCount = 0;
    /**
     * Characters of the current page revealed so far. It grows by one per 50 ms since the page
     * started and is capped at 9999.
     */
    private static int pageFill;
    /**
     * Panel geometry scratch values. drawState rewrites them on each state 9 and state 14 frame,
     * and enterState case 14 sets them before building the panel.
     */
    private static int panelWidth = 0;
    private static int panelHeight = 0;
    private static int panelTitleGap = 0;
    private static int panelPad = 0;
    /**
     * False after a page change. updateState then rewraps the new page's text and sets it again.
     */
    private static boolean pageWrapped;
    private static short[] activeLabels;
    private static int activeCount;
    public static int viewX;
    public static int viewY;
    /**
     * Level list for state 14, rebuilt on each entry to that state.
     */
    private static PagePanel panel;
    /**
     * Offset from the spiral center (134, 49) for the state 4 intro sprite. spriteX and spriteY
     * are the sprite's top-left corner, found by taking half its size off that point.
     */
    private static int bannerX;
    private static int bannerY;
    /**
     * Spiral radius and angle for the intro. The angle counts down from 320 to 0 and the radius
     * follows it in proportion. enterState does not reset these, nor the other intro fields below.
     */
    private static int bounceScale = 205;
    private static int bounceAngle = 320;
    private static int spriteX = 0;
    private static int spriteY = 205;
    /**
     * Set by a confirm key once the spiral is done. updateState turns it into the rise-and-fall
     * hit sequence (animStep 2) later in the same frame.
     */
    private static boolean hitPending = false;
    /**
     * Jitter offsets added to the sprite position. Each moves 1 px per frame toward its
     * wobbleRange target; on reaching the target, the target is replaced by a random one of
     * opposite sign.
     */
    private static int wobbleX = 0;
    private static int wobbleY = 0;
    private static int wobbleRangeX = 0;
    private static int wobbleRangeY = 0;
    /**
     * Sprite position frozen at the moment of the hit. The red and black marks in drawState are
     * centered on it.
     */
    private static int trailX;
    private static int trailY;
    /**
     * Intro phase: 0 while the spiral runs, 1 once it has settled (both jitter), 2 rising 6 px per
     * frame, 3 falling back, after which state 5 is requested.
     */
    private static byte animStep = 0;
    /**
     * True once the spiral has reached angle 0. It gates the confirm keys and the soft key label
     * in state 4.
     */
    private static boolean animDone = false;
    /**
     * True only on the frame a confirm key was taken, so drawState paints that frame solid white.
     */
    private static boolean flashing = false;

    /**
     * Called once when the current state changes, before that state's first updateState and
     * drawState. Cases 11 and 14 call loadStateAssets before reading sprites[14] or sprites[2]
     * sizes, because it unloads everything first.
     */
    static void enterState() {
        switch (HuntersCanvas.currentState) {
            case 1:
                // The splash loads sprites 0, 5 and 8 through loadStateAssets case 1.
                loadStateAssets(false);
                HUNT.checkLanguage();
                stateStartMillis = System.currentTimeMillis();
                return;
            case 2:
                // No language is chosen yet (-1), which the menu cannot show: browsing starts
                // at the first one.
                HuntersCanvas.languageIndex = Math.max(0, HuntersCanvas.languageIndex);
                setupMenu(languageRows, null);
                Loader.setPhase("HTSYS", 0);
                return;
            case 3:
                setupMenu(soundRows, null);
                // The cursor starts on row 1. updateState case 3 turns sound on only when row 0 is
                // chosen, so accepting the default leaves sound off.
                OptionMenu.selected = 1;
                return;
            case 4:
                loadStateAssets(false);
                // Sprite 1 is the intro backdrop drawn in state 4. If it is null, the next state
                // is requested as 5 at once and Transitions.play starts, skipping the intro.
                if (Assets.sprites[1] == null) {
                    HuntersCanvas.setNextState(5);
                    Transitions.play((byte) 0, true, 0);
                }
                Transitions.prepare((byte) 4);
                return;
            case 5:
                // After the intro (state 4) or on return from a state above 101, gameplay assets
                // are loaded too and the transition slots are swapped. Arrivals from the sub-menus
                // reload only the menu sprites.
                loadStateAssets(HuntersCanvas.previousState == 4 || HuntersCanvas.previousState > 101);
                setupMenu(mainMenuRows, mainMenuTargets);
                if (HuntersCanvas.previousState == 4 || HuntersCanvas.previousState > 101) {
                    Transitions.release((byte) 1);
                    Transitions.release((byte) 2);
                    Transitions.prepare((byte) 3);
                    Transitions.prepare((byte) 0);
                    Transitions.prepare((byte) 4);
                    return;
                }
                return;
            case 6:
                setupMenu(optionRows, optionTargets);
                return;
            case 7:
                setupMenu(languageRows, null);
                return;
            case 8:
                // State 11 swaps in sprites 10, 14 and 42 and drops the menu sprites, so they are
                // reloaded only when coming back from it.
                if (HuntersCanvas.previousState == 11) {
                    loadStateAssets(false);
                }
                setupMenu(helpRows, helpTargets);
                return;
            case 9:
                pageIndex = 0;
                // pausedDuration serves as the reveal start time for the page. Setting it to
                // frameStartTime makes pageFill start at 0.
                HuntersCanvas.pausedDuration = HuntersCanvas.frameStartTime;
                pageTable = HuntersCanvas.pointerEnabled ? touchPages : keyPages;
                // The first page is wrapped here at 165 px so it can be drawn on the first frame.
                // Later page changes clear pageWrapped so that updateState rewraps the new page.
                pageCount = pageTable.length;
                String[] temp = new String[pageTable[pageIndex].length];
                for (int line = 0; line < pageTable[pageIndex].length; line++) {
                    temp[line] = HuntersCanvas.strings[pageTable[pageIndex][line]];
                }
                FontManager.lineCount = FontManager.wrapText(temp, 165, 0);
                pageWrapped = true;
                return;
            case 10:
                // State 10 always opens on the first of its two pages.
                pageIndex = 0;
                return;
            case 11:
                loadStateAssets(true);
                Loader.setPhase("HTPLY", 1);
                // drawPages reads totalKills[0..3] and totalDistance[0], so both arrays are
                // created here when absent.
                if (Progress.totalKills == null) {
                    Progress.totalKills = new int[5];
                }
                if (Progress.totalDistance == null) {
                    Progress.totalDistance = new int[1];
                }
                // Six score rows with a 5 px gap each. With 30 px rows that is 35 * 6 = 210 > 205,
                // so scrollLimit becomes (205 - 210) - 30 = -35 and the rows can scroll. If the
                // rows fit, scrollLimit is 0 and there is no scrolling.
                int sliderHeight = 0 + ((Assets.sprites[14].getHeight() + 5) * 6);
                if (sliderHeight > 205) {
                    Progress.scrollLimit = (205 - sliderHeight) - Assets.sprites[14].getHeight();
                } else {
                    Progress.scrollLimit = 0;
                }
                // The score rows start at the top. drawSpriteSlider treats offsets below 0 and
                // above scrollLimit as the two scrollable directions.
                Progress.scrollOffset = 0;
                return;
            case 12:
                setupMenu(exitRows, null);
                OptionMenu.selected = 1;
                return;
            case 13:
                setupMenu(gameModeRows, null);
                return;
            case 14:
                loadStateAssets(false);
                Loader.setPhase("HTPLY", 1);
                // The panel is centered on x 88: 88 - 66 = 22. Its top is 102 minus half its
                // height minus 12. With a 25 px sprites[2], panelHeight is 180 and the top is 102
                // - 90 - 12 = 0.
                panelWidth = 132;
                panelHeight = 205 - Assets.sprites[2].getHeight();
                panelTitleGap = 12;
                panel = new PagePanel(88 - (panelWidth >> 1), (102 - (panelHeight >> 1)) - panelTitleGap, panelWidth, panelHeight, 0, 0);
                // One entry per level. Entries up to unlockedLevel are enabled, string 65 is
                // paired with the 1-based number ("1" for page 0), and each entry carries its star
                // count.
                for (int page = 0; page < Screen.levelCount; page++) {
                    panel.addEntry(page <= Progress.unlockedLevel, HuntersCanvas.strings[65], new StringBuffer().append("").append(page + 1).toString(), Progress.levelStars[page]);
                }
                // The cursor and levelIndex start on the highest unlocked level.
                Progress.levelIndex = Progress.unlockedLevel;
                panel.setSelected(Progress.unlockedLevel);
                // The panel starts raised by twice its height (360 px for a 180 px panel) and
                // slides down in updateState.
                scrollEnd = panelHeight << 1;
                scrollPos = scrollEnd;
                flowState = 0;
                resultMode = -1;
                return;
            case 15:
                setupMenu(resumeRows, null);
                // Moves the list down by half a line of font 2.
                OptionMenu.listTop += FontManager.getLineHeight(2) >> 1;
                return;
            case 16:
                int indexOf;
                // String 83 is a template holding one placeholder character: "X" in general, and a
                // different character when the language file is /ar.lng. The first occurrence is
                // replaced by unlockedLevel + 1, so with unlockedLevel 2 a template "Level X?"
                // becomes "Level 3?". The result goes into string 84, which stateTitles[16] hands
                // to OptionMenu.setup, so it must be built before setupMenu below.
                if (HuntersCanvas.languageFiles[HuntersCanvas.languageIndex].equals("/ar.lng")) {
                    indexOf = HuntersCanvas.strings[83].indexOf("\ufeb1");
                } else {
                    indexOf = HuntersCanvas.strings[83].indexOf("X");
                }
                if (indexOf != -1) {
                    String start = HuntersCanvas.strings[83].substring(0, indexOf);
                    String end = HuntersCanvas.strings[83].substring(indexOf + 1);
                    HuntersCanvas.strings[84] = new StringBuffer().append(start).append(Progress.unlockedLevel + 1).append(end).toString();
                } else {
                    // Without a placeholder the template is copied as is.
                    HuntersCanvas.strings[84] = HuntersCanvas.strings[83];
                }
                setupMenu(confirmLevelRows, null);
                // Moves this list down by a full line of font 2.
                OptionMenu.listTop += FontManager.getLineHeight(2);
                return;
            default:
                return;
        }
    }

    /**
     * Called each frame for the current state. Confirm is keys 5, 4, 15 or soft key 0, and back is
     * key 6 or soft key 1. A new state is requested with HuntersCanvas.setNextState, and
     * enterState sets it up.
     */
    static void updateState() {
        switch (HuntersCanvas.currentState) {
            case 1:
                long elapsed = HuntersCanvas.frameStartTime - stateStartMillis;
                // The splash ends at 4000 ms on its own, or from 2000 ms on when a confirm input
                // comes in. Before 2000 ms the key checks are short-circuited and never evaluated.
                if (elapsed >= 4000 || (elapsed >= 2000 && (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)))) {
                    Loader.setPhase("HTSYS", 1);
                    Loader.finish();
                    // -1 means no language has been picked yet; checkLanguage fills ms_zLanguage
                    // and ms_zCountry from the platform.
                    if (HuntersCanvas.languageIndex == -1) {
                        HUNT.checkLanguage();
                        // With no platform language, the language picker (state 2) is requested.
                        if (HUNT.ms_zLanguage == null || HUNT.ms_zLanguage.equals("")) {
                            HuntersCanvas.setNextState(2);
                        } else {
                            HuntersCanvas.languageIndex = -1;
                            int desiredIdx = 0;
                            while (true) {
                                if (desiredIdx < HuntersCanvas.languageFiles.length) {
                                    // First looks for an exact "/language-country.lng" file, for
                                    // example "/en-GB.lng" for language "en" and country "GB".
                                    if (!new StringBuffer().append("/").append(HUNT.ms_zLanguage).append("-").append(HUNT.ms_zCountry).append(".lng").toString().equals(HuntersCanvas.languageFiles[desiredIdx])) {
                                        desiredIdx++;
                                    } else {
                                        HuntersCanvas.languageIndex = desiredIdx;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            // Then falls back to the language alone, "/en.lng" in the same
                            // example.
                            if (HuntersCanvas.languageIndex == -1) {
                                for (int desiredIdx2 = 0; desiredIdx2 < HuntersCanvas.languageFiles.length; desiredIdx2++) {
                                    if (new StringBuffer().append("/").append(HUNT.ms_zLanguage).append(".lng").toString().equals(HuntersCanvas.languageFiles[desiredIdx2])) {
                                        HuntersCanvas.languageIndex = desiredIdx2;
                                        break;
                                    }
                                }
                            }
                            // If neither file is listed, the user has to pick a language in state
                            // 2.
                            if (HuntersCanvas.languageIndex == -1) {
                                HuntersCanvas.setNextState(2);
                            }
                        }
                        // When a file matched, no state change is requested here. A later frame
                        // that passes the same timing test finds languageIndex set and takes the
                        // load path below.
                        Loader.setPhase("HTSYS", 0);
                        return;
                    }
                    // Loads the chosen language's strings into HuntersCanvas.strings, then
                    // requests the sound question (state 3).
                    Loader.loadLanguage(HuntersCanvas.languageFiles[HuntersCanvas.languageIndex], 0, HuntersCanvas.strings);
                    HuntersCanvas.setNextState(3);
                    return;
                }
                return;
            case 2:
                boolean done = false;
                // A confirm key accepts the highlighted language at once, without passing the
                // input through OptionMenu.update.
                if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
                    done = true;
                } else {
                    OptionMenu.update();
                    // In the single-row layout, a change or confirm sets titleIndex to the
                    // language shown and marks titleLoaded false.
                    if (OptionMenu.itemCount == 1 && (OptionMenu.valueChanged || OptionMenu.finished)) {
                        OptionMenu.titleIndex = OptionMenu.itemSelections[0];
                        OptionMenu.titleLoaded = false;
                    }
                    if (OptionMenu.finished) {
                        done = true;
                    }
                }
                if (done) {
                    if (OptionMenu.itemCount == 1) {
                        // A menu position maps to a language index through languageRows. That table
                        // has 9 entries, so at most 9 languages can be chosen this way.
                        HuntersCanvas.languageIndex = languageRows[OptionMenu.itemSelections[0]][0];
                    } else {
                        // In the vertical layout, the cursor row is the choice.
                        HuntersCanvas.languageIndex = languageRows[OptionMenu.selected][0];
                    }
                    Loader.loadLanguage(HuntersCanvas.languageFiles[HuntersCanvas.languageIndex], 0, HuntersCanvas.strings);
                    Loader.setPhase("HTSYS", 0);
                    HuntersCanvas.setNextState(3);
                    return;
                }
                return;
            case 3:
                OptionMenu.update();
                if (OptionMenu.finished) {
                    // Row 0 turns sound on; any other row turns it off.
                    Transitions.soundOn = OptionMenu.selected == 0;
                    HuntersCanvas.setNextState(4);
                    return;
                }
                return;
            case 4:
                flashing = false;
                // Keys count only after the spiral has ended and while no hit is waiting. Key 3 is
                // accepted here as well.
                if (animDone && !hitPending) {
                    if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.consumeKey((byte) 3, true) || HuntersCanvas.updateSoftKey(0)) {
                        HuntersCanvas.vibrate(150);
                        hitPending = true;
                        flashing = true;
                    }
                }
                switch (animStep) {
                    case 0:
                    case 1:
                        if (Assets.sprites[4] != null) {
                            // The radius scales with the angle: 205 at 320, 102 at 160. The x
                            // offset reads the table at angle + 128 and y at the angle, both mod
                            // 512. Each product is shifted right 16 bits, so the table values are
                            // fixed-point with 16 fraction bits; at angle 320, x reads index 448
                            // and y index 320.
                            bounceScale = 205 * bounceAngle / 320;
                            bannerX = (bounceScale * Assets.sineTable[(bounceAngle + 128) % 512]) >> 16;
                            bannerY = (bounceScale * Assets.sineTable[bounceAngle % 512]) >> 16;
                            spriteX = (bannerX + 134) - Assets.sprites[4].getHalfWidth();
                            spriteY = (bannerY + 49) - Assets.sprites[4].getHalfHeight();
                            // Shift binds looser than +, so the step is ((angle >> 4) + 1) * 2.
                            // From 320 the angle goes 320 - 42 = 278, then 278 - 36 = 242, slowing
                            // until the step is 2 below 16.
                            bounceAngle -= (bounceAngle >> 4) + 1 << 1;
                            // At angle 0 the radius is 0, so the sprite rests centered on (134,
                            // 49).
                            if (bounceAngle <= 0) {
                                bounceAngle = 0;
                                animDone = true;
                                animStep = 1;
                            }
                        }
                        // x jitter: example with target 3, x runs 0, 1, 2, 3 and the target then
                        // becomes -randomInt(5).
                        if (wobbleRangeX > 0) {
                            wobbleX++;
                            if (wobbleX >= wobbleRangeX) {
                                wobbleRangeX = -HuntersCanvas.randomInt(5);
                            }
                        } else {
                            wobbleX--;
                            if (wobbleX <= wobbleRangeX) {
                                wobbleRangeX = HuntersCanvas.randomInt(5);
                            }
                        }
                        if (wobbleRangeY > 0) {
                            wobbleY++;
                            if (wobbleY >= wobbleRangeY) {
                                wobbleRangeY = -HuntersCanvas.randomInt(6);
                                break;
                            }
                        } else {
                            wobbleY--;
                            if (wobbleY <= wobbleRangeY) {
                                wobbleRangeY = HuntersCanvas.randomInt(6);
                                break;
                            }
                        }
                        break;
                    case 2:
                        // Rising phase: wobbleRangeY was set 12 px above the hit point. From
                        // wobbleY 2 the target is -10: 2, -4, -10, then step 3 with target 0.
                        if (wobbleY > wobbleRangeY) {
                            wobbleY -= 6;
                            break;
                        } else {
                            animStep = 3;
                            wobbleRangeY = 0;
                            break;
                        }
                    case 3:
                        // Falling phase, same example: -10, -4, 2. At 2 the condition fails and
                        // the main menu is requested.
                        if (wobbleY < wobbleRangeY) {
                            wobbleY += 6;
                            break;
                        } else {
                            HuntersCanvas.setNextState(5);
                            Transitions.stop();
                            Transitions.play((byte) 0, true, 0);
                            return;
                        }
                }
                // The hit is handled after the switch, so this frame's jitter has already moved
                // the sprite before trailX and trailY freeze its position.
                if (hitPending && animStep < 2) {
                    hitPending = false;
                    animStep = 2;
                    wobbleRangeY = wobbleY - 12;
                    trailX = spriteX + wobbleX;
                    trailY = spriteY + wobbleY;
                    return;
                }
                return;
            case 5:
                OptionMenu.update();
                // A row whose target is -1 is ignored even when finished.
                if (OptionMenu.finished && activeTargets[OptionMenu.selected] != -1) {
                    HuntersCanvas.setNextState(activeTargets[OptionMenu.selected]);
                    return;
                }
                return;
            case 6:
                // Back returns to the main menu before the menu sees the input.
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(5);
                    return;
                }
                OptionMenu.update();
                if (OptionMenu.finished) {
                    if (activeTargets[OptionMenu.selected] != -1) {
                        HuntersCanvas.setNextState(activeTargets[OptionMenu.selected]);
                    }
                } else if (OptionMenu.valueChanged) {
                    // Rows shift with the device: sound is row 0, vibration row 1 only if
                    // supported, and language comes next. cursor2 ends as that language row's
                    // index: 1 without vibration, 2 with it.
                    int cursor = 0;
                    if (OptionMenu.selected == 0) {
                        // Selection 0 means on. Switching on restarts transition 0; switching off
                        // stops playback.
                        boolean enabled = OptionMenu.itemSelections[OptionMenu.selected] == 0;
                        Transitions.soundOn = enabled;
                        if (enabled) {
                            Transitions.stop();
                            Transitions.play((byte) 0, true, 0);
                        } else {
                            Transitions.stop();
                        }
                    }
                    int cursor2 = cursor + 1;
                    if (HuntersCanvas.vibrationSupported) {
                        if (OptionMenu.selected == 1) {
                            HuntersCanvas.vibrationEnabled = OptionMenu.itemSelections[1] == 0;
                            if (HuntersCanvas.vibrationEnabled) {
                                // The vibration is a 150 ms sample confirming the setting.
                                HuntersCanvas.vibrate(150);
                            }
                            Loader.setPhase("HTSYS", 0);
                        }
                        cursor2++;
                    }
                    if (OptionMenu.selected == cursor2) {
                        if (OptionMenu.incremented) {
                            // The language row cycles with wraparound. With 3 names, 2 steps to 0
                            // and 0 steps back to 2. Each flag is cleared so one press moves one
                            // step.
                            HuntersCanvas.languageIndex = (HuntersCanvas.languageIndex + 1) % HuntersCanvas.languageNames.length;
                            OptionMenu.incremented = false;
                            return;
                        } else if (OptionMenu.decremented) {
                            HuntersCanvas.languageIndex = HuntersCanvas.languageIndex > 0 ? HuntersCanvas.languageIndex - 1 : HuntersCanvas.languageNames.length - 1;
                            OptionMenu.decremented = false;
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }
                return;
            case 7:
                boolean done2 = false;
                // Back leaves the language list for the options menu without loading anything.
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(6);
                    return;
                }
                if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
                    done2 = true;
                } else {
                    OptionMenu.update();
                    if (OptionMenu.itemCount == 1 && (OptionMenu.valueChanged || OptionMenu.finished)) {
                        OptionMenu.titleIndex = OptionMenu.itemSelections[0];
                        OptionMenu.titleLoaded = false;
                    }
                    if (OptionMenu.finished) {
                        done2 = true;
                    }
                }
                // Same choice rules as state 2, but on confirm it returns to the options menu
                // (state 6).
                if (done2) {
                    if (OptionMenu.itemCount == 1) {
                        HuntersCanvas.languageIndex = languageRows[OptionMenu.itemSelections[0]][0];
                    } else {
                        HuntersCanvas.languageIndex = languageRows[OptionMenu.selected][0];
                    }
                    Loader.loadLanguage(HuntersCanvas.languageFiles[HuntersCanvas.languageIndex], 0, HuntersCanvas.strings);
                    Loader.setPhase("HTSYS", 0);
                    HuntersCanvas.setNextState(6);
                    return;
                }
                return;
            case 8:
                // After back is requested the menu still updates in the same frame.
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(5);
                }
                OptionMenu.update();
                if (OptionMenu.finished && activeTargets[OptionMenu.selected] != -1) {
                    HuntersCanvas.setNextState(activeTargets[OptionMenu.selected]);
                    return;
                }
                return;
            case 9:
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(8);
                }
                if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
                    // While the page is still revealing, confirm moves the reveal start 9999 ms
                    // back, so pageFill jumps to 9999 / 50 = 199 characters. Otherwise it turns
                    // the page, or on the last page returns to the state that opened the text.
                    if (pageFill < FontManager.totalChars) {
                        HuntersCanvas.pausedDuration = HuntersCanvas.frameStartTime - 9999;
                    } else if (pageIndex + 1 < pageCount) {
                        pageIndex++;
                        pageWrapped = false;
                        HuntersCanvas.pausedDuration = HuntersCanvas.frameStartTime;
                    } else {
                        HuntersCanvas.setNextState(HuntersCanvas.previousState);
                    }
                }
                // Keys 2 or 14 go back a page and keys 3 or 16 go forward; each restarts the
                // reveal from 0.
                if ((HuntersCanvas.consumeKey((byte) 2, true) || HuntersCanvas.consumeKey((byte) 14, true)) && pageIndex > 0) {
                    pageIndex--;
                    pageWrapped = false;
                    HuntersCanvas.pausedDuration = HuntersCanvas.frameStartTime;
                }
                if ((HuntersCanvas.consumeKey((byte) 3, true) || HuntersCanvas.consumeKey((byte) 16, true)) && pageIndex + 1 < pageCount) {
                    pageIndex++;
                    pageWrapped = false;
                    HuntersCanvas.pausedDuration = HuntersCanvas.frameStartTime;
                }
                // Wraps the new page's strings to 165 px once per page change.
                if (!pageWrapped) {
                    String[] temp = new String[pageTable[pageIndex].length];
                    for (int line = 0; line < pageTable[pageIndex].length; line++) {
                        temp[line] = HuntersCanvas.strings[pageTable[pageIndex][line]];
                    }
                    FontManager.lineCount = FontManager.wrapText(temp, 165, 2);
                    pageWrapped = true;
                }
                // Example: 1000 ms after the page started, pageFill is 1000 / 50 = 20 characters.
                pageFill = (int) Math.min(9999L, (HuntersCanvas.frameStartTime - HuntersCanvas.pausedDuration) / 50);
                return;
            case 10:
                // the page counter and paging unlock once the directions in PING_CYCLE are entered in order
                if (!creditsUnlocked) {
                    if ((HuntersCanvas.isPointerInArea(44, 0, 132, 51, true, false) && PING_CYCLE[cycleIndex] == 0
                            || HuntersCanvas.isPointerInArea(44, 153, 132, 205, true, false) && PING_CYCLE[cycleIndex] == 1
                            || HuntersCanvas.isPointerInArea(0, 51, 44, 154, true, false) && PING_CYCLE[cycleIndex] == 2
                            || HuntersCanvas.isPointerInArea(132, 51, 176, 154, true, false) && PING_CYCLE[cycleIndex] == 3) && cycleIndex < PING_CYCLE.length) {
                        cycleIndex++;
                    }
                    if ((HuntersCanvas.consumeKey((byte) 0, false) && PING_CYCLE[cycleIndex] == 0 || HuntersCanvas.consumeKey((byte) 1, false) && PING_CYCLE[cycleIndex] == 1
                            || HuntersCanvas.consumeKey((byte) 2, false) && PING_CYCLE[cycleIndex] == 2 || HuntersCanvas.consumeKey((byte) 3, false) && PING_CYCLE[cycleIndex] == 3)
                            && cycleIndex < PING_CYCLE.length) {
                        cycleIndex++;
                    }
                    if (cycleIndex == PING_CYCLE.length) {
                        creditsUnlocked = true;
                    }
                }
                // Back works whether or not the sequence has been entered.
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(8);
                }
                // After the unlock, confirm or a tap above the lower half of the soft-key strip
                // turns from page 0 to page 1; on page 1 it returns to the help menu.
                if (creditsUnlocked && (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.isPointerInArea(0, 0, 176, 205 - (Assets.sprites[2].getHeight() >> 1), true, false) || HuntersCanvas.updateSoftKey(0))) {
                    if (pageIndex == 0) {
                        pageIndex++;
                        return;
                    } else {
                        HuntersCanvas.setNextState(8);
                        return;
                    }
                }
                return;
            case 11:
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(8);
                }
                // Progress.updateScroll moves scrollOffset, which drawPages and drawSpriteSlider
                // read.
                Progress.updateScroll();
                return;
            case 12:
                OptionMenu.update();
                if (OptionMenu.finished) {
                    if (OptionMenu.selected == 0) {
                        // Row 0 only raises quitRequested; the state is left unchanged.
                        HuntersCanvas.quitRequested = true;
                        return;
                    } else if (OptionMenu.selected == 1) {
                        HuntersCanvas.setNextState(5);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 13:
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(5);
                }
                OptionMenu.update();
                if (OptionMenu.finished) {
                    // Row 0 opens the level panel. Row 1 goes straight to state 101 with
                    // nextAction 0.
                    if (OptionMenu.selected == 0) {
                        HuntersCanvas.setNextState(14);
                        return;
                    } else if (OptionMenu.selected == 1) {
                        HuntersCanvas.setNextState(101);
                        nextAction = 0;
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 14:
                // The panel receives input every frame, even while it slides, but a tap is acted
                // on only in phase 1.
                panel.update();
                switch (flowState) {
                    case 0:
                        // The slide-in slows as it nears 0: from 360 it goes 360 - 121 = 239, 239
                        // - 80 = 159, 159 - 54 = 105, and so on until it is clamped at 0.
                        scrollPos -= (scrollPos / 3) + 1;
                        if (scrollPos <= 0) {
                            flowState = 1;
                            scrollPos = 0;
                            return;
                        }
                        return;
                    case 1:
                        // Only unlocked pages count. A page is unlocked when its index is at most
                        // unlockedLevel, as set in the level panel built on entry.
                        if (panel.tapped && panel.isUnlocked(panel.getSelectedIndex())) {
                            panel.tapped = false;
                            Progress.levelIndex = panel.getSelectedIndex();
                            // resultMode 2 means a different level than the saved one was picked,
                            // and it goes to state 16. Mode 1 means the saved level was picked and
                            // resumeLevel is set; it goes to state 15. Mode 0 starts play
                            // directly, and -1 backs out to the main menu.
                            if (Progress.unlockedLevel != Progress.levelIndex) {
                                flowState = 2;
                                resultMode = 2;
                            } else if (Progress.resumeLevel) {
                                flowState = 2;
                                resultMode = 1;
                            } else {
                                flowState = 2;
                                resultMode = 0;
                            }
                        }
                        // Back is checked after the tap, so back in the same frame replaces any
                        // resultMode with -1.
                        if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                            flowState = 2;
                            resultMode = -1;
                            return;
                        }
                        return;
                    case 2:
                        // Until scrollPos reaches scrollEnd the switch sees -2 and does nothing.
                        // From 0 with scrollEnd 360, that takes 8 frames (8 * 50 = 400).
                        scrollPos += 50;
                        switch (scrollPos >= scrollEnd ? resultMode : -2) {
                            case -1:
                                HuntersCanvas.setNextState(5);
                                return;
                            case 0:
                                nextAction = 1;
                                HuntersCanvas.setNextState(101);
                                return;
                            case 1:
                                HuntersCanvas.setNextState(15);
                                return;
                            case 2:
                                HuntersCanvas.setNextState(16);
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 15:
                OptionMenu.update();
                if (OptionMenu.finished) {
                    // Row 0 starts play with resumeLevel left as it is.
                    if (OptionMenu.selected == 0) {
                        nextAction = 1;
                        HuntersCanvas.setNextState(101);
                    } else if (OptionMenu.selected == 1) {
                        // The second choice clears resumeLevel before starting play.
                        Progress.resumeLevel = false;
                        nextAction = 1;
                        HuntersCanvas.setNextState(101);
                    }
                }
                // Back returns to the level panel, which enterState rebuilds.
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(14);
                    return;
                }
                return;
            case 16:
                OptionMenu.update();
                if (OptionMenu.finished) {
                    // Row 0 returns to the level panel so a level can be picked again.
                    if (OptionMenu.selected == 0) {
                        HuntersCanvas.setNextState(14);
                    } else if (OptionMenu.selected == 1) {
                        Progress.resumeLevel = false;
                        nextAction = 1;
                        HuntersCanvas.setNextState(101);
                    }
                }
                if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
                    HuntersCanvas.setNextState(14);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Called each frame after updateState. Menu states clip to the screen, paint the background
     * and render OptionMenu. States that accept back pass 3 as the second soft key value, in line
     * with their updateSoftKey(1) checks.
     */
    static void drawState(Graphics2 g2) {
        switch (HuntersCanvas.currentState) {
            case 1:
                int alpha = 255;
                long elapsed = HuntersCanvas.frameStartTime - stateStartMillis;
                g2.setColor(-1);
                g2.setClip(0, 0, 176, 205);
                g2.fillRect(0, 0, 176, 205);
                if (elapsed > 0 && elapsed < 0) {
                    alpha = (int) (255L * elapsed) / 0;
                }
                if (elapsed > 4000 && elapsed < 4000) {
                    alpha = (int) (255 - ((255 * (elapsed - 4000)) / 0));
                }
                // The splash image is drawn centered (anchor 3) on the white fill only while
                // elapsed time is between 0 and 4000 ms.
                if (elapsed > 0 && elapsed < 4000) {
                    g2.setAlpha(alpha);
                    g2.drawImage(Assets.sprites[0], 88, 102, 3);
                    g2.setAlpha(255);
                    return;
                }
                return;
            case 2:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, -1);
                return;
            case 3:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, -1);
                return;
            case 4:
                Graphics2 g = g2;
                g2.setClip(0, 0, 176, 205);
                g.setRgb(0, 0, 0);
                g.fillRect(0, 0, 176, 205);
                // The white fill covers the whole frame, and the soft keys are painted after it.
                if (flashing) {
                    g.setRgb(255, 255, 255);
                    g.fillRect(0, 0, 176, 205);
                } else {
                    switch (animStep) {
                        case 0:
                        case 1:
                            if (Assets.sprites[1] != null) {
                                g.drawImage(Assets.sprites[1], 0, 0, 0);
                            }
                            if (Assets.sprites[4] != null) {
                                g.drawImage(Assets.sprites[4], spriteX + wobbleX, spriteY + wobbleY, 0);
                            }
                            // The confirm label appears only once the spiral is done, matching the
                            // input gate in updateState.
                            HuntersCanvas.paintSoftKeys(g2, animDone ? 2 : -1, -1);
                            return;
                        case 2:
                            // During the hit, the backdrop alternates between offsets 0 and 1 px
                            // on odd and even frames.
                            g.drawImage(Assets.sprites[1], HuntersCanvas.frameNumber % 2, HuntersCanvas.frameNumber % 2, 0);
                            g.drawImage(Assets.sprites[4], spriteX + wobbleX, spriteY + wobbleY, 0);
                            g.setRgb(255, 0, 0);
                            // A 5 by 6 red mark is centered on the frozen hit point; the 2 by 3
                            // dark mark drawn after the switch is offset 1 px inside it.
                            g.fillRoundRect(trailX + (Assets.sprites[4].getWidth() >> 1), trailY + (Assets.sprites[4].getHeight() >> 1), 5, 6, 90, 90);
                            break;
                        case 3:
                            g.drawImage(Assets.sprites[1], HuntersCanvas.frameNumber % 2, HuntersCanvas.frameNumber % 2, 0);
                            g.drawImage(Assets.sprites[4], spriteX + wobbleX, spriteY + wobbleY, 0);
                            if (animDone) {
                                g.setRgb(255, 0, 0);
                                g.fillRoundRect(trailX + (Assets.sprites[4].getWidth() >> 1), trailY + (Assets.sprites[4].getHeight() >> 1), 5, 6, 90, 90);
                                break;
                            }
                            break;
                        default:
                            HuntersCanvas.paintSoftKeys(g2, animDone ? 2 : -1, -1);
                            return;
                    }
                    g.setRgb(0, 0, 0);
                    g.fillRoundRect(trailX + (Assets.sprites[4].getWidth() >> 1) + 1, trailY + (Assets.sprites[4].getHeight() >> 1) + 1, 2, 3, 90, 90);
                }
                HuntersCanvas.paintSoftKeys(g2, animDone ? 2 : -1, -1);
                return;
            case 5:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, -1);
                return;
            case 6:
            case 7:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 8:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 9:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                int pgLabelWidth = FontManager.measureWidth(0, new StringBuffer().append(pageIndex + 1).append(" / ").append(pageCount).toString());
                panelWidth = 171;
                int pgLabelHeight = FontManager.getLineHeight(0);
                panelHeight = 205 - Assets.sprites[2].getHeight();
                panelTitleGap = 12;
                panelPad = 12;
                g2.setColor(-9339100);
                // An outer frame 6 px larger than the text panel (panelPad / 2) is drawn first.
                // With width 171 it is 177 wide at x = 88 - 88 = 0; the inner panel is 171 wide at
                // x = 3, drawn with alpha 221.
                g2.fillRoundRect((88 - (panelWidth + (panelPad >> 1) >> 1)) + 0, (((102 - (panelHeight + (panelPad >> 1) >> 1)) - panelTitleGap) + 0) - 0, panelWidth + (panelPad >> 1), panelHeight + (panelPad >> 1), 12, 12);
                g2.setAlpha(221);
                g2.setColor(-12827884);
                g2.fillRoundRect((88 - (panelWidth >> 1)) + 0, ((102 - (panelHeight >> 1)) - panelTitleGap) + 0, panelWidth, panelHeight, 12, 12);
                g2.setAlpha(255);
                // Text is drawn only up to pageFill characters, which produces the reveal effect.
                FontManager.drawWrappedIndexed(g2, 0, HuntersCanvas.strings, pageTable[pageIndex], 88, 102, 169, FontManager.getLineHeight(0), 65, 2, pageFill, true);
                pageWrapped = true;
                FontManager.drawText(g2, 0, new StringBuffer().append(pageIndex + 1).append(" / ").append(pageCount).toString(), 88, 205 - pgLabelHeight, 3, -1);
                // The page arrows blink: frameNumber % 7 > 3 shows them on 3 of every 7 frames.
                // The left arrow appears after page 1, the right one before the last page.
                if (pageIndex > 0 && HuntersCanvas.frameNumber % 7 > 3) {
                    g2.setColor(-5647148);
                    g2.fillTriangle((88 - pgLabelWidth) - (pgLabelHeight >> 1), 205 - pgLabelHeight, 88 - pgLabelWidth, (205 - pgLabelHeight) - (pgLabelHeight >> 1), 88 - pgLabelWidth, 205 - (pgLabelHeight >> 1));
                    g2.setColor(-16777216);
                    g2.drawTriangle((88 - pgLabelWidth) - (pgLabelHeight >> 1), 205 - pgLabelHeight, 88 - pgLabelWidth, (205 - pgLabelHeight) - (pgLabelHeight >> 1), 88 - pgLabelWidth, 205 - (pgLabelHeight >> 1));
                }
                if (pageIndex < pageTable.length - 1 && HuntersCanvas.frameNumber % 7 > 3) {
                    g2.setColor(-5647148);
                    g2.fillTriangle(88 + pgLabelWidth, (205 - pgLabelHeight) - (pgLabelHeight >> 1), 88 + pgLabelWidth + (pgLabelHeight >> 1), 205 - pgLabelHeight, 88 + pgLabelWidth, 205 - (pgLabelHeight >> 1));
                    g2.setColor(-16777216);
                    g2.drawTriangle(88 + pgLabelWidth, (205 - pgLabelHeight) - (pgLabelHeight >> 1), 88 + pgLabelWidth + (pgLabelHeight >> 1), 205 - pgLabelHeight, 88 + pgLabelWidth, 205 - (pgLabelHeight >> 1));
                }
                g2.setClip(0, 0, 176, 205);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 10:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                int titleBottom = 205 - (Assets.sprites[2].getHeight() >> 1);
                int textHeight;
                // The panel is at least the screen height minus half of sprites[2]. In font mode 1
                // it grows to fit the page's lines.
                if (FontManager.getMode() == 1 && (textHeight = Screen.pages[pageIndex].length * FontManager.getLineHeight(0)) > titleBottom) {
                    titleBottom = textHeight;
                }
                Assets.drawPanel(g2, 11, 102 - (titleBottom >> 1), 154, titleBottom);
                for (int line = 0; line < Screen.pages.length; line++) {
                    FontManager.drawWrapped(g2, 0, Screen.pages[pageIndex], 88, 102, 154, FontManager.getLineHeight(0), 17, 2, -1, true);
                }
                if (creditsUnlocked) {
                    // The page counter appears only after the unlock, against a fixed total of 2.
                    FontManager.drawText(g2, 0, new StringBuffer().append(pageIndex + 1).append(" / 2").toString(), 88, 205 - FontManager.getLineHeight(0), 3, -1);
                }
                HuntersCanvas.paintSoftKeys(g2, -1, 3);
                return;
            case 11:
                Progress.paintBackground(g2);
                drawPages(g2);
                HuntersCanvas.paintSoftKeys(g2, -1, 3);
                return;
            case 12:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, -1);
                return;
            case 13:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.render(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 14:
                drawBackground(g2);
                panelWidth = 132;
                panelHeight = 205 - Assets.sprites[2].getHeight();
                panelTitleGap = 12;
                panelPad = 12;
                g2.setColor(-12827884);
                g2.setAlpha(221);
                // The frame and the panel are both raised by scrollPos so they slide together.
                g2.fillRoundRect(88 - (panelWidth + (panelPad >> 1) >> 1), ((102 - (panelHeight + (panelPad >> 1) >> 1)) - panelTitleGap) - scrollPos, panelWidth + (panelPad >> 1), panelHeight + (panelPad >> 1), 12, 12);
                g2.setAlpha(255);
                panel.draw(g2, 0, 0 - scrollPos);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 15:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.renderWithTitle(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            case 16:
                g2.setClip(0, 0, 176, 205);
                drawBackground(g2);
                OptionMenu.renderWithTitle(g2);
                HuntersCanvas.paintSoftKeys(g2, 2, 3);
                return;
            default:
                return;
        }
    }

    /**
     * Lays out five score rows. Each row has a label icon cut from sprite 14, then a 106 px value
     * box with the score centered at its midpoint (+53). When scrolling is possible, room is kept
     * for half of sprite 42's width on the right.
     */
    private static void drawPages(Graphics2 g2) {
        int centerX = Assets.sprites[2].getWidth() >> 2;
        int arrowHalf = Assets.sprites[42].getWidth() >> 1;
        // Sprite 14 is a strip of 7 equal frames. A frame is shown by clipping to one frame's
        // width and shifting the image left by frame * labelWidth.
        int labelWidth = Assets.sprites[14].getWidth() / 7;
        int totalWidth;
        int labelLeft;
        int gap;
        if (Progress.scrollLimit != 0) {
            totalWidth = arrowHalf + 106 + labelWidth;
            // With the arrow column, the spare width is split so that about half goes before the
            // rows. Without it, a third of the spare width is the gap between icon and box.
            int sectionGap = (176 - centerX - totalWidth) / 2;
            labelLeft = (176 - centerX >> 1) - (totalWidth >> 1) - (sectionGap >> 1);
            gap = sectionGap - (sectionGap >> 1);
        } else {
            totalWidth = labelWidth + 106;
            gap = (176 - centerX - totalWidth) / 3;
            labelLeft = (176 - centerX >> 1) - (totalWidth >> 1) - (gap >> 1);
        }
        // The block of six row slots is centered on y 102, then moved by scrollOffset, which is 0
        // or negative.
        int labelTop = 102 + Progress.scrollOffset - ((Assets.sprites[14].getHeight() + 5) * 6 >> 1);
        // rows 0-3 show the level scores; index 4 is skipped so the last row shows the bonus score one slot lower
        for (int idx = 0; idx < 5; idx++) {
            // Once idx jumps to 5, the loop's own increment takes it to 6, which ends the loop
            // after five rows.
            if (idx == 4) {
                idx++;
            }
            g2.setClip(labelLeft, labelTop, labelWidth, Assets.sprites[14].getHeight());
            // The fifth row (idx 5) uses frame 6 of the strip.
            int frameShift = idx >= 4 ? 1 : 0;
            g2.drawImage(Assets.sprites[14], labelLeft - labelWidth * (idx + frameShift), labelTop, 0);
            g2.setClip(0, 0, 176, 205);
            g2.setColor(-1839);
            g2.fillRect((labelLeft + gap) + labelWidth, labelTop, 106, Assets.sprites[14].getHeight());
            // The 2 px inset clip leaves the first fill visible as a border around the second.
            g2.setClip((labelLeft + gap) + labelWidth + 2, labelTop + 2, 102, Assets.sprites[14].getHeight() - 4);
            g2.setColor(-144896);
            g2.fillRect((labelLeft + gap) + labelWidth, labelTop, 106, Assets.sprites[14].getHeight());
            int score = idx < 4 ? Progress.totalKills[idx] : Progress.totalDistance[0];
            // Font 0's color is saved and restored so later text keeps its usual color.
            int savedColor = FontManager.getColor(0);
            int scoreY = labelTop + (Assets.sprites[14].getHeight() >> 1);
            FontManager.setColor(0, -65022);
            FontManager.drawText(g2, 0, new StringBuffer().append("").append(score).toString(), (labelLeft + gap) + labelWidth + 53, scoreY, 3, -1);
            FontManager.setColor(0, savedColor);
            labelTop += Assets.sprites[14].getHeight() + 5;
            if (idx == 3) {
                labelTop += Assets.sprites[14].getHeight() + 5;
            }
        }
        drawSpriteSlider(g2, labelLeft + totalWidth - arrowHalf + (gap << 1), 0, 0);
    }

    /**
     * Shows blinking scroll hints when the score rows can scroll. Sprite 42 is cut into quarter
     * frames: the left column is used while scrollOffset is below 0, the right column while it is
     * above scrollLimit. Frames swap every 5 frames (frameNumber % 10 < 5).
     */
    public static void drawSpriteSlider(Graphics2 g2, int x, int y, int anchor) {
        if (Progress.scrollLimit != 0) {
            if (Progress.scrollOffset < 0) {
                g2.setClip(x, y + 102 - (Assets.sprites[2].getHeight() >> 2) - ((Assets.sprites[14].getHeight() * 5) >> 1), Assets.sprites[42].getWidth() >> 1, Assets.sprites[42].getHeight() >> 1);
                if (HuntersCanvas.frameNumber % 10 < 5) {
                    g2.drawImage(Assets.sprites[42], x, y + 102 - (Assets.sprites[2].getHeight() >> 2) - ((Assets.sprites[14].getHeight() * 5) >> 1), 0);
                } else {
                    g2.drawImage(Assets.sprites[42], x, y + 102 - (Assets.sprites[2].getHeight() >> 2) - (Assets.sprites[42].getHeight() >> 1) - ((Assets.sprites[14].getHeight() * 5) >> 1), 0);
                }
            }
            if (Progress.scrollOffset > Progress.scrollLimit) {
                g2.setClip(x, 102 + (Assets.sprites[2].getHeight() >> 2) + ((Assets.sprites[14].getHeight() * 5) >> 1) - (Assets.sprites[42].getHeight() >> 1), Assets.sprites[42].getWidth() >> 1, Assets.sprites[42].getHeight() >> 1);
                if (HuntersCanvas.frameNumber % 10 < 5) {
                    g2.drawImage(Assets.sprites[42], x - (Assets.sprites[42].getWidth() >> 1), 102 + (Assets.sprites[2].getHeight() >> 2) + ((Assets.sprites[14].getHeight() * 5) >> 1) - (Assets.sprites[42].getHeight() >> 1), 0);
                    return;
                }
                g2.drawImage(Assets.sprites[42], x - (Assets.sprites[42].getWidth() >> 1), 102 + (Assets.sprites[2].getHeight() >> 2) + ((Assets.sprites[14].getHeight() * 5) >> 1) - Assets.sprites[42].getHeight(), 0);
            }
        }
    }

    /**
     * Each call starts from an empty set through Assets.unloadAll, so a state keeps only sprites 2
     * and 4 plus its own list. includeGameplay is passed on to Assets.loadAll.
     */
    private static void loadStateAssets(boolean includeGameplay) {
        Assets.unloadAll();
        Assets.loadSprite(2);
        Assets.loadSprite(4);
        switch (HuntersCanvas.currentState) {
            case 1:
                Assets.loadSprite(0);
                Assets.loadSprite(5);
                Assets.loadSprite(8);
                break;
            case 4:
                Assets.loadSprite(1);
                break;
            case 11:
                Assets.loadSprite(10);
                Assets.loadSprite(14);
                Assets.loadSprite(42);
                break;
            default:
                Assets.loadSprite(5);
                Assets.loadSprite(9);
                Assets.loadSprite(8);
                break;
        }
        Assets.loadAll(includeGameplay);
    }

    private static void setupMenu(short[][] source, short[] subs) {
        // Arriving from a state above 101 releases Progress images before any menu is built.
        if (HuntersCanvas.previousState > 101) {
            Progress.releaseImages();
        }
        switch (HuntersCanvas.currentState) {
            case 2:
            case 7:
                // languages go into a single row when a vertical list would not fit
                boolean portrait = source.length * Assets.sprites[8].getHalfHeight() > 180;
                int count = HuntersCanvas.languageNames.length;
                if (portrait) {
                    activeRows = new short[1][count];
                    int i = 0;
                    while (i < activeRows[0].length) {
                        // Ids equal their positions, which updateState turns into a language index
                        // through languageRows.
                        activeRows[0][i] = (byte) i;
                        i++;
                    }
                } else {
                    activeRows = new short[count][1];
                    int i2 = 0;
                    while (i2 < activeRows.length) {
                        activeRows[i2][0] = (byte) i2;
                        i2++;
                    }
                }
                OptionMenu.setup(HuntersCanvas.languageNames, activeRows, null, HuntersCanvas.languageNames, (byte) (portrait ? HuntersCanvas.languageIndex : -1), (short) 88, (short) 102, 0, activeRows.length, 3, 2, 1, -1, -1);
                if (portrait) {
                    // In the single-row layout the language is the selection within the row; in
                    // the vertical layout it is the cursor row.
                    OptionMenu.itemSelections[0] = (byte) HuntersCanvas.languageIndex;
                } else {
                    OptionMenu.selected = HuntersCanvas.languageIndex;
                }
                OptionMenu.pressing = portrait;
                return;
            case 5:
                // The main menu's four rows are copied over with fixed targets 13, 6, 8 and 12,
                // whatever subs holds.
                int totalIds = source.length;
                activeRows = new short[totalIds][];
                activeTargets = new short[totalIds];
                activeRows[0] = source[0];
                activeTargets[0] = 13;
                activeRows[1] = source[1];
                activeTargets[1] = 6;
                activeRows[2] = source[2];
                activeTargets[2] = 8;
                activeRows[3] = source[3];
                activeTargets[3] = 12;
                OptionMenu.setup(HuntersCanvas.strings, activeRows, null, HuntersCanvas.strings, stateTitles[HuntersCanvas.currentState], (short) 88, (short) 102, 0, 4, 3, 2, 1, -1, -1);
                OptionMenu.pressing = true;
                return;
            case 6:
                // Only rows that apply are built. Example: without vibration and with 3 language
                // files there are 2 rows, sound (target -1) and language (target 7, label -1).
                int totalIds2 = 0 + 1;
                if (HuntersCanvas.vibrationSupported) {
                    totalIds2++;
                }
                if (HuntersCanvas.languageFiles.length > 1) {
                    totalIds2++;
                }
                activeRows = new short[totalIds2][];
                activeTargets = new short[totalIds2];
                activeLabels = new short[totalIds2];
                int filled = 0;
                activeLabels[0] = optionLabels[0];
                activeRows[0] = source[0];
                activeTargets[0] = subs[0];
                filled++;
                if (HuntersCanvas.vibrationSupported) {
                    activeLabels[1] = optionLabels[1];
                    activeRows[1] = source[1];
                    activeTargets[1] = subs[1];
                    filled++;
                }
                if (HuntersCanvas.languageFiles.length > 1) {
                    activeLabels[filled] = -1;
                    activeRows[filled] = source[2];
                    activeTargets[filled] = subs[2];
                    filled++;
                }
                OptionMenu.setup(HuntersCanvas.strings, activeRows, activeLabels, HuntersCanvas.strings, stateTitles[HuntersCanvas.currentState], (short) 88, (short) 102, 0, filled, 3, 2, 1, -1, -1);
                OptionMenu.pressing = true;
                // activeCount walks the rows that carry an on/off value, so the vibration value
                // lands on row 1 only when that row exists.
                activeCount = 0;
                // Selection 0 of the first row means on, so it is shown as 0 when
                // Transitions.soundOn is set.
                OptionMenu.setItemSelection(0, Transitions.soundOn ? 0 : 1);
                activeCount++;
                if (HuntersCanvas.vibrationSupported) {
                    OptionMenu.setItemSelection(activeCount, HuntersCanvas.vibrationEnabled ? 0 : 1);
                    activeCount++;
                    return;
                }
                return;
            default:
                // The source arrays are used directly. activeTargets keeps its previous value when
                // subs is null, so states that read it must pass targets.
                activeRows = source;
                if (subs != null) {
                    activeTargets = subs;
                }
                OptionMenu.setup(HuntersCanvas.strings, activeRows, null, HuntersCanvas.strings, stateTitles[HuntersCanvas.currentState], (short) 88, (short) 102, 0, activeRows.length, 3, 2, 1, -1, -1);
                OptionMenu.pressing = true;
                return;
        }
    }

    /**
     * Applies the same jitter as the intro, with a wider x range (randomInt(11)), to sprite 4
     * drawn centered. Its x is 88 plus 3/8 of sprite 8's width: 88 + 20 + 10 = 118 for an 80 px
     * sprite. It shares the wobble fields with state 4.
     */
    public static void drawWobbler(Graphics2 g2, int y) {
        if (wobbleRangeX > 0) {
            wobbleX++;
            if (wobbleX >= wobbleRangeX) {
                wobbleRangeX = -HuntersCanvas.randomInt(11);
            }
        } else {
            wobbleX--;
            if (wobbleX <= wobbleRangeX) {
                wobbleRangeX = HuntersCanvas.randomInt(11);
            }
        }
        if (wobbleRangeY > 0) {
            wobbleY++;
            if (wobbleY >= wobbleRangeY) {
                wobbleRangeY = -HuntersCanvas.randomInt(6);
            }
        } else {
            wobbleY--;
            if (wobbleY <= wobbleRangeY) {
                wobbleRangeY = HuntersCanvas.randomInt(6);
            }
        }
        g2.drawImage(Assets.sprites[4], 88 + (Assets.sprites[8].getWidth() >> 2) + (Assets.sprites[8].getWidth() >> 3) + wobbleX, y + wobbleY, 3);
    }

    private static void drawBackground(Graphics2 g2) {
        // When sprite 5 is loaded it replaces the drawn background.
        if (Assets.sprites[5] != null) {
            g2.drawImage(Assets.sprites[5], 0, 0, 0);
            return;
        }
        g2.setColor(-10268140);
        g2.fillRect(0, 0, 176, 205);
        // 17 bands of 12 px cover y 0 to 203, and the base fill covers the last row. The third
        // gradient argument rises by 16 per band, from 0 to 256.
        for (int row = 0; row < 17; row++) {
            g2.setGradient(-6765467, -10268140, row << 4);
            g2.fillRect(0, row * 12, 176, 12);
        }
    }
}

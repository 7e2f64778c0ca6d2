/*
 * Runs a single screen-centred option list held entirely in static fields, so only one menu exists
 * at a time. setup fixes row height, position and the slide-in offsets from the item count and
 * optional title. update is called once per tick: it turns touch and key input into the shared
 * selection state and eases the rows in. render or renderWithTitle then draws that state. After
 * each update, finished, selected, itemSelections and the change flags hold the results for
 * package code to read.
 */
package com.renrolia.huntersprize;

import unnamed.Graphics2;

public final class OptionMenu {
    private static int baseX;
    static int listTop;
    /**
     * Per-row horizontal distance subtracted from baseX while the row slides in; starts at 176
     * times (row + 1) and is shrunk by update until it reaches 0.
     */
    private static short[] itemOffsets;
    /**
     * Index into optionIndices[row] of the value currently shown for each row.
     */
    static byte[] itemSelections;
    static int itemCount;
    /**
     * Row under the cursor, kept in 0..itemCount-1 by the modular moves in update.
     */
    static int selected;
    /**
     * Set when a row is confirmed; once true, update stops reading keys.
     */
    static boolean finished;
    private static int tickCount = 0;
    /**
     * Ticks since the last cursor move or value change; it is reset to 0 and then incremented, so
     * it reads 1 after an active tick.
     */
    private static int idleTicks = 0;
    static int textStyle;
    static int normalFont;
    private static int highlightFont;
    /**
     * When true, confirming a row whose option count is not 1 cycles its value instead of
     * finishing the menu.
     */
    static boolean pressing;
    /**
     * cursorMoved and valueChanged are cleared at the start of each update, so they only report
     * the current tick.
     */
    private static boolean cursorMoved;
    static boolean valueChanged;
    static boolean decremented;
    static boolean incremented;
    /**
     * For each row, indices into strings of its selectable values; rows with more than one entry
     * get arrows and left/right cycling.
     */
    static short[][] optionIndices;
    /**
     * Optional per-row label index into strings, drawn before the value; a null array or -1 entry
     * means the value is drawn alone.
     */
    static short[] labelIndices;
    private static int itemWidth;
    public static int itemHeight;
    private static int listHeight;
    private static int visibleRows;
    private static int scrollOffset;
    static short titleIndex;
    static boolean titleLoaded;
    /**
     * Shared text table that both labelIndices and optionIndices point into.
     */
    private static String[] strings;
    private static String[] titles;
    private static boolean touchActive;
    /**
     * pressStart is the row where the current touch began, pressEnd the last row it moved the
     * selection to, and pressTicks how long it has lasted; a release counts as a tap only when the
     * first two match and pressTicks is below HuntersCanvas.frameRate.
     */
    private static int pressStart;
    private static int pressEnd;
    private static int pressTicks;
    private static int blinkPhase;
    private static StringBuffer titleBuffer;

    public static void setup(
            String[] inStrings, short[][] inOptionIndices, short[] inLabelIndices,
            String[] inTitles, short inTitleIndex, short inShortA, short inShortB,
            int inIntA, int inItemCount, int inIntB, int inIntC, int inIntD,
            int inItemWidth, int inItemHeight) {
        strings = inStrings;
        titles = inTitles;
        optionIndices = inOptionIndices;
        labelIndices = inLabelIndices;
        titleIndex = inTitleIndex;
        // A title index that points at a missing title is treated as no title, so both renderers
        // skip the band.
        if (inTitleIndex != -1 && (titles == null || titles[titleIndex] == null)) {
            titleIndex = -1;
        }
        // 88 is half of the 176-pixel width used for the band and clip rectangles, which centres
        // the rows.
        baseX = 88;
        itemCount = inItemCount;
        if (inItemWidth > 0) {
            itemWidth = inItemWidth;
        } else {
            itemWidth = 110;
        }
        if (inItemHeight > 0) {
            itemHeight = inItemHeight;
        } else {
            // Default row height is three quarters of sprite 8's width (half plus a quarter); a
            // 40-pixel sprite gives 20 + 10 = 30.
            itemHeight = (Assets.sprites[8].getWidth() >> 1)
                    + (Assets.sprites[8].getWidth() >> 2);
        }
        listHeight = itemCount * itemHeight;
        // listTop is the centre of row 0: the list is centred on y 102, then shifted down half a
        // row, plus another half row when a title band sits above. With 4 rows of 30 and no title:
        // 102 + 15 - 60 = 57.
        listTop = 102 + (
                (itemHeight >> 1)
                        + (titleIndex == -1 ? 0 : itemHeight >> 1)
                        - (listHeight >> 1));
        // If row 0's top edge would be above 0, the height is shrunk so itemCount + 1 rows fit in
        // 205 pixels, then the position is recomputed. Example: 9 rows of 40 give listTop -58; the
        // new height is 205 / 10 = 20 and listTop becomes 102 + 10 - 90 = 22.
        if (listTop - (itemHeight >> 1) < 0) {
            itemHeight = 205 / (itemCount + 1);
            listHeight = itemCount * itemHeight;
            listTop = 102 + (
                    (itemHeight >> 1)
                            + (titleIndex == -1 ? 0 : itemHeight >> 1)
                            - (listHeight >> 1));
        }
        selected = 0;
        visibleRows = itemCount;
        Math.min((itemHeight >> 1), FontManager.maxRowHeights[2]);
        scrollOffset = 0;
        finished = false;
        cursorMoved = false;
        valueChanged = false;
        textStyle = 3;
        normalFont = 2;
        highlightFont = 1;
        itemSelections = new byte[itemCount];
        for (int i = 0; i < itemCount; i++) {
            if (inOptionIndices[i] != null) {
                itemSelections[i] = 0;
            }
        }
        // Because rowX is baseX minus the offset, every row starts off to the left, each 176
        // pixels further than the one before, so the rows arrive one after another.
        itemOffsets = new short[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemOffsets[i] = (short) (176 + i * 176);
        }
    }

    public static void update() {
        cursorMoved = false;
        valueChanged = false;
        if (touchActive) {
            // Counts the length of the current touch for the tap check on release.
            pressTicks++;
        }
        byte index = 0;
        // Hit boxes sit on the centred column of width itemWidth and ignore the slide-in offset;
        // the first row that contains the pointer wins.
        while (index < itemCount) {
            if (HuntersCanvas.isPointerInArea(
                    88 - (itemWidth >> 1),
                    listTop + index * itemHeight - (itemHeight >> 1),
                    88 + (itemWidth >> 1),
                    listTop + index * itemHeight + (itemHeight >> 1),
                    false, true)
                    && selected < itemCount) {
                // The first frame of a touch records its starting row; later frames only move
                // pressEnd when the selection changes.
                if (!touchActive) {
                    pressStart = index;
                    pressEnd = index;
                    touchActive = true;
                }
                if (selected != index) {
                    selected = index;
                    pressEnd = index;
                    cursorMoved = true;
                }
                break;
            }
            index++;
        }
        // On release, a tap on one row lasting fewer than frameRate ticks either cycles that row's
        // value (when pressing) or finishes the menu; longer presses or drags just end the touch.
        if (!HuntersCanvas.isPointerTapped(false, true) && touchActive) {
            if (pressStart == pressEnd && pressTicks < HuntersCanvas.frameRate) {
                if (pressing && optionIndices[selected].length != 1) {
                    // Adding length before the modulo keeps the result in 0..length-1: with 3
                    // options, value 2 becomes (3 + 2 + 1) % 3 = 0.
                    itemSelections[selected] = (byte) ((
                            optionIndices[selected].length
                                    + itemSelections[selected]
                                    + 1)
                            % optionIndices[selected].length);
                    valueChanged = true;
                } else {
                    finished = true;
                }
            }
            touchActive = false;
            pressTicks = 0;
        }
        if (!finished) {
            // The nesting allows at most one of move back, move forward, decrement or increment
            // per tick. Short-circuiting also leaves later keys unconsumed in that tick.
            if (!HuntersCanvas.consumeKey((byte) 0, true)
                    && !HuntersCanvas.consumeKey((byte) 12, true)) {
                if (!HuntersCanvas.consumeKey((byte) 1, true)
                        && !HuntersCanvas.consumeKey((byte) 18, true)) {
                    // Value keys only act on rows with more than one option.
                    if (optionIndices[selected].length > 1) {
                        if (!HuntersCanvas.consumeKey((byte) 2, true)
                                && !HuntersCanvas.consumeKey((byte) 14, true)) {
                            if (HuntersCanvas.consumeKey((byte) 3, true)
                                    || HuntersCanvas.consumeKey((byte) 16, true)) {
                                itemSelections[selected] = (byte) ((
                                        optionIndices[selected].length
                                                + itemSelections[selected]
                                                + 1)
                                        % optionIndices[selected].length);
                                valueChanged = true;
                                incremented = true;
                            }
                        } else {
                            // Decrement wraps the same way: from 0 with 3 options, (3 + 0 - 1) % 3
                            // = 2.
                            itemSelections[selected] = (byte) ((
                                    optionIndices[selected].length
                                            + itemSelections[selected]
                                            - 1)
                                    % optionIndices[selected].length);
                            valueChanged = true;
                            // Unlike valueChanged, decremented and incremented are not cleared at
                            // the start of update.
                            decremented = true;
                        }
                    }
                } else {
                    // Moves forward with wrap-around: with 5 rows, row 4 goes to (5 + 4 + 1) % 5 =
                    // 0.
                    selected = (byte) ((itemCount + selected + 1) % itemCount);
                    if (visibleRows < itemCount) {
                        if (selected == 0) {
                            scrollOffset = 0;
                        } else if (
                                selected - scrollOffset >= visibleRows - 1
                                        && scrollOffset < itemCount - visibleRows) {
                            scrollOffset++;
                        }
                    }
                    // With a single row the move lands on the same row, so it is not reported.
                    if (itemCount > 1) {
                        cursorMoved = true;
                    }
                }
            } else {
                // Moves back with wrap-around: row 0 of 5 goes to (5 + 0 - 1) % 5 = 4.
                selected = (byte) ((itemCount + selected - 1) % itemCount);
                if (visibleRows < itemCount) {
                    if (selected == itemCount - 1) {
                        scrollOffset = itemCount - visibleRows;
                    } else if (selected - scrollOffset <= 0 && scrollOffset > 0) {
                        scrollOffset--;
                    }
                }
                if (itemCount > 1) {
                    cursorMoved = true;
                }
            }
            // Confirm is checked separately from the movement keys, so in one tick it can follow a
            // move and act on the newly selected row.
            if (HuntersCanvas.consumeKey((byte) 5, true)
                    || HuntersCanvas.consumeKey((byte) 4, true)
                    || HuntersCanvas.consumeKey((byte) 15, true)
                    || HuntersCanvas.updateSoftKey(0)) {
                // In HuntersCanvas state 3 a confirm always finishes, even when pressing is set.
                if (HuntersCanvas.currentState != 3) {
                    if (pressing
                            && optionIndices[selected].length != 1) {
                        itemSelections[selected] = (byte) ((
                                optionIndices[selected].length
                                        + itemSelections[selected]
                                        + 1)
                                % optionIndices[selected].length);
                        valueChanged = true;
                    } else {
                        finished = true;
                    }
                } else {
                    finished = true;
                }
            }
        }
        if (cursorMoved || valueChanged) {
            idleTicks = 0;
        }
        // Each tick applies two easing steps per row, each removing a third of the offset plus
        // one, capped at 44. The +1 guarantees progress, and since offset / 3 + 1 never exceeds
        // the offset, it stops exactly at 0. Row 0 goes from 176 to 88 in the first tick (via 132)
        // and to 38 in the second (via 58).
        for (byte row = 0; row < itemOffsets.length; row++) {
            if (itemOffsets[row] > 0) {
                itemOffsets[row] -= Math.min(
                        44,
                        itemOffsets[row] / 3 + 1);
                if (itemOffsets[row] > 0) {
                    itemOffsets[row] -= Math.min(
                            44,
                            itemOffsets[row] / 3 + 1);
                }
            }
        }
        if (HuntersCanvas.frameNumber % 2 == 0) {
            blinkPhase = (blinkPhase == 0 ? 1 : 0);
        }
        idleTicks++;
        tickCount++;
    }

    public static void setItemSelection(int index, int value) {
        itemSelections[index] = (byte) value;
    }

    public static void render(Graphics2 graphics) {
        // Holds the centre y of the selected row for drawWobbler; it stays 0 if no row matches
        // selected.
        int selectedY = 0;
        if (titleIndex != -1) {
            // The band is two text rows tall and sits above row 0, raised by one row height plus
            // (text row + band) >> 1, since + binds before >>. With 12-pixel text rows: band 24,
            // top at listTop - itemHeight - 18.
            int bandHeight = FontManager.maxRowHeights[2] << 1;
            int bandTop = listTop - itemHeight
                    - (FontManager.maxRowHeights[2] + bandHeight >> 1);
            graphics.setColor(-10209273);
            // The band spans the full 176 width, with one-pixel lines along its top and bottom
            // edges.
            graphics.fillRect(0, bandTop, 176, bandHeight);
            graphics.setColor(-1839);
            graphics.fillRect(0, bandTop, 176, 1);
            graphics.fillRect(0, bandTop + bandHeight - 1, 176, 1);
            FontManager.drawText(
                    graphics, 2, titles[titleIndex],
                    88, bandTop + (bandHeight >> 1), 3, -1);
        }
        int rowY = listTop;
        // Captured once before the loop and restored after each row, because unselected rows
        // temporarily recolor the normal font.
        int savedColor = FontManager.getColor(normalFont);
        for (int row = 0; row < itemCount; row++) {
            boolean isSelected = row == selected;
            int rowX = baseX - itemOffsets[row];
            // Clips to a strip half the sprite's width tall, centred on the row.
            graphics.setClip(
                    0,
                    rowY - (Assets.sprites[8].getWidth() >> 2),
                    176,
                    Assets.sprites[8].getWidth() >> 1);
            // The selected row draws the image two quarter-widths higher than the other rows,
            // about one clip height, so a different strip of the image shows through the clip.
            graphics.drawImage(
                    Assets.sprites[8], rowX,
                    isSelected
                            ? rowY - (Assets.sprites[8].getWidth() >> 2)
                            : rowY + (Assets.sprites[8].getWidth() >> 2),
                    3);
            if (!isSelected) {
                FontManager.setColor(normalFont, -2560);
            }
            // Labelled rows show the label, a space, then the current value; other rows show only
            // the value.
            if (labelIndices != null && labelIndices[row] != -1) {
                FontManager.drawText(
                        graphics, isSelected ? highlightFont : normalFont,
                        strings[labelIndices[row]]
                                + " "
                                + strings[optionIndices[row][itemSelections[row]]],
                        rowX, rowY, textStyle, -1);
            } else {
                FontManager.drawText(
                        graphics, isSelected ? highlightFont : normalFont,
                        strings[optionIndices[row][itemSelections[row]]],
                        rowX, rowY, textStyle, -1);
            }
            FontManager.setColor(normalFont, savedColor);
            if (isSelected) {
                selectedY = rowY;
            }
            // The arrow color is set for every multi-option row, but arrows are drawn only on the
            // selected row, in three of every four frames ((frameNumber & 3) > 0), which makes
            // them blink.
            if (optionIndices[row].length > 1) {
                graphics.setColor(3801840);
                if (row == selected && (HuntersCanvas.frameNumber & 3) > 0) {
                    // The left arrow's tip is 67 pixels left of the row centre with its base at
                    // 62; the right arrow mirrors it at +62..+67.
                    graphics.fillTriangle(
                            rowX - 55 - 7 - 5,
                            rowY,
                            rowX - 55 - 7,
                            rowY - 5,
                            rowX - 55 - 7,
                            rowY + 5);
                    graphics.fillTriangle(
                            rowX + 55 + 7,
                            rowY - 5,
                            rowX + 55 + 7 + 5,
                            rowY,
                            rowX + 55 + 7,
                            rowY + 5);
                }
            }
            rowY += itemHeight;
        }
        // Restores the full-screen clip before the marker is drawn at the selected row.
        graphics.setClip(0, 0, 176, 205);
        HunterScreen.drawWobbler(graphics, selectedY);
    }

    /**
     * Like render, except the title is word-wrapped into a band sized by its line count, and font
     * 2 is recolored for every row.
     */
    public static void renderWithTitle(Graphics2 graphics) {
        int selectedY = 0;
        if (titleIndex != -1) {
            // The title is wrapped only once; titleLoaded stops later frames from wrapping it
            // again.
            if (!titleLoaded) {
                FontManager.wrapText(new String[]{titles[titleIndex]}, 154, 2);
                titleLoaded = true;
            }
            // The band is one line taller than FontManager.lineCount lines: 2 lines of height 10
            // give 30.
            int bandHeight = FontManager.getLineHeight(0) * (FontManager.lineCount + 1);
            int bandTop = listTop - itemHeight
                    - (FontManager.maxRowHeights[2] + bandHeight >> 1);
            graphics.setColor(-10209273);
            graphics.fillRect(0, bandTop, 176, bandHeight);
            graphics.setColor(-1839);
            graphics.fillRect(0, bandTop, 176, 1);
            graphics.fillRect(0, bandTop + bandHeight - 1, 176, 1);
            titleBuffer = new StringBuffer(titles[titleIndex].length());
            for (int i = 0; i < titles[titleIndex].length(); i++) {
                titleBuffer.append(titles[titleIndex].charAt(i));
            }
            FontManager.drawWrapped(
                    graphics, 0,
                    new String[]{titleBuffer.toString()},
                    88, bandTop + (bandHeight >> 1), 174,
                    FontManager.getLineHeight(0),
                    17, 2, -1, true);
        }
        int rowY = listTop;
        for (int row = 0; row < itemCount; row++) {
            int rowX = baseX - itemOffsets[row];
            graphics.setClip(
                    0, rowY - (Assets.sprites[8].getWidth() >> 2),
                    176, Assets.sprites[8].getWidth() >> 1);
            graphics.drawImage(
                    Assets.sprites[8], rowX,
                    selected == row
                            ? rowY - (Assets.sprites[8].getWidth() >> 2)
                            : rowY + (Assets.sprites[8].getWidth() >> 2),
                    3);
            // Font 2 is recolored for every row, selected or not, and restored after each row.
            int savedColor = FontManager.getColor(2);
            FontManager.setColor(2, -2560);
            if (labelIndices != null && labelIndices[row] != -1) {
                FontManager.drawText(
                        graphics, row == selected ? highlightFont : normalFont,
                        strings[labelIndices[row]]
                                + " "
                                + strings[optionIndices[row][itemSelections[row]]],
                        rowX, rowY, textStyle, -1);
            } else {
                FontManager.drawText(
                        graphics, row == selected ? highlightFont : normalFont,
                        strings[optionIndices[row][itemSelections[row]]],
                        rowX, rowY, textStyle, -1);
            }
            FontManager.setColor(2, savedColor);
            if (row == selected) {
                selectedY = rowY;
            }
            if (optionIndices[row].length > 1) {
                graphics.setColor(3801840);
                if (row == selected && (HuntersCanvas.frameNumber & 3) > 0) {
                    graphics.fillTriangle(
                            rowX - 55 - 7 - 5,
                            rowY,
                            rowX - 55 - 7,
                            rowY - 5,
                            rowX - 55 - 7,
                            rowY + 5);
                    graphics.fillTriangle(
                            rowX + 55 + 7,
                            rowY - 5,
                            rowX + 55 + 7 + 5,
                            rowY,
                            rowX + 55 + 7,
                            rowY + 5);
                }
            }
            rowY += itemHeight;
        }
        graphics.setClip(0, 0, 176, 205);
        HunterScreen.drawWobbler(graphics, selectedY);
    }
}

/*
 * A vertically scrolling list panel whose rows each hold a boolean flag, two text labels and a
 * count shown as three small frames. addEntry appends rows and builds their geometry, computing
 * the column layout once from the first row. update runs once per frame: it reads keys and the
 * pointer, moves the selection, drives scrollOffset through a velocity with friction, and raises
 * tapped. draw then renders only the rows inside the panel, clipped to it, and highlights the
 * selected one. It also reads and writes static state elsewhere: OptionMenu.selected,
 * Progress.levelIndex and the HunterScreen.viewX/viewY pulse counters.
 */
package com.renrolia.huntersprize;

import unnamed.Graphics2;

public final class PagePanel {

    private int left;
    private int top;
    private int width;
    private int height;
    private int scrollOffset;
    private int scrollVelocity;
    private int touchStartY;
    private int lastTouchY;
    private int contentHeight;
    /**
     * Twice the first font row height, so it is always even and the itemHeight rounding adds
     * nothing. For example, a height of 16 gives 32, so itemHeight is 32 and padding is 2.
     */
    private final int baseSize = FontManager.firstRowHeights[0] + FontManager.firstRowHeights[0];
    private final int itemHeight = baseSize + (baseSize % 2);
    private final int padding = itemHeight >> 4;
    private int itemCount;
    private int entryCount;
    private int selectedIndex;
    /**
     * These five per-row arrays cap the panel at 20 rows, and a 21st addEntry throws
     * ArrayIndexOutOfBoundsException. The three geometry arrays below have 60 slots, and unused
     * slots stay at height and width 0.
     */
    private String[] leftTexts = new String[20];
    private String[] rightTexts = new String[20];
    private boolean[] unlocked = new boolean[20];
    private int[] stars = new int[20];
    private int[] rowHeights = new int[20];
    private int[] rowTops = new int[60];
    private int[] itemHeights = new int[60];
    private int[] itemWidths = new int[60];
    private int leftColumnX;
    private int middleColumnX;
    private int rightColumnX;
    private int leftColumnWidth;
    private int middleColumnWidth;
    private int rightColumnWidth;
    private int focusedFont;
    private int normalFont;
    private boolean touchHeld;
    private boolean movingUp;
    private boolean movingDown;
    private int repeatCounter;
    public boolean tapped;
    /**
     * These resolve to 16 and 5.
     */
    private static int maxScrollVelocity;
    private static int scrollAcceleration;

    static {
        maxScrollVelocity = Math.min(16, 20);
        scrollAcceleration = Math.max(4, 5);
    }

    public PagePanel(final int x, final int y, final int w, final int h, final int focusedFont, final int normalFont) {
        // This leaves Progress.levelIndex set to the unlocked level and starts the scroll from it.
        // The selection itself is reset to 0 a few lines below, while this scroll offset is kept.
        selectedIndex = (Progress.levelIndex = Progress.unlockedLevel);
        scrollOffset = -Progress.unlockedLevel * OptionMenu.itemHeight;
        this.scrollVelocity = 0;
        this.selectedIndex = 0;
        this.contentHeight = 0;
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        this.focusedFont = focusedFont;
        this.normalFont = normalFont;
        for (int i = 0; i < 20; ++i) {
            this.rowHeights[i] = 0;
            this.leftTexts[i] = null;
            this.rightTexts[i] = null;
        }
        for (int i = 0; i < 60; ++i) {
            this.rowTops[i] = 0;
            this.itemHeights[i] = 0;
            this.itemWidths[i] = 0;
        }
    }

    public final void addEntry(final boolean unlocked, final String leftText, final String rightText, final int stars) {
        // A row's item top is the running content height plus padding. With itemHeight 32 and
        // padding 2, row 0 has top 2 and height 34, and row 1 has top 36.
        final int height = this.padding + this.contentHeight;
        final int itemHeight = this.itemHeight;
        this.leftTexts[this.itemCount] = leftText;
        this.rightTexts[this.itemCount] = rightText;
        this.unlocked[this.itemCount] = unlocked;
        this.stars[this.itemCount] = stars;
        this.rowHeights[this.itemCount] = this.itemHeight + this.padding;
        this.contentHeight += this.rowHeights[this.itemCount];
        this.rowTops[this.entryCount] = height;
        this.itemHeights[this.entryCount] = itemHeight;
        this.itemWidths[this.entryCount] = this.width;
        ++this.entryCount;
        ++this.itemCount;
        // column layout is computed once, from the first entry
        if (this.itemCount == 1) {
            this.leftColumnWidth = Assets.frameSizes[0][3];
            this.middleColumnWidth = FontManager.measureWidth(0, leftText + "0");
            this.rightColumnWidth = Assets.frameSizes[Assets.frameIndex[3]][3] * 3;
            // A quarter of the width the three columns leave unused, spread unevenly. For a width
            // of 176 and column widths 20, 60 and 36, freeSpace is 15: the left and right columns
            // each gain 22 and the middle gains 8. That gives leftColumnX 28 and middleColumnX 83.
            // Each column X is a centre, shifted by half of freeSpace.
            final int freeSpace = (this.itemWidths[this.entryCount - 1] - (this.leftColumnWidth + this.middleColumnWidth + this.rightColumnWidth)) / 4;
            this.leftColumnWidth += freeSpace + (freeSpace >> 1);
            this.middleColumnWidth += freeSpace - (freeSpace >> 1);
            this.rightColumnWidth += freeSpace + (freeSpace >> 1);
            this.leftColumnX = (this.leftColumnWidth >> 1) + (freeSpace >> 1);
            this.middleColumnX = this.leftColumnWidth + (this.middleColumnWidth >> 1) + (freeSpace >> 1);
            this.rightColumnX = this.leftColumnWidth + this.middleColumnWidth + (this.rightColumnWidth >> 1) - Assets.frameSizes[Assets.frameIndex[2]][3] + (freeSpace >> 1);
        }
    }

    public final void draw(final Graphics2 g, final int mode, final int offset) {
        // entryTop walks down the rows by summing rowHeights. A row is processed only if some part
        // of it overlaps the panel's vertical span.
        int entryTop = this.top + this.scrollOffset;
        for (int i = 0; i < this.itemCount; ++i) {
            if (entryTop >= this.top - this.rowHeights[i] && entryTop < this.top + this.height) {
                Graphics2 graphics2 = g;
                final boolean unlocked = this.unlocked[i];
                final String leftText = this.leftTexts[i];
                final String rightText = this.rightTexts[i];
                final int left = this.left;
                final int rowHeight = this.rowHeights[i];
                final int yOffset = offset;
                final int top = entryTop;
                final PagePanel pagePanel = this;
                final int rowLeft = left;
                final int rowTop = top + this.padding;
                final int itemHeight = this.itemHeight;
                final int itemFont = (i == this.selectedIndex) ? this.focusedFont : this.normalFont;
                graphics2.setClip(this.left, this.top + offset, this.width, this.height);
                // Item tops strictly increase, so this equality holds only for the row whose index
                // is selectedIndex.
                if (this.top + this.scrollOffset + this.rowTops[this.selectedIndex] == rowTop) {
                    // pulsing highlight behind the selected row
                    graphics2.setGradient(-8775168, -5353674, HunterScreen.viewY);
                    graphics2.fillRect(this.left, this.top + this.scrollOffset + this.rowTops[this.selectedIndex] + yOffset, this.itemWidths[this.selectedIndex], rowHeight);
                    graphics2.setAlpha(255);
                    // viewY bounces between 1 and 255 in steps of 15, and viewX holds the
                    // direction. The pulse advances once per draw in which the selected row is
                    // visible.
                    if (HunterScreen.viewX == 0) {
                        HunterScreen.viewY += 15;
                        if (HunterScreen.viewY > 255) {
                            HunterScreen.viewY = 255;
                            HunterScreen.viewX = 1;
                        }
                    } else {
                        HunterScreen.viewY -= 15;
                        if (HunterScreen.viewY <= 0) {
                            HunterScreen.viewY = 1;
                            HunterScreen.viewX = 0;
                        }
                    }
                }
                // Icons, frames and text are drawn only when the row's vertical midpoint lies
                // inside the panel. A row that is just partly visible gets the highlight but no
                // content.
                if (rowTop + (itemHeight >> 1) > pagePanel.top && rowTop + (itemHeight >> 1) < pagePanel.top + pagePanel.height) {
                    final int y = rowTop + (itemHeight >> 1) + (itemHeight % 2) + yOffset;
                    Assets.drawFrame(Assets.frameIndex[unlocked ? 1 : 0], rowLeft + pagePanel.leftColumnX, y, 0);
                    int xPos = rowLeft + pagePanel.rightColumnX;
                    for (int star = 0; star < 3; ++star) {
                        // The first stars[i] of the three slots use frame 3 and the rest use frame
                        // 2. A count of 2 gives two frame-3 images and one frame-2 image, each
                        // step advancing by frame 2's size.
                        Assets.drawFrame(Assets.frameIndex[(pagePanel.stars[i] > star) ? 3 : 2], xPos, y, 0);
                        xPos += Assets.frameSizes[Assets.frameIndex[2]][3];
                    }
                    if (Logger.splitLabels) {
                        final int rightTextWidth = FontManager.measureWidth(itemFont, rightText + " ");
                        final int leftTextWidth = FontManager.measureWidth(itemFont, leftText + " ");
                        // The two halves are offset crosswise: the left text moves left by half
                        // the right text's width, and the right text moves right by half the left
                        // text's width. With widths 40 and 30, they land at middleColumnX-15 and
                        // middleColumnX+20.
                        FontManager.drawText(graphics2, itemFont, leftText, rowLeft + pagePanel.middleColumnX - (rightTextWidth >> 1), y + 1, 3, -1);
                        FontManager.drawText(graphics2, itemFont, rightText, rowLeft + pagePanel.middleColumnX + (leftTextWidth >> 1), y + 1, 3, -1);
                    } else {
                        FontManager.drawText(graphics2, itemFont, leftText + " " + rightText, rowLeft + pagePanel.middleColumnX, y + 1, 3, -1);
                    }
                    // This restores the clip to the full 176 by 205 area before the next row sets
                    // its own clip.
                    graphics2.setClip(0, 0, 176, 205);
                }
            }
            entryTop += this.rowHeights[i];
        }
        g.setClip(0, 0, 176, 205);
    }

    public final void update() {
        if (HuntersCanvas.consumeKey((byte)1, false) || HuntersCanvas.consumeKey((byte)18, false)) {
            if (this.repeatCounter == 0) {
                // The selection wraps around: with 5 entries, 4 goes to 0, and going up from 0
                // goes to 4. If no entry has been added, entryCount is 0 and the modulo throws
                // ArithmeticException.
                this.selectedIndex = (this.selectedIndex + this.entryCount + 1) % this.entryCount;
                this.movingDown = true;
                if (OptionMenu.listTop + OptionMenu.selected * OptionMenu.itemHeight <= 132) {
                    ++OptionMenu.selected;
                }
            }
            ++this.repeatCounter;
            // While a direction is held, the counter cycles 0, 1, 2, so the selection moves on
            // every third update. Releasing both directions resets it so the next press moves at
            // once.
            if (this.repeatCounter == 3) {
                this.repeatCounter = 0;
            }
        }
        else if (HuntersCanvas.consumeKey((byte)0, false) || HuntersCanvas.consumeKey((byte)12, false)) {
            if (this.repeatCounter == 0) {
                this.selectedIndex = (this.selectedIndex + this.entryCount - 1) % this.entryCount;
                this.movingUp = true;
                if (OptionMenu.listTop + OptionMenu.selected * OptionMenu.itemHeight > 44) {
                    --OptionMenu.selected;
                }
            }
            ++this.repeatCounter;
            if (this.repeatCounter == 3) {
                this.repeatCounter = 0;
            }
        }
        else {
            this.repeatCounter = 0;
        }
        // scroll until the selected row is fully visible
        if (this.movingDown || this.movingUp) {
            // A positive velocity lowers scrollOffset, which moves the content up. The velocity
            // grows by 5 while it is below 16, so it can reach 20. Once the selected row fits
            // inside the panel, both flags clear and friction stops the motion.
            if (this.scrollOffset + this.rowTops[this.selectedIndex] + this.itemHeights[this.selectedIndex] > this.height) {
                if (this.scrollVelocity < PagePanel.maxScrollVelocity) {
                    this.scrollVelocity += PagePanel.scrollAcceleration;
                }
            }
            else if (this.scrollOffset + this.rowTops[this.selectedIndex] < 0) {
                if (this.scrollVelocity > -PagePanel.maxScrollVelocity) {
                    this.scrollVelocity -= PagePanel.scrollAcceleration;
                }
            }
            else {
                this.movingDown = false;
                this.movingUp = false;
            }
        }
        if (HuntersCanvas.isPointerInArea(this.left, this.top, this.left + this.width, this.top + this.height, false, true)) {
            this.movingDown = false;
            this.movingUp = false;
            this.repeatCounter = 0;
            // On the first frame of a touch, any fling is stopped and the start Y is recorded. The
            // pointer is then hit-tested against all 60 slots. Unused slots have height 0, so the
            // strict comparisons can never match them.
            if (!this.touchHeld) {
                this.scrollVelocity = 0;
                this.touchStartY = HuntersCanvas.pointerY[0];
                this.lastTouchY = HuntersCanvas.pointerY[0];
                for (int i = 0; i < 60; ++i) {
                    if (HuntersCanvas.pointerY[0] > this.top + this.scrollOffset + this.rowTops[i] && HuntersCanvas.pointerY[0] < this.top + this.scrollOffset + this.rowTops[i] + this.itemHeights[i]
                            && HuntersCanvas.pointerX[0] > this.left && HuntersCanvas.pointerX[0] < this.left + this.itemWidths[i]) {
                        this.selectedIndex = i;
                        break;
                    }
                }
            }
            if (HuntersCanvas.pointerStartX != HuntersCanvas.pointerX) {
                // at either end of the list, dragging moves the selection instead of scrolling
                if ((this.scrollOffset == -(this.contentHeight - this.height) && HuntersCanvas.pointerStartY[0] > HuntersCanvas.pointerY[0]) || (this.scrollOffset == 0 && HuntersCanvas.pointerStartY[0] < HuntersCanvas.pointerY[0])) {
                    final int newIndex = (HuntersCanvas.pointerY[0] - this.rowTops[0] - this.itemHeights[0] - this.scrollOffset) / this.itemHeights[0] - 1;
                    if (newIndex != this.selectedIndex) {
                        this.selectedIndex = newIndex;
                        HuntersCanvas.pointerStartY[0] = HuntersCanvas.pointerY[0];
                    }
                }
                else {
                    // Resetting pointerStartY makes each frame add only the movement since the
                    // previous frame.
                    this.scrollOffset += HuntersCanvas.pointerY[0] - HuntersCanvas.pointerStartY[0];
                    HuntersCanvas.pointerStartY[0] = HuntersCanvas.pointerY[0];
                }
            }
            if (this.lastTouchY != HuntersCanvas.pointerY[0]) {
                // Addition binds tighter than the shift, so this averages the two values, and
                // lastTouchY trails the finger halfway each frame. For example, 100 and 120 give
                // 110.
                this.lastTouchY = (this.lastTouchY + HuntersCanvas.pointerY[0] >> 1);
            }
            this.touchHeld = true;
        }
        else if (this.touchHeld) {
            // A release counts as a tap when the finger has moved less than a quarter of the first
            // row's height from where it landed, which is under 8 pixels for a height of 32.
            // Otherwise the trailing gap becomes fling velocity, positive when the finger moved
            // up.
            if (Math.abs(this.touchStartY - HuntersCanvas.pointerY[0]) < this.itemHeights[0] >> 2) {
                this.tapped = true;
            }
            else {
                this.scrollVelocity += this.lastTouchY - HuntersCanvas.pointerY[0];
            }
            this.touchHeld = false;
        }
        if (this.scrollVelocity > 0) {
            // Friction removes |v|/12+1 per frame, capped at 10. A velocity of 20 drops to 18, and
            // 150 drops by 10 to 140. The step never exceeds |v|, so the velocity settles at
            // exactly 0.
            this.scrollVelocity -= Math.min(10, this.scrollVelocity / 12 + 1);
        }
        else if (this.scrollVelocity < 0) {
            this.scrollVelocity += Math.min(10, -this.scrollVelocity / 12 + 1);
        }
        this.scrollOffset -= this.scrollVelocity;
        // The offset stays between -(contentHeight-height) and 0. The upper clamp runs second, so
        // a list shorter than the panel stays at 0.
        if (this.scrollOffset < -(this.contentHeight - this.height)) {
            this.scrollOffset = -(this.contentHeight - this.height);
        }
        if (this.scrollOffset > 0) {
            this.scrollOffset = 0;
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        // The tapped flag is only ever set to true in this class, so the caller must clear it
        // after handling it.
        if (HuntersCanvas.consumeKey((byte)4, true) || HuntersCanvas.consumeKey((byte)15, true) || HuntersCanvas.consumeKey((byte)5, true) || HuntersCanvas.updateSoftKey(0)) {
            this.tapped = true;
        }
    }

    public final void setSelected(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // This scrolls so the selected row's bottom meets the panel's bottom, or to 0 if the row
        // already fits. With row height 34, panel height 150 and index 5, the offset is -(204-150)
        // = -54. The lower bound is applied by the next update.
        this.scrollOffset = Math.min(0, -((this.selectedIndex + 1) * (this.itemHeight + this.padding) - this.height));
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final boolean isUnlocked(int i) {
        // The index must be below 20.
        return this.unlocked[i];
    }
}

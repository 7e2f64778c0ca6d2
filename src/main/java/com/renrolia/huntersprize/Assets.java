package com.renrolia.huntersprize;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Graphics2;
import unnamed.ImageFactory;

/**
 * The game's images: one slot a sprite id, read from "/s<id>.png". loadSprite queues ids and
 * loadAll loads the queue, with the canvas' loading bar when asked. Also the frame table, the
 * sine table and the shared drawing of panels, map tiles and trails.
 */
public final class Assets {
    public static final ImageFactory[] sprites = new ImageFactory[54];
    private static final boolean[] queued = new boolean[sprites.length];
    /** The sprite the map tiles are cut from. */
    private static final int tileset = 7;

    /** sin(i * 2pi / 512) in 16.16 fixed point. */
    public static final int[] sineTable = new int[512];
    /** Frames: {sheet sprite id, x, y, width, height}. Row 0's size is the map tile size. */
    public static final int[][] frameSizes = {
        {9, 0, 0, 16, 16}, {9, 16, 0, 16, 16}, {9, 32, 0, 12, 12}, {9, 44, 0, 12, 12},
        {49, 0, 0, 16, 12}, {49, 16, 0, 16, 12}, {49, 32, 0, 16, 12}, {49, 48, 0, 16, 12},
        {50, 0, 0, 16, 12}, {50, 16, 0, 16, 12}, {50, 32, 0, 16, 12}, {50, 48, 0, 16, 12}
    };
    /** Frames of the level list: locked level, unlocked level, empty star, full star. */
    public static final int[] frameIndex = {0, 1, 2, 3};
    /** Length the aiming arrow reaches past the crosshair cell, set by setArrowSize. */
    public static int arrowSize;

    public static boolean loading;
    public static boolean repaintNeeded;
    public static int loadingFrame;
    public static int loadedCount;
    public static int totalCount = 1;

    static {
        for (int i = 0; i < sineTable.length; i++) {
            sineTable[i] = (int) (Math.sin(i * Math.PI / 256.0) * 65536.0);
        }
    }

    /** Starts with every slot empty and nothing queued. */
    static void load() {
        unloadAll();
    }

    static void loadSprite(int id) {
        queued[id] = true;
    }

    static void unloadAll() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = null;
            queued[i] = false;
        }
    }

    /** Loads every queued sprite not yet loaded; showBar paints the loading bar as it goes. */
    static void loadAll(boolean showBar) {
        totalCount = 0;
        for (int i = 0; i < queued.length; i++) {
            if (queued[i] && sprites[i] == null) {
                totalCount++;
            }
        }
        if (totalCount == 0) {
            totalCount = 1;
            return;
        }
        loadedCount = 0;
        loadingFrame = 0;
        loading = showBar && HuntersCanvas.instance != null;
        for (int i = 0; i < queued.length; i++) {
            if (queued[i] && sprites[i] == null) {
                sprites[i] = ImageFactory.createImage("/s" + i + ".png");
                loadedCount++;
                if (loading) {
                    repaintNeeded = true;
                    HuntersCanvas.instance.repaint();
                    HuntersCanvas.instance.serviceRepaints();
                }
            }
        }
        loading = false;
    }

    /** Sets the aiming arrow to the given size in pixels. */
    static void setArrowSize(short size) {
        arrowSize = size;
    }

    /**
     * Loads a sprite whose image is split into mask.length equal columns, each given the alpha
     * mask[i] (-1 opaque, 0 hidden).
     */
    static void loadWithMask(int id, byte[] mask) {
        ImageFactory source = ImageFactory.createImage("/s" + id + ".png");
        if (source == null) {
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] rgb = new int[w * h];
        source.getRGB(rgb, 0, w, 0, 0, w, h);
        int column = w / mask.length;
        for (int i = 0; i < rgb.length; i++) {
            int alpha = (rgb[i] >>> 24) * (mask[Math.min(mask.length - 1, (i % w) / column)] & 0xFF) / 255;
            rgb[i] = (alpha << 24) | (rgb[i] & 0xFFFFFF);
        }
        sprites[id] = new ImageFactory(Image.createRGBImage(rgb, w, h, true));
        queued[id] = true;
    }

    /** Draws frame f centred on (x, y) on the screen context, with an lcdui Sprite transform. */
    static void drawFrame(int f, int x, int y, int transform) {
        int[] frame = frameSizes[f];
        if (sprites[frame[0]] == null) {
            return;
        }
        HuntersCanvas.screenBuffer.drawRegion(sprites[frame[0]], frame[1], frame[2], frame[3], frame[4], transform, x, y,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /** Draws map tile t at (x, y); a negative t (high bit set) is the tile mirrored. */
    static void drawTile(Graphics2 g, int t, int x, int y) {
        int transform = 0;
        if (t < 0) {
            t = ((t + 1) & 0x7F) - 1;
            transform = 2;
        }
        ImageFactory sheet = sprites[tileset];
        if (sheet == null || t < 0) {
            return;
        }
        int columns = sheet.getWidth() / frameSizes[0][3];
        g.drawRegion(sheet, (t % columns) * frameSizes[0][3], (t / columns) * frameSizes[0][4], frameSizes[0][3],
                frameSizes[0][4], transform, x, y, 0);
    }

    /** A dark translucent panel with a light edge. */
    static void drawPanel(Graphics2 g, int x, int y, int w, int h) {
        g.setAlpha(221);
        g.setColor(0xFF643807);
        g.fillRoundRect(x, y, w, h, 12, 12);
        g.setAlpha(255);
        g.setColor(0xFFFFF8D1);
        g.graphics.drawRoundRect(x, y, w - 1, h - 1, 12, 12);
    }

    /** One point of an animal trail; the end point, where the animal stands, is drawn larger. */
    static void drawTrail(Graphics2 g, int x, int y, int crossX, int crossY, int color, boolean end) {
        int size = end ? 4 : 2;
        g.setColor(color);
        g.fillRect(x - (size >> 1), y - (size >> 1), size, size);
    }
}

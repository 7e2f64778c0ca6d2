package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing context over one lcdui Graphics. Colours are 0xAARRGGBB with the alpha byte ignored;
 * setAlpha makes fills translucent and setScale (256 = 1.0) scales region drawing. Anchor 0 is
 * top left, as in lcdui.
 */
public class Graphics2 {
    public Graphics graphics;
    /** Set by prepare, cleared once blit has handed the prepared area on. */
    public boolean dirty;
    private final int width;
    private final int height;
    private int color;
    private int alpha = 255;
    private int scaleX = 256;
    private int scaleY = 256;
    private final int[] savedClip = new int[4];

    public Graphics2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTarget(Graphics target) {
        graphics = target;
    }

    /** Marks the screen context as to be handed on by the next blit; the game draws straight to
     * the screen, so the area itself is not kept. */
    public void prepare(int x, int y, int w, int h) {
        dirty = true;
    }

    /** Hands the prepared area on to target: the game draws straight to it, so only the clip is set up. */
    public void blit(Graphics target) {
        if (dirty) {
            target.setClip(0, 0, width, height);
            dirty = false;
        }
    }

    public void setColor(int argb) {
        color = argb & 0xFFFFFF;
        graphics.setColor(color);
    }

    public void setRgb(int r, int g, int b) {
        setColor((r << 16) | (g << 8) | b);
    }

    /** Mixes t/255 of b into a. */
    public static int blendColor(int a, int b, int t) {
        int c = 0xFF000000;
        for (int s = 0; s < 24; s += 8) {
            c |= (((a >> s & 0xFF) * (255 - t) + (b >> s & 0xFF) * t) / 255) << s;
        }
        return c;
    }

    /** Sets the colour that lies t/255 of the way from a to b. */
    public void setGradient(int a, int b, int t) {
        setColor(blendColor(a, b, t));
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setScale(int sx, int sy) {
        scaleX = sx;
        scaleY = sy;
    }

    public void setFont(BitmapFont font) {
        graphics.setFont(font.font);
    }

    public void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public void clipRect(int x, int y, int w, int h) {
        graphics.clipRect(x, y, w, h);
    }

    public void save() {
        savedClip[0] = graphics.getClipX();
        savedClip[1] = graphics.getClipY();
        savedClip[2] = graphics.getClipWidth();
        savedClip[3] = graphics.getClipHeight();
    }

    public void restore() {
        graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    public void fillRect(int x, int y, int w, int h) {
        if (alpha >= 255) {
            graphics.fillRect(x, y, w, h);
            return;
        }
        for (int row = 0; row < h; row++) {
            fillSpan(x, y + row, w);
        }
    }

    public void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    /** Fills a rectangle with corners rounded by arcs arcW wide and arcH high. */
    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        if (alpha >= 255) {
            graphics.fillRoundRect(x, y, w, h, arcW, arcH);
            return;
        }
        int rx = arcW >> 1;
        int ry = arcH >> 1;
        for (int row = 0; row < h; row++) {
            int inset = 0;
            double dy = row < ry ? ry - row - 0.5 : row >= h - ry ? row - (h - ry) + 0.5 : 0;
            if (dy > 0) {
                inset = (int) (rx - rx * Math.sqrt(1.0 - dy * dy / (ry * ry)) + 0.5);
            }
            fillSpan(x + inset, y + row, w - (inset << 1));
        }
    }

    private void fillSpan(int x, int y, int w) {
        if (w <= 0) {
            return;
        }
        int[] span = new int[w];
        int argb = (alpha << 24) | color;
        for (int i = 0; i < w; i++) {
            span[i] = argb;
        }
        drawRGB(span, w, x, y, w, 1);
    }

    /** drawRGB with alpha, cut to the clip: the device refuses pixels outside its screen. */
    private void drawRGB(int[] rgb, int scan, int x, int y, int w, int h) {
        int left = Math.max(x, graphics.getClipX());
        int top = Math.max(y, graphics.getClipY());
        int right = Math.min(x + w, graphics.getClipX() + graphics.getClipWidth());
        int bottom = Math.min(y + h, graphics.getClipY() + graphics.getClipHeight());
        if (left < right && top < bottom) {
            graphics.drawRGB(rgb, (top - y) * scan + left - x, scan, left, top, right - left, bottom - top, true);
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.drawLine(x1, y1, x2, y2);
        graphics.drawLine(x2, y2, x3, y3);
        graphics.drawLine(x3, y3, x1, y1);
    }

    public void drawString(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public void drawImage(ImageFactory img, int x, int y, int anchor) {
        graphics.drawImage(img.image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /**
     * Draws part of img with an lcdui Sprite transform. While a scale is set the part is drawn
     * scaled about its anchor point, untransformed.
     */
    public void drawRegion(ImageFactory img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        if (scaleX == 256 && scaleY == 256) {
            graphics.drawRegion(img.image, sx, sy, w, h, transform, x, y, anchor);
            return;
        }
        int[] src = new int[w * h];
        img.image.getRGB(src, 0, w, sx, sy, w, h);
        int dw = Math.max(1, w * scaleX >> 8);
        int dh = Math.max(1, h * scaleY >> 8);
        int[] dst = new int[dw * dh];
        for (int j = 0; j < dh; j++) {
            for (int i = 0; i < dw; i++) {
                dst[j * dw + i] = src[(j * h / dh) * w + i * w / dw];
            }
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= dw >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= dw;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= dh >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= dh;
        }
        drawRGB(dst, dw, x, y, dw, dh);
    }
}

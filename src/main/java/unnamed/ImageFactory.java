package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An lcdui Image with the sizes the game reads: getHalfWidth and getHalfHeight are half the width
 * and half the height.
 */
public class ImageFactory {
    public final Image image;

    public ImageFactory(Image image) {
        this.image = image;
    }

    /** Loads a PNG resource; null when it is missing. */
    public static ImageFactory createImage(String path) {
        try {
            return new ImageFactory(Image.createImage(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** A blank mutable image. */
    public static ImageFactory create(int width, int height) {
        return new ImageFactory(Image.createImage(width, height));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getHalfWidth() {
        return image.getWidth() >> 1;
    }

    public int getHalfHeight() {
        return image.getHeight() >> 1;
    }

    /** A drawing context on this (mutable) image. */
    public Graphics2 graphics() {
        Graphics2 g = new Graphics2(getWidth(), getHeight());
        g.setTarget(image.getGraphics());
        return g;
    }

    public void getRGB(int[] rgb, int offset, int scanLength, int x, int y, int width, int height) {
        image.getRGB(rgb, offset, scanLength, x, y, width, height);
    }
}

/*
 * Wraps an lcdui Font so Graphics2.setFont can take it. getFont builds a new wrapper on every
 * call, and the three size methods return the wrapped Font's values unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A device font: face, style and size take lcdui's Font constants.
 */
public class BitmapFont {
    public final Font font;

    private BitmapFont(Font font) {
        this.font = font;
    }

    public static BitmapFont getFont(int face, int style, int size) {
        return new BitmapFont(Font.getFont(face, style, size));
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getBaselinePosition() {
        return font.getBaselinePosition();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }
}

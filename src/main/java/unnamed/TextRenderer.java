/*
 * Declares the font operations that callers need to draw, measure, wrap and split text, so layout
 * code can size lines by pixel width and line height without depending on a particular font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Abstraction over font/text rendering + measuring.
 */
public interface TextRenderer {
    void drawText(Graphics g, String text, int x, int y, int anchor);
    int measureWidth(String text);
    String[] wrapLines(String text, int maxWidth);
    Vector wrapToVector(String text, int maxWidth);
    String replaceText(String source, String find, String replace);
    String[] splitText(String str, String delimiter);
    int lineHeight();
}

/*
 * Drawing and lifecycle contract for a screen skin. It covers frames, tiles, text blocks, grids,
 * panels, highlights, menu-item rows, item sprites with their shadows, labels and states, and
 * plain start, stop, pause, resume and dispose hooks. All members are abstract, so an
 * implementation must supply every one, including the overload pairs. The overloads differ only in
 * parameter types, so each call site's argument types choose which one runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract interface Renderable {
    /**
     * Takes a TextInputField and focus flag; the later drawFrame overload takes a style int
     * instead.
     */
    public abstract void drawFrame(Graphics g, int x, int y, int width, int height, TextInputField field, boolean focused);
    /**
     * Parameters are passed straight through; their meaning rests on each implementation.
     */
    public abstract void drawTile(Graphics g, int x, int y, int width, int height, int startX, int tileIndex, int flags);
    public abstract void drawTextBlock(Graphics g, int x, int y, int width, int height, int direction, int lineHeight, int wrapLength, int maxWidth, int maxHeight, int offset, int index, int [] data, int [] data1, String name);
    /**
     * Takes three menu items in left, center, right order.
     */
    public abstract void drawTriple(Graphics g, MenuItem left, MenuItem center, MenuItem right);
    public abstract void drawRect(Graphics g, int x, int y, int width, int height);
    public abstract void refresh();
    public abstract void update();
    /**
     * The four drawEntity methods each take one ItemSprite2; drawEntityState adds a boolean.
     */
    public abstract void drawEntity(Graphics g, ItemSprite2 object);
    public abstract void drawEntityShadow(Graphics g, ItemSprite2 object);
    public abstract void drawEntityLabel(Graphics g, ItemSprite2 object);
    public abstract void drawEntityState(Graphics g, ItemSprite2 object, boolean flag);
    public abstract void drawAll(Graphics g);
    public abstract void release();
    public abstract int count();
    /**
     * attach and the later layout overload both take the LoginScreen being laid out.
     */
    public abstract void attach(LoginScreen loginScreen);
    public abstract void drawBar(Graphics g, int x, int y, int width, boolean flag);
    /**
     * Overloaded near the end by a drawGrid taking cell size, columns, rows, a hide-highlight
     * flag, the selected index and a cell array.
     */
    public abstract void drawGrid(Graphics g, int x, int y, int width, int height, int maxCount);
    public abstract void drawLine(Graphics g, int offset, int startX, int index);
    public abstract void drawGridAlt(Graphics g, int x, int y, int width, int height, int maxCount);
    public abstract void drawLabel(Graphics g, String status, int status1, int index, int direction);
    public abstract void drawOutline(Graphics g, int direction, int y, int index, int status);
    public abstract void setMode(int type);
    public abstract void finish();
    public abstract void drawCaption(Graphics g, int y, int offset, int status, int status1, int startY, int depth, int type, String glyphspace, int startX, int direction);
    public abstract void drawSprites(Graphics g, int direction, int type, int startX, boolean flag, int y, int [] data);
    public abstract void drawOverlay(Graphics g);
    public abstract void drawAt(Graphics g, int y, int i);
    public abstract void drawText3(Graphics g, String glyphspace, String status, String height);
    public abstract void setSpeed(int weaponId);
    /**
     * pause, resume, stop and start take no arguments and return nothing, so any effect lives in
     * the implementation's own state.
     */
    public abstract void pause();
    public abstract void resume();
    public abstract void stop();
    public abstract void start();
    public abstract void drawShade(Graphics g, int y, int x, int depth, int height);
    public abstract void dispose();
    /**
     * Overloaded further down by layout(LoginScreen); this form takes three menu items.
     */
    public abstract void layout(MenuItem object, MenuItem object1, MenuItem object2);
    public abstract void drawFooter(Graphics g);
    public abstract void drawLayered(Graphics g, MenuItem object, MenuItem object1, MenuItem object2);
    /**
     * Two drawPanel overloads share five ints; the later one adds a trailing style int.
     */
    public abstract void drawPanel(Graphics g, int border, int x, int paddingY, int windowHeight);
    public abstract void drawIcon(Graphics g, int x, int y, int size);
    public abstract void drawBadge(Graphics g, int y, int index, int status);
    public abstract void drawList(Graphics g, Vector cardData, int cardWidth, int start);
    public abstract void drawMask(Graphics g, int x, int y, int width, int index);
    // skin methods the screens call by these names
    public abstract void layout(LoginScreen loginScreen);
    public abstract void drawText(Graphics g, String text, int x, int y, int anchor);
    /**
     * The two drawHighlight overloads differ by a leading x.
     */
    public abstract void drawHighlight(Graphics g, int y, int width, int height);
    public abstract void drawHighlight(Graphics g, int x, int y, int width, int height);
    public abstract void drawPanel(Graphics g, int x, int y, int width, int height, int style);
    public abstract void drawFrame(Graphics g, int x, int y, int width, int height, int style);
    public abstract void drawFrameAlt(Graphics g, int x, int y, int width, int height);
    public abstract void drawCheckbox(Graphics g, int x, int y, int focus, boolean checked);
    public abstract void drawTextField(Graphics g, int x, int y, int width, int height, TextInputField field, boolean focused);
    public abstract void drawImageOf(Graphics g, int x, int y, int width, int height);
    /**
     * The cells array is passed in whole, with no offset or length parameters.
     */
    public abstract void drawGrid(Graphics g, int cellSize, int columns, int rows, boolean hideHighlight, int selected, int[] cells);
}

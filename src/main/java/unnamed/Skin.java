/*
 * Draws the skin's shapes and lays out the login panel. layout(LoginScreen), which attach also
 * calls, remembers the screen and sets the box, field and checkbox positions on it; setMode runs
 * that layout again for the remembered screen. The drawing methods with bodies paint a text field
 * with a blinking caret, the soft-key bar, rounded panels, plain frames, highlights, a checkbox
 * and a numbered cell grid, all with fills, rectangles and lines plus the game's bitmap font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The skin: panels, frames, highlights, text fields and the soft-key bar, drawn with plain shapes.
public final class Skin implements Renderable {
    /**
     * The last login screen laid out; it stays null until layout runs, so setMode does nothing
     * before then.
     */
    private LoginScreen screen;

    // login panel: the row list, or the user/password form (four fields when registering)
    private void layoutLogin(LoginScreen s) {
        // fh is the field height taken from TextInputField's screen config.
        int f = Scale.factor, fh = TextInputField.screenConfig.tileHeight, gap = 6 * f;
        s.boxWidth = Math.min(GameCanvas.screenWidth - 16 * f, 240 * f);
        s.boxX = (GameCanvas.screenWidth - s.boxWidth) / 2;
        // The box starts at two fifths of the screen height; the check below moves it up if it
        // would cover the soft-key bar.
        s.boxY = GameCanvas.screenHeight * 2 / 5;
        s.rowHeight = BaseScreen.menuRowHeight;
        s.listOffset = gap;
        // the screen centres both labels on the user label: room for the password label after it
        int wu = GameCanvas.font.stringWidth(Strings.userLabel), wp = GameCanvas.font.stringWidth(Strings.passwordLabel);
        // The field x is the larger of the user label width + 12f and 2 * (margin + wp + 2) - wu,
        // which leaves room for the centred password label, and it is capped at 3/5 of the box
        // width. For example, with f = 1, wu = 40, wp = 60 and margin 4 this is max(52, 92) = 92,
        // under a 200-wide box's cap of 120.
        int fx = s.boxX + Math.min(Math.max(wu + 12 * f, 2 * (Scale.margin + wp + 2) - wu), s.boxWidth * 3 / 5);
        // The fields run to 8f before the box's right edge.
        int fw = s.boxX + s.boxWidth - 8 * f - fx;
        TextInputField[] fields = {s.nameField, s.passwordField, s.confirmField, s.extraField};
        int y = s.boxY + gap;
        for (int i = 0; i < 4; i++) {
            fields[i].areaX = fx;
            fields[i].areaWidth = fw;
            fields[i].areaHeight = fh;
            // When not registering, a checkbox row takes the place of the third field; fields 2
            // and 3 still get positions, but y does not advance for them.
            if (i == 2 && !s.registering) {
                s.checkboxX = s.boxX + 10 * f;
                s.checkboxY = y;
                y += BaseScreen.checkboxSize * f + gap;
            }
            if (i >= 2) {
                // Fields 2 and 3 each start half a line lower.
                y += Scale.lineHeight / 2;
            }
            fields[i].areaY = y;
            if (i < 2 || s.registering) {
                y += fh + gap;
            }
        }
        // The height covers the content plus one line and a gap, but is never less than three list
        // rows and two gaps, so the row list also fits.
        int h = y - s.boxY + Scale.lineHeight + gap;
        s.boxHeight = Math.max(h, 3 * s.rowHeight + 2 * gap);
        // If the box would cross the soft-key bar, it is raised to end at the bar (but not above
        // 0), and the fields are moved with it.
        if (s.boxY + s.boxHeight > GameCanvas.screenHeight - GameCanvas.bottomBarHeight) {
            s.boxY = Math.max(0, GameCanvas.screenHeight - GameCanvas.bottomBarHeight - s.boxHeight);
            layoutShift(s, fields);
        }
    }

    private void layoutShift(LoginScreen s, TextInputField[] fields) {
        int y = s.boxY + 6 * Scale.factor;
        // The shift is measured from field 0, which ends up 6f below the new box top; all fields
        // and the checkbox move by the same dy, so their spacing stays the same.
        int dy = y - fields[0].areaY;
        for (int i = 0; i < 4; i++) {
            fields[i].areaY += dy;
        }
        s.checkboxY += dy;
    }

    public void drawFrame(Graphics g, int x, int y, int width, int height, TextInputField field, boolean focused) {
        g.setColor(focused ? 0x102840 : 0x0A1A2A);
        g.fillRect(x, y, width, height);
        g.setColor(focused ? 0xF8B040 : 0x8090A0);
        g.drawRect(x, y, width - 1, height - 1);
        // The clip is inset 2 pixels at the sides so long or scrolled text stays inside the frame.
        g.setClip(x + 2, y, width - 4, height);
        String t = field.displayText == null ? "" : field.displayText;
        // ty centres one font height vertically in the frame.
        int tx = x + 6 + field.scrollOffset, ty = y + (height - Scale.fontHeight) / 2;
        GameCanvas.font.drawText(g, t, tx, ty, 0);
        // Bit 4 of the frame counter makes the caret blink: visible for 4 frames, hidden for 4.
        if (focused && (GameCanvas.frameCounter & 4) == 0) {
            // The caret x is the width of the text before the cursor, with the cursor clamped to
            // the text length.
            int cx = tx + GameCanvas.font.stringWidth(t.substring(0, Math.min(field.cursor, t.length())));
            g.setColor(0xFFFFFF);
            g.drawLine(cx, ty, cx, ty + Scale.fontHeight);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.height);
    }

    public void drawTile(Graphics g, int x, int y, int width, int height, int startX, int tileIndex, int flags) {
    }

    public void drawTextBlock(Graphics g, int x, int y, int width, int height, int direction, int lineHeight, int wrapLength, int maxWidth, int maxHeight, int offset, int index, int [] data, int [] data1, String name) {
    }

    public void drawTriple(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        // The bar is drawn at the bottom of GameCanvas.height, bottomBarHeight tall.
        int h = GameCanvas.bottomBarHeight, y = GameCanvas.height - h, w = GameCanvas.screenWidth;
        g.setColor(0x202838);
        g.fillRect(0, y, w, h);
        g.setColor(0x8090B0);
        g.drawLine(0, y, w, y);
        int ty = y + (h - Scale.fontHeight) / 2;
        // The three labels are placed at x 4, w / 2 and w - 4 with the font's anchor codes 0, 2
        // and 1; a null item or label is skipped.
        if (left != null && left.label != null) GameCanvas.font.drawText(g, left.label, 4, ty, 0);
        if (center != null && center.label != null) GameCanvas.font.drawText(g, center.label, w / 2, ty, 2);
        if (right != null && right.label != null) GameCanvas.font.drawText(g, right.label, w - 4, ty, 1);
    }

    public void drawRect(Graphics g, int x, int y, int width, int height) {
    }

    public void refresh() {
    }

    public void update() {
    }

    public void drawEntity(Graphics g, ItemSprite2 object) {
    }

    public void drawEntityShadow(Graphics g, ItemSprite2 object) {
    }

    public void drawEntityLabel(Graphics g, ItemSprite2 object) {
    }

    public void drawEntityState(Graphics g, ItemSprite2 object, boolean flag) {
    }

    public void drawAll(Graphics g) {
    }

    public void release() {
    }

    public int count() {
        return 0;
    }

    public void attach(LoginScreen loginScreen) {
        layout(loginScreen);
    }

    public void drawBar(Graphics g, int x, int y, int width, boolean flag) {
    }

    public void drawGrid(Graphics g, int x, int y, int width, int height, int maxCount) {
    }

    public void drawLine(Graphics g, int offset, int startX, int index) {
    }

    public void drawGridAlt(Graphics g, int x, int y, int width, int height, int maxCount) {
    }

    public void drawLabel(Graphics g, String status, int status1, int index, int direction) {
    }

    public void drawOutline(Graphics g, int direction, int y, int index, int status) {
    }

    public void setMode(int type) {
        // The mode value is not used; the remembered login screen is laid out again.
        if (screen != null) layout(screen);
    }

    public void finish() {
    }

    public void drawCaption(Graphics g, int y, int offset, int status, int status1, int startY, int depth, int type, String glyphspace, int startX, int direction) {
    }

    public void drawSprites(Graphics g, int direction, int type, int startX, boolean flag, int y, int [] data) {
    }

    public void drawOverlay(Graphics g) {
    }

    public void drawAt(Graphics g, int y, int i) {
    }

    public void drawText3(Graphics g, String glyphspace, String status, String height) {
    }

    public void setSpeed(int weaponId) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void start() {
    }

    public void drawShade(Graphics g, int y, int x, int depth, int height) {
    }

    public void dispose() {
    }

    public void layout(MenuItem object, MenuItem object1, MenuItem object2) {
    }

    public void drawFooter(Graphics g) {
    }

    public void drawLayered(Graphics g, MenuItem object, MenuItem object1, MenuItem object2) {
    }

    public void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x1C3550);
        g.fillRoundRect(x, y, width, height, 8, 8);
        g.setColor(0xC0D0E0);
        g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
    }

    public void drawIcon(Graphics g, int x, int y, int size) {
    }

    public void drawBadge(Graphics g, int y, int index, int status) {
    }

    public void drawList(Graphics g, Vector cardData, int cardWidth, int start) {
    }

    public void drawMask(Graphics g, int x, int y, int width, int index) {
    }

    public void layout(LoginScreen s) {
        screen = s;
        layoutLogin(s);
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        GameCanvas.font.drawText(g, text, x, y, anchor);
    }

    public void drawHighlight(Graphics g, int y, int width, int height) {
        // This overload draws the highlight from x = 0.
        drawHighlight(g, 0, y, width, height);
    }

    public void drawHighlight(Graphics g, int x, int y, int width, int height) {
        g.setColor(0xB07010);
        g.fillRect(x, y, width, height);
    }

    public void drawPanel(Graphics g, int x, int y, int width, int height, int style) {
        drawPanel(g, x, y, width, height);
    }

    public void drawFrame(Graphics g, int x, int y, int width, int height, int style) {
        drawPanel(g, x, y, width, height);
    }

    public void drawFrameAlt(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x203040);
        g.fillRect(x, y, width, height);
        g.setColor(0x8CA0C0);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public void drawCheckbox(Graphics g, int x, int y, int focus, boolean checked) {
        int s = BaseScreen.checkboxSize * Scale.factor;
        // A focus value of 2 fills the box orange; any other value fills it white.
        g.setColor(focus == 2 ? 0xF8B040 : 0xFFFFFF);
        g.fillRect(x, y, s, s);
        g.setColor(0);
        g.drawRect(x, y, s, s);
        if (checked) {
            // The tick is two lines: from the left middle to the bottom centre, then up to the top
            // right.
            g.drawLine(x + 2, y + s / 2, x + s / 2, y + s - 2);
            g.drawLine(x + s / 2, y + s - 2, x + s - 2, y + 2);
        }
    }

    public void drawTextField(Graphics g, int x, int y, int width, int height, TextInputField field, boolean focused) {
        drawFrame(g, x, y, width, height, field, focused);
    }

    public void drawImageOf(Graphics g, int x, int y, int width, int height) {
        drawPanel(g, x, y, width, height);
    }

    public void drawGrid(Graphics g, int cellSize, int columns, int rows, boolean hideHighlight, int selected, int[] cells) {
        // The grid is centred on the screen; for example, a cell size of 20 with 3 columns puts x0
        // at centerX - 30.
        int x0 = GameCanvas.centerX - cellSize * columns / 2, y0 = GameCanvas.centerY - cellSize * rows / 2;
        // Cells are drawn only while the index stays below both the array length and columns *
        // rows; a null array draws nothing.
        for (int i = 0; cells != null && i < cells.length && i < columns * rows; i++) {
            int x = x0 + i % columns * cellSize, y = y0 + i / columns * cellSize;
            // The highlight is inset 1 pixel and is left out when hideHighlight is set.
            if (i == selected && !hideHighlight) drawHighlight(g, x + 1, y + 1, cellSize - 2, cellSize - 2);
            // A negative cell value draws its border grey.
            g.setColor(cells[i] < 0 ? 0x808080 : 0x304070);
            g.drawRect(x + 2, y + 2, cellSize - 5, cellSize - 5);
            // The label is the 1-based cell number, not the cell's value.
            GameCanvas.font.drawText(g, String.valueOf(i + 1), x + cellSize / 2, y + (cellSize - Scale.fontHeight) / 2, 2);
        }
    }
}

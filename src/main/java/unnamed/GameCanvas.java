/*
 * Runs the game on its own loop thread, keeps all input, screen, overlay and layout state in
 * static fields, and offers static helpers for dialogs, floating texts and formatting.
 * Event-thread callbacks such as keyPressed and pointerPressed only record events under the keys
 * lock. About every 60 ms, frame() turns those events into per-frame flags and hands them to the
 * topmost receiver: the popup, else the modal box, else the tutorial and the page. It then runs
 * the page's update and tick, ages the floating texts and clears whatever input nobody consumed.
 * paint draws the page and, unless the page already did, every overlay through paintDialogs; init
 * must have built the fonts, skin and boxes first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The one canvas: runs the game loop on its own thread, paints the current screen and keeps the input state.
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Set by the constructor; static code such as keyIndex and refresh reaches the instance only
     * through it.
     */
    public static GameCanvas canvas;
    public static boolean threadStarted;
    /**
     * run sleeps whatever is left of this budget, but never less than 10 ms.
     */
    public static final int FRAME_MILLIS = 60;

    // screens and overlays, topmost first: popup, modal box, tutorial, page
    public static volatile Scale currentScreen;
    public static Scale previousScreen;
    public static Scale activity;
    /**
     * current is the popup and dialog is the modal box; input and painting always prefer current
     * over dialog.
     */
    public static BaseDialog current;
    public static BaseDialog dialog;
    public static Dialog activeDialog;
    public static Dialog defaultDialog;
    public static boolean guideEnabled;
    public static boolean overlayActive;
    public static ModalDialog messageBox;
    static ModalDialog waitBox;
    public static SessionData session;
    public static DataReceiver dataReceiver;
    public static Background background;
    public static MenuBar menuBar;
    public static Walker view;
    public static ActorRegistry map = new ActorRegistry();
    public static MenuLayout hud;
    public static MenuItem cancelCommand;
    public static Vector effects = new Vector();

    // skin and fonts
    public static Renderable skin;
    public static BitmapFont font, alertFont, smallFont;

    // layout
    public static int screenWidth, screenHeight, width, height, centerX, centerY;
    public static int bottomBarHeight;
    public static int zoom = 1;
    public static int menuMode, inputMode;
    public static boolean compactLayout, compact, touchSupported, fullKeyboard;

    // keys: index = keypad digit (2 up, 4 left, 5 fire, 6 right, 8 down)
    public static final boolean[] keys = new boolean[16];
    /**
     * keysHeld stays true from a press to its release, across frames.
     */
    public static final boolean[] keysHeld = new boolean[16];
    /**
     * keyTapped is set on release and lasts until the end of the next frame.
     */
    public static final boolean[] keyTapped = new boolean[16];
    /**
     * pressEvents is written by keyPressed on the event thread and drained by frame(), so each
     * press is seen exactly once.
     */
    private static final boolean[] pressEvents = new boolean[16];
    /**
     * heldFrames counts the consecutive frames a key has been down; isKeyHeld uses it for
     * auto-repeat.
     */
    private static final int[] heldFrames = new int[16];
    public static boolean leftDown, rightDown;
    // set by a focused text field that took the key being forwarded
    public static boolean keyTyped;
    /**
     * softKey is 1 for left and 2 for right, as recorded by keyPressed; frameSoftKey is the copy
     * for the running frame, which pollSoftKeys consumes.
     */
    private static int softKey, frameSoftKey;
    public int heldKey;
    public boolean pointerDown;

    // pointer
    public static boolean pointerPressed, pointerReleased, dragging;
    public static int pointerX, pointerY, pressX, pressY, releaseX, releaseY, lastPointerX;
    /**
     * barPress marks a press that began on the bottom bar, so pollSoftKeys can claim the matching
     * release as well.
     */
    private static boolean pressEvent, releaseEvent, barPress;
    public static boolean needsReset;
    public static int modalState, pendingCount;

    // frames and state
    public static int frameCounter, frameCount, frame, pauseTicks, loadingState, focusIndex, menuIndex, mode, inputState;
    public static int textX, textY, cacheTimeout = 300, cacheSeconds = 300;
    public static byte language;
    public static boolean menuOpen, editMode, previewMode;
    private static String status, message;
    private static int statusTicks;
    private static boolean overlaysPainted;
    // floating texts/images: {text or Image, int[]{x, y, style, delay, age}}
    private static final Vector floats = new Vector();

    public GameCanvas() {
        setFullScreenMode(true);
        canvas = this;
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            Scale screen = currentScreen;
            if (screen != null) {
                try {
                    frame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            repaint();
            serviceRepaints();
            // Example: a frame that took 45 ms sleeps 15 ms; one that took 55 ms would leave 5 ms,
            // which is raised to 10.
            long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 10 ? left : 10);
            } catch (InterruptedException e) {
                // Interrupting the loop thread ends the game loop.
                return;
            }
        }
    }

    // one frame: latch input, give it to the topmost receiver, run the page, drop what nobody took
    private static void frame() {
        // frameCount and frame are kept equal to the counter.
        frameCount = frame = ++frameCounter;
        synchronized (keys) {
            for (int i = 0; i < 16; i++) {
                // A press recorded since the last frame becomes visible in keys for this frame
                // only.
                keys[i] |= pressEvents[i];
                pressEvents[i] = false;
                // Example: a key down for ten frames reads 10 here; the first frame after its
                // release resets it to 0.
                heldFrames[i] = keysHeld[i] ? heldFrames[i] + 1 : 0;
            }
            if (pressEvent) {
                pointerPressed = true;
                pressEvent = false;
            }
            if (releaseEvent) {
                pointerReleased = true;
                releaseEvent = false;
            }
            frameSoftKey = softKey;
            softKey = 0;
        }
        if (pauseTicks > 0) {
            pauseTicks--;
        }
        // While a popup or modal box is open, the page and the tutorial get no handleInput, but
        // the page still gets update and tick below.
        BaseDialog top = current != null ? current : dialog;
        Scale screen = currentScreen;
        if (top != null) {
            top.update();
        } else {
            // the tutorial takes the soft keys first; the page still plays under it
            if (activeDialog != null) {
                activeDialog.update();
            }
            if (screen != null) {
                screen.handleInput();
            }
        }
        // Read again because an input handler may have shown another screen; the new screen is the
        // one that gets update and tick.
        screen = currentScreen;
        if (screen != null) {
            screen.update();
            screen.tick();
        }
        if (statusTicks > 0) {
            statusTicks--;
        }
        synchronized (floats) {
            for (int i = floats.size() - 1; i >= 0; i--) {
                int[] f = (int[]) ((Object[]) floats.elementAt(i))[1];
                if (f[3] > 0) {
                    f[3]--;
                } else if (++f[4] > 25) {
                    floats.removeElementAt(i);
                }
            }
        }
        synchronized (keys) {
            // Per-frame flags are cleared whether used or not, so an unconsumed press is dropped;
            // keysHeld survives, so held-key repeat keeps working.
            for (int i = 0; i < 16; i++) {
                keys[i] = keyTapped[i] = false;
            }
            pointerPressed = pointerReleased = false;
            frameSoftKey = 0;
        }
    }

    public void sizeChanged(int w, int h) {
        screenWidth = width = getWidth();
        screenHeight = height = getHeight();
        // Example: 480x800 gives zoom 2 and a 40 px bar, while 240x320 gives zoom 1 and a 20 px
        // bar.
        zoom = screenWidth >= 480 && screenHeight >= 480 ? 2 : 1;
        Scale.setFactor(zoom);
        Flags.landscape = screenWidth > screenHeight;
        bottomBarHeight = MenuBar.height = 20 * zoom;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        touchSupported = hasPointerEvents();
        // popups keep their keypad OK key; pages go by touch when the phone has a pointer
        inputMode = touchSupported ? 2 : 0;
    }

    public void init() {
        font = new BitmapFont(0);
        smallFont = new BitmapFont(1);
        alertFont = new BitmapFont(2);
        // Line heights come from the loaded fonts, so they must be set before any layout code
        // reads them.
        Scale.lineHeight = font.getHeight() + 2;
        Scale.fontHeight = font.getHeight();
        Scale.smallLineHeight = smallFont.getHeight() + 1;
        BaseScreen.menuRowHeight = Scale.lineHeight + 8 * Scale.factor;
        BaseScreen.checkboxSize = Scale.fontHeight;
        skin = new Skin();
        // blank placeholders for the text-field box and the menu icons
        TextInputField.screenConfig = new SparkEffect(null, 8, Scale.fontHeight + 8);
        PopupMenu.effect = new SparkEffect(null, 20 * Scale.factor, 20 * Scale.factor);
        messageBox = new ModalDialog();
        waitBox = new ModalDialog();
        background = new Background();
        menuBar = new MenuBar();
        view = new Walker();
        cancelCommand = new MenuItem(Strings.cancelLabel, -1);
        TextInputField.setKeyLabels(0); // keypad phone: # cycles the case, * the accented letters
        session = new SessionData();
        // The startup screen is shown last, after every shared object it may use exists.
        StartupScreen.getInstance().show();
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        Scale screen = currentScreen;
        // A page that calls paintDialogs itself sets this flag, which stops the overlays being
        // drawn a second time below.
        overlaysPainted = false;
        if (screen != null) {
            try {
                screen.paint(g);
                // a page that does not paint the overlays itself
                if (!overlaysPainted) {
                    paintDialogs(g);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetClip(g);
        // Clip and translation are reset first, so Resources paints in full-screen coordinates.
        Resources.paint(g);
    }

    // ---- input events (event thread): latched, handled on the loop thread

    private static int keyIndex(int code) {
        // Digits map to slots 0 to 9, * to 10 and # to 11; other keys go through their game
        // action, so the arrow keys share the slots of keypad 2, 4, 6, 8 and 5.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        if (code == KEY_STAR) {
            return 10;
        }
        if (code == KEY_POUND) {
            return 11;
        }
        int action = 0;
        try {
            action = canvas.getGameAction(code);
        } catch (Exception e) {
        }
        // Example: a code whose game action is LEFT gives 4, the same slot as keypad 4; codes with
        // no mapping give -1 and set no slot.
        switch (action) {
        case UP: return 2;
        case DOWN: return 8;
        case LEFT: return 4;
        case RIGHT: return 6;
        case FIRE: return 5;
        }
        return -1;
    }

    protected void keyPressed(int code) {
        // Codes -6 and -21 count as the left soft key and -7 and -22 as the right one; all other
        // codes give 0.
        int soft = code == -6 || code == -21 ? 1 : code == -7 || code == -22 ? 2 : 0;
        int i = keyIndex(code);
        if (soft == 0) {
            // Cleared before forwarding, so the flag can only show that this key was taken.
            keyTyped = false;
            forwardKey(code);
            // a digit, * or # typed into a focused text field does not also move
            if (keyTyped && (code >= KEY_NUM0 && code <= KEY_NUM9 || code == KEY_STAR || code == KEY_POUND)) {
                // Arrow keys still register here, because only digit, * and # codes are excluded.
                i = -1;
            }
        }
        synchronized (keys) {
            if (soft != 0) {
                softKey = soft;
                leftDown = soft == 1;
                rightDown = soft == 2;
            }
            if (i >= 0) {
                pressEvents[i] = keysHeld[i] = true;
            }
            // Kept for getState until any key is released.
            heldKey = code;
        }
    }

    protected void keyRepeated(int code) {
        // Only codes -1 to -4 and -8 are forwarded on repeat; other held keys repeat through
        // heldFrames instead.
        if (code < 0 && code > -5 || code == -8) {
            forwardKey(code);
        }
    }

    // raw code to the topmost receiver (text entry)
    private static void forwardKey(int code) {
        BaseDialog top = current != null ? current : dialog;
        Scale screen = top != null ? (Scale) top : currentScreen;
        try {
            if (screen != null) {
                screen.keyPressed(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void keyReleased(int code) {
        int i = keyIndex(code);
        synchronized (keys) {
            if (i >= 0) {
                keysHeld[i] = false;
                keyTapped[i] = true;
            }
            heldKey = 0;
            // Any release clears the soft-key flags and heldKey, even when another key is still
            // down.
            leftDown = rightDown = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        synchronized (keys) {
            pointerX = pressX = x;
            pointerY = pressY = y;
            pressEvent = pointerDown = true;
            dragging = false;
        }
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        // Example: a move from (100,100) to (103,105) is 5 px vertically, which is past the 4 px
        // limit, so it counts as a drag.
        if (GameUtil.absolute(x - pressX) > 4 || GameUtil.absolute(y - pressY) > 4) {
            dragging = true;
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (keys) {
            pointerX = releaseX = x;
            pointerY = releaseY = y;
            releaseEvent = true;
            pointerDown = dragging = false;
        }
    }

    public int getState() {
        // Gives 1 while the pointer or any key is down, otherwise 0.
        return pointerDown || heldKey != 0 ? 1 : 0;
    }

    public static boolean isKeyPressed(int k) {
        return keys[k];
    }

    // pressed now, or held long enough to repeat; consumes the press
    public static boolean isKeyHeld(int k) {
        // Example: after the first press, a held key returns true again only on frames where
        // heldFrames is even and above 6, that is 8, 10, 12 and so on, so it repeats every other
        // frame; at 7 it returns false.
        boolean b = keys[k] || keysHeld[k] && heldFrames[k] > 6 && heldFrames[k] % 2 == 0;
        // The press is consumed, so a second call in the same frame returns false unless the
        // repeat condition holds.
        keys[k] = false;
        return b;
    }

    public static void clearKeys() {
        for (int i = 0; i < 16; i++) {
            keys[i] = false;
        }
    }

    public static void resetKeys() {
        synchronized (keys) {
            for (int i = 0; i < 16; i++) {
                keys[i] = keysHeld[i] = keyTapped[i] = pressEvents[i] = false;
            }
            pointerPressed = pointerReleased = pressEvent = releaseEvent = dragging = false;
            softKey = frameSoftKey = 0;
        }
    }

    public static void resetInput() {
        resetKeys();
    }

    public static boolean isInside(int x, int y, int w, int h) {
        // The rectangle includes x and y and excludes x + w and y + h.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static boolean pointerIn(int x, int y, int w, int h) {
        return isInside(x, y, w, h);
    }

    public static boolean hitTest(int x, int y, int w, int h) {
        return isInside(x, y, w, h);
    }

    public static boolean lastPointInside(int x, int y, int w, int h) {
        // Tests the release point instead of the current pointer point.
        return releaseX >= x && releaseX < x + w && releaseY >= y && releaseY < y + h;
    }

    // vertical and horizontal drag since the press (press minus current)
    public static int dragDelta() {
        // Example: a press at y 200 with the pointer now at 150 gives 50, so the value is positive
        // when the finger moves up.
        return pressY - pointerY;
    }

    public static int pointerY() {
        return pressY - pointerY;
    }

    public static int pointerX() {
        return pressX - pointerX;
    }

    public static void cancelScroll() {
        // Moves the press point to the current point, so later drag deltas start again from 0.
        dragging = needsReset = false;
        pressX = pointerX;
        pressY = pointerY;
    }

    public static int getTick() {
        return frameCounter;
    }

    // ---- soft keys of the topmost receiver

    static void pollSoftKeys(Scale receiver) {
        // Consumed here, so a soft key fires at most one command per frame.
        int key = frameSoftKey;
        frameSoftKey = 0;
        MenuItem item = key == 1 ? receiver.leftCommand : key == 2 ? receiver.rightCommand : null;
        // FIRE: the centre command, else the soft key that selects
        MenuItem fire = receiver.centerCommand != null ? receiver.centerCommand : isSelect(receiver.leftCommand) ? receiver.leftCommand
                : isSelect(receiver.rightCommand) ? receiver.rightCommand : null;
        // FIRE is consumed only when there is a command for it; otherwise keys[5] is left for the
        // receiver.
        if (keys[5] && fire != null) {
            keys[5] = false;
            item = fire;
        }
        int barY = height - bottomBarHeight;
        if (pointerPressed && pressY >= barY) {
            // A press that starts on the bottom bar is taken away from the page.
            pointerPressed = false;
            barPress = true;
        }
        if (pointerReleased && barPress) {
            pointerReleased = barPress = false;
            if (releaseY >= barY) {
                // Example: on a 240 px wide screen, a release with x below 80 fires left, x of 160
                // or more fires right, and anything between fires the centre command; a release
                // above the bar fires nothing.
                item = releaseX < screenWidth / 3 ? receiver.leftCommand : releaseX >= screenWidth * 2 / 3 ? receiver.rightCommand
                        : receiver.centerCommand;
            }
        }
        if (item != null) {
            item.fire(receiver);
        }
    }

    private static boolean isSelect(MenuItem m) {
        // Labels are compared by reference, so only the exact Strings constants count as
        // selecting.
        return m != null && (m.label == Strings.select || m.label == Strings.optionPrimary);
    }

    static void paintSoftKeys(Graphics g, Scale receiver) {
        if (receiver.leftCommand != null || receiver.centerCommand != null || receiver.rightCommand != null) {
            resetClip(g);
            // When the centre command is the same object as the left one, it is drawn only once,
            // as the left command.
            skin.drawTriple(g, receiver.leftCommand, receiver.centerCommand != receiver.leftCommand ? receiver.centerCommand : null, receiver.rightCommand);
        }
    }

    // ---- dialogs

    public static void showMessage(String text) {
        // The single button has id -1 and no action.
        messageBox.open(text, new MenuItem(Strings.optionPrimary, -1), null, null);
    }

    public static void showDialog(String text) {
        showMessage(text);
    }

    public static void showNotice(String text) {
        showMessage(text);
    }

    // single OK that runs the action
    public static void showDialog(String text, Action action) {
        messageBox.open(text, new MenuItem(Strings.optionPrimary, action), null, null);
    }

    public static void showAlert(String text, Action action) {
        showDialog(text, action);
    }

    // yes runs the action, no closes
    public static void showConfirm(String text, Action action) {
        Vector v = new Vector();
        // No is passed as the only entry in the extra-button list, and Yes as the primary button.
        v.addElement(new MenuItem(Strings.noLabel, -1));
        messageBox.open(text, new MenuItem(Strings.yesLabel, action), v, null);
    }

    public static void showMessage(String text, Action action) {
        showConfirm(text, action);
    }

    public static void openDialog(String text, Action action) {
        showConfirm(text, action);
    }

    public static void showActionDialog(String text, Action action) {
        showConfirm(text, action);
    }

    public static void showPrompt(String text, Action action) {
        showConfirm(text, action);
    }

    public static void openMenu(String text, Action action) {
        showConfirm(text, action);
    }

    public static void openPage(String text, Action action) {
        showConfirm(text, action);
    }

    public static void showForm(String text, Action action) {
        showConfirm(text, action);
    }

    // yes sends the command id to the listener (or the current screen)
    public static void showPrompt(String text, int id, Scale listener) {
        Vector v = new Vector();
        v.addElement(new MenuItem(Strings.noLabel, -1));
        messageBox.open(text, new MenuItem(Strings.yesLabel, id), v, listener);
    }

    public static void openForm(String text, int id, Scale listener) {
        showPrompt(text, id, listener);
    }

    public static void showConfirm(String text, int id) {
        showPrompt(text, id, null);
    }

    // one button per item
    public static void showMenu(String text, Vector items) {
        messageBox.open(text, null, items, null);
    }

    public static void openMenu(String text, Vector items) {
        showMenu(text, items);
    }

    public static void openMenu(String first, String second, Action a1, Action a2, Action cancel) {
        Vector v = new Vector();
        v.addElement(new MenuItem(second, a2));
        // Without a cancel action, the Cancel button gets id -1.
        v.addElement(cancel != null ? new MenuItem(Strings.cancelLabel, cancel) : new MenuItem(Strings.cancelLabel, -1));
        messageBox.open("", new MenuItem(first, a1), v, null);
    }

    // pay in gold or in gems
    public static void showBuyDialog(int gold, int gems, Action payGold, Action payGems, Action cancel) {
        // Example: gold 500 and gems 3 give a first button of the formatted 500 followed by the
        // currency name, with payGold, and a second of the formatted 3 followed by the other
        // currency name, with payGems.
        openMenu(formatNumber(gold) + " " + Strings.currencyName, formatNumber(gems) + " " + Strings.altCurrencyName, payGold,
                payGems, cancel);
    }

    public static void showWaiting(String text) {
        waitBox.open(text, null, null, null);
    }

    public static void showConnecting() {
        showWaiting(Strings.connecting);
    }

    public static void hideWaiting() {
        // Only the wait box is cleared this way, so another modal box that replaced it stays open.
        if (dialog == waitBox) {
            dialog = null;
        }
    }

    public static void hideDialog() {
        hideWaiting();
    }

    public static void showLogin() {
        LoginScreen.getInstance().show();
    }

    public static void showStatus(String text) {
        status = text;
        // Shown for 60 frames, about 3.6 s at 60 ms per frame.
        statusTicks = 60;
    }

    public static void showText(String text) {
        showStatus(text);
    }

    public static void setStatus(String text) {
        showStatus(text);
    }

    public static void setMessage(String text) {
        message = text;
    }

    public static void showScreen(String text, int kind, Object screen) {
        // kind and screen are ignored; only the text is shown on the status line.
        showStatus(text);
    }

    // ---- floating texts and images rising from a world position

    private static void addFloat(Object what, int x, int y, int style, int delay) {
        // A negative delay is clamped to 0, so the float appears at once; its age starts at 0.
        floats.addElement(new Object[] {what, new int[] {x, y, style, delay < 0 ? 0 : delay, 0}});
    }

    public static void showText(String text, int x, int y, int style, int delay) {
        addFloat(text, x, y, style, delay);
    }

    public static void showFloatText(String text, int x, int y, int style, int delay) {
        addFloat(text, x, y, style, delay);
    }

    public static void showFloatingText(String text, int x, int y, int style, int delay) {
        addFloat(text, x, y, style, delay);
    }

    public static void showIconText(int amount, int x, int y, Image image, int delay) {
        if (image != null) {
            // For an image float the amount goes into the style field, which paintDialogs does not
            // read for images.
            addFloat(image, x, y, amount, delay);
        }
        if (amount > 1) {
            // The count label sits 10 units to the right and appears only for amounts above 1.
            addFloat("+" + amount, x + 10, y, 0, delay);
        }
    }

    public static void showFloatImage(int amount, int x, int y, Image image, int delay) {
        showIconText(amount, x, y, image, delay);
    }

    public static void drawSprite(int amount, int x, int y, Image image, int delay) {
        showIconText(amount, x, y, image, delay);
    }

    public static void showDamage(int value, int x, int y, int delay) {
        // Negative values use style 1, which paintDialogs draws with alertFont.
        addFloat(String.valueOf(value), x, y, value < 0 ? 1 : 0, delay);
    }

    public static void showFloatNumber(int value, int x, int y, int delay) {
        showDamage(value, x, y, delay);
    }

    public static void showFloatFrame(int amount, int x, int y, int frameIndex) {
        // Only positive amounts produce a float.
        if (amount > 0) {
            addFloat("+" + amount, x, y, 0, 0);
        }
    }

    // ---- closing

    public static void closePopup() {
        current = null;
        // needsReset stays set until cancelScroll clears it.
        needsReset = true;
    }

    public static void refreshScreen() {
        closePopup();
    }

    public static void closeMenu() {
        dialog = null;
    }

    public static void resetScreen() {
        closeMenu();
    }

    public static void closeDialogs() {
        current = null;
        dialog = null;
    }

    public static void back() {
        Scale s = previousScreen;
        // Nothing happens unless the previous screen is a BaseScreen other than the one showing.
        if (s instanceof BaseScreen && s != currentScreen) {
            ((BaseScreen) s).show();
        }
    }

    public static void refresh() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public static void updateScreen() {
        refresh();
    }

    public static void resetState() {
        resetKeys();
        closeDialogs();
    }

    public static void resetCanvas() {
        resetState();
        back();
    }

    public static void resetGame() {
        resetState();
        floats.removeAllElements();
        status = null;
    }

    public static void prepareFarm() {
        resetState();
    }

    public static void beginSpin() {
        resetKeys();
    }

    public static void commitSpin() {
        resetKeys();
    }

    // ---- painting

    public static void resetClip(Graphics g) {
        // Undoes any translation left by earlier painting, then clips to the whole screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, height);
    }

    // dims the page behind a dialog
    public static void paintBackground(Graphics g) {
        resetClip(g);
        g.setColor(0);
        // Every second line is darkened, and the starting row flips with frame parity, so the
        // pattern shifts each frame.
        for (int y = frameCounter & 1; y < height; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }
    }

    public static void drawFrame(Graphics g) {
        resetClip(g);
        skin.drawPanel(g, 0, 0, screenWidth, screenHeight);
    }

    // every overlay: floating texts, tutorial, modal box, popup, status line
    public static void paintDialogs(Graphics g) {
        overlaysPainted = true;
        resetClip(g);
        int cx = 0, cy = 0;
        try {
            // If the camera cannot be read, the offsets stay 0.
            Camera c = Camera.getInstance();
            cx = c.x;
            cy = c.y;
        } catch (Exception e) {
        }
        Object[] all;
        // The list is copied under the lock so drawing does not hold it while frame() removes
        // expired floats.
        synchronized (floats) {
            all = new Object[floats.size()];
            floats.copyInto(all);
        }
        for (int i = 0; i < all.length; i++) {
            Object[] o = (Object[]) all[i];
            int[] f = (int[]) o[1];
            if (f[3] > 0) {
                continue;
            }
            // Example: x 50 at factor 2 with camera x 20 gives 80; at age 10 the float sits 20 px
            // above its start.
            int x = f[0] * Scale.factor - cx, y = f[1] * Scale.factor - cy - f[4] * 2;
            if (o[0] instanceof Image) {
                g.drawImage((Image) o[0], x, y, Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                (f[2] == 1 ? alertFont : font).drawText(g, (String) o[0], x, y, 2);
            }
        }
        resetClip(g);
        // Tutorial, then modal box, then popup: each is drawn over the one before, in the same
        // order as input precedence.
        if (activeDialog != null) {
            activeDialog.paint(g);
            resetClip(g);
        }
        if (dialog != null) {
            dialog.paint(g);
            resetClip(g);
        }
        if (current != null) {
            current.paint(g);
            resetClip(g);
        }
        if (statusTicks > 0 && status != null) {
            int h = font.getHeight() + 4;
            g.setColor(0x1C3550);
            g.fillRect(0, 0, screenWidth, h);
            font.drawText(g, status, centerX, 2, 2);
        }
        // The message line is shown only on the startup screen, two lines above the bottom bar.
        if (message != null && currentScreen instanceof StartupScreen) {
            font.drawText(g, message, centerX, screenHeight - bottomBarHeight - font.getHeight() * 2, 2);
        }
    }

    public static void paintCanvas(Graphics g) {
        paintDialogs(g);
    }

    public static void paintHud(Graphics g) {
        paintDialogs(g);
    }

    // money and level over the scene
    public static void paintStatus(Graphics g) {
        // Only the player's money is drawn, at the top left.
        Actor p = a.GameMidlet.player;
        if (p != null) {
            resetClip(g);
            font.drawText(g, formatNumber(p.getMoney()), 4, 2, 0);
        }
    }

    public static void renderHud(Graphics g) {
        paintStatus(g);
    }

    // ---- formatting

    public static String formatNumber(int n) {
        // StringUtil gets the absolute value, and the sign is put back in front.
        return n < 0 ? "-" + StringUtil.formatNumber(-n) : StringUtil.formatNumber(n);
    }

    public static String formatValue(int n) {
        return formatNumber(n);
    }

    public static String formatCoords(int x, int y, boolean brackets) {
        // Example: 3, 4 with brackets gives "(3, 4)", and without brackets "3, 4".
        return brackets ? "(" + x + ", " + y + ")" : x + ", " + y;
    }

    public static String formatStatus(int x, int y, boolean brackets) {
        return formatCoords(x, y, brackets);
    }

    // shifts every character by n
    public static String shiftChars(String s, int n) {
        if (s == null) {
            // null gives an empty string.
            return "";
        }
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The char cast wraps each result into the 16-bit char range.
            c[i] = (char) (c[i] + n);
        }
        return new String(c);
    }
}

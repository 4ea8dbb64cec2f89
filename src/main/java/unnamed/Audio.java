/*
 * Keeps one lazily created Audio holding eight settings. load() copies the "audio" record into the
 * array one byte per entry, and save() writes them back the same way. The options page shows one
 * highlighted row. Tapping the row or picking the select command flips settings[0] and restarts or
 * stops the track. The back command saves first and then returns to the previous screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

// Settings and sound: one settings array kept in the record store (0 sound, 1 name tags off, 4 region), and the
// options screen.
public final class Audio extends BaseScreen {
    private static Audio instance;
    public static boolean inputLock;
    public Profile profile;
    public final int[] settings = new int[8];
    // music track playing, -1 none
    public int track = -1;

    public static Audio getInstance() {
        if (instance == null) {
            instance = new Audio();
        }
        return instance;
    }

    private Audio() {
        // Sound starts on, so a missing or short record leaves it enabled.
        settings[0] = 1;
        leftCommand = new MenuItem(Strings.select, 0);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 1);
    }

    public void load() {
        byte[] b = GameUtil.loadRecord("audio");
        // Copying stops at the shorter of the record and the array, so a null record keeps every
        // default. Each value goes through a byte, so only -128..127 survive a save and reload
        // unchanged.
        for (int i = 0; b != null && i < b.length && i < settings.length; i++) {
            settings[i] = b[i];
        }
    }

    public void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < settings.length; i++) {
                out.writeByte(settings[i]);
            }
        } catch (Exception e) {
        }
        GameUtil.saveRecord("audio", bytes.toByteArray());
    }

    public void play(int id) {
        // With sound off, any request leaves track at -1.
        track = settings[0] != 0 ? id : -1;
    }

    public void stop() {
        track = -1;
    }

    // short pause before a sound-related action
    public void pause(int millis) {
        StringUtil.sleep(millis);
    }

    public void handleCommand(int id, int index) {
        if (id == 1) {
            save();
            GameCanvas.back();
        } else {
            // This assumes the flag is 0 or 1: 1 becomes 0 and play(-1) clears the track, while 0
            // becomes 1 and play(0) starts track 0.
            settings[0] = 1 - settings[0];
            play(settings[0] != 0 ? 0 : -1);
        }
    }

    public void pollInput() {
        // The hit box is the same rectangle paint() uses for the row, so a tap anywhere on the row
        // toggles sound.
        if (GameCanvas.pointerReleased && GameCanvas.lastPointInside(10, GameCanvas.centerY - BaseScreen.menuRowHeight / 2,
                GameCanvas.screenWidth - 20, BaseScreen.menuRowHeight)) {
            handleCommand(0, 0);
        }
        super.pollInput();
    }

    public void paint(Graphics g) {
        GameCanvas.background.paint(g);
        int w = GameCanvas.screenWidth - 20, h = BaseScreen.menuRowHeight, y = GameCanvas.centerY - h / 2;
        GameCanvas.skin.drawPanel(g, 10, y - 6, w, h + 12);
        GameCanvas.skin.drawHighlight(g, 14, y, w - 8, h);
        GameCanvas.font.drawText(g, Strings.audio + ": " + (settings[0] != 0 ? Strings.yesLabel : Strings.noLabel),
                GameCanvas.centerX, y + (h - Scale.fontHeight) / 2, 2);
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }
}

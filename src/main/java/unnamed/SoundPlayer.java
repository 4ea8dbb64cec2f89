package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/*
 * Voice clips of the server: S->C -50 announces clip `code` from a sender (the player may play it), C->S -51 asks
 * for its bytes, S->C -51 brings them; clips are kept by code (clipCodes, with their bytes at the same index).
 */
public final class SoundPlayer {
    /**
     * Single shared instance used for all voice clips.
     */
    public static final SoundPlayer instance = new SoundPlayer();

    // codes of the clips received so far, and their bytes
    public Vector clipCodes;
    /**
     * Parallel to clipCodes: element i holds the bytes of the clip whose code is element i of
     * clipCodes. queue and release keep the two in step.
     */
    private final Vector clips = new Vector();
    // 1 once a clip was asked for or played
    public int state;
    private Player player;

    public static Vector clipsOf(SoundPlayer soundPlayer) {
        return soundPlayer.clips;
    }

    // S->C -50: `name` sent the clip `code`
    public final void start(String name, byte code) {
        // Each new announcement resets state to 0. Only playBytes sets it back to 1.
        state = 0;
        GameCanvas.showConfirm(name + Strings.voiceMessageText, new DelayedAction(new OpenItemAction(this, code)));
    }

    // S->C -51: the bytes of clip `code`
    public final void queue(byte[] data, byte code) {
        // clipCodes is null before the first clip and again after release, so it is created on
        // demand.
        if (clipCodes == null) {
            clipCodes = new Vector();
        }
        // Codes are kept as decimal strings, for example code -3 becomes "-3", so indexOf matches
        // by equals.
        String tag = String.valueOf(code);
        int index = clipCodes.indexOf(tag);
        if (index == -1) {
            clipCodes.addElement(tag);
            clips.addElement(data);
        } else {
            // A repeated code replaces the stored bytes instead of adding an entry, so the indexes
            // of both vectors stay aligned.
            clips.setElementAt(data, index);
        }
        playBytes(data);
    }

    public final void playBytes(byte[] data) {
        // Only one Player exists at a time. The previous one is closed before a new one is made.
        stop();
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), contentType(data));
            player.realize();
            player.prefetch();
            player.start();
            // Reached only after start returned. On any failure player is null and state is left
            // unchanged.
            state = 1;
        } catch (Exception e) {
            player = null;
        }
    }

    private static String contentType(byte[] data) {
        // The length check guards the reads of the first four bytes. A clip of exactly 4 bytes
        // falls through to AMR, which is the default for any unmatched header.
        if (data.length > 4 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
            return "audio/x-wav";
        }
        if (data.length > 4 && data[0] == 'M' && data[1] == 'T' && data[2] == 'h' && data[3] == 'd') {
            return "audio/midi";
        }
        return "audio/amr";
    }

    private void stop() {
        if (player != null) {
            try {
                // Errors on close are ignored. The reference is cleared either way.
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
    }

    // session ended: stop and forget every clip
    public final void release() {
        stop();
        clipCodes = null;
        clips.removeAllElements();
        state = 0;
    }
}

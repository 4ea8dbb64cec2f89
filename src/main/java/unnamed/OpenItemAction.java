/*
 * Plays the clip stored for this code, or asks the server for it when no clip is cached, then sets
 * the player's state to 1. Codes are kept as decimal strings in clipCodes, in a list parallel to
 * the clip list.
 */
package unnamed;

import java.util.Vector;

final class OpenItemAction implements Action {
    private SoundPlayer player;
    private final byte  code;
    
    OpenItemAction(final SoundPlayer player, final byte code) {
        this.player = player;
        this.code = code;
    }
    
    public final void execute() {
        final SoundPlayer soundPlayer = SoundPlayer.instance;
        // Appending a byte writes its decimal value, for example code -3 gives "-3".
        final String tag = new StringBuffer().append(this.code).toString();
        if (soundPlayer.clipCodes == null) {
            // clipCodes is created on first use, so an empty list simply leads to a request.
            soundPlayer.clipCodes = new Vector();
        }
        int found = -1;
        int i = 0;
        while (i < soundPlayer.clipCodes.size()) {
            if (((String)soundPlayer.clipCodes.elementAt(i)).equals(tag)) {
                found = i;
                break;
            }
            ++i;
        }
        if (found == -1) {
            PacketWriter.getInstance().sendByteValue(this.code);
        }
        else {
            // The match index is reused in clipsOf(player), so both lists must keep the same
            // order.
            SoundPlayer.instance.playBytes((byte[])SoundPlayer.clipsOf(this.player).elementAt(found));
        }
        // Set whether the clip was played or requested.
        this.player.state = 1;
    }
}

/*
 * Reads framed packets from a Connection2 stream until the connection stops or its stream is
 * replaced. Each frame is a type byte and a big-endian 16-bit length, followed by the body; on an
 * encrypted connection every byte goes through decryptByte. A type -27 frame installs a key and
 * turns encryption on. Other frames go to the listener and clear matching StringSplitter reply
 * flags.
 */
package unnamed;

import java.io.IOException;

final class PacketReaderThread
    implements Runnable {

    PacketReaderThread(Connection2 connection) {
        this.connection = connection;
    }

    public final void run() {

        // this connection's stream: a reconnect replaces connection.in
        java.io.DataInputStream in = connection.in;
        try {

        do {
            // A stop or a swapped stream ends the loop quietly; the check after the loop then does
            // nothing.
            if (!connection.running || connection.in != in) {
                break;
            }
            byte packetType = in.readByte();
            if (connection.encrypted)
                packetType = Connection2.decryptByte(connection, packetType);
            int packetLength;
            if (connection.encrypted) {
                byte lengthHigh = in.readByte();
                byte lengthLow = in.readByte();
                // The decrypted length bytes are joined high byte first: 0x01 and 0x2C give 300.
                packetLength = (Connection2.decryptByte(connection, lengthHigh) & 0xff) << 8 | Connection2.decryptByte(connection, lengthLow) & 0xff;
            } else {
                packetLength = in.readUnsignedShort();
            }
            byte data[] = new byte[packetLength];
            int bytesRead = 0;
            // read may return fewer bytes than asked, so this loops until the body is full; a -1
            // return ends it early.
            for (int totalRead = 0; bytesRead != -1 && totalRead < packetLength; totalRead += bytesRead)
                if ((bytesRead = in.read(data, totalRead, packetLength - totalRead)) > 0) {
                    connection.bytesReceived += (totalRead == 0 ? 5 : 0) + bytesRead;
                    int totalTraffic = Connection2.getInstance().bytesReceived + Connection2.getInstance().bytesSent;
                    // Shows combined traffic in KB with one digit of tenths: 2560 bytes gives 2
                    // and 512 / 102 = 5, so the text starts "2.5", followed by TAG.
                    connection.statusText = (new StringBuffer(String.valueOf(totalTraffic / 1024))).append(".").append(totalTraffic % 1024 / 102).append(TAG).toString();
                }

            // The body is decrypted only after it is fully read, following the header bytes.
            if (connection.encrypted) {
                for (int i = 0; i < data.length; i++)
                    data[i] = Connection2.decryptByte(connection, data[i]);

            }
            DataPacket packet = new DataPacket(packetType, data);
            try {
                if (packet.type == -27) {
                    DataPacket keyPacket = packet;
                    try {
                        connection.keyBytes = new byte[keyPacket.dataIn.readByte()];
                        for (int k = 0; k < connection.keyBytes.length; k++)
                            connection.keyBytes[k] = keyPacket.dataIn.readByte();

                        // Chains the key so each byte is XORed with the already-chained byte
                        // before it: 1, 2, 4 becomes 1, 3, 7.
                        for (int l = 0; l < connection.keyBytes.length - 1; l++)
                            connection.keyBytes[l + 1] ^= connection.keyBytes[l];

                        // Encryption applies from the next frame on, because this frame was read
                        // in the old mode.
                        connection.encrypted = true;
                        connection.hasPending = true;
                    }
                    catch(IOException ioexception) { }
                } else {

                    connection.listener.handlePacket(packet);
                    // The flags are cleared only after handlePacket returns, so they stay set if
                    // it throws.
                    switch(packet.type) {
                     case 64:
                         StringSplitter.plotReplyPending = false;
                         break;

                     case 62:
                         StringSplitter.buyReplyPending = false;
                         break;

                     case 66:
                         StringSplitter.harvestReplyPending = false;
                         break;

                     case 71:
                         StringSplitter.animalBuyReplyPending = false;
                         break;

                     case 73:
                         StringSplitter.sellReplyPending = false;
                         break;

                     }
                 }

                }

            catch(Exception e) {
                // A failure while handling one packet is printed, and the loop goes on to the next
                // frame.
                e.printStackTrace();
            }
        } while(true);

        } catch(Exception e) {
            // ignore this exception
        }
        // Reached with this test true only when an exception, such as the stream ending, stopped
        // the loop on the still-current stream.
        if (connection.running && connection.in == in)
        {
            // If the last activity was more than 500 ms ago, the listener gets a full resetGame;
            // otherwise it only gets clearState.
            if (connection.listener != null)
                if (System.currentTimeMillis() - connection.lastActivityTime > 500L)
                    connection.listener.resetGame();
                else
                    connection.listener.clearState();
            if (Connection2.getSocket(connection) != null)
                Connection2.closeSocket(connection);
        }
    }

    private Connection2 connection;
    private static final String TAG = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
        char ac[] = str.toCharArray();
        if (ac.length == 1)
            ac[0] = (char)(ac[0] ^ 8);
        return ac;
    }

    private static String decodeString(char ac[]) {
        int length = ac.length;
        for (int i = 0; length > i; i++) {
            char c = ac[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 75;
                break;

            case 1:
                key = 93;
                break;

            case 2:
                key = 103;
                break;

            case 3:
                key = 48;
                break;

            case 4:
                key = 116;
                break;

            case 5:
                key = 14;
                break;

            default:
                key = 8;
                break;
            }
            ac[i] = (char)(c ^ key);
        }
        return (new String(ac)).intern();
    }
}

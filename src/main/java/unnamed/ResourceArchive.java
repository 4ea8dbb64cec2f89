/*
 * Reads a packed resource file fully into memory. The header holds a count byte, then, for each
 * entry, a name-length byte, the name bytes and an unsigned-short size, followed by all entry data
 * back to back. load sets the shared instance, getImage looks entries up in it, and release closes
 * and drops it. getImage and release read instance directly, so they need a prior load or they
 * throw NullPointerException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceArchive {
    /**
     * Header length in bytes: one for the count plus length + 3 for each entry.
     */
    private int totalSize;
    /**
     * All entries' bytes concatenated; entry i spans sizes[i] bytes from offsets[i].
     */
    byte[] data;
    String[] names;
    int count;
    int[] sizes;
    int[] offsets;
    private String path;
    private byte[] key;
    private int keyLength;
    private DataInputStream stream;


     static ResourceArchive instance;

    private static final String suffix = unscramble(prepareChars(""));


    public ResourceArchive() {
        this.key = new byte[]{};
        this.keyLength = this.key.length;
    }


    /**
     * Closes the stream and drops the archive so its data can be collected; System.gc only asks
     * the VM to collect.
     */
    public static void release() {
        instance.close();
        instance = null;
        System.gc();
    }


    public ResourceArchive(String archivePath) {
        this.key = new byte[]{};
        this.keyLength = this.key.length;
        int offset = 0;
        int total = 0;
        this.path = archivePath;
        this.totalSize = 0;
        // The stream is closed before returning, so only data, names, offsets and sizes remain. A
        // read failure is printed, not thrown.
        this.stream = new DataInputStream(getClass().getResourceAsStream(this.path));
        try {
            this.count = this.stream.readUnsignedByte();
            // Example: two entries whose names are 5 and 7 bytes give 1 + 8 + 10 = 19 header
            // bytes.
            this.totalSize++;
            this.names = new String[this.count];
            this.offsets = new int[this.count];
            this.sizes = new int[this.count];
            for (int i = 0; i < this.count; i++) {
                byte[] nameBytes = new byte[this.stream.readByte()];
                this.stream.read(nameBytes);
                // decrypt starts at key index 0 on every call, so the key restarts for each name
                // and for the data block.
                decrypt(nameBytes);
                this.names[i] = new String(nameBytes);
                // Offsets are running sums. Sizes 100 and 40 give offsets 0 and 100 and a 140-byte
                // data block.
                this.offsets[i] = offset;
                this.sizes[i] = this.stream.readUnsignedShort();
                offset += this.sizes[i];
                total += this.sizes[i];
                this.totalSize += nameBytes.length + 3;
            }
            this.data = new byte[total];
            this.stream.readFully(this.data);
            decrypt(this.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }


    public static Image getImage(String name) {
        ResourceArchive archive = instance;
        // Appends the fixed suffix, then compares names exactly. The first match wins, and null is
        // returned when none matches.
        String entryName = new StringBuffer(String.valueOf(name)).append(suffix).toString();
        for (int i = 0; i < archive.count; i++) {
            if (archive.names[i].compareTo(entryName) == 0) {
                return Image.createImage(archive.data, archive.offsets[i], archive.sizes[i]);
            }
        }
        return null;
    }


    public static void load(String name) {
        instance = new ResourceArchive(new StringBuffer(String.valueOf(Strings.resourcePath())).append(name).toString());
    }


    // XORs the bytes in place with the repeating archive key
    private void decrypt(byte[] bytes) {
        // A zero-length key skips the loop, so the modulo below never divides by zero.
        int length = this.keyLength == 0 ? 0 : bytes.length;
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (bytes[i] ^ this.key[i % this.keyLength]);
        }
    }


    private void close() {
        try {
            if (this.stream == null) {
                return;
            }
            this.stream.close();
        } catch (Exception e) { // also a missing archive (no stream under the wrapper)
        }
    }


    /**
     * Returns the string's characters, XOR-flipping the single one when there is exactly one.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'P');
        }
        return chars;
    }


    // Decodes an obfuscated string literal with a 7-byte XOR key
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 'P' : '8' : '\r' : 5 : 19 : 88 : 'z'));
        }
        return new String(chars).intern();
    }
}

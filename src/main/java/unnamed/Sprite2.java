package unnamed;

import javax.microedition.lcdui.Image;

// A downloaded sheet image record: x = record id, y = version, frame = base record id (-1 none).
public final class Sprite2 {
    public short x;
    public short y;
    /**
     * Defaults to -1 (no base record), so records without a base need no assignment.
     */
    public short frame = -1;
    public byte[] data;
    public Image image;
}

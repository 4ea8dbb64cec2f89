/*
 * A plain record with no behavior. The first fields hold a sprite's box, image, flags, layer,
 * rotation, anchor and per-frame offsets. The fields after the existing comment hold a status
 * record's values. All fields are public and set by callers.
 */
package unnamed;

public final class SpriteData {
    public short  x;
    public short  y;
    public short  w;
    public short  h;
    public short  imageId;
    public short  flags;
    public short  palette;
    public short  layer;
    public short  frameStart;
    public int    rotation;
    public byte   anchorX;
    public byte   anchorY;
    public short[] offsetsX;
    public short[] offsetsY;
    // status/buff record (packet -84)
    public short  id;
    public byte   type;
    public byte   duration;
    public byte   remaining;
    public short  icon;
    public byte   effectMode;
    public short  value;
    public short[] keys;
    public short[] amounts;
    public int    amount;
    public short  minValue;
    public short  maxValue;
    
    public SpriteData() {
        // palette is set to 0 explicitly; the other fields keep Java defaults until callers fill
        // them.
        this.palette = 0;
    }
}

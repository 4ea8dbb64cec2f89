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
    
    public SpriteData() {
        this.palette = 0;
    }
}

package unnamed;

public final class FrameData {
    public byte  layer;
    public byte  flip;
    public byte  alpha;
    public byte  sound;
    public byte  delay;
    public short timer;
    public byte  effect;
}

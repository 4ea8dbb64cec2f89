package unnamed;

// One animation frame: parts (indices into Animation.regions) placed at offsets.
public final class Frame {
    /**
     * Entry i of offsetsX and offsetsY places parts[i].
     */
    public short[] offsetsX;
    public short[] offsetsY;
    public byte[] parts;
}

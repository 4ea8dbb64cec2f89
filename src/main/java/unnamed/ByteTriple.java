/*
 * Mutable holder of three bytes; the two-argument constructor sets typeId and value and clears
 * flags.
 */
package unnamed;

public final class ByteTriple {
    public byte typeId;
    public byte flags;
    public byte value;

    public ByteTriple(byte typeId, byte value) {
        this.typeId = typeId;
        this.flags = 0;
        this.value = value;
    }

    public ByteTriple() {
    }
}

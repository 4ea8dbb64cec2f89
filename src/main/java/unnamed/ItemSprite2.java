package unnamed;

// A playing card on the table: flies from (x, y) to (targetX, targetY).
public final class ItemSprite2 {
    public byte kind;
    public byte value;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public byte category;
    public byte slot;

    public ItemSprite2(byte code) {
        kind = value = code;
    }

    // Moves a step toward the target; returns true once there.
    public final boolean step() {
        // Moves a third of the gap plus one pixel, so small gaps still close and the target is
        // never passed; a gap of 10 moves 3 + 1 = 4.
        x += (targetX - x) / 3 + (targetX > x ? 1 : targetX < x ? -1 : 0);
        y += (targetY - y) / 3 + (targetY > y ? 1 : targetY < y ? -1 : 0);
        return x == targetX && y == targetY;
    }
}

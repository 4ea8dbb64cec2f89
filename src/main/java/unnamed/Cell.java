package unnamed;

// A board cell (GameWorld), a score entry (BoardMessageHandler) or a spark particle (SpinWheel).
public final class Cell {
    /**
     * -1 means no piece. The other fields serve whichever of the three uses the cell has.
     */
    public byte piece = -1;
    public boolean marked;
    public boolean changed;
    public int tileX;
    public int tileY;
    public int score;
    public int count;
    public int owner;
    public int x;
    public int y;
    public int vx;
    public int vy;
    public int age;

    public Cell() {
    }

    public Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

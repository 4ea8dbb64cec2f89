/*
 * Mutable integer point with an optional z, which defaults to 0, plus flags defaulting to 0 and id
 * defaulting to -1.
 */
package unnamed;

public final class Point3D {
    public int x;
    public int y;
    public int z;
    public short flags = 0;
    public short id = -1;

    public Point3D() {
        this.x = 0;
        this.y = 0;
    }


    public Point3D(int x, int y) {
        this.x = x;
        this.y = y;
    }


    public Point3D(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

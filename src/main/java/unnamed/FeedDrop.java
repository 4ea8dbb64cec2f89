package unnamed;

import javax.microedition.lcdui.Graphics;

// A grain of feed thrown to the animals (FarmScreen.pools, ActorRegistry.particles).
public final class FeedDrop extends GameObject {
    public short itemId;
    public int width;
    public int height;
    public int speedX;
    public int speedY;
    // the line where the drop stops falling
    public int groundY;
    public DropBehaviour behaviour;

    public FeedDrop(int x, int y) {
        this.x = x;
        this.y = y;
        // Layer 8 fixes the drop's place in the draw order.
        this.layer = 8;
    }

    public void tick() {
        if (this.behaviour != null) {
            this.behaviour.update();
        }
    }

    public void paint(Graphics g) {
        int f = GameObject.tileSize;
        g.setColor(0xC8A040);
        // Position and size are multiplied by tileSize, so they are kept in tiles, not pixels.
        g.fillRect(this.x * f, this.y * f, this.width * f, this.height * f);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

// A field plot of the farm (FarmScreen.plots); also placed in ActorRegistry.objects to be drawn.
public class Plot extends MapObject {
    // map cell; the pixel centre is x, y
    public int cellX;
    public int cellY;
    // position in FarmScreen.plots
    public short index;
    // planted crop id, -1 = empty
    public int itemId = -1;
    // 1 = normal soil, 2 = other soil
    public byte type = 1;
    // 0..4 growing, 5 ripe, 6 dead
    public int stage;
    // minutes since planting (from the server)
    public int growth;
    // seconds counted on the client since planting
    public long elapsedTicks;
    // 0..100, below 80 wants water
    public int quality = 100;
    // 100 = dead
    public int decay;
    public boolean thirsty;
    public boolean hasPests;
    public boolean hungry;
    // already in the walk queue
    public boolean queued;
    // current soil tile, written into ActorRegistry.tiles
    public short tileCode;

    public Plot() {
        super(0, 0, 0, 24);
        this.kind = 100;
    }

    public void paint(Graphics g) {
        // An empty plot draws nothing, not even need icons.
        if (this.itemId == -1) {
            return;
        }
        CropType crop = GameData.findCrop(this.itemId);
        int f = GameObject.tileSize;
        // Scaled to screen pixels by the tile size.
        int px = this.x * f;
        int py = this.y * f;
        if (crop != null) {
            // Stages above 6 are drawn as stage 6.
            crop.draw(g, this.stage > 6 ? 6 : this.stage, px, py, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // needs of a growing crop: water, pests, fertilizer
        if (this.stage < 5 && FarmScreen.cropIcon != null) {
            // Only one icon shows, by priority: water, then pests, then fertilizer.
            int icon = this.thirsty ? 0 : this.hasPests ? 1 : this.hungry ? 2 : -1;
            if (icon != -1) {
                // The icon stands 20 scaled px above the crop's base.
                FarmScreen.cropIcon.draw(icon, px, py - 20 * f, 0, Graphics.HCENTER | Graphics.BOTTOM, g);
            }
        }
    }
}

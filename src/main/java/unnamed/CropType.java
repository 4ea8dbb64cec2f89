package unnamed;

import javax.microedition.lcdui.Graphics;

// A crop (seed) type of the farm, read by GameData.parseGameData. The second list (producesGoods) are crops that produce goods.
public final class CropType {
    public short id;
    public String name;
    public String lowerName;
    public byte[] flags;
    // hours until ripe
    public short growHours;
    // unit sell value of the harvest (copied to ItemData.frames[0])
    public short sellValue;
    // seed price in gold and gems
    public short[] prices = new short[2];
    // crop id of the harvested item
    public short harvestId;
    // hours the ripe crop survives, -1 = forever
    public short ripeLifeHours;
    // region index in GameData.tileTypes per growth stage 0..6; [7] = icon
    public short[] stageRegions;
    // the harvest goes to the goods (FarmScreen.goods)
    public boolean producesGoods;
    // goods record id
    public byte goodsId;
    public short speed;

    // Draws the frame of the given growth stage (7 = icon).
    public final void draw(Graphics g, int stage, int x, int y, int anchor) {
        // Any stage, region or sheet that is out of range or missing draws nothing instead of
        // throwing.
        if (stageRegions == null || stage >= stageRegions.length || stageRegions[stage] < 0 || GameData.tileTypes == null
                || stageRegions[stage] >= GameData.tileTypes.length) {
            return;
        }
        Region r = GameData.tileTypes[stageRegions[stage]];
        if (r == null || GameData.images == null || r.sheetId < 0 || r.sheetId >= GameData.images.length
                || GameData.images[r.sheetId] == null) {
            return;
        }
        // Regions are stored at base scale, and all four values are scaled, e.g. factor 2 turns
        // 10,5 16x16 into 20,10 32x32.
        int f = Scale.factor;
        // Transform 0 draws the frame unrotated and unmirrored.
        g.drawRegion(GameData.images[r.sheetId], r.x * f, r.y * f, r.width * f, r.height * f, 0, x, y, anchor);
    }
}

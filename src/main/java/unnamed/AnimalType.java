package unnamed;

// An animal type of the farm (ids 50..100), read by GameData.parseGameData.
public final class AnimalType {
    /**
     * frameTable rows are indexed by Animal.state, clamped to 0..2, and columns by animFrame % 12.
     * Its largest entry + 1 sets the sprite strip's frame count.
     */
    public byte id;
    public String name;
    public String description;
    // buy price in gold and gems
    public int[] prices = new int[2];
    // growth time in hours
    public short growHours;
    // shop image id (GameDataStore.drawImageOf)
    public short shopImage;
    // sprite id per growth stage
    public short[] stageSprites = new short[3];
    // 1 barn, 2 coop, 3 no growth stages, 4 pond
    public byte category;
    // animation frame per state and step
    public byte[][] frameTable = new byte[3][12];
    // product item id
    public byte productId;
    // unit sell value of the product (copied to ItemData.frames[0])
    public short productValue;
    // product slot sprite, -1 = no slot
    public short slotSprite;
    // product slot sprite while a product waits
    public short slotFullSprite;
}

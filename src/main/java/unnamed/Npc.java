package unnamed;

// A non-player character read with the map's actor list.
public class Npc extends Actor {
    public byte kind;
    public short templateId;
    public int ownerId;
}

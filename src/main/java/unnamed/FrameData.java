package unnamed;

public final class FrameData {
    public byte  layer;
    public byte  flip;
    public byte  alpha;
    public byte  sound;
    public byte  delay;
    public short timer;
    public byte  effect;
    // stat block (login, packet -22) and the panel rows
    public short level;
    public byte  grade, attack, defense, speed, luck, vitality;
    public int   gold, food, hp, range, cost;
    public String name;
}

package unnamed;

// Every character on a map: the own player (GameMidlet.world), other players, opponents.
public class Actor extends GameObject {
    public int id;
    public String name;
}

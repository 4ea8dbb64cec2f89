package unnamed;

/** One row of a ranking list. */
public class RankEntry {
    public String name;
    public int score;
    /**
     * rank is stored as given; nothing here derives it from score.
     */
    public int rank;
}

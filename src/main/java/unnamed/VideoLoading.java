package unnamed;

// The packed address of the start-up handshake; the address is hidden and stays blank.
public final class VideoLoading {
    private final String packed = "";

    /**
     * Returns the packed field as it stands.
     */
    public String toString() {
        return packed;
    }
}

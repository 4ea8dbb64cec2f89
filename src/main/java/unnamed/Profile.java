package unnamed;

// The device profile kept with the settings (Audio.profile).
public final class Profile {
    /**
     * Each call makes a new, empty profile; nothing is cached here.
     */
    public static Profile create() {
        return new Profile();
    }
}

package unnamed;

/**
 * The user and lifecycle flags of one ambient track. AudioController writes them and reads the
 * two answers below when it sets a player's volume and decides whether it plays.
 */
public final class PlaybackState {
    public boolean enabled;
    public boolean foreground;
    public boolean hasFocus;
    public boolean ducked;
    public boolean paused;
    public boolean released;
    public boolean prepared;

    /**
     * The same gate playEffect uses.
     */
    public boolean shouldPlay() {
        return enabled && foreground && hasFocus && !paused && !released;
    }

    /**
     * Ducking plays at a quarter of full volume, the ratio of playEffect's gains.
     */
    public float volume() {
        return ducked ? 0.25f : 1f;
    }
}

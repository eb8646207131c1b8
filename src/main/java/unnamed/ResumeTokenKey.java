package unnamed;

/**
 * A named marker, compared by identity.
 */
public final class ResumeTokenKey {
    public final String name;

    public ResumeTokenKey(int kind, String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + this.name + ">";
    }
}

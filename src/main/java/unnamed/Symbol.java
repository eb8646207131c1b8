package unnamed;

/**
 * A named marker, compared by identity.
 */
public final class Symbol {
    public final String name;

    public Symbol(int kind, String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + this.name + ">";
    }
}

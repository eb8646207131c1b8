package unnamed;

/**
 * Keys of the context elements.
 */
public final class ElementKeys {
    public static final ElementKey CANCELLABLE = new Key("Cancellable");
    public static final ElementKey DISPATCHER = new Key("Dispatcher");

    /** A key known by identity; toString shows its name. */
    private static final class Key implements ElementKey {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}

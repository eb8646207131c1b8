package unnamed;

/**
 * Keys of the context elements.
 */
public final class ElementKeys {
    public static final CodecCore CANCELLABLE = new Key("Cancellable");
    public static final CodecCore DISPATCHER = new Key("Dispatcher");

    /** A key known by identity; toString shows its name. */
    private static final class Key implements CodecCore {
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

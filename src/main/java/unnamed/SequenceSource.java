package unnamed;

/**
 * The source a sequence value came from.
 */
public final class SequenceSource {
    public final String value;

    public SequenceSource(String value) {
        this.value = value;
    }
}

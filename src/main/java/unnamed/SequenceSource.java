package unnamed;

/**
 * The source a sequence value came from.
 */
public final class SequenceSource {
    public SequenceSource(String value) {
    }
}

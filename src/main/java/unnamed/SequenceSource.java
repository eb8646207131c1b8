package unnamed;

public final class SequenceSource {
    public final String value;

    public SequenceSource(String value) {
        this.value = value;
    }
}

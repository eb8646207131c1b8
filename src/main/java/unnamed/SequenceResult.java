package unnamed;

/**
 * A stamped sequence value: tag, time, source, sequence number and the handler it came with.
 */
public final class SequenceResult {
    public final String tag;
    public final long time;
    public final SequenceSource source;
    public final short sequence;
    public final ManufacturerHandler handler;

    public SequenceResult(String tag, long time, SequenceSource source, short sequence, ManufacturerHandler handler) {
        this.tag = tag;
        this.time = time;
        this.source = source;
        this.sequence = sequence;
        this.handler = handler;
    }

    public static SequenceResult create(String tag, long time, SequenceSource source, short sequence, ManufacturerHandler handler) {
        return new SequenceResult(tag, time, source, sequence, handler);
    }
}

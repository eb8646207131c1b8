package unnamed;

/**
 * A stamped sequence value. Its tag, time, source, sequence number and the handler it came with
 * (the constructor's arguments) are not kept.
 */
public final class SequenceResult {
    public SequenceResult(String tag, long time, SequenceSource source, short sequence, ManufacturerHandler handler) {
    }

    public static SequenceResult create(String tag, long time, SequenceSource source, short sequence, ManufacturerHandler handler) {
        return new SequenceResult(tag, time, source, sequence, handler);
    }
}

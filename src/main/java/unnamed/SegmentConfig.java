package unnamed;

public final class SegmentConfig {
    /** Slots per node; a node's getCapacity() returns the same number. */
    public static final int slotCount = 16;
}

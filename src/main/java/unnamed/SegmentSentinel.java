package unnamed;

public final class SegmentSentinel {
    /** Stands for "no segment". */
    public static final Symbol EMPTY = new Symbol(3, "EMPTY");
}

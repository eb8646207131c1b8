package unnamed;

public final class SegmentSentinel {
    /** Stands for "no segment". */
    public static final ResumeTokenKey EMPTY = new ResumeTokenKey(3, "EMPTY");
}

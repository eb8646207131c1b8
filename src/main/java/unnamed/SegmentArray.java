package unnamed;

/**
 * The Segment elements of context, filled in fold order; size is the next free index.
 */
public final class SegmentArray {
    public final CoroutineContext2 context;
    public final Segment[] elements;
    public int size;

    public SegmentArray(int count, CoroutineContext2 context) {
        this.context = context;
        this.elements = new Segment[count];
    }
}

package unnamed;

/**
 * The Segment elements of context, filled in fold order; size is the next free index.
 */
public final class SegmentArray {
    public final Segment[] elements;
    public int size;

    public SegmentArray(int count, CoroutineContext context) {
        this.elements = new Segment[count];
    }
}

package unnamed;

/**
 * Fold operations over the Segment elements of a context.
 */
public final class ContinuationOps {
    /**
     * Starts from 0. Gives 0 when there is no Segment, the Segment itself when there is one, and
     * the count otherwise.
     */
    public static final FoldOperation countElements = (acc, element) -> {
        if (!(element instanceof Segment)) {
            return acc;
        }
        int count = acc instanceof Integer ? (Integer) acc : 1;
        return count == 0 ? element : (Object) (count + 1);
    };

    /** The first Segment, or null. */
    public static final FoldOperation findElement = (found, element) -> {
        if (found != null) {
            return found;
        }
        return element instanceof Segment ? element : null;
    };

    /** Appends each Segment to the SegmentArray being folded. */
    public static final FoldOperation updateState = (state, element) -> {
        if (element instanceof Segment) {
            SegmentArray array = (SegmentArray) state;
            array.elements[array.size++] = (Segment) element;
        }
        return state;
    };
}

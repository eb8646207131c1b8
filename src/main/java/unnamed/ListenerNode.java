package unnamed;

public final class ListenerNode {
    /** Marks a listener list that is closed. */
    public static final ListenerNode TOMBSTONE = new ListenerNode();
}

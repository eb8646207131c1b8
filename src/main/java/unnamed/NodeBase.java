package unnamed;

/**
 * Node of a doubly linked list whose removed nodes are unlinked.
 */
public abstract class NodeBase {
    public volatile NodeBase prev;
    public volatile NodeBase next;

    /** Appends this node after previous; null starts a new list. */
    protected NodeBase(NodeBase previous) {
        this.prev = previous;
        if (previous != null) {
            previous.next = this;
        }
    }

    public abstract boolean isRemoved();

    public final NodeBase next() {
        return this.next;
    }

    /**
     * Links the nearest live nodes on both sides to each other. The tail is never unlinked.
     */
    public final synchronized void remove() {
        NodeBase right = this.next;
        if (right == null) {
            return;
        }
        NodeBase left = this.prev;
        while (left != null && left.isRemoved()) {
            left = left.prev;
        }
        while (right.isRemoved() && right.next != null) {
            right = right.next;
        }
        right.prev = left;
        if (left != null) {
            left.next = right;
        }
    }
}

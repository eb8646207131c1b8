package unnamed;

/**
 * Marks a node that counts its references.
 */
public interface Countable {
}

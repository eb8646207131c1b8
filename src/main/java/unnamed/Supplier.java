package unnamed;

/**
 * Marks a function object that supplies a value.
 */
public interface Supplier {
}

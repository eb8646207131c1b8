package unnamed;

/**
 * The test's result is a Boolean, as FilteredValue reads it.
 */
public interface ValuePredicate {
    Object test(Object value);
}

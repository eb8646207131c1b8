package unnamed;

/**
 * A value that can be checked by a predicate; a failed check gives a value that no longer
 * carries it.
 */
public abstract class BaseValue {
    public abstract Object getValue();

    public abstract BaseValue applyFilter(String key, ValuePredicate predicate);
}

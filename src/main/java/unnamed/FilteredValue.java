/*
 * Carries a value, a nonzero mode and a codec. applyFilter returns this object unchanged when the
 * predicate accepts the value, and otherwise returns a FilteredResult holding the value, key,
 * codec and mode.
 */
package unnamed;

public final class FilteredValue extends BaseValue {
    public final Object value;
    public final int mode;
    public final JsonMessageCodec strategy;

    public FilteredValue(Object value, int mode, JsonMessageCodec strategy) {
        super();
        // Mode 0 is rejected: throw null raises a NullPointerException.
        if (mode == 0) {
            throw null;
        } else {
            this.value = value;
            this.mode = mode;
            this.strategy = strategy;
        }
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public BaseValue applyFilter(String key, ValuePredicate predicate) {
        Object validatedValue = this.value;
        return (Boolean)predicate.test(validatedValue) ? this : new FilteredResult(validatedValue, key, this.strategy, this.mode);
    }
}

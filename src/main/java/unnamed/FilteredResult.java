package unnamed;

/**
 * A value that failed its filter. getValue gives null, and further filters leave it failed. What
 * failed and why (the constructor's arguments) is not kept.
 */
public final class FilteredResult extends BaseValue {
    public FilteredResult(Object value, String key, JsonMessageCodec strategy, int mode) {
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public BaseValue applyFilter(String key, ValuePredicate predicate) {
        return this;
    }
}

package unnamed;

/**
 * A value that failed its filter. It keeps what failed and why, but getValue gives null, and
 * further filters leave it failed.
 */
public final class FilteredResult extends BaseValue {
    public final Object value;
    public final String key;
    public final JsonMessageCodec strategy;
    public final int mode;

    public FilteredResult(Object value, String key, JsonMessageCodec strategy, int mode) {
        this.value = value;
        this.key = key;
        this.strategy = strategy;
        this.mode = mode;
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

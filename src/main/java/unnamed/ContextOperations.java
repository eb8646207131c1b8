package unnamed;

public final class ContextOperations {
    /**
     * Adds the elements of right to left. An element of right replaces left's element with the same
     * key and goes to the end.
     */
    public static CoroutineContext plus(CoroutineContext left, CoroutineContext right) {
        if (right == EmptyContext.INSTANCE) {
            return left;
        }
        return (CoroutineContext) right.fold(left, (acc, element) -> {
            CoroutineContext rest = ((CoroutineContext) acc).minusKey(element.getKey());
            return rest == EmptyContext.INSTANCE ? element : new Combined(rest, element);
        });
    }

    /**
     * A context of two or more elements: left holds the earlier ones, element the last.
     */
    static final class Combined implements CoroutineContext {
        final CoroutineContext left;
        final CoroutineContextElement element;

        Combined(CoroutineContext left, CoroutineContextElement element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public Object fold(Object initial, FoldOperation op) {
            return op.invoke(this.left.fold(initial, op), this.element);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return ContextOperations.plus(this, context);
        }

        @Override
        public CoroutineContextElement get(ElementKey key) {
            CoroutineContextElement found = this.element.get(key);
            return found != null ? found : this.left.get(key);
        }

        @Override
        public CoroutineContext minusKey(ElementKey key) {
            if (this.element.get(key) != null) {
                return this.left;
            }
            CoroutineContext newLeft = this.left.minusKey(key);
            if (newLeft == this.left) {
                return this;
            }
            return newLeft == EmptyContext.INSTANCE ? this.element : new Combined(newLeft, this.element);
        }
    }
}

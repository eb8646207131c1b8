package unnamed;

public final class ContextOperations {
    /**
     * Adds the elements of right to left. An element of right replaces left's element with the same
     * key and goes to the end.
     */
    public static CoroutineContext2 plus(CoroutineContext2 left, CoroutineContext2 right) {
        if (right == EmptyContext.INSTANCE) {
            return left;
        }
        return (CoroutineContext2) right.fold(left, (acc, element) -> {
            CoroutineContext2 rest = ((CoroutineContext2) acc).minusKey(element.getKey());
            return rest == EmptyContext.INSTANCE ? element : new Combined(rest, element);
        });
    }

    /**
     * A context of two or more elements: left holds the earlier ones, element the last.
     */
    static final class Combined implements CoroutineContext2 {
        final CoroutineContext2 left;
        final CoroutineContextElement element;

        Combined(CoroutineContext2 left, CoroutineContextElement element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public Object fold(Object initial, FoldOperation op) {
            return op.invoke(this.left.fold(initial, op), this.element);
        }

        @Override
        public CoroutineContext2 plus(CoroutineContext2 context) {
            return ContextOperations.plus(this, context);
        }

        @Override
        public CoroutineContextElement get(ElementKey key) {
            CoroutineContextElement found = this.element.get(key);
            return found != null ? found : this.left.get(key);
        }

        @Override
        public CoroutineContext2 minusKey(ElementKey key) {
            if (this.element.get(key) != null) {
                return this.left;
            }
            CoroutineContext2 newLeft = this.left.minusKey(key);
            if (newLeft == this.left) {
                return this;
            }
            return newLeft == EmptyContext.INSTANCE ? this.element : new Combined(newLeft, this.element);
        }
    }
}

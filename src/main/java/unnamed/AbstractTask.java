package unnamed;

/**
 * A function object; arity is its number of arguments.
 */
public abstract class AbstractTask {
    public final int arity;

    protected AbstractTask(int arity) {
        this.arity = arity;
    }
}

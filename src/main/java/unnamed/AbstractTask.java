package unnamed;

/**
 * A function object. The constructor takes its number of arguments (arity) and keeps it nowhere.
 */
public abstract class AbstractTask {
    protected AbstractTask(int arity) {
    }
}

package unnamed;

/**
 * A continuation whose own toString is safe to print as is.
 */
public interface StringifiedContinuation extends Continuation {
}

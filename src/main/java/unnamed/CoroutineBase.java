package unnamed;

/**
 * Base of BaseContinuation. It declares no members.
 */
public abstract class CoroutineBase {
}

package unnamed;

/**
 * A lock slot saved in a SuspendContinuation.
 */
public final class ContinuationLock {
}

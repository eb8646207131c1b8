package unnamed;

/**
 * State of a job being finished; only passed back to JobCore.finalizeState.
 */
public final class FinishingState {
}

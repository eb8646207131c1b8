package unnamed;

/**
 * A context element holding per-thread state.
 */
public interface Segment extends CoroutineContextElement {
}

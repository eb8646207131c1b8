package unnamed;

/**
 * The value a suspending step emits.
 */
public class SuspendState {
}

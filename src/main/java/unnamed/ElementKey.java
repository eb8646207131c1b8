package unnamed;

/**
 * Key of a context element. It has no members; keys are compared with equals.
 */
public interface ElementKey {
}

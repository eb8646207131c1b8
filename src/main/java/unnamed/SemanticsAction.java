package unnamed;

/**
 * The action argument of applySemantics. Only used as a parameter type.
 */
public interface SemanticsAction {
}

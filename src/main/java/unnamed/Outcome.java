package unnamed;

/**
 * A non-null "done" marker.
 */
public enum Outcome {
  HANDLED
}

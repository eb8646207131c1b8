package unnamed;

/**
 * Single-method callback taking a value and a continuation.
 */
public interface ValueTransformer {
  public Object transform(Object emit, StateMachineContinuation continuation);
}

/*
 * Receives values one by one; each emit may suspend before finishing.
 */
package unnamed;

public interface ValueCollector {
  /**
   * Returning COROUTINE_SUSPENDED means continuation is resumed later instead.
   */
  public Object emit(Object value, StateMachineContinuation continuation);
}

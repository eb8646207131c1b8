/*
 * Receives one decoded method call and answers it through its MethodResult.
 */
package unnamed;

public interface MethodCallHandler {
   void handle(MethodCall call, MethodResult result);
}

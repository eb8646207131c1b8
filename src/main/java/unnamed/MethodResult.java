package unnamed;

/**
 * The answer to one method call. Exactly one of the three methods is meant to be called, once.
 */
public interface MethodResult {
    void success(Object result);

    /**
     * code names the failure; message and details may be null.
     */
    void error(String code, String message, Object details);

    /**
     * The receiver has no handler for the method.
     */
    void notImplemented();
}

package unnamed;

/**
 * An error envelope received as the answer to a call: code, message and details.
 */
public final class PlatformException extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}

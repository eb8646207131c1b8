package unnamed;

import java.nio.ByteBuffer;

/**
 * Encodes method calls and their result envelopes. encodeEvent builds the error envelope
 * (code, message, details); encodeError builds the error envelope with a stack trace, its code
 * being "error" and its details null.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeResult(Object result);

    ByteBuffer encodeError(String message, String stacktrace);

    ByteBuffer encodeEvent(String code, String message, Object details);

    /**
     * Returns the result of a success envelope; an error envelope throws PlatformException.
     */
    Object decodeEnvelope(ByteBuffer envelope);
}

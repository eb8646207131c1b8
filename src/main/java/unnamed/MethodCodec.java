package unnamed;

import java.nio.ByteBuffer;

/**
 * Encodes method calls and their result envelopes. encodeErrorEnvelope builds the error envelope
 * (code, message, details); encodeErrorWithStacktrace builds the error envelope with a stack
 * trace, its code being "error" and its details null.
 */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeResult(Object result);

    ByteBuffer encodeErrorWithStacktrace(String message, String stacktrace);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    /**
     * Returns the result of a success envelope; an error envelope throws PlatformException.
     */
    Object decodeEnvelope(ByteBuffer envelope);
}

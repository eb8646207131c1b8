package unnamed;

import java.nio.ByteBuffer;

/**
 * Turns one value into bytes and back.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}

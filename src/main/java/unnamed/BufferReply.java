package unnamed;

import java.nio.ByteBuffer;

/**
 * Takes the encoded answer to one message; null means no answer (or not implemented).
 */
public interface BufferReply {
    void reply(ByteBuffer reply);
}

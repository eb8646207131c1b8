package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives the raw messages of one channel. Each message is answered once through reply.
 */
public interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BufferReply reply);
}

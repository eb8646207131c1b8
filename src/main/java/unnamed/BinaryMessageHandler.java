package unnamed;

import java.nio.ByteBuffer;

/**
 * Receives the raw messages of one channel. Each message is answered once through reply.
 */
public interface ChannelCodec {
    void readBuffer(ByteBuffer message, BufferReply reply);
}

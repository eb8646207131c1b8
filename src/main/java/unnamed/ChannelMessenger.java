package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries raw messages between this side and the UI, by channel name.
 */
public interface ChannelMessenger {
    /**
     * Sends msg on channel. cb, when not null, gets the answer, or null when nobody answers.
     */
    void send(String channel, ByteBuffer msg, BufferReply cb);

    /**
     * Makes h the receiver of channel's messages; null removes the receiver.
     */
    void setMessageHandler(String channel, ChannelCodec h);
}

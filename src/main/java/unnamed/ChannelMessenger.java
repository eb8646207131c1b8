package unnamed;

import java.nio.ByteBuffer;

/**
 * Carries raw messages between this side and the UI, by channel name.
 */
public interface ChannelMessenger {
    /**
     * Sends message on channel. callback, when not null, gets the answer, or null when nobody
     * answers.
     */
    void send(String channel, ByteBuffer message, BufferReply callback);

    /**
     * Makes handler the receiver of channel's messages; null removes the receiver.
     */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}

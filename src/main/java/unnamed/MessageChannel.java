package unnamed;

/**
 * A BinaryChannel that uses the standard binary codec.
 */
public class MessageChannel extends BinaryChannel {
    public MessageChannel(ChannelMessenger messenger, String name) {
        super(messenger, name, BinaryMethodCodec.INSTANCE, 0);
    }
}

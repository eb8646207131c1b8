package unnamed;

/**
 * Marker for the key-event channel handler; its methods come from ViewFilter and ReplyListener.
 */
public interface ChannelHandler {
}

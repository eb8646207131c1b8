package unnamed;

/**
 * The platform-views channel. While channel is null, focus events are dropped.
 */
public final class ViewChannel {
  public MessageChannel channel;
}

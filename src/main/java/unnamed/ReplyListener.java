package unnamed;

/**
 * Gets the UI's answer to a key event.
 */
public interface ReplyListener {
  void onReply(Object reply);
}

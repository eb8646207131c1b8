package unnamed;

public interface ReplyListener {
  void onReply(Object reply);
}

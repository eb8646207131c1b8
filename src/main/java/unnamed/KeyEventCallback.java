package unnamed;

public interface KeyEventCallback {
  /** Tells whether the UI handled the key event. */
  void onHandled(boolean handled);
}

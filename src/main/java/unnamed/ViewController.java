package unnamed;

public interface ViewController {
  /** Gets the raw system UI visibility bits, after the visibility callback has returned. */
  void handleImmersiveChange(int visibility);
}

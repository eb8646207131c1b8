package unnamed;

/**
 * Told when the UI is displayed (activate) and when it no longer is (deactivate).
 */
public interface Toggleable {
  void activate();

  void deactivate();
}

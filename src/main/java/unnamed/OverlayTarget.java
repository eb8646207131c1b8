package unnamed;

/**
 * The top and bottom system UI overlays.
 */

public enum OverlayTarget {
  /**
   * Each label is the matching SystemUiOverlay name string.
   */
  TOP_OVERLAYS("SystemUiOverlay.top"),
  BOTTOM_OVERLAYS("SystemUiOverlay.bottom");

  private OverlayTarget(String label) {
    this.label = label;
  }

  public final String label;
}

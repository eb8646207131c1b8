package unnamed;

/**
 * Gets the window layout that DisplayFeatureForwarder forwards.
 */
public interface FeatureCallback {
  void onLayoutChanged(LayoutSnapshot layout);
}

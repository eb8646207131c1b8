package unnamed;

public interface FeatureCallback {
  void onLayoutChanged(LayoutSnapshot layout);
}

package unnamed;

import java.util.List;

/**
 * A window layout at one moment. Its display features (the constructor's list) are not kept.
 */
public final class LayoutSnapshot {
  public LayoutSnapshot(List displayFeatures) {
  }
}

package unnamed;

import java.util.List;

/**
 * The display features of a window at one moment.
 */
public final class LayoutSnapshot {
  public final List displayFeatures;

  public LayoutSnapshot(List displayFeatures) {
    this.displayFeatures = displayFeatures;
  }
}

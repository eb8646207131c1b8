package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * What a handler hands out for the window insets: an optional per-type override. The platform
 * insets themselves are not kept.
 */
public class InsetsSnapshot {
  public final Impl impl;

  /** An empty snapshot with no platform insets. */
  public InsetsSnapshot() {
    this(null);
  }

  private InsetsSnapshot(WindowInsets insets) {
    this.impl = new Impl();
  }

  /** insets and view are not kept (every caller passes null for view). */
  public static InsetsSnapshot wrap(WindowInsets insets, View view) {
    return new InsetsSnapshot(insets);
  }

  public static final class Impl {
    public EdgeInsets[] override;

    /** Stores the override; null clears it. */
    public void setOverride(EdgeInsets[] override) {
      this.override = override;
    }
  }
}

package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * The window insets a handler hands out, with an optional per-type override.
 */
public class InsetsSnapshot {
  // The platform insets; null for an empty snapshot.
  public final WindowInsets insets;
  public final Impl impl;

  /** An empty snapshot with no platform insets. */
  public InsetsSnapshot() {
    this(null);
  }

  private InsetsSnapshot(WindowInsets insets) {
    this.insets = insets;
    this.impl = new Impl();
  }

  /** Keeps insets; view is unused (every caller passes null). */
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

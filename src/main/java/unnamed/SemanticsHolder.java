package unnamed;

import android.view.View;

/**
 * The bridge's accessibility-change listener. platformView is the Flutter view whose drawing it
 * toggles.
 */
public final class SemanticsHolder {
  public final View platformView;

  public SemanticsHolder(View platformView) {
    this.platformView = platformView;
  }
}

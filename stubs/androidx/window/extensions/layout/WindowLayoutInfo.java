// Plain stand-in for the androidx.window extensions WindowLayoutInfo, which is not part of this
// project (the library comes with the device). Here it only holds a list of display features.
package androidx.window.extensions.layout;

import java.util.List;

public final class WindowLayoutInfo {
  private final List displayFeatures;

  public WindowLayoutInfo(List displayFeatures) {
    this.displayFeatures = displayFeatures;
  }

  public List getDisplayFeatures() {
    return displayFeatures;
  }
}

// Plain stand-in for the androidx.window sidecar SidecarWindowLayoutInfo, which is not part of
// this project (the library comes with the device). Here it only holds the display features.
package androidx.window.sidecar;

import java.util.List;

public final class SidecarWindowLayoutInfo {
  public List displayFeatures;
}

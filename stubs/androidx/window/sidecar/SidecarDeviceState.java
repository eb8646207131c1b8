// Plain stand-in for the androidx.window sidecar SidecarDeviceState, which is not part of this
// project (the library comes with the device). Here it only holds the posture.
package androidx.window.sidecar;

public final class SidecarDeviceState {
  public int posture;
}

// Plain stand-in for the Flutter engine's text input plugin, which is not part of this project.
// Here it only keeps the id of the platform view that is the input client.
package io.flutter.plugin.editing;

public class b {
  // The platform view id of the input client; null when there is none.
  public Integer platformViewClientId;

  /** Clears the input client if it is the platform view viewId. */
  public void b(int viewId) {
    if (platformViewClientId != null && platformViewClientId == viewId) {
      platformViewClientId = null;
    }
  }
}

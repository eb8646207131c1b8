// Plain stand-in for the Flutter engine's FlutterJNI, which is not part of this project.
// Here it records what the native engine would be told, so nothing is sent anywhere.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterJNI {
  // Image-header sizes {width, height} reported per decode request handle.
  public static final Map<Long, int[]> imageSizes = new HashMap<>();

  public boolean softwareRendering;
  public boolean fontManagerPrefetched;

  /** Reports the size of the image being decoded for handle. */
  public static void b(long handle, int width, int height) {
    synchronized (imageSizes) {
      imageSizes.put(handle, new int[] {width, height});
    }
  }

  public boolean getIsSoftwareRenderingEnabled() {
    return softwareRendering;
  }

  public void prefetchDefaultFontManager() {
    fontManagerPrefetched = true;
  }
}

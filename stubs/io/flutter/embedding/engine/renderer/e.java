// Plain stand-in for the Flutter engine's renderer, which is not part of this project.
// Here it keeps the "displaying UI" flag and the set of UI-displayed listeners.
package io.flutter.embedding.engine.renderer;

import java.util.HashSet;

import io.flutter.embedding.engine.FlutterJNI;
import unnamed.Toggleable;

public class e {
  // True while the renderer is displaying the UI.
  public boolean d;
  public final HashSet<Toggleable> listeners = new HashSet<>();
  public FlutterJNI jni;

  /** Removes a UI-displayed listener. */
  public void g(Toggleable listener) {
    listeners.remove(listener);
  }
}

// Plain stand-in for the Flutter engine's PlatformViewRegistry, which is not part of this project.
// Here it keeps the view factories by type and creates a view when the UI asks for one.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;

import unnamed.MaterialFactory;
import unnamed.ReaderHost;

public class PlatformViewRegistry {
  private final HashMap<String, MaterialFactory> factories = new HashMap<>();

  public void registerViewFactory(String type, MaterialFactory factory) {
    factories.put(type, factory);
  }

  /** The view the type's factory creates; null for an unknown type. */
  public ReaderHost createView(Context context, String type, int id, Object args) {
    MaterialFactory factory = factories.get(type);
    return factory == null ? null : factory.createMaterial(context, id, args);
  }
}

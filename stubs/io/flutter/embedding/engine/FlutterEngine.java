// Plain stand-in for the Flutter engine's FlutterEngine, which is not part of this project.
// Here it only holds a Dart executor stand-in (the channel messenger), a platform view registry
// and the renderer field the Flutter view code reads. There is no native engine to start.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
  public io.flutter.embedding.engine.renderer.e renderer;
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();

  /** The context would load the native engine; the stand-in has none to load. */
  public FlutterEngine(Context context) {
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PlatformViewRegistry getPlatformViewRegistry() {
    return platformViewRegistry;
  }
}

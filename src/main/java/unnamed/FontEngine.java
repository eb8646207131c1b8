package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * fontManager is the engine JNI that prefetches the default font manager.
 */
public final class FontEngine {
  public final FlutterJNI fontManager;

  public FontEngine(FlutterJNI fontManager) {
    this.fontManager = fontManager;
  }
}

package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Holds the engine JNI, which prefetches the default font manager.
 */
public final class FontEngine {
  public final FlutterJNI flutterJNI;

  public FontEngine(FlutterJNI flutterJNI) {
    this.flutterJNI = flutterJNI;
  }
}

// Plain stand-in for the Flutter engine's FlutterActivity, which is not part of this project.
// Here it only builds a FlutterEngine stand-in on create and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
  private FlutterEngine engine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    engine = new FlutterEngine(this);
    configureFlutterEngine(engine);
  }

  /** Subclasses register their channels and platform views here. */
  public void configureFlutterEngine(FlutterEngine engine) {
  }

  public FlutterEngine getFlutterEngine() {
    return engine;
  }
}

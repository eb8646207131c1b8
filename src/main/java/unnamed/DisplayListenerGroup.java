package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashSet;

/**
 * The Flutter view: its drawing is toggled by accessibility and software rendering, it receives
 * the window's display features, and it fans UI-displayed events out to its listeners.
 */
public class DisplayListenerGroup extends FrameLayout {
  public boolean displaying;
  public final HashSet<Toggleable> listeners = new HashSet<>();
  public io.flutter.embedding.engine.FlutterEngine flutterEngine;
  // The latest display features the window reported.
  public LayoutSnapshot displayFeatures;

  public DisplayListenerGroup(Context context) {
    super(context);
  }

  public void setWindowInfoListenerDisplayFeatures(LayoutSnapshot snapshot) {
    this.displayFeatures = snapshot;
  }
}

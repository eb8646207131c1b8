package unnamed;

import android.content.Context;

/**
 * A window layout source: listeners get the display features of their context.
 */
public interface EngineHook {
  void addListener(Context context, PluginBinding binding, DisplayFeatureForwarder callback);

  void removeListener(DisplayFeatureForwarder callback);
}

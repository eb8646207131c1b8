/*
 * Engine hook that, when a listener is added, hands it one layout snapshot built from
 * Constants.EMPTY and sends nothing more; removal does nothing.
 */
package unnamed;

import android.content.Context;

public final class EngineAttachListener implements EngineHook {
   @Override
   public final void removeListener(DisplayFeatureForwarder consumer) {
   }

   @Override
   public final void addListener(Context context, PluginBinding binding, DisplayFeatureForwarder consumer) {
      consumer.accept(new LayoutSnapshot(Constants.EMPTY));
   }
}

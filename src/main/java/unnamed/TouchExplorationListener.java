/*
 * Reacts to touch exploration turning on or off by updating the Flutter accessibility bridge and
 * the platform view's will-not-draw flag.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
   public final io.flutter.view.AccessibilityBridge bridge;
   public final AccessibilityManager manager;

   public TouchExplorationListener(io.flutter.view.AccessibilityBridge bridge, AccessibilityManager manager) {
      this.bridge = bridge;
      this.manager = manager;
   }

   @Override
   public final void onTouchExplorationStateChanged(boolean enabled) {
      // While bridge.u is true, the change is ignored entirely.
      if (!bridge.u) {
         if (!enabled) {
            bridge.k(false);
            // When exploration turns off, the node held in bridge.p gets TYPE_VIEW_HOVER_EXIT by
            // its semantics id and is then cleared.
            if (bridge.p != null) {
               bridge.h(bridge.p.semanticsId, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
               bridge.p = null;
            }
         }

         // The drawing flag is only touched once the bridge holds a platform view.
         SemanticsHolder holder = bridge.s;
         if (holder != null) {
            boolean accessibilityEnabled = this.manager.isEnabled();
            DisplayListenerGroup view = (DisplayListenerGroup)holder.platformView;
            // Under software rendering the view always draws. Otherwise it skips drawing only when
            // both accessibility and touch exploration are off; for example, accessibility on with
            // exploration off still draws.
            if (view.flutterEngine.renderer.jni.getIsSoftwareRenderingEnabled()) {
               view.setWillNotDraw(false);
            } else {
               boolean willNotDraw;
               if (!accessibilityEnabled && !enabled) {
                  willNotDraw = true;
               } else {
                  willNotDraw = false;
               }

               view.setWillNotDraw(willNotDraw);
            }
         }
      }
   }
}

/*
 * Frame layout that forwards each child's accessibility event request to the Flutter accessibility
 * bridge held by the delegate, passing along the stored host view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

public final class AccessibilityFrameLayout extends FrameLayout {
   public final unnamed.AccessibilityDelegate delegate;
   public final View hostView;

   public AccessibilityFrameLayout(Context context, unnamed.AccessibilityDelegate delegate, View hostView) {
      super(context);
      this.delegate = delegate;
      this.hostView = hostView;
   }

   @Override
   public final boolean requestSendAccessibilityEvent(View view, AccessibilityEvent event) {
      io.flutter.view.AccessibilityBridge bridge = this.delegate.bridge;
      // Until the delegate has a bridge, the request is refused by returning false.
      return bridge == null ? false : bridge.a(this.hostView, view, event);
   }
}

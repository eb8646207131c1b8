/*
 * Posts each system UI visibility change to the view's message queue as a kind-2 DelayedTask that
 * carries the visibility flags.
 */
package unnamed;

import android.view.View;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
   public final ViewController owner;
   public final View view;

   public SystemUiListener(ViewController owner, View view) {
      this.owner = owner;
      this.view = view;
   }

   @Override
   public final void onSystemUiVisibilityChange(int visibility) {
      DelayedTask handleImmersiveChange = new DelayedTask(this, visibility, 2);
      // Posting runs the handling later on the view's UI thread, after this callback has returned.
      this.view.post(handleImmersiveChange);
   }
}

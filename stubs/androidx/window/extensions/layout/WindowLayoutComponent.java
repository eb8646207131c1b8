// Plain stand-in for the androidx.window extensions WindowLayoutComponent, which is not part of
// this project (the library comes with the device). Here it only declares the two calls made.
package androidx.window.extensions.layout;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;

public interface WindowLayoutComponent {
  void addWindowLayoutInfoListener(Context context, Consumer<WindowLayoutInfo> consumer);

  void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer);
}

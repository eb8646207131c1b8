package unnamed;

import android.view.View;

/**
 * A view that becomes opaque once the UI is displayed; renderer is told when that happened.
 */
public final class FadingView {
  public final View view;
  public io.flutter.embedding.engine.renderer.e renderer;

  public FadingView(View view) {
    this.view = view;
  }
}

package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A container view that GlobalFocusListener reports focus for.
 */
public class ViewWrapper extends FrameLayout {
  public ViewWrapper(Context context) {
    super(context);
  }
}

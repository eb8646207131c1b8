package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A container view that GlobalFocusListener reports focus for.
 */
public class MutatorView extends FrameLayout {
  public MutatorView(Context context) {
    super(context);
  }
}

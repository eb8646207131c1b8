package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class MutatorView extends FrameLayout {
  public MutatorView(Context context) {
    super(context);
  }
}

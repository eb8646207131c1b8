package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewWrapper extends FrameLayout {
  public ViewWrapper(Context context) {
    super(context);
  }
}

package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.Collections;

public final class LayoutConverter {
  /**
   * An unmodifiable copy of the layout's display features. The features carry no geometry to
   * translate, so context is not needed.
   */
  public static LayoutSnapshot convert(Context context, WindowLayoutInfo info) {
    return new LayoutSnapshot(Collections.unmodifiableList(new ArrayList(info.getDisplayFeatures())));
  }
}

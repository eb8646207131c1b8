package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewTraversal {
  /**
   * True if filter matches root or, for a ViewGroup, any descendant. Depth-first, stopping at the
   * first match.
   */
  public static boolean matchesInHierarchy(View root, ViewFilter filter) {
    if (filter.matchesView(root)) {
      return true;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (matchesInHierarchy(group.getChildAt(i), filter)) {
          return true;
        }
      }
    }
    return false;
  }
}

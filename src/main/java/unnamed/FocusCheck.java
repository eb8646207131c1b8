package unnamed;

import android.view.View;

/**
 * Matches a view that has focus or contains the focused view.
 */
public final class FocusCheck implements ViewFilter {
  @Override
  public boolean matchesView(View view) {
    return view.hasFocus();
  }
}

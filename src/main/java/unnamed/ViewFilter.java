package unnamed;

import android.view.View;

/**
 * Tells which views a search through a view hierarchy is looking for.
 */
public interface ViewFilter {
  boolean matchesView(View view);
}

package unnamed;

import android.view.View;

public interface ViewFilter {
  boolean matchesView(View view);
}

package unnamed;

import java.util.Collections;
import java.util.List;

public final class Constants {
  // The shared empty list of display features.
  public static final List EMPTY = Collections.emptyList();
}

package unnamed;

import android.app.Activity;

public final class ActivityState {
  public final Activity activity;
  public boolean uiDisplayed;
  public boolean fullyDrawnReported;

  public ActivityState(Activity activity) {
    this.activity = activity;
  }
}

package unnamed;

import android.app.Activity;

/**
 * The activity ToggleAction kind 0 reports to, with whether the UI is displayed and whether
 * fully drawn was reported.
 */
public final class ActivityState {
  public final Activity activity;
  public boolean uiDisplayed;
  public boolean fullyDrawnReported;

  public ActivityState(Activity activity) {
    this.activity = activity;
  }
}

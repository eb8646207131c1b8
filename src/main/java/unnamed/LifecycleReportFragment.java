package unnamed;

import android.app.Fragment;

/**
 * Headless fragment added once per activity, found again by its tag.
 */
public final class LifecycleReportFragment extends Fragment {
    public LifecycleReportFragment(int kind) {
    }

    /** Android re-creates the fragment through this constructor. */
    public LifecycleReportFragment() {
        this(0);
    }

    /** Per-activity lifecycle callbacks registered from API 29 on. */
    public static final class LifecycleCallbacks extends ActivityLifecycleAdapter {
        public static final Object Companion = new Object();
    }
}

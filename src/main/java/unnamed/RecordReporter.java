package unnamed;

import android.content.Context;

public abstract class RecordReporter {
    /**
     * Plain stand-in for the security SDK's statistics upload: this build has no channel to send
     * records to, so nothing is ever reported.
     */
    public static boolean report(Context context, String record) {
        return false;
    }
}

package unnamed;

import android.util.Log;

public final class ExceptionHandling {
    /**
     * Reports an exception no caller handled. It only logs and returns, so a worker loop carries on.
     */
    public static void handle(CoroutineContext ctx, Throwable e) {
        Log.e("ExceptionHandling", "Unhandled exception in " + ctx, e);
    }
}

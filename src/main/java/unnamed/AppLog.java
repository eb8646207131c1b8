package unnamed;

import android.util.Log;

/**
 * Logs and returns; none of these throw. Callers return, break or throw themselves.
 */
public final class AppLog {
    public static final String TAG = "Meow";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void stateError(String message) {
        Log.e(TAG, message);
    }

    public static void argumentError(String message) {
        Log.e(TAG, message);
    }

    public static void keyError(String prefix, Object key) {
        Log.e(TAG, prefix + key);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}

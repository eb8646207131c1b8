package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CrashReporter {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logThrowable(Throwable t) {
        Log.w("CrashReporter", t);
    }

    public static void report(Throwable t) {
        logThrowable(t);
    }

    /**
     * Shallow merge into a new map: base's entries (a null base counts as empty), then update's,
     * so later keys win. Neither input is changed.
     */
    public static Map mergeMaps(Map base, Map update) {
        Map merged = base == null ? new LinkedHashMap() : new LinkedHashMap(base);
        merged.putAll(update);
        return merged;
    }
}

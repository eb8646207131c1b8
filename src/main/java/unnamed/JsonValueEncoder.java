package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public abstract class JsonValueEncoder {
    /**
     * Converts a value to what the JSON codec can write, by JSONObject.wrap's rules: null becomes
     * JSONObject.NULL, collections, maps and arrays become JSON arrays and objects, and a value
     * that cannot be converted gives null.
     */
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }

    /**
     * Returns the long stored under key in the preferences file named key (0 when absent) and
     * stores that value plus one. The read and the write are not atomic, so callers serialise
     * them.
     */
    public static long readSequence(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        long value = prefs.getLong(key, 0L);
        prefs.edit().putLong(key, value + 1).apply();
        return value;
    }
}

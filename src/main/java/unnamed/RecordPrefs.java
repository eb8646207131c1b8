package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public abstract class RecordPrefs {
    /**
     * Reads the stored records, a JSON object under "records" in the "RecordPrefs" preferences,
     * in their stored order. An unreadable value is logged and what was read so far is kept.
     */
    public static RecordStore load(Context context) {
        RecordStore store = new RecordStore();
        String json = context.getSharedPreferences("RecordPrefs", Context.MODE_PRIVATE).getString("records", "{}");
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                store.records.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            CrashReporter.logThrowable(e);
        }
        return store;
    }
}

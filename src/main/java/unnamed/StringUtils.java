package unnamed;

import android.app.Activity;

public abstract class StringUtils {
    /**
     * The URL cut at its first '?' or '#', so query tokens stay out of the logs. Null gives "".
     */
    public static String sanitizeUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Plain stand-in for the payment SDK's special-scheme handling, which this build does not
     * have: no URL is handled here, so the caller's own branches take over.
     */
    public static boolean handleSpecialUrl(Activity activity, String url, Tracker tracker) {
        return false;
    }
}

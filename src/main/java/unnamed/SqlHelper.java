package unnamed;

import android.content.Context;

/**
 * Holds the application context. The shared helper is the one JsonMessageCodec.getInstance
 * builds, so getInstance returns null before that has run.
 */
public final class SqlHelper {
    public Context context;

    public static SqlHelper getInstance() {
        return JsonMessageCodec.sqlHelper;
    }

    /**
     * Plain stand-in for the payment SDK's cashier id, which this build cannot read: it always
     * throws, and the caller falls back to its "EX" result.
     */
    public String getSequenceSource() {
        throw new UnsupportedOperationException("cashier id is not available in this build");
    }
}

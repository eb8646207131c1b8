package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the SqlWorkThread. Plain stand-in for the vendor device-id query: it handles no
 * message, so JsonMessageCodec.queryIdentifier waits its two seconds and times out.
 */
public final class SqlHandler extends Handler {
    public SqlHandler(Looper looper) {
        super(looper);
    }
}

package unnamed;

import android.app.Activity;
import android.webkit.SslErrorHandler;

/**
 * Answers a pay page's SSL error on the UI thread. Plain stand-in for the payment SDK's dialog:
 * the certificate is always refused, as WebViewClient does by default.
 */
public final class SslErrorTask implements Runnable {
    public final WebSession session;
    public final Activity activity;
    public final SslErrorHandler handler;
    public final int kind;

    public SslErrorTask(WebSession session, Activity activity, SslErrorHandler handler, int kind) {
        this.session = session;
        this.activity = activity;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        this.handler.cancel();
    }
}

package unnamed;

import android.app.Activity;
import android.webkit.SslErrorHandler;

/**
 * Answers a pay page's SSL error on the UI thread. Plain stand-in for the payment SDK's dialog:
 * the certificate is always refused, as WebViewClient does by default.
 */
public final class SslErrorTask implements Runnable {
    public final SslErrorHandler handler;

    public SslErrorTask(WebSession session, Activity activity, SslErrorHandler handler, int kind) {
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.cancel();
    }
}

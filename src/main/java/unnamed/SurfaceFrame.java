package unnamed;

import android.view.View;

/**
 * One request to show the web surface. It is answered once: true when the WebView is shown,
 * false on timeout or when a newer request replaces it. width and height are not kept.
 */
public final class SurfaceFrame {
    public final NativeWebBridge host;
    public final MethodResult result;
    public final Runnable timeout = () -> finish(false);
    public boolean answered;
    public boolean visible = true;

    public SurfaceFrame(NativeWebBridge host, int width, int height, MethodResult result) {
        this.host = host;
        this.result = result;
    }

    public void start() {
        notifyReady();
    }

    /**
     * Shows the WebView and answers true, but only while unanswered, still wanted and with a live
     * holder. Otherwise it waits for createMaterial or the timeout.
     */
    public void notifyReady() {
        WebViewHolder holder = this.host.webViewHolder;
        if (this.answered || !this.visible || holder == null || holder.destroyed) {
            return;
        }
        holder.webView.setAlpha(1f);
        holder.webView.setVisibility(View.VISIBLE);
        finish(true);
    }

    /**
     * false marks the frame superseded and answers false now.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            finish(false);
        }
    }

    public void finish(boolean shown) {
        if (this.answered) {
            return;
        }
        this.answered = true;
        this.host.mainHandler.removeCallbacks(this.timeout);
        this.result.success(shown);
    }
}

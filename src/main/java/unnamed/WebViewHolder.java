package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web surface's WebView and its page state. bridge and nativeImpl are the same owner. The
 * view starts hidden; SurfaceFrame shows it once the UI side asks for the surface.
 */
public final class WebViewHolder implements ReaderHost {
    public final NativeWebBridge bridge;
    public final NativeWebBridge nativeImpl;
    public final WebView webView;
    public final WireChunkAssembler chunkBuffer = new WireChunkAssembler();
    public volatile boolean closed;
    public volatile boolean destroyed;
    public volatile boolean landscape;

    public WebViewHolder(NativeWebBridge owner, Context context) {
        this.bridge = owner;
        this.nativeImpl = owner;
        this.webView = new WebView(context);
        // The page is a stateful single-page app that needs JavaScript and DOM storage. It may not
        // read files or content URIs, load http parts, or open windows.
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= 26) {
            PlatformHelpers.enableSafeBrowsing(settings);
        }
        this.webView.setWebViewClient(new PreviewWebViewClient(this, context));
        this.webView.addJavascriptInterface(new WebBridgeInterface(this), "MeowNativeBridge");
        this.webView.setDownloadListener(new ExternalDownloadListener(owner.activity));
        this.webView.setAlpha(0f);
        this.webView.setVisibility(View.INVISIBLE);
        // Served from the bundled asset site/index.html by PreviewWebViewClient.
        this.webView.loadUrl("https://appassets.androidplatform.net/assets/index.html");
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Idempotent. Both flags are set first, so page messages and queued tasks stop before the
     * WebView goes away.
     */
    @Override
    public void destroy() {
        if (this.destroyed) {
            return;
        }
        this.closed = true;
        this.destroyed = true;
        this.webView.stopLoading();
        this.webView.removeJavascriptInterface("MeowNativeBridge");
        this.webView.setWebViewClient(null);
        this.webView.destroy();
    }
}

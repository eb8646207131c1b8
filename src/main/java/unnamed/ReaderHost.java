/*
 * Contract for a reader that exposes its WebView and a teardown call.
 */
package unnamed;

import android.webkit.WebView;

public interface ReaderHost {
    WebView getWebView();
    
    void destroy();
}

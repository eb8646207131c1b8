package unnamed;

import android.app.Activity;
import android.webkit.WebView;

/**
 * State of one pay page. BookWebViewClient locks on the session while it reads or changes it.
 * The bridge call and quit of the payment page are plain stand-ins for the payment SDK: this
 * build has no implementation of them.
 */
public abstract class WebSession {
    public Tracker tracker;
    public Activity activity;
    public boolean errorFlag;
    public boolean loaded;
    public WebView bridge;

    public void markLoaded() {
        this.loaded = true;
    }

    /**
     * Receives an alipayjsbridge:// call with the scheme prefix already stripped.
     */
    public abstract void handleBridgeCall(String call);

    /**
     * Closes the page, as sdklite://h5quit asks.
     */
    public abstract void quit(boolean z);
}

package unnamed;

import android.view.View;

/**
 * The owner of a pay page that BookWebViewClient mode 1 reports to: it holds the page's session
 * and the refresh button that is shown once the page has finished or failed.
 */
public abstract class WebPageOwner {
    public WebSession session;

    public abstract View getRefreshButton();
}

package unnamed;

import android.content.pm.ActivityInfo;
import android.view.HapticFeedbackConstants;

/**
 * UI work asked for by the page. Kind 0 plays a haptic ("selection" a tick, otherwise a light
 * tap); kind 1 sets the orientation ("landscape" or portrait). Nothing runs once the holder is
 * closed.
 */
public final class PageUiTask implements Runnable {
    public final WebBridgeInterface owner;
    public final String value;
    public final int kind;

    public PageUiTask(WebBridgeInterface owner, String value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebViewHolder host = this.owner.host;
        if (host.closed) {
            return;
        }
        switch (this.kind) {
            case 0:
                host.webView.performHapticFeedback("selection".equals(this.value) ? HapticFeedbackConstants.CLOCK_TICK : HapticFeedbackConstants.VIRTUAL_KEY);
                return;
            default:
                host.bridge.activity.setRequestedOrientation("landscape".equals(this.value) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}

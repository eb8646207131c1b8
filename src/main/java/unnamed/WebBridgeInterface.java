/*
 * Exposes methods to JavaScript in a WebView and routes the JSON messages page scripts post.
 * Chunked messages are reassembled first, state and action results go to the host's bridge, and
 * small control messages start UI tasks or replace service settings. Work that touches the UI goes
 * through runOnUiThread, since JavaScript interface calls arrive on a background thread.
 */
package unnamed;

import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public final class WebBridgeInterface {

    public final WebViewHolder host;

    public WebBridgeInterface(WebViewHolder host) {
        this.host = host;
    }

    /**
     * Answers true whatever the host's state.
     */
    @JavascriptInterface
    public boolean isWechatConfigured() {
        return true;
    }

    @JavascriptInterface
    public boolean requiresLogin() {
        return true;
    }

    @JavascriptInterface
    public void postMessage(String body) {
        // Calls after the host is closed, null bodies and bodies over 2,097,152 characters are
        // dropped before parsing.
        if (host.closed || body == null || body.length() > 2_097_152) return;
        // Any exception, from bad JSON, a missing value key or a handler, is swallowed, so a bad
        // message is simply dropped.
        try {
            JSONObject raw = new JSONObject(body);
            String type = raw.optString("type");
            // acceptChunk returns null until the message is complete. Missing index, count and total
            // arrive as -1. The reassembled text is then parsed and dispatched like a normal
            // message.
            if (type.equals("bridgeChunk")) {
                String reassembled = host.chunkBuffer.acceptChunk(
                        raw.optString("transfer"),
                        raw.optInt("index", -1),
                        raw.optInt("count", -1),
                        raw.optInt("total", -1),
                        raw.optString("data", null),
                        SystemClock.elapsedRealtime());
                if (reassembled == null) return;
                raw = new JSONObject(reassembled);
                type = raw.optString("type");
            }
            // appState and actionResult come before the 3,072-character check below, so they may
            // carry large values.
            if (type.equals("appState")) {
                Object data = NativeWebBridge.jsonToJava(raw.get("value"));
                NativeWebBridge.mergeState(host.bridge, data);
                return;
            }
            if (type.equals("actionResult")) {
                String actionId = raw.optString("id");
                Object data = NativeWebBridge.jsonToJava(raw.get("value"));
                synchronized (host.bridge.stateLock) {
                    host.bridge.pendingState = null;
                }
                host.bridge.activity.runOnUiThread(new DispatchTask(this, actionId, data, 2));
                return;
            }
            // Every other type must fit in 3,072 characters; a 4,000-character haptic message, for
            // example, is ignored.
            if (body.length() > 3072) return;
            if (type.equals("membership")) {
                host.bridge.activity.runOnUiThread(new TaskRunnable(3, this));
                return;
            }
            if (type.equals("haptic")) {
                String style = raw.optString("style", "light");
                // Only light and selection reach the UI; a missing style counts as light.
                if (style.equals("light") || style.equals("selection")) {
                    host.bridge.activity.runOnUiThread(new PageUiTask(this, style, 0));
                }
                return;
            }
            if (type.equals("service")) {
                // Cleared first, so if fromValue throws, service stays null and the old value
                // is not kept.
                host.bridge.service = null;
                host.bridge.service = ServiceEndpoint.fromValue(raw.optString("value"));
                return;
            }
            if (type.equals("room-service")) {
                // Cleared first, so if fromValue throws, roomService stays null.
                host.bridge.roomService = null;
                host.bridge.roomService = ApiRoutePolicy.fromValue(raw.optString("value"));
                return;
            }
            if (type.equals("orientation")) {
                String orientation = raw.optString("value");
                if (orientation.equals("landscape") || orientation.equals("portrait")) {
                    boolean isLandscape = orientation.equals("landscape");
                    // The UI task is posted only when the orientation actually changes, so
                    // landscape sent twice posts one task; values other than landscape and
                    // portrait are ignored.
                    if (host.landscape != isLandscape) {
                        host.landscape = isLandscape;
                        host.bridge.activity.runOnUiThread(new PageUiTask(this, orientation, 1));
                    }
                }
            }
        } catch (Exception ignored) {}
    }
}

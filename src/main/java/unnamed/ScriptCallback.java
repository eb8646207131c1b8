package unnamed;

import android.webkit.ValueCallback;

/**
 * Gets the dispatch script's answer. Anything but "true" means the page had no MeowNativeApp,
 * so the waiting call is answered now instead of at the timeout.
 */
public final class ScriptCallback implements ValueCallback<String> {
    public final NativeWebBridge bridge;
    public final String id;

    public ScriptCallback(NativeWebBridge bridge, String id) {
        this.bridge = bridge;
        this.id = id;
    }

    @Override
    public void onReceiveValue(String value) {
        if ("true".equals(value)) {
            return;
        }
        MethodResult result = (MethodResult) this.bridge.pendingCallbacks.remove(this.id);
        if (result != null) {
            result.success(NativeWebBridge.errorResult("\u5e94\u7528\u9875\u9762\u5c1a\u672a\u51c6\u5907\u597d"));
        }
    }
}

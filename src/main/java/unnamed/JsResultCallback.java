package unnamed;

import android.webkit.ValueCallback;

/**
 * Answers result with whether the script gave "true". Without a result the value is dropped.
 */
public final class JsResultCallback implements ValueCallback<String> {
    public final MethodResult result;

    public JsResultCallback() {
        this(null);
    }

    public JsResultCallback(MethodResult result) {
        this.result = result;
    }

    @Override
    public void onReceiveValue(String value) {
        if (this.result != null) {
            this.result.success("true".equals(value));
        }
    }
}

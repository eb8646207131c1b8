package unnamed;

import java.util.Map;

import org.json.JSONObject;

/**
 * A method name with its arguments. The constructors' kind is not kept; method is typed
 * Object because some callers store other values in it (a ZipFile, for one).
 */
public final class MethodCall {
    private static MethodCall instance;

    public Object method;
    public Object arguments;

    public MethodCall(int kind, boolean unused) {
    }

    public MethodCall(String method, Object arguments, int kind, boolean unused) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * A shared instance, created on first use.
     */
    public static synchronized MethodCall getInstance() {
        if (instance == null) {
            instance = new MethodCall(0, false);
        }
        return instance;
    }

    /**
     * The value under key when the arguments are a Map or a JSONObject, null when there are no
     * arguments. Any other kind of arguments throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        } else {
            throw new ClassCastException();
        }
    }
}

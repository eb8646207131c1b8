/*
 * Hosts the app's WebView as a platform view and relays requests between Flutter and the page's
 * script. createMaterial refuses to build the view without privacy consent. It loads an allow-list
 * of native asset paths from a bundled JSON manifest, then creates the WebViewHolder and notifies
 * a ready listener. dispatchToWeb validates and size-limits a request map, tags it with a unique
 * id, stores the result callback under that id, runs a dispatch call in the page and schedules a
 * timeout task. mergeState collects state maps through one pending holder and posts it to the main
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeWebBridge extends MaterialFactory {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Activity activity;
    public final BinaryChannel channel;
    /**
     * Maps each generated request id to the MethodResult waiting on that request; entries are
     * added by dispatchToWeb.
     */
    public final HashMap pendingCallbacks = new HashMap();
    /**
     * Incremented once per accepted request, so the ids read native-1, native-2 and so on.
     */
    public long requestCounter = 0;
    public final Object stateLock = new Object();
    /**
     * Manifest key to asset path; the map is emptied again if loading the manifest fails.
     */
    public final HashMap nativeAssets = new HashMap();
    /**
     * While non-null, later state maps update this holder instead of posting another task; guarded
     * by stateLock.
     */
    public WorkbookStore pendingState;
    public WebViewHolder webViewHolder;
    public SurfaceFrame readyListener;
    public volatile ServiceEndpoint service;
    public volatile ApiRoutePolicy roomService;

    public NativeWebBridge(MainActivity mainActivity, BinaryChannel binaryMessenger) {
        this.activity = mainActivity;
        this.channel = binaryMessenger;
    }

    /**
     * Non-map values are ignored. While a holder is pending, a map with partial=true is merged
     * into its value through CrashReporter.mergeMaps, and any other map replaces it outright.
     * Otherwise a new holder is created and posted once. For example, {a:1} followed by {b:2,
     * partial:true} while the holder is still pending leaves a single post carrying the merge of
     * both maps.
     */
    public static void mergeState(NativeWebBridge nativeWebBridge, Object obj) {
        if (!(obj instanceof Map)) {
            return;
        }
        WorkbookStore created;
        synchronized (nativeWebBridge.stateLock) {
            Map map = (Map) obj;
            if (nativeWebBridge.pendingState != null) {
                boolean partial = Boolean.TRUE.equals(map.get("partial"));
                WorkbookStore pending = nativeWebBridge.pendingState;
                if (partial) {
                    pending.value = CrashReporter.mergeMaps((Map) pending.value, map);
                } else {
                    pending.value = map;
                }
                return;
            }
            created = new WorkbookStore(10);
            created.value = map;
            nativeWebBridge.pendingState = created;
        }
        // Posted after leaving the synchronized block, so stateLock is not held while the message
        // is queued.
        nativeWebBridge.mainHandler.post(new CallbackTask(3, nativeWebBridge, created));
    }

    /**
     * The body is the reason phrase encoded as UTF-8, so (404, "Not Found") yields a 9-byte
     * plain-text body.
     */
    public static WebResourceResponse textResponse(int statusCode, String reasonPhrase) {
        return new WebResourceResponse("text/plain", "UTF-8", statusCode, reasonPhrase, new HashMap(), new ByteArrayInputStream(reasonPhrase.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Suffixes are compared in lower case, so "Index.HTML" maps to text/html; unknown extensions
     * fall back to application/octet-stream.
     */
    public static String mimeTypeFor(String fileName) {
        String lowerCase = fileName.toLowerCase(Locale.ROOT);
        if (lowerCase.endsWith(".html")) {
            return "text/html";
        }
        if (lowerCase.endsWith(".js")) {
            return "application/javascript";
        }
        if (lowerCase.endsWith(".css")) {
            return "text/css";
        }
        if (lowerCase.endsWith(".json")) {
            return "application/json";
        }
        if (lowerCase.endsWith(".svg")) {
            return "image/svg+xml";
        }
        if (lowerCase.endsWith(".png")) {
            return "image/png";
        }
        if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lowerCase.endsWith(".webp")) {
            return "image/webp";
        }
        if (lowerCase.endsWith(".woff2")) {
            return "font/woff2";
        }
        if (lowerCase.endsWith(".woff")) {
            return "font/woff";
        }
        if (lowerCase.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    /**
     * Only https on the asset loader host with the default port passes, so an explicit port 443 is
     * accepted but port 8443 or plain http is not.
     */
    public static boolean isAppAssetUrl(Uri uri) {
        return "https".equals(uri.getScheme())
                && "appassets.androidplatform.net".equals(uri.getHost())
                && (uri.getPort() == -1 || uri.getPort() == 443);
    }

    /**
     * Failure map for the Flutter caller; the same text is stored under both the error key and the
     * message key.
     */
    public static HashMap errorResult(String message) {
        HashMap map = new HashMap();
        map.put("ok", Boolean.FALSE);
        map.put("error", message);
        map.put("message", message);
        return map;
    }

    /**
     * Recursively turns org.json values into Java collections: objects become HashMaps, arrays
     * become ArrayLists, JSONObject.NULL becomes null, and other values pass through unchanged.
     */
    public static Object jsonToJava(Object obj) throws JSONException {
        if (obj == null || obj == JSONObject.NULL) {
            return null;
        }
        if (obj instanceof JSONObject) {
            HashMap map = new HashMap();
            JSONObject jsonObject = (JSONObject) obj;
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String next = it.next();
                map.put(next, jsonToJava(jsonObject.get(next)));
            }
            return map;
        }
        if (obj instanceof JSONArray) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < ((JSONArray) obj).length(); i++) {
                arrayList.add(jsonToJava(((JSONArray) obj).get(i)));
            }
            return arrayList;
        }
        return obj;
    }

    @Override // unnamed.MaterialFactory
    public final ReaderHost createMaterial(Context context, int viewId, Object args) {
        String assetPath;
        if (!MainActivity.hasPrivacyConsent(context)) {
            AppLog.error("Privacy consent required before WebView initialization");
            return null;
        }

        // Reads the whole manifest in 4 KB blocks before parsing, so the JSON parser sees the
        // complete text.
        try {
            InputStream inputStream = context.getAssets().open("site/shared-native-assets.json");
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                JSONObject manifest = new JSONObject(outputStream.toString("UTF-8"));
                Iterator<String> it = manifest.keys();
                while (it.hasNext()) {
                    String next = it.next();
                    assetPath = manifest.getString(next);
                    // Only native asset paths without parent traversal are accepted
                    if (assetPath.startsWith("flutter_assets/assets/native/")
                            && !assetPath.contains("..")) {
                        this.nativeAssets.put(next, assetPath);
                    }
                }
            } catch (Throwable error) {
                // Closes the stream on failure, attaching any close error as suppressed, then
                // rethrows to the outer handler.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            inputStream.close();
        } catch (Exception e) {
            // A read or parse failure drops the entries already added, so a half-read manifest
            // leaves no native assets.
            this.nativeAssets.clear();
        }

        // The holder is created even when the manifest failed, just without native assets.
        this.webViewHolder = new WebViewHolder(this, context);
        SurfaceFrame listener = this.readyListener;
        if (listener != null) {
            listener.notifyReady();
        }
        return this.webViewHolder;
    }

    /**
     * Rejections are delivered through result.success as errorResult maps, so the caller receives
     * ok=false instead of an error. An accepted request is answered later under its generated id.
     */
    public final void dispatchToWeb(Object obj, MethodResult result) {
        WebViewHolder host = this.webViewHolder;
        if (host == null || host.destroyed) {
            result.success(errorResult("\u5e94\u7528\u9875\u9762\u5c1a\u672a\u51c6\u5907\u597d"));
            return;
        }
        if (!(obj instanceof Map)) {
            result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u65e0\u6548"));
            return;
        }
        try {
            JSONObject request = new JSONObject((Map) obj);
            String action = request.optString("action");
            JSONObject payload = request.optJSONObject("payload");
            JSONObject portrait = payload == null ? null : payload.optJSONObject("avatarPortrait");
            // The image checked below comes from payload.avatarPortrait.image for openRooms and
            // from payload.image for saveAvatarDesign; every other action has none.
            String image = ("openRooms".equals(action) && portrait != null) ? portrait.optString("image", null) : ("saveAvatarDesign".equals(action) && payload != null) ? payload.optString("image", null) : null;
            int length = request.toString().length();
            // The action must start with a letter and hold 1 to 64 letters or digits in total.
            if (action == null || !action.matches("[A-Za-z][A-Za-z0-9]{0,63}") || length < 1) {
                result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u8fc7\u957f"));
                return;
            }
            boolean largeAction = action.equals("openRooms") || action.equals("friendRoomCommand") || action.equals("saveAvatarDesign");
            // The limit applies to the whole serialized request: the three large actions may reach
            // 100000 characters, all others 16384.
            if (length > (largeAction ? 100000 : 16384)) {
                result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u8fc7\u957f"));
                return;
            }
            if (largeAction && image != null) {
                // The data URI must be 100 to 96000 characters long and begin with the PNG base64
                // prefix; that prefix is 22 characters, which is why the loop below starts at
                // index 22.
                if (image.length() < 100
                        || image.length() > 96000
                        || !image.startsWith("data:image/png;base64,")) {
                    result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u8fc7\u957f"));
                    return;
                }

                // Only base64 characters may follow the data URI prefix
                for (int index = 22; index < image.length(); index++) {
                    char ch = image.charAt(index);
                    if ((ch < 'A' || ch > 'Z')
                            && (ch < 'a' || ch > 'z')
                            && (ch < '0' || ch > '9')
                            && ch != '+'
                            && ch != '/'
                            && ch != '=') {
                        result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u8fc7\u957f"));
                        return;
                    }
                }
            }

            // The id is also written into the request itself, so the script sees the same key
            // under which the MethodResult is stored in pendingCallbacks.
            long counter = requestCounter + 1;
            requestCounter = counter;
            String id = "native-" + counter;
            request.put("id", id);
            pendingCallbacks.put(id, result);
            // The script evaluates to false when window.MeowNativeApp is missing; ScriptCallback
            // receives that value together with the id.
            host.webView.evaluateJavascript(
                    "(function(){if(window.MeowNativeApp){window.MeowNativeApp.dispatch("
                            + request
                            + ");return true;}return false;})()",
                    new ScriptCallback(this, id));
            // Schedules a task tied to the same id 35 seconds later.
            mainHandler.postDelayed(new CallbackTask(2, this, id), 35000L);
        } catch (Exception e) {
            // A JSON build failure, or any other exception, is reported as invalid parameters
            // instead of propagating.
            result.success(errorResult("\u64cd\u4f5c\u53c2\u6570\u65e0\u6548"));
        }
    }
}

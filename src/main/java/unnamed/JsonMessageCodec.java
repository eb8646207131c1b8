/*
 * Gathers several roles in one type-tagged class: a JSON codec that turns messages, method calls
 * and reply envelopes into UTF-8 JSON text and back, an identifier query answered by a worker
 * thread, a scan of the app's APKs for native library entries, and logging of numbered result
 * codes. The int type fixed at construction picks how handle, onStart and onEvent behave.
 * getInstance must run before queryIdentifier, because it creates the worker thread and sqlHandler
 * the query posts to; the answer comes back through the shared pendingId field, read under lock
 * after the wait.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonMessageCodec implements ElementKey, MessageCodec, MethodCodec, MethodCallHandler, BinaryMessageHandler, EventSink {

    /**
     * Built lazily by getInstance with type 0; volatile, so a thread that sees it non-null also
     * sees the finished object.
     */
    public volatile static JsonMessageCodec instance;
    /**
     * Null until the worker thread is set up; a non-null value is the sign that setup is done.
     */
    public volatile static SqlHelper sqlHelper;
    public static HandlerThread sqlThread;
    /**
     * Bound to the worker thread's looper, so the messages queryIdentifier posts are handled on
     * that thread.
     */
    public static SqlHandler sqlHandler;
    public static Context appContext;

    public static AppConfig ownerHelper;
    /**
     * Held for the whole query round trip, so at most one query runs at a time; wait releases it
     * while blocked, so another thread can take it to call notify.
     */
    public static final Object lock = new Object();//同步锁

    /**
     * Answer slot for queryIdentifier; emptied after each timely answer for types 0, 1, 2 and 4.
     */
    public static String pendingId;
    public static String lastId;
    public static boolean identifierSupported = false;

    /**
     * Runs in two stages: the first creates the shared instance, the second starts the worker
     * thread, binds sqlHandler to its looper, creates the helper and reads the support flag. The
     * application context is stored so the static fields don't hold on to a caller's activity.
     */
    public static JsonMessageCodec getInstance(Context context) {
        if (instance == null) {
            synchronized (JsonMessageCodec.class) {
                appContext = context.getApplicationContext();
                instance = new JsonMessageCodec(0);
            }
        }
        if (sqlHelper == null) {
            synchronized (JsonMessageCodec.class) {
                // Checked again under the lock: a thread that waited here while another finished
                // setup returns without starting a second worker.
                if (sqlHelper != null) {
                    return instance;
                }
                appContext = context.getApplicationContext();
                sqlThread = new HandlerThread("SqlWorkThread");
                sqlThread.start();
                // getLooper blocks until the new thread has prepared its looper, so sqlHandler
                // handles its messages on that thread.
                Looper sqlLooper = sqlThread.getLooper();
                sqlHandler = new SqlHandler(sqlLooper);
                SqlHelper helper = new SqlHelper();
                helper.context = appContext;
                // Assigned after sqlHandler, so any thread that sees a non-null sqlHelper and
                // skips setup also sees the handler.
                sqlHelper = helper;
                loadSupportedFlag();
            }
        }
        return instance;
    }

    public static final JsonMessageCodec INSTANCE1 = new JsonMessageCodec(1);
    public static final JsonMessageCodec INSTANCE2 = new JsonMessageCodec(2);
    public static final JsonMessageCodec INSTANCE3 = new JsonMessageCodec(3);
    public static final JsonMessageCodec INSTANCE4 = new JsonMessageCodec(4);
    public static final JsonMessageCodec INSTANCE5 = new JsonMessageCodec(5);
    public static final JsonMessageCodec INSTANCE6 = new JsonMessageCodec(6);
    public static final JsonMessageCodec INSTANCE7 = new JsonMessageCodec(7);
    public static final JsonMessageCodec INSTANCE8 = new JsonMessageCodec(8);
    public static final JsonMessageCodec UNINITIALIZED = new JsonMessageCodec(9);
    public static final JsonMessageCodec INSTANCE10 = new JsonMessageCodec(10);
    /**
     * Picks the behaviour of handle, onStart and onEvent; the codec and APK methods ignore it.
     */
    public final int type;
    public JsonMessageCodec(int type) {
        this.type = type;
    }
    /**
     * Registers a type-15 handler on the deferred-component binary channel, so calls arriving
     * there get no reply from it.
     */
    public JsonMessageCodec(ChannelMessenger messenger) {
        type = 16;

        BinaryChannel binaryChannel = new BinaryChannel(messenger, "flutter/deferredcomponent", BinaryMethodCodec.INSTANCE, 4);
        JsonMessageCodec handler = new JsonMessageCodec(15, this);
        binaryChannel.setHandler(handler);

        // Results of these two calls are not kept.
        MethodCall.getInstance();
        new HashMap<>();
    }

    public static void queryIdentifier(int type) {

        synchronized (lock) {
            // Hand the query to the worker thread and wait up to two seconds for it.
            Message message = sqlHandler.obtainMessage();
            message.what = 11;
            Bundle data = new Bundle();
            data.putInt("type", type);
            if (type == 1 || type == 2) {
                data.putString("appid", null);
            }
            message.setData(data);
            sqlHandler.sendMessage(message);
            // wait returns silently on both notify and timeout, so elapsed time is the only way to
            // tell whether an answer arrived. An interrupt gives up, keeping the interrupt status.
            long time = SystemClock.uptimeMillis();
            try {
                lock.wait(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
            // Example: an answer 300 ms after the send gives 300 < 2000 and the type's branch
            // runs; a wait lasting the full 2000 ms logs a timeout and leaves pendingId untouched.
            if (SystemClock.uptimeMillis() - time < 2000) {
                switch (type) {
                    case 0:
                        // Type 0 keeps the answer in lastId and empties the slot for the next
                        // query.
                        lastId = pendingId;
                        pendingId = null;
                        break;
                    case 1:
                        // Types 1 and 2 only check that an answer arrived, logging when none did,
                        // then drop it.
                        if (pendingId != null) {
                            pendingId = null;
                        } else {
                            Log.e("VMS_IDLG_SDK_Client", "get vaid failed");
                        }
                        break;
                    case 2:
                        if (pendingId != null) {
                            pendingId = null;
                        } else {
                            Log.e("VMS_IDLG_SDK_Client", "get aaid failed");
                        }
                        pendingId = null;
                        break;
                    case 4:
                        // Type 4 empties the slot unread; any other type leaves it as it is.
                        pendingId = null;
                        break;
                    default:
                        break;
                }
            } else {
                Log.d("VMS_IDLG_SDK_Client", "query timeout");
            }
        }
    }

    /**
     * Reads the property through reflection because android.os.SystemProperties is not in the
     * public SDK. The flag is true only for the exact text 1; a missing property gives unknown and
     * any failure keeps 0, both false.
     */
    public static void loadSupportedFlag() {
        String flag = "0";
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            flag = (String)method.invoke(clz, "persist.sys.identifierid.supported", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {

        }
        identifierSupported = "1".equals(flag);
    }

    /**
     * Result codes that onEvent turns into their names; 9 has no name and logs an empty message.
     */
    private static final int RESULT_INSTALL_SUCCESS = 1;
    private static final int RESULT_ALREADY_INSTALLED = 2;
    private static final int RESULT_UNSUPPORTED_ART_VERSION = 3;
    private static final int RESULT_NOT_WRITABLE = 4;
    private static final int RESULT_DESIRED_FORMAT_UNSUPPORTED = 5;
    private static final int RESULT_BASELINE_PROFILE_NOT_FOUND = 6;
    private static final int RESULT_IO_EXCEPTION = 7;
    private static final int RESULT_PARSE_EXCEPTION = 8;

    private static final int RESULT_INSTALL_SKIP_FILE_SUCCESS = 10;
    private static final int RESULT_DELETE_SKIP_FILE_SUCCESS = 11;

    private static final String TAG = "ProfileInstaller";

    /**
     * A null argument is skipped and an IOException from close is dropped; other exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Base APK first, then the split APKs in their listed order; with no splits, or an empty list,
     * only the base path. Two splits give an array of three.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;

        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[] {applicationInfo.sourceDir};
        }

        String[] apkPaths = new String[1 + splitSourceDirs.length];
        apkPaths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs,
                0,
                apkPaths,
                1,
                splitSourceDirs.length);
        return apkPaths;
    }

    /**
     * Returns the first match, trying APKs in getApkPaths order and, within each, ABIs in the
     * order given, so earlier ABIs win. On a match the ZipFile is left open inside the returned
     * MethodCall, with the entry as its arguments, and the caller must close it; null means no APK
     * holds the library.
     */
    public static MethodCall findNativeLibrary(Context context, String[] supportedAbis,
                                               String nativeLibfileName, NativeLibLogger logger) {

        String[] apkPaths = getApkPaths(context);

        for (String apk : apkPaths) {

            // Try opening the file up to five times before giving up on it.
            ZipFile zipFile = null;
            for (int j = 0; j < 5; j++) {
                try {
                    zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                    zipFile = null;
                    continue;
                }
            }
            if (null == zipFile) {
                continue;
            }

            // Look for the entry up to five times.
            for (int j = 0; j < 5; j++) {
                // Check each ABI in the given order.
                for (String abi : supportedAbis) {
                    // Example: abi arm64-v8a and file libfoo.so give lib/arm64-v8a/libfoo.so where
                    // the separator is a slash.
                    String entryName = "lib" + File.separatorChar + abi + File.separatorChar +
                            nativeLibfileName;
                    logger.log("Looking for %s in APK %s...",
                            new Object[] {entryName,
                            apk});
                    ZipEntry entry = zipFile.getEntry(entryName);
                    if (entry != null) {
                        MethodCall found = new MethodCall(1, false);
                        found.method = zipFile;
                        found.arguments = entry;
                        return found;
                    }
                }
            }
            // Only an APK without a match is closed here; the matching one is handed back open.
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Collects every ABI directory holding fileName across all APKs that open; the set drops
     * duplicates between APKs and returns them in no fixed order.
     */
    public static String[] listLibraryAbis(Context context, String fileName) {
        Set<String> abis = new HashSet<>();
        // The ABI group excludes the separator and the name is quoted, so lib/x86/libfoo.so yields
        // x86, lib/x86/sub/libfoo.so does not match, and dots in the name match only dots.
        Pattern matchPattern = Pattern.compile("lib" + File.separatorChar + "([^\\" +
                File.separatorChar + "]*)" + File.separatorChar + Pattern.quote(fileName));
        for (String apk : getApkPaths(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
            } catch (IOException mayHappen) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher match = matchPattern.matcher(entries.nextElement().getName());
                if (match.matches()) {
                    abis.add(match.group(1));
                }
            }
            closeQuietly(zipFile);
        }
        return abis.toArray(new String[abis.size()]);
    }

    public JsonMessageCodec(int type, Object unused) {
        this.type = type;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", (String) methodCall.method);
            object.put("args", JsonValueEncoder.wrap(methodCall.arguments));
            return encodeJson(JsonValueEncoder.wrap(object));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }


    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        try {
            final Object json = decodeMessage(message);
            if (json instanceof JSONObject) {
                JSONObject object = (JSONObject)json;
                final Object method = object.get("method");
                Object arguments = object.opt("args");
                if (arguments == JSONObject.NULL) {
                    arguments = null;
                }
                if (method instanceof String) {
                    return new MethodCall((String)method, arguments, 9, false);
                }
            }
            throw new IllegalArgumentException("Invalid method call: " + json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public ByteBuffer encodeResult(Object result) {
        return encodeMessage(new JSONArray().put(JsonValueEncoder.wrap(result)));
    }

    /**
     * Four elements: the code "error", message, a null details slot, then the stack trace.
     */
    @Override
    public ByteBuffer encodeErrorWithStacktrace(String message, String stacktrace) {
        return encodeMessage(new JSONArray().put("error").put(JsonValueEncoder.wrap(message)).put(JSONObject.NULL).put(JsonValueEncoder.wrap(stacktrace)));
    }

    /**
     * Three elements: code, message and details.
     */
    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return encodeMessage(new JSONArray().put(code).put(JsonValueEncoder.wrap(message)).put(JsonValueEncoder.wrap(details)));
    }

    /**
     * Text after the first JSON value is rejected. Length 1 returns the value, with JSON null
     * becoming null. Length 3, or 4 with a trailing stack trace, with a String code and a
     * null-or-String message throws PlatformException carrying the details. Every other shape is an IllegalArgumentException.
     */
    @Override
    public Object decodeEnvelope(ByteBuffer message) {
        try {
            String text = Utf8StringCodec.decodeString(message);
            JSONTokener tokener = new JSONTokener(text);
            final Object json = tokener.nextValue();
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            if (json instanceof JSONArray) {
                JSONArray envelope = (JSONArray)json;
                if (envelope.length() == 1) {
                    final Object result = envelope.opt(0);
                    if (result == JSONObject.NULL) {
                        return null;
                    }
                    return result;
                }
                // Example: ["bad","oops",null] throws PlatformException with code bad and message
                // oops, while [1,"oops",null] has a non-String code and falls through to the
                // IllegalArgumentException below.
                if (envelope.length() == 3 || envelope.length() == 4) {
                    final Object code = envelope.get(0);
                    Object errorMessage = envelope.opt(1);
                    if (errorMessage == JSONObject.NULL) {
                        errorMessage = null;
                    }
                    Object details = envelope.opt(2);
                    if (details == JSONObject.NULL) {
                        details = null;
                    }
                    if (code instanceof String && (errorMessage == null || errorMessage instanceof String)) {
                        throw new PlatformException((String)code, (String)errorMessage, details);
                    }
                }
            }
            throw new IllegalArgumentException("Invalid envelope: " + json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    public void applySemantics(AccessibilityNodeInfo accessibilityNodeInfo, SemanticsAction semanticsAction) {

    }

    @Override
    public Object decodeMessage(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        } else {
            try {
                String message = Utf8StringCodec.decodeString(byteBuffer);
                JSONTokener tokener = new JSONTokener(message);
                Object value = tokener.nextValue();
                if (tokener.more()) {
                    throw new IllegalArgumentException("Invalid JSON");
                } else {
                    return value;
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Invalid JSON", e);
            }
        }
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A null message maps to a null buffer, which decodeMessage turns back into null.
        return message == null ? null : encodeJson(JsonValueEncoder.wrap(message));
    }

    /**
     * A bare String is quoted and escaped, so hi becomes "hi", valid JSON text; other values are
     * written with toString.
     */
    private ByteBuffer encodeJson(Object value) {
        String json = (value instanceof String) ? JSONObject.quote((String)value) : value.toString();
        return Utf8StringCodec.encodeString(json);
    }

    @Override
    public void handle(MethodCall methodCall, MethodResult result) {
        switch (this.type) {
            case 15:
                break;
            default:
                result.success(null);
                return;
            case 12:
                result.success(null);
                return;
        }
    }

    @Override
    public void onStart() {
        switch (type) {
            case 21:
                break;
            default:
                Log.d(TAG, "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    }

    @Override
    public void onMessage(ByteBuffer byteBuffer, BufferReply result) {
        Utf8StringCodec.decodeString(byteBuffer);
    }

    @Override
    public void onEvent(int code, Object data) {
        switch (type) {
            case 21:
                break;
            default:
                final String result;
                switch (code) {
                    case RESULT_INSTALL_SUCCESS:
                        result = "RESULT_INSTALL_SUCCESS";
                        break;
                    case RESULT_ALREADY_INSTALLED:
                        result = "RESULT_ALREADY_INSTALLED";
                        break;
                    case RESULT_UNSUPPORTED_ART_VERSION:
                        result = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case RESULT_NOT_WRITABLE:
                        result = "RESULT_NOT_WRITABLE";
                        break;
                    case RESULT_DESIRED_FORMAT_UNSUPPORTED:
                        result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case RESULT_BASELINE_PROFILE_NOT_FOUND:
                        result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case RESULT_IO_EXCEPTION:
                        result = "RESULT_IO_EXCEPTION";
                        break;
                    case RESULT_PARSE_EXCEPTION:
                        result = "RESULT_PARSE_EXCEPTION";
                        break;
                    case RESULT_INSTALL_SKIP_FILE_SUCCESS:
                        result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case RESULT_DELETE_SKIP_FILE_SUCCESS:
                        result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    default:
                        result = "";
                }
                if ((code == RESULT_BASELINE_PROFILE_NOT_FOUND)
                        || (code == RESULT_IO_EXCEPTION)
                        || (code == RESULT_PARSE_EXCEPTION)) {
                    Throwable error = (Throwable) data;
                    Log.e(TAG, result, error);
                } else {
                    Log.d(TAG, result);
                }
        }
    }
}

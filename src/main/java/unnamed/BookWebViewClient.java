/*
 * Drives two kinds of WebView page through one client: a reader that answers each intercepted
 * request itself from bundled or installed assets and turns custom event links into reading
 * events, and a hosted web page whose load, error and SSL callbacks are logged to the session
 * tracker while its links are routed through the session. Each override switches on mode and sends
 * unhandled cases to the stock WebViewClient behaviour. In the web-page mode the work runs while
 * holding the WebSession monitor, so these callbacks do not interleave with other code that locks
 * the same session.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * One client serves two pages, chosen by mode. Mode 0 is the reader and uses a WebReader
 * delegate. Any other mode is a web page and uses a WebPageOwner delegate. If the delegate type
 * does not match the mode, the cast throws ClassCastException.
 */
public final class BookWebViewClient extends WebViewClient {
    public final int mode;
    public final Object delegate;

    public BookWebViewClient(int mode, Object delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    /**
     * Decides reader navigation. Returning false lets the WebView load a reading URI itself, and
     * every other URI returns true so the WebView never navigates to it. A main-frame meow-reader
     * event link may become a readingEvent, and a main-frame https link tapped by the user opens
     * outside the WebView.
     */
    public boolean handleUri(Uri uri, boolean isMainFrame, boolean isUserGesture) {
        WebReader reader = (WebReader)this.delegate;
        String bookId = reader.bookId;
        if (ReadingGuideHandler.isReadingUri(uri)) {
            return false;
        } else {
            WebView webView;
            if (isMainFrame && "meow-reader".equals(uri.getScheme())) {
                webView = reader.webView;
                // The event is dropped unless all of these hold: the reader is alive, the host is
                // event, the page currently shown is a reading URI, and the link's book parameter
                // equals this reader's bookId.
                if (reader.destroyed || !"event".equals(uri.getHost()) || webView.getUrl() == null || !ReadingGuideHandler.isReadingUri(Uri.parse(webView.getUrl())) || !bookId.equals(uri.getQueryParameter("book"))) {
                    return true;
                }

                String type = uri.getQueryParameter("type");
                String chapterId = uri.getQueryParameter("chapterId");
                // Only position and complete events are forwarded, and only with a chapterId of 1
                // to 100 letters, digits, underscores or hyphens. Example:
                // book=B&type=position&chapter=3&chapterId=c_3 with chapterCount 10 passes every
                // check and is sent to the event channel.
                if (("position".equals(type) || "complete".equals(type)) && chapterId != null && chapterId.matches("[A-Za-z0-9_-]{1,100}")) {
                    try {
                        // A missing or non-numeric chapter makes parseInt throw
                        // NumberFormatException, which is swallowed so the link is just consumed.
                        // A chapter outside 0 to chapterCount - 1 is consumed the same way.
                        int chapter = Integer.parseInt(uri.getQueryParameter("chapter"));
                        if (chapter >= 0 && chapter < reader.chapterCount) {
                            reader.eventChannel.invokeMethod("readingEvent", AppInfoFactory.readingEvent(type, bookId, chapter, chapterId), null);
                            return true;
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (isMainFrame && isUserGesture && "https".equals(uri.getScheme()) && uri.getUserInfo() == null) {
                try {
                    // BROWSABLE limits the VIEW intent to activities that accept links from a
                    // browser. With no such activity the exception is ignored and the link still
                    // counts as handled.
                    Intent intent = new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE");
                    reader.owner.activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            }

            return true;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                // Logs the finish as elapsed-realtime milliseconds and the sanitized URL joined by
                // a bar, for example 12345|<sanitized url>. It then marks the session loaded and
                // shows the refresh button.
                WebPageOwner webPageOwner = (WebPageOwner) this.delegate;
                WebSession session = webPageOwner.session;
                synchronized (session) {
                    Tracker tracker = session.tracker;
                    long timestamp = SystemClock.elapsedRealtime();
                    StringBuilder message = new StringBuilder();
                    message.append(timestamp).append("|").append(StringUtils.sanitizeUrl(url));
                    PayLog.record(tracker, "biz", "h5ldd", message.toString());
                    session.markLoaded();
                    webPageOwner.getRefreshButton().setVisibility(View.VISIBLE);
                }
                return;
            default:
                super.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (this.mode) {
            case 1:
                WebSession session = ((WebPageOwner) this.delegate).session;
                synchronized (session) {
                    Tracker tracker = session.tracker;
                    long timestamp = SystemClock.elapsedRealtime();
                    StringBuilder message = new StringBuilder();
                    message.append(timestamp).append("|").append(StringUtils.sanitizeUrl(url));
                    PayLog.record(tracker, "biz", "h5ld", message.toString());
                    // Any non-empty URL that does not end in .apk marks the session loaded as soon
                    // as it starts. The start event is logged either way.
                    if (!TextUtils.isEmpty(url) && !url.endsWith(".apk")) {
                        session.markLoaded();
                    }
                }

                super.onPageStarted(webView, url, bitmap);
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                WebPageOwner webPageOwner = (WebPageOwner) this.delegate;
                WebSession session = webPageOwner.session;
                synchronized (session) {
                    // The error flag is set before logging, and the refresh button is made
                    // visible, as in onPageFinished.
                    session.errorFlag = true;
                    Tracker tracker = session.tracker;
                    StringBuilder message = new StringBuilder();
                    message.append("onReceivedError:").append(errorCode).append("|").append(failingUrl);
                    PayLog.recordError(tracker, "net", "webError", message.toString());
                    webPageOwner.getRefreshButton().setVisibility(View.VISIBLE);
                }

                super.onReceivedError(webView, errorCode, description, failingUrl);
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        switch (this.mode) {
            case 1:
                WebSession session = ((WebPageOwner) this.delegate).session;
                synchronized (session) {
                    // The error is logged as 2- followed by the SslError's string form. The
                    // handler goes to an SslErrorTask run on the UI thread with the value 2, so
                    // the decision on it is left to that task. super is not called in this mode
                    // because its default cancels the request.
                    Activity activity = session.activity;
                    if (activity != null) {
                        Tracker tracker = session.tracker;
                        StringBuilder message = new StringBuilder();
                        message.append("2-").append(error);
                        PayLog.recordError(tracker, "net", "SSLError", message.toString());
                        activity.runOnUiThread(new SslErrorTask(session, activity, handler, 2));
                    }
                    return;
                }
            default:
                super.onReceivedSslError(webView, handler, error);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        switch (this.mode) {
            case 0:
                WebReader reader = (WebReader)this.delegate;
                // Returning true tells the WebView that the lost renderer was handled, so the app
                // process is not killed. The reader is destroyed because its WebView can no longer
                // be used.
                reader.destroy();
                return true;
            default:
                return super.onRenderProcessGone(webView, detail);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        switch (this.mode) {
            case 0:
                WebReader reader = (WebReader)this.delegate;
                String bookScript = reader.bookScript;
                String material = reader.material;
                String basePath = reader.basePath;
                Uri uri = request.getUrl();
                String path = uri.getPath();
                // Only GET requests for reading URIs are mapped. Every other request, including
                // one for another host, gets the not-found response instead of being loaded.
                if (ReadingGuideHandler.isReadingUri(uri) && "GET".equals(request.getMethod())) {
                    // A path is refused before any mapping if it contains a backslash, a NUL
                    // character, or any segment that DotSegmentPredicate(1) flags.
                    if (path != null && !path.contains("\\")) {
                        int nulIndex = path.indexOf('\0');
                        if (nulIndex < 0) {
                            // Splitting on / yields empty strings for leading or doubled slashes,
                            // and the predicate checks every segment.
                            boolean hasDotSegment = Arrays.asList(path.split("/")).stream().anyMatch(new DotSegmentPredicate(1));
                            if (!hasDotSegment) {
                                // The two scripts are served from strings held by the reader,
                                // encoded as UTF-8, not from files.
                                if (path.equals(basePath + "bootstrap.js")) {
                                    String readerScript = reader.readerScript;
                                    return WebReader.createResponse("text/javascript", new ByteArrayInputStream(readerScript.getBytes(StandardCharsets.UTF_8)));
                                }

                                // When bookScript is null, book.js is not answered here. The last
                                // branch below reads it from site plus its path instead.
                                if (path.equals(basePath + "book.js") && bookScript != null) {
                                    return WebReader.createResponse("text/javascript", new ByteArrayInputStream(bookScript.getBytes(StandardCharsets.UTF_8)));
                                }

                                String assetsPath;
                                if (path.equals(basePath + "index.html")) {
                                    // The page comes from the beginner folder whenever a book
                                    // script exists, and otherwise from the folder named by
                                    // material. For example, material value with no book script
                                    // maps to site/learning-v111/value/index.html.
                                    assetsPath = "site/learning-v111/" + (bookScript != null ? "beginner" : material) + "/index.html";
                                } else if (!path.equals(basePath + "book.js") && !path.matches("/learning-v111/(reader\\.(js|css)|calculators\\.js)")) {
                                    // Figures are served only for their own material: value may
                                    // read the escaped image folder under basePath, beginner may
                                    // read /learning-v80/beginner/figs_raw/, and technical may
                                    // read one file name under /native-figures/stock-codex-v19/.
                                    if ("value".equals(material) && path.startsWith(basePath + "\u539f\u4e66\u56fe\u7247/")) {
                                        assetsPath = "site" + path;
                                    } else if ("beginner".equals(material) && path.startsWith("/learning-v80/beginner/figs_raw/")) {
                                        assetsPath = "site" + path;
                                    } else if ("technical".equals(material) && path.matches("/native-figures/stock-codex-v19/[A-Za-z0-9_.-]+")) {
                                        // substring(16) drops the 16-character /native-figures/
                                        // prefix, so /native-figures/stock-codex-v19/a.png becomes
                                        // flutter_assets/assets/native/stock-codex-v19/a.png. The
                                        // pattern allows no further slash in the name.
                                        assetsPath = "flutter_assets/assets/native/" + path.substring(16);
                                    } else {
                                        // Any other path under a reading URI ends as not found,
                                        // including another material's figures.
                                        assetsPath = null;
                                    }
                                } else {
                                    assetsPath = "site" + path;
                                }

                                if (assetsPath == null) {
                                    return WebReader.notFoundResponse();
                                } else {
                                    try {
                                        // The type comes from the text after the request path's
                                        // last dot. With no dot, lastIndexOf gives -1, so the
                                        // whole path is taken and falls to text/plain. Example:
                                        // /x/Fig.PNG gives png and so image/png.
                                        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                                        String mimeType;

                                        switch (extension) {
                                            case "js":
                                                mimeType = "text/javascript";
                                                break;
                                            case "css":
                                                mimeType = "text/css";
                                                break;
                                            case "jpg":
                                            case "jpeg":
                                                mimeType = "image/jpeg";
                                                break;
                                            case "png":
                                                mimeType = "image/png";
                                                break;
                                            case "html":
                                                mimeType = "text/html";
                                                break;
                                            case "webp":
                                                mimeType = "image/webp";
                                                break;
                                            default:
                                                mimeType = "text/plain";
                                                break;
                                        }

                                        Context context = reader.context;
                                        // An installed content pack takes precedence. The APK's
                                        // bundled asset is opened only when the pack has no stream
                                        // for this asset path.
                                        InputStream input = ContentPacks.openInstalledAsset(context, assetsPath);
                                        if (input == null) {
                                            input = context.getAssets().open(assetsPath);
                                        }

                                        return WebReader.createResponse(mimeType, input);
                                    } catch (IOException e) {
                                        return WebReader.notFoundResponse();
                                    }
                                }
                            }
                        }
                    }

                    return WebReader.notFoundResponse();
                } else {
                    return WebReader.notFoundResponse();
                }
            default:
                return super.shouldInterceptRequest(webView, request);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (this.mode) {
            case 0:
                Uri uri = Uri.parse(url);
                // This overload has no frame or gesture data, so the URI is treated as a
                // main-frame load without a gesture. An https link is therefore consumed without
                // opening outside the app.
                return handleUri(uri, true, false);

            default:
                WebSession session = ((WebPageOwner) this.delegate).session;
                synchronized (session) {
                    // An empty URL leaves the synchronized block and returns super's result.
                    if (TextUtils.isEmpty(url)) {
                        break;
                    }

                    Activity activity = session.activity;
                    // With no activity nothing can be opened, so the navigation is just consumed.
                    if (activity == null) {
                        return true;
                    }

                    // handleSpecialUrl is tried first. Only URLs it does not handle reach the
                    // checks below, which run in order: bridge calls, the quit URL, other schemes,
                    // then http or https.
                    boolean handled = StringUtils.handleSpecialUrl(activity, url, session.tracker);
                    if (!handled) {
                        if (url.startsWith("alipayjsbridge://")) {
                            // substring(17) removes the 17-character scheme prefix tested just
                            // above, leaving only the call text for handleBridgeCall.
                            session.handleBridgeCall(url.substring(17));
                        } else if (TextUtils.equals(url, "sdklite://h5quit")) {
                            session.quit(false);
                        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            // Any other scheme goes to the system as a VIEW intent. Any Throwable,
                            // such as no matching activity, is logged under biz with the
                            // exception's simple class name as the tag when a tracker exists, and
                            // the navigation is still consumed.
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                activity.startActivity(intent);
                            } catch (Throwable e) {
                                Tracker tracker = session.tracker;
                                if (tracker != null) {
                                    ErrorLogger logger = tracker.logger;
                                    String tag = e.getClass().getSimpleName();
                                    String message = ErrorLogger.describe(e);
                                    logger.record("biz", tag, message);
                                }
                            }
                        } else {
                            // Web URLs are loaded through the session bridge, not by the WebView
                            // directly, so true is returned to stop the WebView's own load.
                            session.bridge.loadUrl(url);
                        }
                    }

                    return true;
                }
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        switch (this.mode) {
            case 0:
                // Frame and gesture flags come from the request, so within this class only this
                // overload can let a tapped https link open outside the WebView.
                return handleUri(request.getUrl(), request.isForMainFrame(), request.hasGesture());
            default:
                // super's default passes the URL string to the overload above, where the web-page
                // rules apply.
                return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                LocalWebPayFiles localWebPayFiles = ResourceStore.files;
                WebResourceResponse response = null;
                if (localWebPayFiles.isEnabled()) {
                    String dir;
                    if (localWebPayFiles.isEnabled()) {
                        String path = url;
                        if (!TextUtils.isEmpty(url)) {
                            int queryStart = url.indexOf('?');
                            if (queryStart != -1) {
                                path = url.substring(0, queryStart);
                            }
                        }

                        if (!TextUtils.isEmpty(localWebPayFiles.map.get(path))) {
                            // A mapped name n yields dir + / + n. An unmapped or empty entry
                            // leaves the path empty, so no file is tried.
                            dir = localWebPayFiles.dir + "/" + localWebPayFiles.map.get(path);
                        } else {
                            CrashReporter.log("LocalWebPayManager", "getLocalFilePath get null, url\uff1a" + url);
                            dir = "";
                        }
                    } else {
                        dir = "";
                    }

                    CrashReporter.log("LocalWebPayManager", "getLocalFilePath result:" + dir);
                    if (!TextUtils.isEmpty(dir)) {
                        File file = new File(dir);
                        if (file.exists()) {
                            try {
                                FileInputStream inputStream = new FileInputStream(file);
                                // The MIME type comes from the file's extension through
                                // MimeTypeMap. The wildcard Access-Control-Allow-Origin header
                                // lets pages from any origin read the response.
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(dir.substring(dir.lastIndexOf(".") + 1));
                                HashMap<String, String> headers = new HashMap<>();
                                headers.put("Access-Control-Allow-Origin", "*");
                                response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                                response.setResponseHeaders(headers);
                            } catch (Throwable e) {
                                // Any failure while opening the file is logged and leaves response
                                // null.
                                CrashReporter.logThrowable(e);
                            }
                        }
                    }

                    if (response != null) {
                        CrashReporter.log("mspl", "shouldInterceptRequest return not null, url=" + url);
                    }
                }

                // A null response lets the WebView fetch the URL normally. This happens when local
                // files are disabled, unmapped or missing.
                return response;
            default:
                return super.shouldInterceptRequest(webView, url);
        }
    }
}

/*
 * Builds a WebView-based book reader from an argument map and validates the material and book
 * before any view exists. A published book comes from caller-supplied JSON and becomes a script
 * that assigns it to a window global. A built-in material must match the GUIDES table and gets a
 * fixed chapter count. The start chapter and dark flag become a second script, and a locked-down
 * WebView then loads the material's index page.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class WebReader implements ReaderHost {
    public final ReadingGuideHandler owner;
    public final Context context;
    public final String material;
    public final String bookId;
    public final int chapterCount;
    public final String bookScript;
    public final String basePath;
    public final String readerScript;
    public final MessageChannel eventChannel;
    public final WebView webView;
    public boolean destroyed;

    public WebReader(ReadingGuideHandler owner, Context context, int id, Map arguments) {
        this.owner = owner;
        this.context = context;
        this.material = String.valueOf(arguments.get("material"));
        this.bookId = String.valueOf(arguments.get("bookId"));
        int chapters;
        String script = null;

        if ("published".equals(this.material)) {
            try {
                String json = String.valueOf(arguments.get("bookJSON"));
                // These limits are checked before parsing: JSON text of at most 1,500,000 chars,
                // and a bookId of 4 to 64 letters, digits, underscores or hyphens.
                if (json.length() > 1_500_000 || !this.bookId.matches("[A-Za-z0-9_-]{4,64}")) {
                    throw new IllegalArgumentException();
                }
                JSONObject book = new JSONObject(json);
                chapters = book.getJSONArray("cards").length();
                // The book must declare schema 1, repeat the same bookId, and hold 1 to 60 cards;
                // the card count becomes chapterCount.
                if (book.getInt("schema") != 1 || !this.bookId.equals(book.getString("id")) || chapters < 1 || chapters > 60) {
                    throw new IllegalArgumentException();
                }

                script = "window.MEOW_BOOK=" + book.toString().replace("<", "\\u003c") + ";";
            } catch (Exception e) {
                AppLog.info("Invalid published content");
                throw null;
            }
        } else {
            // A built-in material must map to exactly this bookId in GUIDES. Chapter counts are
            // fixed per material, and any other material gets 68.
            if (!this.bookId.equals(ReadingGuideHandler.GUIDES.get(this.material))) {
                AppLog.info("Unknown material");
                throw null;
            }
            if ("technical".equals(this.material)) {
                chapters = 28;
            } else if ("beginner".equals(this.material)) {
                chapters = 63;
            } else {
                chapters = 68;
            }
        }

        this.chapterCount = chapters;
        this.bookScript = script;
        this.basePath = "/learning-v111/" + this.material + "/";

        Object chapterValue = arguments.get("chapter");
        int chapter = !(chapterValue instanceof Number) ? 0 : ((Number)chapterValue).intValue();
        // Clamped to 0..chapterCount-1: with 28 chapters, 40 becomes 27 and -3 becomes 0; a
        // missing or non-numeric value starts at 0.
        chapter = Math.max(0, Math.min(this.chapterCount - 1, chapter));
        // Only an actual Boolean true turns on dark mode; the string "true" does not.
        boolean dark = Boolean.TRUE.equals(arguments.get("dark"));
        this.readerScript = "window.MEOW_READER={native:true,chapter:" + chapter + ",dark:" + dark + "};";
        // Each reader id gets its own channel name, so events from several readers stay apart.
        this.eventChannel = new MessageChannel(owner.messenger, "meow/reading/" + id);

        this.webView = new WebView(this.context);
        WebSettings settings = this.webView.getSettings();
        // JavaScript stays on for the reader page, while DOM storage, file and content access,
        // geolocation, mixed content and extra windows are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        this.webView.setWebChromeClient(new ReaderChromeClient(0));
        this.webView.setWebViewClient(new BookWebViewClient(0, this));
        this.webView.loadUrl("https://reading.meow.invalid" + this.basePath + "index.html");
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public void destroy() {
        // The flag makes repeated calls do nothing, and the clients are detached before the view
        // is destroyed.
        if (!this.destroyed) {
            this.destroyed = true;
            this.webView.stopLoading();
            this.webView.setWebViewClient(null);
            this.webView.setWebChromeClient(null);
            this.webView.destroy();
        }
    }

    public static WebResourceResponse notFoundResponse() {
        return new WebResourceResponse("text/plain", "UTF-8", 404, "Not found", Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
    }

    public static WebResourceResponse createResponse(String mimeType, InputStream body) {
        // Map.ofEntries gives an immutable map; the headers forbid MIME sniffing and caching of
        // the served content.
        Map headers = Map.ofEntries(
                Map.entry("X-Content-Type-Options", "nosniff"),
                Map.entry("Cache-Control", "no-store")
        );
        return new WebResourceResponse(mimeType, "UTF-8", 200, "OK", headers, body);
    }

}

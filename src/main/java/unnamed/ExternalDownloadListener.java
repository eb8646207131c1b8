/*
 * Answers each WebView download request by handing the URL to whatever activity handles a VIEW
 * intent, instead of downloading it here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class ExternalDownloadListener implements DownloadListener {

    public final Context context;

    public ExternalDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent,
                                      String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // The new-task flag is required when the stored context is not an activity; any
            // failure, such as no activity to handle the URL, is dropped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Throwable ignored) {}
    }
}

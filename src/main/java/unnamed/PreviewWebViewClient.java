package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public final class PreviewWebViewClient extends WebViewClient {
    public final WebViewHolder holder;
    public final Context context;

    public PreviewWebViewClient(WebViewHolder webViewHolder, Context context) {
        this.holder = webViewHolder;
        this.context = context;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (NativeWebBridge.isAppAssetUrl(Uri.parse(url))) {
            webView.evaluateJavascript("(function(){if(window.__meowLinkAdapter)return;window.__meowLinkAdapter=true;document.addEventListener('click',function(e){if(!e.isTrusted)return;var a=e.target.closest&&e.target.closest('a[href]');if(a&&a.protocol==='https:'&&a.hostname!=='appassets.androidplatform.net'&&a.target==='_blank')a.target='_self';},true);})()", null);
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        WebViewHolder webViewHolder = this.holder;
        webViewHolder.nativeImpl.activity.runOnUiThread(new TaskRunnable(4, this));
        webViewHolder.destroy();
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String scheme = webResourceRequest.getUrl().getScheme();
        if (!"data".equals(scheme) && !"blob".equals(scheme)) {
            WebViewHolder webViewHolder = this.holder;
            NativeWebBridge nativeImpl = webViewHolder.nativeImpl;
            boolean isApiRequest = true;
            if (nativeImpl.service != null) {
                ServiceEndpoint service = nativeImpl.service;
                String method = webResourceRequest.getMethod();
                String url = webResourceRequest.getUrl().toString();
                String pathPrefix = service.pathPrefix;
                try {
                    URI uri = new URI(url);
                    int port = uri.getPort() == -1 ? 443 : uri.getPort();
                    if ("https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null && service.host.equalsIgnoreCase(uri.getHost()) && service.port == port && uri.getRawUserInfo() == null && uri.getRawFragment() == null && !ServiceEndpoint.isUnsafePath(uri.getPath()) && uri.getPath() != null && !uri.getRawPath().contains("%") && uri.getPath().startsWith(pathPrefix)) {
                        String relativePath = uri.getPath().substring(pathPrefix.length());
                        if ("GET".equals(method)) {
                            return null;
                        }
                        boolean isAuthMe = relativePath.equals("auth/me");
                        boolean isWriteEndpoint = isAuthMe || relativePath.equals("auth/password") || relativePath.equals("auth/login") || relativePath.equals("auth/register") || relativePath.equals("auth/logout") || relativePath.equals("auth/account/delete") || relativePath.equals("sync/documents") || relativePath.matches("auth/(sms/(request|login)|wechat/(challenge|login))") || relativePath.equals("account-state") || relativePath.matches("membership/(orders|apple|training-permits|benefit-permits|check-in(-v24)?|messages/[A-Za-z0-9_-]{1,96}/claim)") || relativePath.matches("rooms/(create|join|ready|start|action|leave|rematch|tournaments-join)");
                        boolean isReadEndpoint = relativePath.equals("auth/options") || relativePath.equals("account-state") || relativePath.matches("membership/(catalog|status|messages|check-in-v24|orders(/(?:(?:pay|wxp)_?)?[0-9a-f]{32})?)") || relativePath.matches("rooms/(health|state|events|tournaments-list)") || relativePath.matches("learning/(catalog|items/[A-Za-z0-9_-]{4,64})");
                        boolean isSyncEndpoint = relativePath.equals("sync/documents") || relativePath.matches("sync/documents/[A-Za-z0-9_.:-]{1,80}");
                        boolean isMarketEndpoint = relativePath.matches("market(/status)?|history|quote|minutes");
                        if ("POST".equals(method) && isWriteEndpoint && uri.getRawQuery() == null) {
                            return null;
                        }
                        if ("OPTIONS".equals(method) && (isWriteEndpoint || isReadEndpoint || relativePath.equals("auth/me") || isSyncEndpoint || isMarketEndpoint)) {
                            if (uri.getRawQuery() == null || relativePath.equals("sync/documents") && ServiceEndpoint.isAllowedSyncQuery(uri.getRawQuery())) {
                                return null;
                            }
                            if (isMarketEndpoint && uri.getRawQuery().length() <= 800 && uri.getRawQuery().matches("[A-Za-z0-9_.:%=&-]*")) {
                                return null;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            ApiRoutePolicy roomService = webViewHolder.nativeImpl.roomService;
            if (roomService != null) {
                String apiMethod = webResourceRequest.getMethod();
                String apiUrl = webResourceRequest.getUrl().toString();
                List postPaths = ApiRoutePolicy.allowedPostPaths;
                List getPaths = ApiRoutePolicy.allowedGetPaths;
                String basePath = roomService.basePath;
                try {
                    URI apiUri = new URI(apiUrl);
                    int apiPort = apiUri.getPort() >= 0 ? apiUri.getPort() : 443;
                    if (!"https".equalsIgnoreCase(apiUri.getScheme()) || apiUri.getHost() == null || !roomService.host.equalsIgnoreCase(apiUri.getHost()) || roomService.port != apiPort || apiUri.getUserInfo() != null || apiUri.getFragment() != null || ApiRoutePolicy.isUnsafePath(apiUri.getPath()) || !apiUri.getPath().startsWith(basePath)) {
                        isApiRequest = false;
                    }
                    if (isApiRequest) {
                        String apiPath = apiUri.getPath().substring(basePath.length());
                        if (!"GET".equals(apiMethod) || !getPaths.contains(apiPath)) {
                            if ("POST".equals(apiMethod) && postPaths.contains(apiPath)) {
                                return null;
                            }
                            if ("OPTIONS".equals(apiMethod)) {
                                if (getPaths.contains(apiPath)) {
                                    return null;
                                }
                                if (postPaths.contains(apiPath)) {
                                    return null;
                                }
                            }
                        } else {
                            return null;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            if (NativeWebBridge.isAppAssetUrl(webResourceRequest.getUrl())) {
                if (!webResourceRequest.getMethod().equals("GET")) {
                    return NativeWebBridge.textResponse(403, "Blocked");
                }
                String path = webResourceRequest.getUrl().getPath();
                if (path == null || !path.startsWith("/assets/")) {
                    return NativeWebBridge.textResponse(404, "Offline preview");
                }
                String assetName = path.substring(8);
                if (assetName.isEmpty()) {
                    assetName = "index.html";
                }
                if (assetName.contains("\\") || assetName.startsWith("/") || assetName.contains("\u0000")) {
                    return NativeWebBridge.textResponse(403, "Blocked");
                }
                for (String segment : assetName.split("/")) {
                    if (segment.equals("..") || segment.equals(".")) {
                        return NativeWebBridge.textResponse(403, "Blocked");
                    }
                }
                try {
                    String assetPath = (String) webViewHolder.nativeImpl.nativeAssets.getOrDefault(assetName, "site/".concat(assetName));
                    InputStream inputStream;
                    try {
                        inputStream = this.context.getAssets().open(assetPath);
                    } catch (IOException openError) {
                        BufferedInputStream packStream = ContentPacks.openInstalledAsset(this.context, assetPath);
                        if (packStream == null) {
                            throw openError;
                        }
                        inputStream = packStream;
                    }
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    bufferedInputStream.mark(16);
                    byte[] header = new byte[12];
                    int headerLength = bufferedInputStream.read(header);
                    bufferedInputStream.reset();
                    String mimeType = NativeWebBridge.mimeTypeFor(assetName);
                    if (headerLength == 12 && new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF") && new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WEBP")) {
                        mimeType = "image/webp";
                    }
                    HashMap map = new HashMap();
                    map.put("Cache-Control", "no-store");
                    map.put("X-Content-Type-Options", "nosniff");
                    return new WebResourceResponse(mimeType, "UTF-8", 200, "OK", map, bufferedInputStream);
                } catch (Exception ignored) {
                    return NativeWebBridge.textResponse(404, "Not bundled");
                }
            }
            return NativeWebBridge.textResponse(403, "Blocked");
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        if (NativeWebBridge.isAppAssetUrl(webResourceRequest.getUrl())) {
            return false;
        }
        if (webResourceRequest.isForMainFrame() && webResourceRequest.hasGesture() && "https".equals(webResourceRequest.getUrl().getScheme()) && webResourceRequest.getUrl().getHost() != null && !webResourceRequest.getUrl().getEncodedAuthority().contains("@")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", webResourceRequest.getUrl());
                intent.addCategory("android.intent.category.BROWSABLE");
                this.holder.nativeImpl.activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ignored) {
                webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('meow:external-link-unavailable'));", null);
                return true;
            }
        }
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return !NativeWebBridge.isAppAssetUrl(Uri.parse(url));
    }
}

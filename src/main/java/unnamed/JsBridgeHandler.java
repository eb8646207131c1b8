/*
 * Routes each named bridge call to the activity's native features and answers through the supplied
 * MethodResult, either directly or by handing it to a thread, executor, handler runnable or
 * web-surface object. Three calls (consent query, consent change and pack root) are answered
 * before the gate on activity.privacyAccepted. Every other method gets privacy_required until
 * consent is both stored and current. Accepting consent starts the activity's services with the
 * shared bridge, while refusing it releases the web view, speech, podcast, audio and payment
 * objects. Payments and WeChat authorization use atomic pending slots so only one request of each
 * kind is in flight, and each posts a 240-second runnable once the request is sent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Handles the bridge method calls from the UI and dispatches them to the activity's native
 * features. Apart from the consent calls and the pack root, every call requires privacy consent.
 */
public final class JsBridgeHandler implements MethodCallHandler {

  /**
   * Holds all the native state this handler reads and changes; the consent branches null several
   * of its fields, and later branches reach services only through it.
   */
  public final MainActivity activity;
  // Handed to the activity when its services are started after consent is granted.
  public final BinaryChannel bridge;

  public JsBridgeHandler(MainActivity activity, BinaryChannel bridge) {
    this.activity = activity;
    this.bridge = bridge;
  }

  /**
   * Branches are tested in order by string equality on call.method and each ends in return, so a
   * call matches at most one branch. Only an unmatched name reaches notImplemented.
   */
  @Override
  public void handle(MethodCall call, final MethodResult result) {
    // Consent calls are handled before the consent check below.
    if (call.method.equals("privacyConsent")) {
      // The flag is overwritten either way, so a query with a different version string sets it to
      // false for this process even when preferences hold an acceptance.
      activity.privacyAccepted =
          "2026-11-11".equals(call.argument("version"))
              && MainActivity.hasPrivacyConsent(activity);
      if (activity.privacyAccepted) activity.startServices(bridge);
      result.success(activity.privacyAccepted);
      return;
    }
    if (call.method.equals("setPrivacyConsent")) {
      // Any other version is refused before anything is written, so the stored value is always
      // either the current version or an empty string.
      if (!"2026-11-11".equals(call.argument("version"))) {
        result.error("privacy_version", "协议版本无效", null);
        return;
      }
      boolean accepted = Boolean.TRUE.equals(call.argument("accepted"));
      // commit() writes synchronously and reports success, so a storage failure is answered before
      // the in-memory flag changes. Refusal stores an empty string rather than removing the key.
      boolean saved =
          activity
              .getSharedPreferences("meow_privacy", Context.MODE_PRIVATE)
              .edit()
              .putString("accepted_version", accepted ? "2026-11-11" : "")
              .commit();
      if (!saved) {
        result.error("privacy_storage", "隐私选择未能保存", null);
        return;
      }
      // The flag changes only after a successful write, which keeps memory and storage in
      // agreement.
      activity.privacyAccepted = accepted;
      if (accepted) activity.startServices(bridge);
      else {
        // Refusing consent tears down the WebView, background tasks, players and payment
        // connections created after an earlier acceptance.
        NativeWebBridge host = activity.webSurface;
        if (host != null) {
          // The holder is destroyed and then nulled, so later branches that test webViewHolder for
          // null see no surface.
          if (host.webViewHolder != null) {
            host.webViewHolder.destroy();
            host.webViewHolder = null;
          }
          host.roomService = null;
          host.service = null;
        }
        if (activity.ttsEngine != null) {
          // stopped is set and queued handler callbacks are removed before shutdown, so nothing
          // already posted on the engine's handler runs against the shut-down engine.
          activity.ttsEngine.stopped = true;
          activity.ttsEngine.stop();
          activity.ttsEngine.handler.removeCallbacksAndMessages(null);
          activity.ttsEngine.shutdown();
          activity.ttsEngine = null;
        }
        if (activity.podcastPlayer != null) {
          // Podcast fields are reset to the same idle values podcastStop uses, and then released
          // is set and the reference dropped.
          activity.podcastPlayer.release();
          activity.podcastPlayer.position = 0;
          activity.podcastPlayer.currentId = "";
          activity.podcastPlayer.state = "idle";
          activity.podcastPlayer.errorMessage = "";
          activity.podcastPlayer.ambientAudio.setPaused(false);
          activity.podcastPlayer.abandonFocus();
          activity.podcastPlayer.released = true;
          activity.podcastPlayer = null;
        }
        if (activity.appAudio != null) {
          activity.appAudio.release();
          activity.appAudio = null;
        }
        if (activity.alipayPayer != null) {
          activity.alipayPayer.close();
          activity.alipayPayer = null;
        }
        if (activity.weChatAuth != null) {
          activity.weChatAuth.close();
          activity.weChatAuth = null;
        }
        if (activity.weChatPayer != null) {
          activity.weChatPayer.close();
          activity.weChatPayer = null;
        }
      }
      result.success(null);
      return;
    }
    if (call.method.equals("packRoot")) {
      // Returns the absolute path of meow-packs inside the app's private files directory; building
      // the File object does not create the directory.
      result.success(new File(activity.getFilesDir(), "meow-packs").getAbsolutePath());
      return;
    }
    if (!activity.privacyAccepted) {
      result.error("privacy_required", "请先主动同意隐私政策与用户协议", null);
      return;
    }
    if (call.method.equals("vipBenefitsSeenRead")
        || call.method.equals("vipBenefitsSeenWrite")) {
      String account = call.argument("account");
      // The account must be 1 to 600 characters from letters, digits and _.:@%/+-. For example
      // user@mail passes, while an empty string or a string containing a space is rejected before
      // any preference is touched.
      if (account == null || !account.matches("[A-Za-z0-9_.:@%/+-]{1,600}")) {
        result.error("invalid_account", "账号标识无效", null);
        return;
      }
      // The account string is itself the preference key, so each account keeps one stored day. A
      // read returns an empty string when nothing has been written.
      SharedPreferences benefitsPrefs =
          activity.getSharedPreferences("meow_vip_benefits_v126", Context.MODE_PRIVATE);
      if (call.method.equals("vipBenefitsSeenRead")) {
        result.success(benefitsPrefs.getString(account, ""));
        return;
      }
      String day = call.argument("day");
      // A malformed day is answered with false rather than an error. The pattern checks only the
      // shape, so 9999-99-99 passes, and commit() runs only when both checks succeed.
      result.success(
          day != null
              && day.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")
              && benefitsPrefs.edit().putString(account, day).commit());
      return;
    }
    if (call.method.equals("workbookRead")) {
      WorkbookStore store = activity.workbookStore;
      String account = call.argument("account");
      String category = call.argument("category");
      String stored;
      // Reads lock the same store object as workbookWrite, so a read never overlaps a write. A
      // missing entry reads as {}.
      synchronized (store) {
        stored =
            ((SharedPreferences) store.prefs)
                .getString(WorkbookStore.key(account, category), "{}");
      }
      result.success(stored);
      return;
    }
    if (call.method.equals("workbookWrite")) {
      WorkbookStore store = activity.workbookStore;
      String account = call.argument("account");
      String category = call.argument("category");
      String data = call.argument("data");
      boolean written = false;
      synchronized (store) {
        // The account is limited to 1 to 120 characters from letters, digits and _.:@-, the
        // category must be one of six fixed names, and data may be at most 262144 characters.
        // Failing any check leaves written false.
        if (account != null
            && account.matches("[A-Za-z0-9_.:@-]{1,120}")
            && ("monster".equals(category)
                || "limit".equals(category)
                || "leader".equals(category)
                || "st".equals(category)
                || "bottom".equals(category)
                || "top".equals(category))
            && data != null
            && data.length() <= 262144) {
          try {
            // data must parse as a JSON object with at most 120 top-level keys. What gets stored
            // is the re-serialized object, not the caller's exact text, and parse failures are
            // answered as false.
            JSONObject workbook = new JSONObject(data);
            if (workbook.length() <= 120) {
              written =
                  ((SharedPreferences) store.prefs)
                      .edit()
                      .putString(WorkbookStore.key(account, category), workbook.toString())
                      .commit();
            }
          } catch (Exception ignored) {
          }
        }
      }
      result.success(written);
      return;
    }
    if (call.method.equals("packNetwork")) {
      // The value starts as unknown, so an exception from the connectivity service answers
      // unknown. No network or an unconnected one gives none, Wi-Fi gives wifi, and every other
      // connected type is reported as mobile.
      String networkKind = "unknown";
      try {
        ConnectivityManager connectivityManager =
            (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork =
            connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) networkKind = "none";
        else
          networkKind =
              activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
      } catch (Exception ignored) {
      }
      result.success(networkKind);
      return;
    }
    if (call.method.equals("packState")) {
      String packId = call.argument("pack");
      // Only ids listed in ContentPacks.PACK_IDS are accepted.
      if (packId == null || !Arrays.asList(ContentPacks.PACK_IDS).contains(packId)) {
        result.error("invalid_pack", "资源名称无效", null);
        return;
      }
      // The check runs on a new thread with mode argument 0, and that thread receives result; this
      // branch does not answer it itself.
      new Thread(
              new DispatchTask(activity, packId, result, 0),
              "meow-pack-state")
          .start();
      return;
    }
    if (call.method.equals("ensurePack")) {
      // Runs off the main thread.
      String packId = call.argument("pack");
      // The thread name carries the pack id, and the same runnable class is used here with mode
      // argument 1.
      new Thread(
              new DispatchTask(activity, packId, result, 1),
              "meow-pack-" + packId)
          .start();
      return;
    }
    if (call.method.equals("appBuildInfo")) {
      try {
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // getLongVersionCode exists from API 28 (P); older devices fall back to the int
        // versionCode field.
        long buildNumber =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? packageInfo.getLongVersionCode()
                : packageInfo.versionCode;
        result.success(
            AppInfoFactory.buildInfo(buildNumber, packageInfo.versionName, Arrays.asList(Build.SUPPORTED_ABIS)));
      } catch (Exception e) {
        // Any failure, including the package entry not being found, becomes a build_info error.
        result.error("build_info", "无法读取当前版本", null);
      }
      return;
    }
    if (call.method.equals("appUpdateOpen")) {
      // matches() requires the whole string to fit the pattern. For example
      // meow-1.4.0-build88-arm64-v8a.apk on the expected host passes, while an http URL, an added
      // query string or another ABI suffix is rejected.
      String url = call.argument("url");
      // Only versioned APK paths on the HTTPS download host are accepted.
      if (url == null || !url.matches("https://downloads\\.example/downloads/android/meow-[0-9.]+-build[0-9]+-(arm64-v8a|armeabi-v7a|x86_64)\\.apk")) {
        result.error("update_url", "下载地址无效", null);
        return;
      }
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE restricts the targets to activities that accept browser links. When
        // none exists, the caller is told to copy the link instead.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(intent);
        result.success(null);
      } catch (ActivityNotFoundException e) {
        result.error("browser_missing", "请复制链接到浏览器下载", null);
      }
      return;
    }

    if (call.method.equals("openAppPermissionSettings")) {
      // The package: URI selects this app's page in the system application details settings.
      activity.startActivity(
          new Intent(
              Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.parse("package:" + activity.getPackageName())));
      result.success(null);
      return;
    }

    if (call.method.equals("wechatAuth")) {
      WeChatAuthSession auth = activity.weChatAuth;
      String appId = call.argument("appId");
      String state = call.argument("state");
      // pendingSession is reached through the class, so one slot is shared across the process and
      // at most one authorization can be pending.
      AtomicReference pending = WeChatAuthSession.pendingSession;
      MainActivity authActivity = auth.activity;
      // The appId must equal the configured id, and the state must be 16 to 80 characters from
      // letters, digits, _ and -. The state travels with the request and is also kept in
      // AuthPending.
      if (!"YOUR_WECHAT_APP_ID".equals(appId)
          || state == null
          || !state.matches("[A-Za-z0-9_-]{16,80}")) {
        result.error("wechat_state_invalid", "微信授权状态无效，请重试", null);
        return;
      }
      if (auth.api == null) {
        // The API object is created and registered on first use and then reused by later calls.
        auth.api = WXAPIFactory.createWXAPI(authActivity, "YOUR_WECHAT_APP_ID", true);
        auth.api.registerApp("YOUR_WECHAT_APP_ID");
      }
      if (!auth.api.isWXAppInstalled()) {
        result.error("wechat_not_installed", "请先安装微信客户端", null);
        return;
      }
      AuthPending request = new AuthPending(authActivity, result, state);
      // compareAndSet from null claims the slot. A call made while another is pending gets
      // wechat_busy immediately.
      if (!pending.compareAndSet(null, request)) {
        result.error("wechat_busy", "已有微信授权正在进行", null);
        return;
      }
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = state;
      // An exception from sendReq is treated the same as a false return.
      boolean sent = false;
      try {
        sent = auth.api.sendReq(req);
      } catch (RuntimeException ignored) {
      }
      if (!sent) {
        // Only report the failure if no callback has already taken the request.
        if (pending.compareAndSet(request, null)) {
          result.error("wechat_unavailable", "暂时无法唤起微信授权，请重试", null);
        }
        return;
      }
      // After a successful send, a CallbackTask with argument 7 is scheduled 240 seconds later
      // on the auth handler; this branch leaves result unanswered.
      auth.mainHandler.postDelayed(new CallbackTask(request, result, 7), 240_000L);
      return;
    }

    if (call.method.equals("alipayPay")) {
      AlipayPayer payer = activity.alipayPayer;
      String orderString = call.argument("orderString");
      // Every validation failure breaks out of this labeled block to the single
      // invalid_payment_order error after it. Only a fully valid order reaches the return inside
      // the block.
      validOrder:
      {
        // The order string must be between 80 and 32768 characters long.
        if (orderString == null || orderString.length() < 80 || orderString.length() > 32768) {
          break validOrder;
        }
        try {
          HashMap<String, String> fields = new HashMap<>();
          // The order is split on & into key=value pairs, and both sides of each pair are
          // URL-decoded as UTF-8. A pair with no = or a leading = rejects the whole order: for
          // example =x gives separator 0, which fails the check.
          for (String pair : orderString.split("&")) {
            int separator = pair.indexOf('=');
            if (separator < 1) break validOrder;
            String key = URLDecoder.decode(pair.substring(0, separator), "UTF-8");
            // Duplicate keys are rejected.
            if (fields.put(key, URLDecoder.decode(pair.substring(separator + 1), "UTF-8")) != null) {
              break validOrder;
            }
          }
          // The decoded fields must carry the configured app id, the alipay.trade.app.pay method,
          // RSA2 as sign_type, a sign of 100 to 1024 base64 characters and a biz_content longer
          // than 20 characters. Missing keys fail these checks.
          if (!"YOUR_ALIPAY_APP_ID".equals(fields.get("app_id"))
              || !"alipay.trade.app.pay".equals(fields.get("method"))
              || !"RSA2".equals(fields.get("sign_type"))
              || !fields.getOrDefault("sign", "").matches("[A-Za-z0-9+/=]{100,1024}")
              || fields.getOrDefault("biz_content", "").length() <= 20) {
            break validOrder;
          }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
          break validOrder;
        }
        // The slot holds the MethodResult itself, and it is claimed before the task starts, so a
        // second payment is refused until the slot returns to null.
        AtomicReference pending = payer.pendingResult;
        if (!pending.compareAndSet(null, result)) {
          result.error("payment_busy", "上一笔支付仍在处理中，请先核对结果。", null);
          return;
        }
        PayTask task = new PayTask(payer.activity);
        // PayTask is built on the calling thread and run on payer.executor. The runnable receives
        // the raw orderString, not the decoded fields.
        payer.executor.execute(new AlipayPayRunnable(payer, task, orderString, result));
        return;
      }
      result.error("invalid_payment_order", "支付订单未通过检查，请重新获取。", null);
      return;
    }

    if (call.method.equals("wechatPay")) {
      WeChatPayer payer = activity.weChatPayer;
      String appId = call.argument("appId");
      String partnerId = call.argument("partnerId");
      String prepayId = call.argument("prepayId");
      String nonceStr = call.argument("nonceStr");
      String timeStamp = call.argument("timeStamp");
      String packageValue = call.argument("package");
      String sign = call.argument("sign");
      Handler handler = payer.handler;
      MainActivity payActivity = payer.activity;
      // This is a class-level slot like the one WeChat authorization uses, so it is shared by
      // every payer instance.
      AtomicReference pending = WeChatPayer.pendingRequest;
      // partnerId must be 8 to 15 digits, prepayId must start with wx, nonceStr must be 16 to 64
      // alphanumerics, timeStamp must be 9 to 11 digits, package must be exactly Sign=WXPay, and
      // sign must be 100 to 1024 base64 characters.
      if (!"YOUR_WECHAT_APP_ID".equals(appId)
          || partnerId == null
          || !partnerId.matches("[0-9]{8,15}")
          || prepayId == null
          || !prepayId.matches("wx[A-Za-z0-9]{8,64}")
          || nonceStr == null
          || !nonceStr.matches("[A-Za-z0-9]{16,64}")
          || timeStamp == null
          || !timeStamp.matches("[0-9]{9,11}")
          || !"Sign=WXPay".equals(packageValue)
          || sign == null
          || !sign.matches("[A-Za-z0-9+/=]{100,1024}")) {
        result.error("invalid_payment_order", "支付订单未通过检查，请重新获取。", null);
        return;
      }
      PendingPayment request = new PendingPayment(payActivity, result, handler);
      // The slot is claimed before the API is touched, so every later failure path releases it
      // before answering.
      if (!pending.compareAndSet(null, request)) {
        result.error("payment_busy", "上一笔支付仍在处理中，请先核对结果。", null);
        return;
      }
      boolean installed;
      try {
        if (payer.api == null) {
          payer.api = WXAPIFactory.createWXAPI(payActivity, "YOUR_WECHAT_APP_ID", true);
          payer.api.registerApp("YOUR_WECHAT_APP_ID");
        }
        installed = payer.api.isWXAppInstalled();
      } catch (RuntimeException e) {
        // Passing the request as the expected value clears the slot only if it still holds this
        // request.
        pending.compareAndSet(request, null);
        result.error("wechat_unavailable", "暂时无法连接微信客户端，请重试", null);
        return;
      }
      if (!installed) {
        pending.compareAndSet(request, null);
        result.error("wechat_not_installed", "请先安装微信客户端", null);
        return;
      }
      PayReq req = new PayReq();
      req.appId = appId;
      req.partnerId = partnerId;
      req.prepayId = prepayId;
      req.nonceStr = nonceStr;
      req.timeStamp = timeStamp;
      req.packageValue = packageValue;
      req.sign = sign;
      req.signType = "RSA";
      boolean sent = false;
      try {
        sent = payer.api.sendReq(req);
      } catch (RuntimeException ignored) {
      }
      if (!sent) {
        pending.compareAndSet(request, null);
        result.error("wechat_unavailable", "暂时无法唤起微信支付，请重试", null);
        return;
      }
      // The request doubles as the token for postAtTime, so its callbacks can be removed by that
      // token. The deadline is 240 seconds on the uptime clock, which does not advance during deep
      // sleep.
      handler.postAtTime(
          new CallbackTask(request, result, 5), request, SystemClock.uptimeMillis() + 240_000L);
      return;
    }

    if (call.method.equals("back")) {
      WebViewHolder holder = activity.webSurface.webViewHolder;
      if (holder != null && !holder.destroyed) {
        // The page answers whether it consumed back. If MeowNativeApp exists, it decides.
        // Otherwise the script dispatches meow:native-back and returns true when chart focus, an
        // open dialog, a visible tour skip button or a non-home hash is present, and returns false
        // at home.
        holder.webView.evaluateJavascript(
            "(function(){if(window.MeowNativeApp)return window.MeowNativeApp.back();var focused=document.body.classList.contains('mobile-chart-focus');var tour=document.querySelector('.drill-tour-skip');var overlay=!!document.querySelector('dialog[open]')||!!(tour&&tour.getClientRects().length);var home=location.hash===''||location.hash==='#home';if(focused||overlay||!home){window.dispatchEvent(new CustomEvent('meow:native-back'));return true;}return false;})()",
            new JsResultCallback(result));
      } else {
        // Without a live WebView, back is reported as not consumed.
        result.success(false);
      }
      return;
    }
    if (call.method.equals("closeRoomSurface")) {
      NativeWebBridge host = activity.webSurface;
      HashMap<String, MethodResult> pending = host.pendingCallbacks;
      WebViewHolder holder = host.webViewHolder;
      if (holder != null && !holder.destroyed) {
        // The page is asked to close its rooms, and the view is hidden with both zero alpha and
        // INVISIBLE but not destroyed.
        holder.webView.evaluateJavascript("window.MeowFriendRooms&&window.MeowFriendRooms.close();", null);
        host.webViewHolder.webView.setAlpha(0f);
        host.webViewHolder.webView.setVisibility(android.view.View.INVISIBLE);
      }
      // Pending room calls are completed so they are not left waiting after the room closes.
      for (Map.Entry<String, MethodResult> remaining : new ArrayList<>(pending.entrySet())) {
        // Each waiting call gets success carrying an error payload rather than result.error.
        // Iterating a copy keeps the loop independent of map changes made during those callbacks.
        remaining.getValue().success(NativeWebBridge.errorResult("房间已关闭"));
      }
      pending.clear();
      result.success(Boolean.TRUE);
      return;
    }
    if (call.method.equals("appAction")) {
      // Both the arguments and result are passed on, and dispatchToWeb is left to answer.
      activity.webSurface.dispatchToWeb(call.arguments, result);
      return;
    }
    if (call.method.equals("nativeTab")) {
      NativeWebBridge host = activity.webSurface;
      // Malformed arguments or no live WebView still answer a null success, so this call never
      // returns an error.
      if (!(call.arguments instanceof Map) || host.webViewHolder == null || host.webViewHolder.destroyed) {
        result.success(null);
        return;
      }
      Object tabValue = ((Map<?, ?>) call.arguments).get("tab");
      // Only five tab names are accepted. JSONObject.quote escapes the name into a JavaScript
      // string literal before it is put into the script.
      if (!(tabValue instanceof String)
          || !Arrays.asList("practice", "live", "home", "shop", "profile")
              .contains(tabValue)) {
        result.success(null);
        return;
      }
      // The WebView is hidden before the page is asked to switch to the native tab.
      host.webViewHolder.webView.setAlpha(0f);
      host.webViewHolder.webView.setVisibility(android.view.View.INVISIBLE);
      host.webViewHolder.webView.evaluateJavascript(
          "window.MeowNativeApp&&window.MeowNativeApp.selectNativeTab("
              + JSONObject.quote((String) tabValue)
              + ");",
          null);
      result.success(null);
      return;
    }
    if (call.method.equals("webSurface")) {
      NativeWebBridge host = activity.webSurface;
      if (!(call.arguments instanceof Map)) {
        result.success(false);
        return;
      }
      Map<?, ?> request = (Map<?, ?>) call.arguments;
      boolean open = Boolean.TRUE.equals(request.get("visible"));
      // Missing or non-numeric sizes become 0, and intValue truncates fractions, so 360.7 becomes
      // 360.
      int width =
          request.get("width") instanceof Number
              ? ((Number) request.get("width")).intValue()
              : 0;
      int height =
          request.get("height") instanceof Number
              ? ((Number) request.get("height")).intValue()
              : 0;
      // Any previous frame is hidden first, whether the request opens or closes the surface.
      if (host.readyListener != null) host.readyListener.setVisible(false);
      if (!open) {
        if (host.webViewHolder != null && !host.webViewHolder.destroyed) {
          host.webViewHolder.webView.setAlpha(0f);
          host.webViewHolder.webView.setVisibility(android.view.View.INVISIBLE);
        }
        result.success(true);
        return;
      }
      // A zero or negative size is refused only when opening.
      if (width < 1 || height < 1) {
        result.success(false);
        return;
      }
      // The new frame replaces host.readyListener; its timeout is posted 1.5 seconds ahead before
      // start() runs. The frame receives result, so this branch does not answer it.
      SurfaceFrame frame = new SurfaceFrame(host, width, height, result);
      host.readyListener = frame;
      host.mainHandler.postDelayed(frame.timeout, 1_500L);
      frame.start();
      return;
    }
    if (call.method.equals("lifecycle")) {
      WebViewHolder holder = activity.webSurface.webViewHolder;
      if (holder != null && !holder.destroyed) {
        // On resumed, the WebView resumes before the page event fires. On paused or hidden, the
        // event fires before onPause and pauseTimers, so the page's listener still runs with
        // timers active. Any other value leaves the WebView untouched.
        if (String.valueOf(call.arguments).equals("resumed")) {
          holder.webView.onResume();
          holder.webView.resumeTimers();
          holder.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('meow:native-resume'));", null);
        } else if (String.valueOf(call.arguments).equals("paused")
            || String.valueOf(call.arguments).equals("hidden")) {
          holder.webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('meow:native-pause'));", null);
          holder.webView.onPause();
          holder.webView.pauseTimers();
        }
      }
      AudioController audio = activity.appAudio;
      // Only resumed counts as foreground; any other lifecycle value, including hidden, marks the
      // music as background.
      audio.musicState.foreground = String.valueOf(call.arguments).equals("resumed");
      audio.updatePlayers();
      if (String.valueOf(call.arguments).equals("paused")
          || String.valueOf(call.arguments).equals("hidden")) {
        // Speech stops only on paused or hidden.
        activity.ttsEngine.stop();
      }
      result.success(null);
      return;
    }
    if (call.method.equals("openSupportUrl")) {
      String value = call.argument("url");
      try {
        // A null URL becomes an empty string and fails the checks. The URL must be https on the
        // one support host with no user info, and any RuntimeException, including no activity to
        // handle it, becomes support_unavailable.
        Uri support = Uri.parse(value == null ? "" : value);
        if (!"https".equals(support.getScheme())
            || !"work.weixin.qq.com".equals(support.getHost())
            || support.getUserInfo() != null) throw new IllegalArgumentException();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, support));
        result.success(null);
      } catch (RuntimeException e) {
        result.error("support_unavailable", "暂时无法打开微信客服", null);
      }
      return;
    }
    if (call.method.equals("rainAmbient")) {
      AudioController audio = activity.appAudio;
      // Only a Boolean true enables rain, and any other value, null included, disables it. Unlike
      // background music, this setting is not written to preferences.
      audio.rainState.enabled = Boolean.TRUE.equals(call.arguments);
      audio.updatePlayers();
      result.success(null);
      return;
    }
    if (call.method.equals("backgroundMusic")) {
      AudioController audio = activity.appAudio;
      boolean enabled = Boolean.TRUE.equals(call.arguments);
      audio.musicState.enabled = enabled;
      // apply() persists the choice asynchronously, and playback updates immediately from the
      // in-memory flag.
      audio.prefs.edit().putBoolean("backgroundMusicEnabled", enabled).apply();
      audio.updatePlayers();
      result.success(null);
      return;
    }
    if (call.method.equals("dreamFlightAudio")) {
      // Each missing or non-Boolean flag counts as false.
      activity.appAudio.updateEnvironment(
          Boolean.TRUE.equals(call.argument("active")),
          Boolean.TRUE.equals(call.argument("playing")),
          Boolean.TRUE.equals(call.argument("enabled")));
      result.success(null);
      return;
    }
    if (call.method.equals("dreamFlightEffect")) {
      // String.valueOf turns null arguments into the text null rather than throwing.
      activity.appAudio.playEffect(String.valueOf(call.arguments));
      result.success(null);
      return;
    }

    if (call.method.equals("podcastPlay")) {
      String id = call.argument("id");
      // When play returns false, the caller gets invalid_episode.
      if (!activity.podcastPlayer.play(id))
        result.error("invalid_episode", "这期节目还没有上架。", null);
      else result.success(null);
      return;
    }
    if (call.method.equals("podcastPause")) {
      activity.podcastPlayer.pause(true);
      result.success(null);
      return;
    }
    if (call.method.equals("podcastStop")) {
      // This resets the same fields as consent refusal, but the player object is kept and not
      // marked released.
      AudioPlayer player = activity.podcastPlayer;
      player.release();
      player.position = 0;
      player.currentId = "";
      player.state = "idle";
      player.errorMessage = "";
      player.ambientAudio.setPaused(false);
      player.abandonFocus();
      result.success(null);
      return;
    }
    if (call.method.equals("podcastSeek")) {
      Number value = call.argument("positionMs");
      AudioPlayer player = activity.podcastPlayer;
      // A missing positionMs seeks to 0. The value is clamped to the duration, so requesting
      // 900000 on a 600000 ms episode gives 600000, and -5 gives 0. Outside playing or paused the
      // request is ignored but still answered with success.
      int requested = value == null ? 0 : value.intValue();
      if (player.player != null
          && (player.state.equals("playing") || player.state.equals("paused"))) {
        try {
          // Clamped to the episode's duration.
          player.position = Math.max(0, Math.min(requested, player.player.getDuration()));
          player.player.seekTo(player.position);
        } catch (Exception ignored) {
        }
      }
      result.success(null);
      return;
    }
    if (call.method.equals("podcastState")) {
      result.success(activity.podcastPlayer.getStatus());
      return;
    }
    if (call.method.equals("podcastOpenUpdates")) {
      try {
        // The fixed HTTPS page opens in any matching viewer, and only ActivityNotFoundException is
        // turned into an error.
        activity.startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://updates.example/podcast")));
        result.success(null);
      } catch (ActivityNotFoundException e) {
        result.error("browser_unavailable", "请先安装浏览器或哔哩哔哩。", null);
      }
      return;
    }
    if (call.method.equals("audioSpeak")) {
      // speak receives result and is left to answer it.
      activity.ttsEngine.speak(
          call.argument("text"), call.argument("utteranceId"), result);
      return;
    }
    if (call.method.equals("audioStop")) {
      activity.ttsEngine.stop();
      result.success(null);
      return;
    }

    // Reached only when no branch above matched the method name.
    result.notImplemented();
  }
}

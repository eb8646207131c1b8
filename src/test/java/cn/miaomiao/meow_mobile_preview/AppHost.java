package cn.miaomiao.meow_mobile_preview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.miaomiao.meow_mobile_preview.wxapi.WXEntryActivity;
import cn.miaomiao.meow_mobile_preview.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import contentserver.ContentServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.BinaryMethodCodec;
import unnamed.ContentPacks;
import unnamed.MethodCall;
import unnamed.PlatformException;
import unnamed.ReaderHost;

/**
 * The host's part of a run: Robolectric plays Android, and this class plays the engine's UI, the
 * web renderer and the page. {@link #run()} reads one command a line from the file named by the
 * system property host.script and prints what comes back; the tests use the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
  /** What a call gets when its handler answers notImplemented. */
  public static final Object NOT_IMPLEMENTED = "(not implemented)";
  /** What a call gets when no answer has come yet. */
  public static final Object NO_REPLY = "(no reply yet)";
  private static final Object LATE = "(late)";

  public final MainActivity activity;
  public final DartExecutor dart;
  /** Messages the app sent to the UI, as "channel method args". */
  public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
  /** Answers that came after their call returned NO_REPLY, as "method answered: value". */
  public final List<String> late = Collections.synchronizedList(new ArrayList<>());
  public final Map<Integer, ReaderHost> views = new HashMap<>();

  public AppHost() {
    // What the device's media framework would know: every source lasts 60 s and prepares in 0.2 s.
    ShadowMediaPlayer.setMediaInfoProvider(
        source -> new ShadowMediaPlayer.MediaInfo(60_000, 200));
    // A fresh app process: the pack flags of an earlier host (another files folder) are gone.
    ContentPacks.readyFlags.clear();
    ContentPacks.loadStates.clear();
    ShadowSoundMixer.events.clear();
    startContentServer();
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    dart = activity.getFlutterEngine().getDartExecutor();
    installWeChat();
    dart.uiListener =
        (channel, message, reply) -> {
          MethodCall call = BinaryMethodCodec.INSTANCE.decodeMethodCall(message);
          sent.add(channel + " " + call.method + " " + call.arguments);
          if (reply != null) reply.reply(null);
        };
  }

  /** Starts the content-server stand-in once and points the pack-download setting at it. */
  static synchronized void startContentServer() {
    if (System.getProperty("meow.packs.base") != null) return;
    try {
      System.setProperty("meow.packs.base", new ContentServer(new File("stubs/packs")).start());
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The WeChat stand-in: a package signed with the certificate the SDK checks (the SDK's own
   * constant), naming its pay entry as WeChat does. Its answers come from {@link #wechat}.
   */
  void installWeChat() {
    PackageInfo weChat = new PackageInfo();
    weChat.packageName = "com.tencent.mm";
    try {
      Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
      certificate.setAccessible(true);
      weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    weChat.applicationInfo = new ApplicationInfo();
    weChat.applicationInfo.packageName = weChat.packageName;
    weChat.applicationInfo.metaData = new Bundle();
    weChat.applicationInfo.metaData.putString(
        "com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
    shadowOf(activity.getPackageManager()).installPackage(weChat);
  }

  /** The last request the app sent to WeChat. */
  Intent weChatRequest;

  /**
   * WeChat answers its last request: a sign-in with the authorization code answer and the
   * request's own state, or refused (errCode -4) when answer is deny; a payment always unpaid,
   * the user cancelling (errCode -2). The answer is sent as WeChat sends it and the OS starts the
   * app's entry activity with it.
   */
  public void wechat(String answer) {
    started();
    Bundle request = weChatRequest.getExtras();
    BaseResp resp;
    Class<? extends Activity> entry;
    if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
      PayResp pay = new PayResp();
      pay.prepayId = request.getString("_wxapi_payreq_prepayid");
      pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
      resp = pay;
      entry = WXPayEntryActivity.class;
    } else {
      SendAuth.Resp auth = new SendAuth.Resp();
      auth.state = new SendAuth.Req(request).state;
      if ("deny".equals(answer)) auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
      else auth.code = answer;
      resp = auth;
      entry = WXEntryActivity.class;
    }
    Bundle bundle = new Bundle();
    resp.toBundle(bundle);
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = activity.getPackageName();
    args.targetClassName = entry.getName();
    args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
    args.bundle = bundle;
    MMessageActV2.send(activity, args);
    Robolectric.buildActivity(entry, shadowOf(activity).getNextStartedActivity()).setup();
    idle();
  }

  /** The UI calls method on meow/native; returns the decoded answer once it has come. */
  public Object call(String method, Object args) {
    Object[] answer = {NO_REPLY};
    ByteBuffer message =
        BinaryMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args, 0, false));
    dart.dispatchMessage(
        MainActivity.CHANNEL,
        message,
        reply -> {
          Object value;
          if (reply == null) value = NOT_IMPLEMENTED;
          else {
            try {
              value = BinaryMethodCodec.INSTANCE.decodeEnvelope(reply);
            } catch (PlatformException e) {
              value = e;
            }
          }
          synchronized (answer) {
            if (answer[0] == NO_REPLY) answer[0] = value;
            else late.add(method + " answered: " + show(value));
          }
        });
    // Background work (downloads, payments) answers through the main looper within a few seconds.
    long end = System.currentTimeMillis() + 3_000;
    while (true) {
      idle();
      synchronized (answer) {
        if (answer[0] != NO_REPLY) return answer[0];
        // A later answer is kept in late.
        if (System.currentTimeMillis() > end) {
          answer[0] = LATE;
          return NO_REPLY;
        }
      }
      sleep(10);
    }
  }

  /** The engine creates platform view type with this id and creation args. */
  public ReaderHost view(String type, int id, Object args) {
    ReaderHost host = activity.getFlutterEngine().getPlatformViewRegistry().createView(activity, type, id, args);
    if (host != null) views.put(id, host);
    idle();
    return host;
  }

  public WebView webView(int id) {
    return views.get(id).getWebView();
  }

  /** The renderer asks the view's WebViewClient for url; null means the request goes through. */
  public WebResourceResponse fetch(int id, String method, String url) {
    WebView web = webView(id);
    return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(method, url, false));
  }

  /** The page navigates to url; true means the app took the navigation over. */
  public boolean open(int id, String url, boolean gesture) {
    WebView web = webView(id);
    boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("GET", url, gesture));
    idle();
    return taken;
  }

  /** The page calls postMessage(json) on the view's JavaScript interface. */
  public void post(int id, String json) throws Exception {
    Object bridge = shadowOf(webView(id)).getJavascriptInterface("MeowNativeBridge");
    bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, json);
    idle();
  }

  /** The page answers the last script evaluated in the view. */
  @SuppressWarnings("unchecked")
  public String js(int id, String value) {
    WebView web = webView(id);
    String script = shadowOf(web).getLastEvaluatedJavascript();
    ValueCallback<String> callback = shadowOf(web).getLastEvaluatedJavascriptCallback();
    if (callback != null) callback.onReceiveValue(value);
    idle();
    return script;
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** The OS sends a broadcast. */
  public void broadcast(String action) {
    activity.sendBroadcast(new Intent(action));
    idle();
  }

  /** The OS reports an audio-focus change to the last listener that asked for focus. */
  public void focus(int change) {
    ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService("audio"));
    audio.getLastAudioFocusRequest().listener.onAudioFocusChange(change);
    idle();
  }

  /** The speech engine reports that the last utterance has been spoken. */
  public void spoken() {
    TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    shadowOf(tts).getUtteranceProgressListener().onDone(lastUtterance);
    idle();
  }

  /** The id of the last utterance the script asked for. */
  String lastUtterance;

  /** Every activity the app started since the last look. */
  public List<Intent> started() {
    List<Intent> intents = new ArrayList<>();
    for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
      intents.add(i);
      if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) weChatRequest = i;
    }
    return intents;
  }

  private static WebResourceRequest request(String method, String url, boolean gesture) {
    Uri uri = Uri.parse(url);
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return uri; }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return gesture; }
      @Override public String getMethod() { return method; }
      @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    };
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** JSON text as the standard codec's values: Map, List, String, Number, Boolean or null. */
  public static Object fromJson(String json) throws Exception {
    return plain(new JSONTokener(json).nextValue());
  }

  private static Object plain(Object value) throws Exception {
    if (value instanceof JSONObject) {
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, plain(((JSONObject) value).get(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
      return list;
    }
    return value == JSONObject.NULL ? null : value;
  }

  static String show(Object value) {
    if (value instanceof PlatformException) {
      PlatformException e = (PlatformException) value;
      return "error " + e.code + ": " + e.getMessage();
    }
    return String.valueOf(value);
  }

  /** Runs the script named by host.script, printing each command and what came back. */
  @Test
  public void run() throws Exception {
    String script = System.getProperty("host.script");
    if (script == null) return;
    ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService("audio"));
    Object focusAsked = audio.getLastAudioFocusRequest();
    for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty()) continue;
      if (line.startsWith("#")) {
        System.out.println(line);
        continue;
      }
      System.out.println("> " + line);
      String[] part = line.split(" ", 2);
      String rest = part.length > 1 ? part[1] : "";
      String[] words = rest.split(" ");
      try {
        switch (part[0]) {
          case "call": {
            String[] call = rest.split(" ", 2);
            Object args = call.length > 1 ? fromJson(call[1]) : null;
            if ("audioSpeak".equals(call[0]) && args instanceof Map)
              lastUtterance = (String) ((Map<?, ?>) args).get("utteranceId");
            System.out.println("  reply: " + show(call(call[0], args)));
            break;
          }
          case "view": {
            String[] view = rest.split(" ", 3);
            ReaderHost host =
                view(view[0], Integer.parseInt(view[1]), view.length > 2 ? fromJson(view[2]) : null);
            System.out.println("  view: " + (host == null ? "null" : host.getClass().getSimpleName()
                + " loading " + shadowOf(host.getWebView()).getLastLoadedUrl()));
            break;
          }
          case "fetch": {
            WebResourceResponse response = fetch(Integer.parseInt(words[0]), words[1], words[2]);
            if (response == null) System.out.println("  fetch: let through");
            else {
              long bytes = 0;
              InputStream data = response.getData();
              if (data != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = data.read(buffer)) > 0; ) bytes += n;
                data.close();
              }
              System.out.println("  fetch: " + response.getStatusCode() + " " + response.getMimeType() + " " + bytes + " bytes");
            }
            break;
          }
          case "open":
            System.out.println("  open: " + open(Integer.parseInt(words[0]), words[1], words.length > 2));
            break;
          case "post": {
            String[] post = rest.split(" ", 2);
            post(Integer.parseInt(post[0]), post[1]);
            break;
          }
          case "js": {
            String[] js = rest.split(" ", 2);
            String evaluated = js(Integer.parseInt(js[0]), js.length > 1 ? js[1] : "null");
            System.out.println("  answered: " + (evaluated == null ? "(no script)" : evaluated.length() > 80 ? evaluated.substring(0, 80) + "..." : evaluated));
            break;
          }
          case "idle":
            idle(Long.parseLong(rest));
            break;
          case "broadcast":
            broadcast(rest);
            break;
          case "focus":
            focus(Integer.parseInt(rest));
            break;
          case "spoken":
            spoken();
            break;
          case "wechat":
            wechat(rest);
            break;
          default:
            System.out.println("  unknown command");
        }
      } catch (Exception e) {
        System.out.println("  failed: " + e);
      }
      idle();
      for (String answer : drain(late)) System.out.println("  late reply: " + answer);
      for (String message : drain(sent)) System.out.println("  to UI: " + message);
      for (Intent intent : started()) System.out.println("  started: " + intent);
      for (String sound : drain(ShadowSoundMixer.events)) System.out.println("  sound " + sound);
      // A player that starts asks the OS for audio focus.
      if (audio.getLastAudioFocusRequest() != focusAsked) System.out.println("  audio focus requested");
      focusAsked = audio.getLastAudioFocusRequest();
    }
  }

  private static List<String> drain(List<String> list) {
    synchronized (list) {
      List<String> copy = new ArrayList<>(list);
      list.clear();
      return copy;
    }
  }
}

package cn.miaomiao.meow_mobile_preview;

import android.content.Context;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import unnamed.AlipayPayer;
import unnamed.AudioController;
import unnamed.AudioPlayer;
import unnamed.BinaryChannel;
import unnamed.BinaryMethodCodec;
import unnamed.JsBridgeHandler;
import unnamed.NativeWebBridge;
import unnamed.ReadingGuideHandler;
import unnamed.SpeechEngine;
import unnamed.WeChatAuthSession;
import unnamed.WeChatPayer;
import unnamed.WorkbookStore;

/**
 * The app's activity: the UI runs in the engine, and every native feature is reached over one
 * method channel and two platform views. The services are created once consent is given and
 * dropped again by JsBridgeHandler when it is refused.
 */
public class MainActivity extends FlutterActivity {
  // The one two-way channel between the UI and the native side.
  public static final String CHANNEL = "meow/native";

  public boolean privacyAccepted;
  public NativeWebBridge webSurface;
  public SpeechEngine ttsEngine;
  public AudioPlayer podcastPlayer;
  public AudioController appAudio;
  public AlipayPayer alipayPayer;
  public WeChatAuthSession weChatAuth;
  public WeChatPayer weChatPayer;
  public WorkbookStore workbookStore;

  /** True when the stored consent is the current policy version. */
  public static boolean hasPrivacyConsent(Context context) {
    return "2026-11-11"
        .equals(
            context
                .getSharedPreferences("meow_privacy", Context.MODE_PRIVATE)
                .getString("accepted_version", ""));
  }

  @Override
  public void configureFlutterEngine(FlutterEngine engine) {
    BinaryChannel bridge =
        new BinaryChannel(engine.getDartExecutor(), CHANNEL, BinaryMethodCodec.INSTANCE, 0);
    bridge.setHandler(new JsBridgeHandler(this, bridge));
    engine
        .getPlatformViewRegistry()
        .registerViewFactory("meow/reading", new ReadingGuideHandler(this, engine.getDartExecutor()));
  }

  /**
   * Creates each service that does not exist yet, so a repeated consent query or a new consent
   * after a refusal never builds a second one.
   */
  public void startServices(BinaryChannel bridge) {
    if (workbookStore == null) {
      WorkbookStore store = new WorkbookStore(0);
      store.prefs = getSharedPreferences("meow_workbook", Context.MODE_PRIVATE);
      workbookStore = store;
    }
    if (appAudio == null) appAudio = new AudioController(this);
    if (podcastPlayer == null) podcastPlayer = new AudioPlayer(this, appAudio);
    if (ttsEngine == null) ttsEngine = new SpeechEngine(this);
    if (alipayPayer == null) alipayPayer = new AlipayPayer(this);
    if (weChatAuth == null) weChatAuth = new WeChatAuthSession(this);
    if (weChatPayer == null) weChatPayer = new WeChatPayer(this);
    if (webSurface == null) {
      webSurface = new NativeWebBridge(this, bridge);
      getFlutterEngine().getPlatformViewRegistry().registerViewFactory("meow/web-surface", webSurface);
    }
  }
}

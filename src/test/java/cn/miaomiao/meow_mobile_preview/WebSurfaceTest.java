/*
 * Checks the web surface of the app by driving an AppHost through the meow/native channel and the
 * meow/web-surface view, then reading back the WebView's state, the scripts it ran, the messages
 * relayed to Dart and the answers to intercepted requests. The helpers build on each other:
 * consented gives a host with privacy consent, surface adds view 1 and empties the sent log, and
 * send dispatches a call without idling, so its answers arrive only when a later step runs the
 * looper or answers the page. status turns a pass-through request (null) into 0, so it can be
 * compared with refused or served codes.
 */
package cn.miaomiao.meow_mobile_preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BinaryMethodCodec;
import unnamed.MethodCall;
import unnamed.PlatformException;
import unnamed.ServiceEndpoint;
import unnamed.WebBridgeInterface;

/** The web surface on screen, actions and page messages, the page's requests. */
@RunWith(RobolectricTestRunner.class)
public class WebSurfaceTest {
  /**
   * Origin and path under which bundled assets are served to the page; requests that reach the
   * asset loader are built from it.
   */
  static final String ASSETS = "https://appassets.androidplatform.net/assets/";
  /**
   * A visible frame of nonzero size; the same request with width 0 is refused.
   */
  static final String OPEN = "{\"visible\":true,\"width\":360,\"height\":640}";

  static Object json(String text) throws Exception {
    return AppHost.fromJson(text);
  }

  static AppHost consented() throws Exception {
    AppHost host = new AppHost();
    // Every host built by the helpers starts from this accepted consent, which the later surface
    // and action calls run on top of.
    host.call("setPrivacyConsent", json("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    return host;
  }

  /** A started app with consent given and the web surface created as view 1. */
  static AppHost surface() throws Exception {
    AppHost host = consented();
    host.view("meow/web-surface", 1, new HashMap<>());
    // Emptied so each test's assertions on sent see only messages caused after the surface exists.
    host.sent.clear();
    return host;
  }

  /**
   * Sends a call over meow/native without letting the main looper run; the list gets every answer
   * (an error as its code). AudioTest uses it too.
   */
  static List<Object> send(AppHost host, String method, String json) throws Exception {
    List<Object> got = new ArrayList<>();
    // Going straight to the Dart messenger skips the idling that host.call does, so a pending
    // answer is only added to the list once something else completes it.
    host.dart.dispatchMessage(MainActivity.CHANNEL,
        BinaryMethodCodec.INSTANCE.encodeMethodCall(
            new MethodCall(method, json == null ? null : AppHost.fromJson(json), 0, false)),
        reply -> {
          try {
            // A success envelope decodes to its value; an error envelope throws, and only its code
            // is recorded, so tests compare errors as plain strings.
            got.add(BinaryMethodCodec.INSTANCE.decodeEnvelope(reply));
          } catch (PlatformException e) {
            got.add(e.code);
          }
        });
    return got;
  }

  /** The status of a response; 0 when the request is let through. */
  static int status(WebResourceResponse response) {
    // Null means the interceptor let the request through to the network.
    return response == null ? 0 : response.getStatusCode();
  }

  @Test
  public void surfaceShownTabsBackAndRoomClose() throws Exception {
    AppHost host = surface();
    WebView web = host.webView(1);
    // A new surface stays hidden until webSurface asks for a frame.
    assertEquals(View.INVISIBLE, web.getVisibility());
    assertEquals(true, host.call("webSurface", json(OPEN)));
    assertEquals(View.VISIBLE, web.getVisibility());
    assertEquals(1f, web.getAlpha(), 0f);
    // A zero width is refused with false; by the check below the view is hidden again after this
    // and the tab switch.
    assertEquals(false, host.call("webSurface", json("{\"visible\":true,\"width\":0,\"height\":640}")));
    assertNull(host.call("nativeTab", json("{\"tab\":\"shop\"}")));
    // The guard makes the script do nothing on a page that has no MeowNativeApp object; the tab
    // name is written as a JSON string.
    assertEquals("window.MeowNativeApp&&window.MeowNativeApp.selectNativeTab(\"shop\");",
        shadowOf(web).getLastEvaluatedJavascript());
    assertEquals(View.INVISIBLE, web.getVisibility());
    List<Object> back = send(host, "back", null);
    // back needs the page's verdict, so nothing is answered yet.
    assertTrue(back.isEmpty());
    // host.js answers the pending script evaluation with the given result text and returns that
    // script; the page's true becomes the reply to back.
    assertTrue(host.js(1, "true").startsWith("(function(){if(window.MeowNativeApp)return window.MeowNativeApp.back();"));
    assertEquals(List.of(true), back);
    // Closing the rooms answers a waiting action.
    List<Object> action = send(host, "appAction", "{\"action\":\"openRooms\"}");
    // The page accepts the rooms action, so its answer stays pending until the room surface is
    // closed.
    host.js(1, "true");
    assertEquals(true, host.call("closeRoomSurface", null));
    assertEquals("window.MeowFriendRooms&&window.MeowFriendRooms.close();", shadowOf(web).getLastEvaluatedJavascript());
    // The action left waiting is answered with ok false by the close.
    assertEquals(false, ((Map<?, ?>) action.get(0)).get("ok"));
  }

  @Test
  public void actionAnsweredByPageAndPageMessagesReachUi() throws Exception {
    AppHost host = surface();
    List<Object> action = send(host, "appAction", "{\"action\":\"openShop\",\"payload\":{\"item\":\"coins\"}}");
    String script = host.js(1, "true");
    // The first action on this host is tagged native-1; the page must echo that id to answer it.
    assertTrue(script, script.contains("window.MeowNativeApp.dispatch(") && script.contains("\"id\":\"native-1\""));
    assertTrue(action.isEmpty());
    // An actionResult whose id matches the pending action delivers its value as the reply.
    host.post(1, "{\"type\":\"actionResult\",\"id\":\"native-1\",\"value\":{\"ok\":true}}");
    assertEquals(List.of(Map.of("ok", true)), action);
    // A page without MeowNativeApp gets the call answered at once.
    List<Object> early = send(host, "appAction", "{\"action\":\"openShop\"}");
    // The guard evaluates to false, so the reply is sent at once with ok false instead of waiting
    // for the page.
    host.js(1, "false");
    assertEquals(false, ((Map<?, ?>) early.get(0)).get("ok"));
    host.post(1, "{\"type\":\"appState\",\"value\":{\"tab\":\"home\"}}");
    host.post(1, "{\"type\":\"membership\"}");
    // The selection style maps to the CLOCK_TICK haptic and landscape to sensor landscape, both
    // checked below.
    host.post(1, "{\"type\":\"haptic\",\"style\":\"selection\"}");
    host.post(1, "{\"type\":\"orientation\",\"value\":\"landscape\"}");
    WebView web = host.webView(1);
    assertEquals(HapticFeedbackConstants.CLOCK_TICK, shadowOf(web).lastHapticFeedbackPerformed());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.activity.getRequestedOrientation());
    shadowOf(web).getWebViewClient().onRenderProcessGone(web, null);
    // Relayed messages reach sent only after the looper runs; each is logged as channel, method
    // and arguments.
    AppHost.idle();
    assertEquals(List.of("meow/native appState {tab=home}", "meow/native membership null",
        "meow/native rendererError null"), host.sent);
    // After the renderer is gone, back answers false directly instead of asking the page.
    assertEquals(false, host.call("back", null));
  }

  @Test
  public void pageFilesRequestsAndLinks() throws Exception {
    AppHost host = surface();
    assertEquals(ASSETS + "index.html", shadowOf(host.webView(1)).getLastLoadedUrl());
    WebResourceResponse page = host.fetch(1, "GET", ASSETS + "index.html");
    assertEquals(200, page.getStatusCode());
    assertEquals("text/html", page.getMimeType());
    assertEquals(200, status(host.fetch(1, "GET", ASSETS + "audio/collect.wav")));
    // Files of the market pack are absent until ensurePack installs it, then served with a JSON
    // type.
    assertEquals(404, status(host.fetch(1, "GET", ASSETS + "market/quotes.json")));
    assertEquals(true, host.call("ensurePack", json("{\"pack\":\"market\"}")));
    WebResourceResponse pack = host.fetch(1, "GET", ASSETS + "market/quotes.json");
    assertEquals(200, pack.getStatusCode());
    assertEquals("application/json", pack.getMimeType());
    // A request to an origin with no policy is answered with 403.
    assertEquals(403, status(host.fetch(1, "GET", "https://tracker.example/pixel.gif")));
    host.post(1, "{\"type\":\"room-service\",\"value\":\"https://rooms.example/\"}");
    // Once the page names a room service, a POST to its join path passes through.
    assertNull(host.fetch(1, "POST", "https://rooms.example/rooms/join"));
    // An asset URL stays in the WebView; an outside link is taken from the WebView, and only with
    // the last argument true is an ACTION_VIEW intent started for it.
    assertFalse(host.open(1, ASSETS + "index.html", false));
    assertTrue(host.open(1, "https://example.com/article", false));
    assertTrue(host.started().isEmpty());
    assertTrue(host.open(1, "https://example.com/article", true));
    Intent link = host.started().get(0);
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.com/article", link.getDataString());
  }

  @Test
  public void surfaceFrameAnsweredOnce() throws Exception {
    AppHost host = consented();
    // No surface view exists yet, so the frame request waits for one.
    List<Object> timedOut = send(host, "webSurface", OPEN);
    AppHost.idle(1_499);
    assertTrue(timedOut.isEmpty());
    // The wait lasts 1,500 ms: still pending at 1,499, answered false one millisecond later.
    AppHost.idle(1);
    assertEquals(List.of(false), timedOut);
    List<Object> superseded = send(host, "webSurface", OPEN);
    List<Object> shown = send(host, "webSurface", OPEN);
    // A second request answers the one already waiting with false, so only the newest is held.
    assertEquals(List.of(false), superseded);
    assertTrue(shown.isEmpty());
    host.view("meow/web-surface", 1, new HashMap<>());
    // Creating the view answers the held request with true and shows the surface.
    assertEquals(List.of(true), shown);
    assertEquals(View.VISIBLE, host.webView(1).getVisibility());
    // The expired timer answers nothing further; each request is answered once.
    AppHost.idle(1_500);
    assertEquals(List.of(true), shown);
    assertEquals(List.of(false), timedOut);
    assertEquals(true, host.call("webSurface", json("{\"visible\":false}")));
    assertEquals(View.INVISIBLE, host.webView(1).getVisibility());
  }

  static String chunk(String transfer, int index, int total, String data) throws Exception {
    return new JSONObject().put("type", "bridgeChunk").put("transfer", transfer).put("index", index)
        .put("count", (total + 49_151) / 49_152).put("total", total).put("data", data).toString();
  }

  @Test
  public void chunksReassembledInOrderOnly() throws Exception {
    AppHost host = surface();
    String body = new JSONObject().put("type", "appState")
        .put("value", new JSONObject().put("note", "x".repeat(60_000))).toString();
    // Split at 49,152 characters, so the first chunk is full and the second carries the remaining
    // tail of about 10,880 characters.
    String first = chunk("wire-1", 0, body.length(), body.substring(0, 49_152));
    String second = chunk("wire-1", 1, body.length(), body.substring(49_152));
    // Before the check below, chunks arrive out of order, interleaved with another transfer, after
    // a 15,001 ms pause, or with a changed total or another transfer name; none of these yields a
    // message.
    host.post(1, second);
    host.post(1, first);
    host.post(1, chunk("wire-2", 1, body.length(), body.substring(49_152)));
    host.post(1, second);
    host.post(1, first);
    AppHost.idle(15_001);
    host.post(1, second);
    host.post(1, chunk("wire-1", 0, body.length() + 1, body.substring(0, 49_152)));
    host.post(1, chunk("transfer-1", 0, body.length(), body.substring(0, 49_152)));
    assertTrue(host.sent.isEmpty());
    // Index 0 then index 1 of one transfer, back to back, give the single reassembled appState.
    host.post(1, first);
    host.post(1, second);
    assertEquals(1, host.sent.size());
    assertEquals("meow/native appState {note=" + "x".repeat(60_000) + "}", host.sent.get(0));
  }

  @Test
  public void appStateMergedWhilePending() throws Exception {
    AppHost host = surface();
    // The page-facing object the surface registers under the name MeowNativeBridge; calling it
    // directly skips the host's idling.
    WebBridgeInterface page =
        (WebBridgeInterface) shadowOf(host.webView(1)).getJavascriptInterface("MeowNativeBridge");
    page.postMessage("{\"type\":\"appState\",\"value\":{\"tab\":\"home\",\"coins\":3}}");
    // Both posts land before the looper runs, so they go out as one message; this value carries
    // partial true and is merged in, its coins replacing 3 with 4 and keeping tab.
    page.postMessage("{\"type\":\"appState\",\"value\":{\"coins\":4,\"partial\":true}}");
    AppHost.idle();
    assertEquals(1, host.sent.size());
    String merged = host.sent.get(0);
    assertTrue(merged, merged.contains("tab=home") && merged.contains("coins=4") && merged.contains("partial=true"));
    page.postMessage("{\"type\":\"appState\",\"value\":{\"tab\":\"shop\"}}");
    page.postMessage("{\"type\":\"appState\",\"value\":{\"coins\":5}}");
    // As the result shows, the coins-only value without partial replaces the pending tab-shop
    // state, and the non-object value 5 is dropped.
    page.postMessage("{\"type\":\"appState\",\"value\":5}");
    AppHost.idle();
    assertEquals(List.of(merged, "meow/native appState {coins=5}"), host.sent);
  }

  @Test
  public void servicePoliciesAndAssetPaths() throws Exception {
    for (String bad : new String[] {"http://api.example/v1/", "https://u@api.example/v1/",
        "https://api.example/v1/?a=b", "https://api.example/v1/#top", "https://api.example/v1/../x/",
        "https://api.example/v1/%2e/", "https://api.example/a\\b/", "https:/v1/"}) {
      // Refused shapes: plain http, user info, query, fragment, dot segments written plainly or
      // percent-encoded, a backslash and a missing host.
      assertThrows(bad, IllegalArgumentException.class, () -> ServiceEndpoint.fromValue(bad));
    }
    ServiceEndpoint port = ServiceEndpoint.fromValue("https://api.example:8443/v1");
    assertEquals(8443, port.port);
    // The prefix is kept with a trailing slash added, and the explicit port is recorded.
    assertEquals("/v1/", port.pathPrefix);
    AppHost host = surface();
    host.post(1, "{\"type\":\"service\",\"value\":\"https://api.example/v1\"}");
    host.post(1, "{\"type\":\"room-service\",\"value\":\"https://rooms.example/\"}");
    String api = "https://api.example/v1/";
    // Null means let through: GETs under the prefix, the claim POST and OPTIONS preflights on the
    // listed paths, with or without a query.
    assertNull(host.fetch(1, "GET", api + "anything?page=2"));
    assertNull(host.fetch(1, "POST", api + "membership/messages/m-1/claim"));
    assertNull(host.fetch(1, "OPTIONS", api + "membership/catalog"));
    assertNull(host.fetch(1, "OPTIONS", api + "sync/documents?since=1"));
    assertNull(host.fetch(1, "OPTIONS", api + "market?symbol=AB%2FC"));
    // Refused with 403: a query on the login POST, an unlisted POST path, PUT, an encoded slash,
    // another port, another prefix and plain http.
    assertEquals(403, status(host.fetch(1, "POST", api + "auth/login?next=x")));
    assertEquals(403, status(host.fetch(1, "POST", api + "unknown")));
    assertEquals(403, status(host.fetch(1, "PUT", api + "auth/login")));
    assertEquals(403, status(host.fetch(1, "GET", api + "a%2Fb")));
    assertEquals(403, status(host.fetch(1, "GET", "https://api.example:8443/v1/x")));
    assertEquals(403, status(host.fetch(1, "GET", "https://api.example/v2/x")));
    assertEquals(403, status(host.fetch(1, "GET", "http://api.example/v1/x")));
    assertNull(host.fetch(1, "GET", "https://rooms.example/rooms/state"));
    assertNull(host.fetch(1, "OPTIONS", "https://rooms.example/rooms/create"));
    // Room rules pair method with path: GET is allowed on state but refused on join, and POST the
    // other way round.
    assertEquals(403, status(host.fetch(1, "GET", "https://rooms.example/rooms/join")));
    assertEquals(403, status(host.fetch(1, "POST", "https://rooms.example/rooms/state")));
    // A refused policy clears the one before it.
    host.post(1, "{\"type\":\"service\",\"value\":\"http://api.example/v1/\"}");
    assertEquals(403, status(host.fetch(1, "GET", api + "anything")));
    // Non-network schemes such as data: pass through untouched.
    assertNull(host.fetch(1, "GET", "data:text/plain,hi"));
    assertEquals(200, status(host.fetch(1, "GET", ASSETS)));
    // The default port 443 written out counts as the same asset origin; any other port is refused.
    assertEquals(200, status(host.fetch(1, "GET", "https://appassets.androidplatform.net:443/assets/index.html")));
    assertEquals(403, status(host.fetch(1, "GET", "https://appassets.androidplatform.net:8443/assets/index.html")));
    // A dot-dot path or a POST to an asset is refused, while an unknown path outside /assets/ is
    // simply not found.
    assertEquals(403, status(host.fetch(1, "GET", ASSETS + "../secret")));
    assertEquals(403, status(host.fetch(1, "POST", ASSETS + "index.html")));
    assertEquals(404, status(host.fetch(1, "GET", "https://appassets.androidplatform.net/other.html")));
  }
}

/*
 * Checks privacy consent and the small stores behind the host's calls. The accepted version is
 * kept in meow_privacy preferences under accepted_version. Calls other than packRoot answer
 * privacy_required until consent is given with the current version, and refusal tears the services
 * down. Each test gets a new host through the field initialiser. Tests that need services accept
 * consent first, then check VIP-day and workbook storage limits, the network kind reported for the
 * active connection, and build info.
 */
package cn.miaomiao.meow_mobile_preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import unnamed.PlatformException;
import unnamed.WebViewHolder;

/** Consent, pack root, VIP day, workbook, network kind, build info. */
@RunWith(RobolectricTestRunner.class)
public class ConsentAndStorageTest {
  final AppHost host = new AppHost();

  Object consent(String version, boolean accepted) throws Exception {
    return host.call("setPrivacyConsent", AppHost.fromJson(
        "{\"version\":\"" + version + "\",\"accepted\":" + accepted + "}"));
  }

  Object query(String version) throws Exception {
    return host.call("privacyConsent", AppHost.fromJson("{\"version\":\"" + version + "\"}"));
  }

  /**
   * This returns null when no answer was ever stored and an empty string after a refusal.
   */
  String stored() {
    return host.activity.getSharedPreferences("meow_privacy", Context.MODE_PRIVATE)
        .getString("accepted_version", null);
  }

  /** The code of an error answer; PacksTest uses it too. */
  static String code(Object answer) {
    assertTrue(String.valueOf(answer), answer instanceof PlatformException);
    return ((PlatformException) answer).code;
  }

  Object call(String method, String json) throws Exception {
    return host.call(method, AppHost.fromJson(json));
  }

  @Test
  public void consentIsQueriedSetAndGatesOtherCalls() throws Exception {
    // Before any consent the query answers false and gated calls are refused.
    assertEquals(false, query("2026-11-11"));
    assertEquals("privacy_required", code(host.call("packNetwork", null)));
    assertNull(consent("2026-11-11", true));
    assertEquals("2026-11-11", stored());
    assertEquals(true, query("2026-11-11"));
    // Accepting creates the workbook store.
    assertNotNull(host.activity.workbookStore);
  }

  @Test
  public void packRootWorksBeforeConsent() {
    Object root = host.call("packRoot", null);
    assertEquals(new File(host.activity.getFilesDir(), "meow-packs").getAbsolutePath(), root);
  }

  @Test
  public void consentGateRules() throws Exception {
    // An older version is refused with privacy_version and nothing is stored.
    assertEquals("privacy_version", code(consent("2025-01-01", true)));
    assertNull(stored());
    consent("2026-11-11", true);
    // A query with another version drops the flag although the acceptance stays stored.
    assertEquals(false, query("2025-01-01"));
    assertEquals("2026-11-11", stored());
    assertEquals("privacy_required", code(host.call("packNetwork", null)));
    assertEquals(true, query("2026-11-11"));
    assertEquals("mobile", host.call("packNetwork", null));
  }

  @Test
  public void refusalTearsTheServicesDown() throws Exception {
    consent("2026-11-11", true);
    MainActivity activity = host.activity;
    assertNotNull(host.view("meow/web-surface", 1, AppHost.fromJson("{}")));
    WebViewHolder holder = activity.webSurface.webViewHolder;
    assertNotNull(holder);
    assertNull(consent("2026-11-11", false));
    // Refusal overwrites the stored version with an empty string instead of removing the key.
    assertEquals("", stored());
    assertTrue(holder.destroyed);
    assertTrue(shadowOf(holder.webView).wasDestroyCalled());
    assertNull(activity.webSurface.webViewHolder);
    assertNull(activity.webSurface.service);
    assertNull(activity.webSurface.roomService);
    assertNull(activity.ttsEngine);
    assertNull(activity.podcastPlayer);
    assertNull(activity.appAudio);
    assertNull(activity.alipayPayer);
    assertNull(activity.weChatAuth);
    assertNull(activity.weChatPayer);
    assertFalse(activity.privacyAccepted);
    assertEquals("privacy_required", code(host.call("podcastState", null)));
    assertEquals(false, query("2026-11-11"));
    // A new acceptance starts them again.
    consent("2026-11-11", true);
    assertNotNull(activity.ttsEngine);
    assertNotNull(activity.appAudio);
    // After re-acceptance, the podcast player is new and reports idle.
    assertEquals("idle", ((Map<?, ?>) host.call("podcastState", null)).get("status"));
  }

  @Test
  public void vipBenefitsDayIsStoredPerAccount() throws Exception {
    consent("2026-11-11", true);
    assertEquals(true, call("vipBenefitsSeenWrite", "{\"account\":\"user@mail\",\"day\":\"2026-12-16\"}"));
    assertEquals("2026-12-16", call("vipBenefitsSeenRead", "{\"account\":\"user@mail\"}"));
    // An account with no stored day reads as an empty string, not an error.
    assertEquals("", call("vipBenefitsSeenRead", "{\"account\":\"other@mail\"}"));
  }

  @Test
  public void vipAccountAndDayRules() throws Exception {
    consent("2026-11-11", true);
    // A 600-character account is accepted, while 601 characters or a missing account is refused
    // with invalid_account on read.
    String longest = new String(new char[600]).replace('\0', 'a');
    assertEquals(true, call("vipBenefitsSeenWrite", "{\"account\":\"" + longest + "\",\"day\":\"2026-01-01\"}"));
    assertEquals("invalid_account", code(call("vipBenefitsSeenRead", "{\"account\":\"" + longest + "a\"}")));
    assertEquals("invalid_account", code(call("vipBenefitsSeenRead", "{}")));
    assertEquals(true, call("vipBenefitsSeenWrite", "{\"account\":\"u\",\"day\":\"2026-12-16\"}"));
    // A day not written as year-month-day, or no day at all, answers false instead of an error,
    // and the stored day stays unchanged.
    assertEquals(false, call("vipBenefitsSeenWrite", "{\"account\":\"u\",\"day\":\"16.12.2026\"}"));
    assertEquals(false, call("vipBenefitsSeenWrite", "{\"account\":\"u\"}"));
    assertEquals("2026-12-16", call("vipBenefitsSeenRead", "{\"account\":\"u\"}"));
  }

  @Test
  public void workbookIsStoredPerAccountAndCategory() throws Exception {
    consent("2026-11-11", true);
    assertEquals(true, call("workbookWrite", "{\"account\":\"user@mail\",\"category\":\"monster\",\"data\":\"{ \\\"cards\\\" : 3 }\"}"));
    // The JSON is stored normalised: the spaced input reads back without whitespace.
    assertEquals("{\"cards\":3}", call("workbookRead", "{\"account\":\"user@mail\",\"category\":\"monster\"}"));
    // Any account and category with nothing stored read as an empty object.
    assertEquals("{}", call("workbookRead", "{\"account\":\"user@mail\",\"category\":\"top\"}"));
    assertEquals("{}", call("workbookRead", "{\"account\":\"other\",\"category\":\"monster\"}"));
  }

  @Test
  public void workbookRejectsBadInput() throws Exception {
    consent("2026-11-11", true);
    StringBuilder keys = new StringBuilder("{");
    // This builds an escaped JSON object with 121 keys, k0 to k120, one over the accepted count.
    for (int i = 0; i < 121; i++) keys.append(i == 0 ? "" : ",").append("\\\"k").append(i).append("\\\":1");
    String many = keys.append("}").toString();
    // The data formed below is two braces plus 262145 spaces, 262147 characters in all, over the
    // accepted length.
    String big = new String(new char[262145]).replace('\0', ' ');
    // The rejected inputs are an unknown category, an account with a space, a 121-character
    // account, oversized data, an array, truncated JSON, too many keys and missing data.
    String[] bad = {
      "{\"account\":\"u\",\"category\":\"dragon\",\"data\":\"{}\"}",
      "{\"account\":\"a b\",\"category\":\"top\",\"data\":\"{}\"}",
      "{\"account\":\"" + new String(new char[121]).replace('\0', 'a') + "\",\"category\":\"top\",\"data\":\"{}\"}",
      "{\"account\":\"u\",\"category\":\"top\",\"data\":\"{}" + big + "\"}",
      "{\"account\":\"u\",\"category\":\"top\",\"data\":\"[1]\"}",
      "{\"account\":\"u\",\"category\":\"top\",\"data\":\"{\\\"a\\\":\"}",
      "{\"account\":\"u\",\"category\":\"top\",\"data\":\"" + many + "\"}",
      "{\"account\":\"u\",\"category\":\"top\"}",
    };
    // The assertion message is cut to 300 characters so the huge inputs do not flood test output.
    for (String args : bad) assertEquals(args.length() > 300 ? args.substring(0, 300) : args, false, call("workbookWrite", args));
    // No rejected write left anything behind.
    assertEquals("{}", call("workbookRead", "{\"account\":\"u\",\"category\":\"top\"}"));
    // 120 keys and 262144 characters are still accepted.
    String fits = many.replace(",\\\"k120\\\":1", "");
    assertEquals(true, call("workbookWrite", "{\"account\":\"u\",\"category\":\"top\",\"data\":\"" + fits + "\"}"));
    // Two braces plus 262142 spaces make exactly 262144 characters.
    String full = "{}" + big.substring(3);
    assertEquals(true, call("workbookWrite", "{\"account\":\"u\",\"category\":\"st\",\"data\":\"" + full + "\"}"));
  }

  @Test
  public void networkKindFollowsTheActiveNetwork() throws Exception {
    consent("2026-11-11", true);
    // Robolectric's default active network is reported as mobile.
    assertEquals("mobile", host.call("packNetwork", null));
    ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    assertEquals("wifi", host.call("packNetwork", null));
    // A disconnected Wi-Fi network and no active network both report none.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    assertEquals("none", host.call("packNetwork", null));
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEquals("none", host.call("packNetwork", null));
  }

  @Test
  public void buildInfoComesFromTheManifest() throws Exception {
    consent("2026-11-11", true);
    Map<?, ?> info = (Map<?, ?>) host.call("appBuildInfo", null);
    // buildNumber comes back as a long, and abis lists the device's supported ABIs in order.
    assertEquals(1L, info.get("buildNumber"));
    assertEquals("1.0.0", info.get("versionName"));
    assertEquals(Arrays.asList(Build.SUPPORTED_ABIS), info.get("abis"));
  }
}

/*
 * Checks that each outside-link method on the host starts exactly one activity with the expected
 * intent, and that refused update and support URLs produce error codes without starting anything.
 * Each test first records privacy consent, then calls methods by name through AppHost.call with
 * JSON arguments. A call returns null on success or a PlatformException on refusal, and the
 * started intents are read back from host.started().
 */
package cn.miaomiao.meow_mobile_preview;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.PlatformException;

/** Outside links. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
  /**
   * A valid update package URL. The refusal test derives a plain-http variant from it by swapping
   * the scheme.
   */
  static final String APK = "https://downloads.example/downloads/android/meow-1.4.0-build88-arm64-v8a.apk";
  final AppHost host = new AppHost();

  /**
   * A null url gives an empty object, so the host sees no "url" key at all rather than a null
   * value. The url is spliced into the JSON unescaped, so it must not contain quotes.
   */
  Object open(String method, String url) throws Exception {
    return host.call(method, AppHost.fromJson(url == null ? "{}" : "{\"url\":\"" + url + "\"}"));
  }

  /**
   * Each later only() call again expects exactly one intent, so the test relies on started()
   * reporting only intents not yet read.
   */
  Intent only() {
    List<Intent> started = host.started();
    assertEquals(1, started.size());
    return started.get(0);
  }

  @Test
  public void outsideLinksStartTheirActivities() throws Exception {
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    assertNull(open("appUpdateOpen", APK));
    Intent update = only();
    assertEquals(Intent.ACTION_VIEW, update.getAction());
    assertEquals(APK, update.getDataString());
    // Unlike the support link below, the update intent must carry the browsable category.
    assertTrue(update.hasCategory(Intent.CATEGORY_BROWSABLE));

    assertNull(host.call("openAppPermissionSettings", null));
    Intent settings = only();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings intent targets the app's own package through a package: URI.
    assertEquals("package:cn.miaomiao.meow_mobile_preview", settings.getDataString());

    assertNull(open("openSupportUrl", "https://work.weixin.qq.com/kfid/kf001"));
    Intent support = only();
    assertEquals(Intent.ACTION_VIEW, support.getAction());
    assertEquals("https://work.weixin.qq.com/kfid/kf001", support.getDataString());
    assertNull(support.getCategories());

    assertNull(host.call("podcastOpenUpdates", null));
    Intent podcast = only();
    assertEquals(Intent.ACTION_VIEW, podcast.getAction());
    // Only the scheme of the podcast link is pinned, not its full address.
    assertEquals("https", podcast.getData().getScheme());
  }

  @Test
  public void badUpdateAndSupportUrlsAreRefused() throws Exception {
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    // The null entry exercises a missing "url" key.
    String[] updates = {APK.replace("https:", "http:"), null};
    for (String url : updates)
      assertEquals(url, "update_url", ((PlatformException) open("appUpdateOpen", url)).code);
    // Refused support URLs: plain http, a user-info part before the host, a host name that merely
    // begins with the support host, and a missing url.
    String[] supports = {
      "http://work.weixin.qq.com/kf", "https://me@work.weixin.qq.com/kf",
      "https://work.weixin.qq.com.evil.example/kf", null,
    };
    for (String url : supports)
      assertEquals(url, "support_unavailable", ((PlatformException) open("openSupportUrl", url)).code);
    // No refusal may reach the activity launcher.
    assertTrue(host.started().isEmpty());
  }
}

/*
 * Exercises content pack handling through the host: state queries, downloads checked by size and
 * checksum, resuming a partial download, and unzipping into the app files folder. Most tests use
 * the host's default pack source. ensureFrom instead points the "meow.packs.base" system property
 * at a local ContentServer that serves chosen bytes, then restores it. Files under meow-packs show
 * the layout: a pack folder with a .complete marker, plus NAME.download and NAME.staging entries
 * that must be gone after success. ContentPacks.readyFlags is a per-process cache that tests clear
 * to force installed files to be checked again.
 */
package cn.miaomiao.meow_mobile_preview;

import static cn.miaomiao.meow_mobile_preview.ConsentAndStorageTest.code;
import static org.junit.Assert.*;

import contentserver.ContentServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.ContentPacks;

/** Content pack state and download. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
  /**
   * Gives each test a fresh folder for served zips and unzip targets.
   */
  @Rule public TemporaryFolder temp = new TemporaryFolder();
  AppHost host;
  File packs;

  @Before
  public void start() throws Exception {
    host = new AppHost();
    host.call("setPrivacyConsent", AppHost.fromJson("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    // The pack root the host installs into. Tests seed and inspect files here directly.
    packs = new File(host.activity.getFilesDir(), "meow-packs");
  }

  /**
   * Wraps the pack name in a JSON argument without escaping it.
   */
  Object call(String method, String pack) throws Exception {
    return host.call(method, AppHost.fromJson("{\"pack\":\"" + pack + "\"}"));
  }

  /**
   * Reads the reference zip for a pack from the stubs folder, relative to the working directory.
   * The v121 name matches the file ensureFrom serves.
   */
  static byte[] zip(String pack) throws IOException {
    return Files.readAllBytes(new File("stubs/packs/" + pack + "-v121.zip").toPath());
  }

  /** Runs ensurePack against a content server that serves data as the pack's zip. */
  Object ensureFrom(String pack, byte[] data) throws Exception {
    File dir = temp.newFolder();
    // The served file name must match the name the pack code requests from the base URL.
    Files.write(new File(dir, pack + "-v121.zip").toPath(), data);
    ContentServer server = new ContentServer(dir);
    // The previous base is put back in finally, even when ensurePack throws, so later calls see
    // the original source.
    String base = System.getProperty("meow.packs.base");
    System.setProperty("meow.packs.base", server.start());
    try {
      return call("ensurePack", pack);
    } finally {
      System.setProperty("meow.packs.base", base);
      server.stop();
    }
  }

  @Test
  public void packIsDownloadedVerifiedAndUnzipped() throws Exception {
    Map<?, ?> before = (Map<?, ?>) call("packState", "market");
    assertEquals(false, before.get("ready"));
    assertEquals(false, before.get("downloading"));
    assertEquals(true, call("ensurePack", "market"));
    Map<?, ?> after = (Map<?, ?>) call("packState", "market");
    assertEquals(true, after.get("ready"));
    // After install, the market pack reports 195 bytes both as downloaded and as total.
    assertEquals(195L, ((Number) after.get("bytes")).longValue());
    assertEquals(195L, ((Number) after.get("total")).longValue());
    // An empty error string means no failure was recorded.
    assertEquals("", after.get("error"));
    assertTrue(new File(packs, "market/site/market/quotes.json").isFile());
    assertTrue(new File(packs, "market/.complete").isFile());
    assertFalse(new File(packs, "market.download").exists());
    assertFalse(new File(packs, "market.staging").exists());
  }

  @Test
  public void unknownPacksAndInstalledFilesAreChecked() throws Exception {
    // "comics" is not a known pack. The state query refuses it as invalid, while ensurePack
    // reports the generic failure code.
    assertEquals("invalid_pack", code(call("packState", "comics")));
    assertEquals("pack_failed", code(call("ensurePack", "comics")));
    // An installed pack is re-checked file by file when the process has no ready flag.
    assertEquals(true, call("ensurePack", "market"));
    ContentPacks.readyFlags.clear();
    assertEquals(true, ((Map<?, ?>) call("packState", "market")).get("ready"));
    // Overwriting one installed file with a single byte must make the next uncached state query
    // report not ready.
    Files.write(new File(packs, "market/site/market/quotes.json").toPath(), new byte[] {1});
    ContentPacks.readyFlags.clear();
    assertEquals(false, ((Map<?, ?>) call("packState", "market")).get("ready"));
  }

  @Test
  public void wrongSizeOrChecksumFailsTheDownload() throws Exception {
    byte[] good = zip("market");
    // Serving only the first 100 bytes fails the size check, and the pack state then carries a
    // non-empty error.
    assertEquals("pack_failed", code(ensureFrom("market", Arrays.copyOf(good, 100))));
    Map<?, ?> state = (Map<?, ?>) call("packState", "market");
    assertEquals(false, state.get("ready"));
    assertNotEquals("", state.get("error"));
    // The first 100 bytes stay and the download resumes after them, so the flipped byte lies beyond.
    byte[] flipped = good.clone();
    // Flips the low bit of byte 150, so size still matches and only the checksum can catch it.
    flipped[150] ^= 1;
    assertEquals("pack_failed", code(ensureFrom("market", flipped)));
    // After a checksum failure, neither the pack folder nor the staging folder may remain.
    assertFalse(new File(packs, "market").exists());
    assertFalse(new File(packs, "market.staging").exists());
    // The full-length file that the failed retry left is downloaded again, and the pack installs.
    assertEquals(true, call("ensurePack", "market"));
  }

  @Test
  public void partialDownloadIsResumedWithRange() throws Exception {
    byte[] good = zip("reading");
    packs.mkdirs();
    // Seeds a 300-byte partial download where the pack code looks for one.
    Files.write(new File(packs, "reading.download").toPath(), Arrays.copyOf(good, 300));
    // Only the tail is right on the server, so only a resumed download matches the checksum.
    byte[] served = good.clone();
    // The served copy has its first 300 bytes zeroed. A download restarted from zero would fail
    // the checksum, so success proves a Range request from byte 300.
    Arrays.fill(served, 0, 300, (byte) 0);
    assertEquals(true, ensureFrom("reading", served));
    assertTrue(new File(packs, "reading/site/learning-v80/beginner/figs_raw/figure-01.png").isFile());
  }

  @Test
  public void zipEntriesMayNotLeaveThePackFolder() throws Exception {
    File out = temp.newFolder("out");
    // Each listed entry name must be refused with IOException. The only case is an absolute path.
    for (String name : new String[] {"/evil.txt"}) {
      File zip = temp.newFile();
      try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zip))) {
        zipOut.putNextEntry(new ZipEntry(name));
        zipOut.write(1);
      }
      try {
        ContentPacks.unzip(zip, out);
        fail(name);
      } catch (IOException expected) {
      }
      // Neither the temp root nor the output folder may gain a file, so a refused unzip writes
      // nothing.
      assertFalse(name, new File(temp.getRoot(), "evil.txt").exists());
      assertEquals(0, out.list().length);
    }
  }
}

package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Rules of the payment-SDK, device-id, profile-installer and native-library helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File zip(String name, String... entries) throws IOException {
    File file = tmp.newFile(name);
    // Each entry holds its own name as its contents, so extracted files can be checked against
    // their paths.
    try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(file))) {
      for (String entry : entries) {
        zipOut.putNextEntry(new ZipEntry(entry));
        zipOut.write(entry.getBytes());
      }
    }
    return file;
  }

  @Test
  public void unzipExtractsButRefusesAnEscapingEntry() throws Exception {
    File out = new File(tmp.getRoot(), "out");
    CommonUtils.unzip(zip("good.zip", "d/f.txt").getPath(), out.getPath());
    assertEquals("d/f.txt", new String(Files.readAllBytes(new File(out, "d/f.txt").toPath())));
    String bad = zip("bad.zip", "ok.txt", "../out2/x.txt").getPath();
    // An entry whose path leaves the target directory makes unzip throw.
    assertThrows(IOException.class, () -> CommonUtils.unzip(bad, out.getPath()));
    // Entries before the refused one are already extracted, and the outside file is never written.
    assertTrue(new File(out, "ok.txt").exists());
    assertFalse(new File(tmp.getRoot(), "out2/x.txt").exists());
  }

  @Test
  public void deviceIdHelpers() {
    // A missing property reads as the empty string.
    assertEquals("", DeviceUtils.getSystemProperty("no.such.property"));
    String id = DeviceUtils.getCloudUuid();
    assertTrue(id, id.matches("[0-9a-f]{32}"));
    long seconds = Long.parseLong(id.substring(0, 8), 16);
    // Without a property, a 32-hex-digit id is made whose first 8 digits are the current Unix time
    // in seconds.
    assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
    ShadowSystemProperties.override("ro.sys.aliyun.clouduuid", "cloud-2");
    assertEquals("cloud-2", DeviceUtils.getCloudUuid());
    ShadowSystemProperties.override("ro.aliyun.clouduuid", "cloud-1");
    // When both properties are set, the second one overridden here is returned, so it is checked
    // first.
    assertEquals("cloud-1", DeviceUtils.getCloudUuid());

    ShadowBuild.setBrand("OnePlus");
    assertTrue(DeviceUtils.createVendorHandler() instanceof OppoHandler);
    ShadowBuild.setBrand("acme");
    // A brand with no handler, or an empty brand, gives null.
    assertNull(DeviceUtils.createVendorHandler());
    ShadowBuild.setBrand("");
    assertNull(DeviceUtils.createVendorHandler());

    byte[] abc = {1, 2, 3};
    assertTrue(DeviceUtils.bytesStartWith(abc, new byte[] {1, 2}));
    // An empty prefix matches; a longer prefix or null does not.
    assertTrue(DeviceUtils.bytesStartWith(abc, new byte[0]));
    assertFalse(DeviceUtils.bytesStartWith(abc, new byte[] {1, 3}));
    assertFalse(DeviceUtils.bytesStartWith(abc, new byte[] {1, 2, 3, 4}));
    assertFalse(DeviceUtils.bytesStartWith(abc, null));
    long[] longs = {7};
    // A long array is returned as is, an int array is widened, and any other value gives null.
    assertSame(longs, DeviceUtils.toLongArray(longs));
    assertArrayEquals(new long[] {-1, 2}, DeviceUtils.toLongArray(new int[] {-1, 2}));
    assertNull(DeviceUtils.toLongArray("x"));
  }

  @Test
  public void profileInstallerLogsAndHandlerKinds() {
    List<Object> answers = new ArrayList<>();
    MethodResult result = new MethodResult() {
      public void success(Object value) { answers.add("success " + value); }
      public void error(String code, String message, Object details) { answers.add("error"); }
      public void notImplemented() { answers.add("notImplemented"); }
    };
    new JsonMessageCodec(12).handle(new MethodCall("m", null, 0, false), result);
    new JsonMessageCodec(15, null).handle(new MethodCall("m", null, 0, false), result);
    // Of the two handlers only one answers, with success(null).
    assertEquals(List.of("success null"), answers);

    ShadowLog.clear();
    IOException io = new IOException("disk");
    JsonMessageCodec.INSTANCE1.onStart();
    JsonMessageCodec.INSTANCE1.onEvent(7, io);
    JsonMessageCodec.INSTANCE2.onEvent(1, null);
    JsonMessageCodec.INSTANCE2.onEvent(9, null);
    new JsonMessageCodec(21).onStart();
    new JsonMessageCodec(21).onEvent(1, null);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
    // Six calls yield four lines under the tag: an IO failure logged at error level with the
    // exception attached, a success code at debug level, and one line with empty text.
    assertEquals(4, logs.size());
    assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
    assertEquals(Log.ERROR, logs.get(1).type);
    assertEquals("RESULT_IO_EXCEPTION", logs.get(1).msg);
    assertSame(io, logs.get(1).throwable);
    assertEquals(Log.DEBUG, logs.get(2).type);
    assertEquals("RESULT_INSTALL_SUCCESS", logs.get(2).msg);
    assertEquals("", logs.get(3).msg);
  }

  @Test
  public void nativeLibraryLookupFollowsAbiOrder() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    ApplicationInfo info = ctx.getApplicationInfo();
    // The base APK holds x86 and arm64 libraries plus one at a nested path; the split holds a mips
    // one.
    info.sourceDir = zip("base.apk", "lib/x86/libz.so", "lib/arm64-v8a/libz.so", "lib/a/b/libz.so").getPath();
    info.splitSourceDirs = new String[] {zip("split.apk", "lib/mips/libz.so").getPath()};
    // Paths are listed base first, then splits.
    assertArrayEquals(new String[] {info.sourceDir, info.splitSourceDirs[0]}, JsonMessageCodec.getApkPaths(ctx));
    List<String> looked = new ArrayList<>();
    MethodCall found = JsonMessageCodec.findNativeLibrary(ctx, new String[] {"arm64-v8a", "x86"}, "libz.so",
        (format, args) -> looked.add(String.format(format, args)));
    // ABIs are tried in the order given, so arm64-v8a wins over x86; one lookup line is logged.
    assertEquals("lib/arm64-v8a/libz.so", ((ZipEntry) found.arguments).getName());
    assertEquals(1, looked.size());
    ((ZipFile) found.method).close();
    assertNull(JsonMessageCodec.findNativeLibrary(ctx, new String[] {"armeabi"}, "libz.so", (f, a) -> {}));
    // ABIs are gathered from every APK, and the nested path adds none.
    assertEquals(Set.of("x86", "arm64-v8a", "mips"), Set.of(JsonMessageCodec.listLibraryAbis(ctx, "libz.so")));
  }

  @Test
  public void filteredValueKeepsOnlyPassingValues() {
    FilteredValue v = new FilteredValue("v", 2, JsonMessageCodec.INSTANCE3);
    // A passing value is returned itself; a failing one becomes a value holding null.
    assertSame(v, v.applyFilter("k", x -> "v".equals(x)));
    BaseValue failed = v.applyFilter("k", x -> false);
    assertNull(failed.getValue());
  }

  @Test
  public void payPageRefusesSslErrorsAndRoutesUrls() {
    Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    List<String> calls = new ArrayList<>();
    WebSession session = new WebSession() {
      public void handleBridgeCall(String c) { calls.add("bridge " + c); }
      public void quit(boolean z) { calls.add("quit " + z); }
    };
    session.bridge = new WebView(act);
    WebPageOwner page = new WebPageOwner() {
      public View getRefreshButton() { return null; }
    };
    page.session = session;
    BookWebViewClient client = new BookWebViewClient(1, page);
    SslErrorHandler handler = new SslErrorHandler() {
      public void proceed() { calls.add("proceed"); }
      public void cancel() { calls.add("cancel"); }
    };
    client.onReceivedSslError(null, handler, null);
    // Without an activity the SSL error is neither accepted nor cancelled, and URLs are still
    // taken over.
    assertTrue(calls.isEmpty());
    assertTrue(client.shouldOverrideUrlLoading(null, "https://pay.example/"));
    session.activity = act;
    client.onReceivedSslError(null, handler, null);
    // With an activity the SSL error is cancelled, never accepted.
    assertEquals(List.of("cancel"), calls);

    assertTrue(client.shouldOverrideUrlLoading(null, "alipayjsbridge://pay?x=1"));
    assertTrue(client.shouldOverrideUrlLoading(null, "sdklite://h5quit"));
    assertTrue(client.shouldOverrideUrlLoading(null, "https://pay.example/next"));
    assertFalse(client.shouldOverrideUrlLoading(null, ""));
    // The bridge scheme passes the text after the scheme to the session, the quit URL quits with
    // false, an https URL is loaded in the session's WebView, and an empty URL is left alone.
    assertEquals(List.of("cancel", "bridge pay?x=1", "quit false"), calls);
    assertEquals("https://pay.example/next", shadowOf(session.bridge).getLastLoadedUrl());
  }

  @Test
  public void reportUploadBlockingTaskAndLoadingDialogRules() {
    DataReportHolder reporter = new DataReportHolder();
    reporter.reportService = (DataReportService) req -> {
      throw new IllegalStateException("offline");
    };
    new OwnerPayloadRunnable(4, reporter, null).run();
    assertFalse(DataReportHolder.reportResult.success);
    // A throwing report service leaves a failed result whose code starts with the upload error
    // text.
    assertTrue(DataReportHolder.reportResult.resultCode.startsWith("static data rpc upload error, "));
    DataReportResult ok = new DataReportResult();
    reporter.reportService = (DataReportService) req -> ok;
    new OwnerPayloadRunnable(4, reporter, null).run();
    // A returned result is stored as the shared static result itself.
    assertSame(ok, DataReportHolder.reportResult);

    ConditionVariable cv = new ConditionVariable();
    assertThrows(IllegalStateException.class,
        () -> new OwnerPayloadRunnable(9, cv, (BlockingTask) () -> { throw new IllegalStateException(); }).run());
    // Kind 9 opens the condition variable even when the task throws, and the exception still
    // reaches the caller.
    assertTrue(cv.block(1));

    DialogHolder holder = new DialogHolder();
    holder.context = Robolectric.buildActivity(Activity.class).setup().get();
    holder.handler = new Handler(Looper.getMainLooper());
    new DialogRunnable(holder, 0).run();
    Dialog shown = holder.dialog;
    // Kind 0 shows the dialog and queues message 1 on the handler.
    assertTrue(shown.isShowing() && holder.handler.hasMessages(1));
    new DialogRunnable(holder, 0).run();
    // Running it again keeps the dialog already shown.
    assertSame(shown, holder.dialog);
    new DialogRunnable(holder, 1).run();
    // Kind 1 dismisses the dialog and removes the queued message.
    assertFalse(shown.isShowing() || holder.handler.hasMessages(1));
  }
}

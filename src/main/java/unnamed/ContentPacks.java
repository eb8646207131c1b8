package unnamed;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;

/** Lazily downloads and verifies content packs. */
public abstract class ContentPacks {
  public static final String[] PACK_IDS = new String[] {"reading", "market", "flight"};
  public static final ConcurrentHashMap<String, DownloadState> loadStates = new ConcurrentHashMap<>();
  public static final ConcurrentHashMap<String, Boolean> readyFlags = new ConcurrentHashMap<>();
  public static final ConcurrentHashMap<String, Object> packLocks = new ConcurrentHashMap<>();
  public static final Object lock = new Object();
  public static volatile org.json.JSONObject contentManifest;
  public static volatile org.json.JSONObject bundledManifest;

  /** Whether a pack is bundled in the APK (listed in bundled-packs.json) or already marked ready. */
  public static boolean isBundled(Context context, String packId) {
    if (packId == null || !java.util.Arrays.asList(PACK_IDS).contains(packId)) {
      return false;
    }
    org.json.JSONObject snapshot = bundledManifest;
    if (snapshot == null) {
      try (InputStream input = context.getAssets().open("bundled-packs.json")) {
        snapshot = new org.json.JSONObject(new String(readAll(input), StandardCharsets.UTF_8));
        bundledManifest = snapshot;
      } catch (Exception ignored) {
        return Boolean.TRUE.equals(readyFlags.get(packId));
      }
    }
    org.json.JSONArray packs = snapshot.optJSONArray("packs");
    if (packs != null) {
      for (int index = 0; index < packs.length(); index++) {
        if (packId.equals(packs.optString(index))) {
          return true;
        }
      }
    }
    return Boolean.TRUE.equals(readyFlags.get(packId));
  }

  public static boolean isReady(Context context, String packId) {
    if (packId == null || !java.util.Arrays.asList(PACK_IDS).contains(packId)) {
      return false;
    }
    if (isBundled(context, packId)) {
      return true;
    }
    Object mutex = packLocks.computeIfAbsent(packId, unused -> new Object());
    synchronized (mutex) {
      if (readyFlags.containsKey(packId)) {
        return Boolean.TRUE.equals(readyFlags.get(packId));
      }
      boolean ready = verifyInstalled(context, packId);
      // A flag that ensurePack set meanwhile wins over this check.
      Boolean flag = readyFlags.putIfAbsent(packId, ready);
      return flag == null ? ready : flag;
    }
  }

  public static void ensurePack(Context context, String packId) throws Exception {
    if (packId == null || !java.util.Arrays.asList(PACK_IDS).contains(packId)) {
      throw new IOException("资源包名称无效");
    }
    if (isReady(context, packId)) {
      return;
    }
    DownloadState state = loadStates.computeIfAbsent(packId, unused -> new DownloadState());
    synchronized (lock) {
      // Another thread may have finished the download while we waited for the monitor.
      if (isBundled(context, packId)) {
        return;
      }
      if (state.busy) {
        while (state.busy) {
          try {
            lock.wait();
          } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw new IOException("资源下载已中断，请重试");
          }
        }
        if (isBundled(context, packId)) {
          return;
        }
        throw new IOException(state.errorMessage.isEmpty() ? "资源下载失败，请重试" : state.errorMessage);
      }
      state.busy = true;
    }
    state.errorMessage = "";
    state.bytesDone = 0;
    state.totalBytes = 0;
    File packsRoot = new File(context.getFilesDir(), "meow-packs");
    File download = new File(packsRoot, packId + ".download");
    File staging = new File(packsRoot, packId + ".staging");
    try {
      if (!packsRoot.isDirectory() && !packsRoot.mkdirs()) {
        throw new IOException("无法创建资源目录");
      }
      org.json.JSONObject manifest = loadManifest(context);
      org.json.JSONObject packsMeta = manifest.getJSONObject("packs");
      org.json.JSONObject packMeta = packsMeta.getJSONObject(packId);
      String fileName = packMeta.getString("file");
      long expectedBytes = packMeta.getLong("bytes");
      String expectedSha = packMeta.getString("sha256");
      if (expectedBytes <= 0 || expectedBytes > 160 * 1024 * 1024L) {
        throw new IOException("资源包大小异常");
      }
      state.totalBytes = expectedBytes;
      // Packages are accepted only after the SHA-256 pin below matches byte for byte.
      String url = System.getProperty("meow.packs.base", "https://content.example/downloads/packs/") + fileName;
      downloadTo(url, download, expectedBytes, state);
      String actual = sha256Hex(download);
      if (!actual.equalsIgnoreCase(expectedSha)) {
        // Retry once from scratch on a checksum mismatch.
        if (!download.delete()) throw new IOException("资源校验失败，且无法清理临时文件");
        downloadTo(url, download, expectedBytes, state);
        actual = sha256Hex(download);
        if (!actual.equalsIgnoreCase(expectedSha)) {
          throw new IOException("资源包校验失败，请重试");
        }
      }
      if (staging.exists() && !deleteRecursively(staging)) {
        throw new IOException("无法清理旧资源目录");
      }
      if (!staging.mkdirs()) {
        throw new IOException("无法创建解压目录");
      }
      unzip(download, staging);
      org.json.JSONObject contents = packMeta.getJSONObject("contents");
      Map<String, String> expectedEntries = new HashMap<>();
      java.util.Iterator<String> keys = contents.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        if (key.startsWith("/") || key.contains("..") || key.indexOf('\u0000') >= 0) {
          throw new IOException("资源清单路径异常");
        }
        File entry = new File(staging, key);
        if (!entry.isFile() || !sha256Hex(entry).equalsIgnoreCase(contents.getString(key))) {
          throw new IOException("资源安装后校验失败");
        }
        expectedEntries.put(key, contents.getString(key));
      }
      File destination = new File(packsRoot, packId);
      if (destination.exists() && !deleteRecursively(destination)) {
        throw new IOException("无法替换旧资源");
      }
      if (!staging.renameTo(destination)) {
        throw new IOException("资源安装失败");
      }
      try (FileOutputStream marker = new FileOutputStream(new File(destination, ".complete"))) {
        marker.write(("v121\n" + expectedSha + "\n").getBytes(StandardCharsets.UTF_8));
      }
      if (!download.delete()) {
        download.deleteOnExit();
      }
      readyFlags.put(packId, Boolean.TRUE);
    } catch (Exception error) {
      if (staging.exists()) {
        deleteRecursively(staging);
      }
      state.errorMessage = error.getMessage() == null ? "下载失败" : error.getMessage();
      throw error;
    } finally {
      synchronized (lock) {
        state.busy = false;
        lock.notifyAll();
      }
    }
  }

  /** Re-checks the completion marker and every listed file of an installed pack. */
  public static boolean verifyInstalled(Context context, String packId) {
    File root = new File(new File(context.getFilesDir(), "meow-packs"), packId);
    File stampFile = new File(root, ".complete");
    if (!stampFile.isFile()) return false;
    try {
      org.json.JSONObject manifest = loadManifest(context);
      org.json.JSONObject packMeta = manifest.getJSONObject("packs").getJSONObject(packId);
      String expected = "v121\n" + packMeta.getString("sha256") + "\n";
      try (InputStream stamp = new FileInputStream(stampFile)) {
        if (!expected.equals(new String(readAll(stamp), StandardCharsets.UTF_8))) return false;
      }
      org.json.JSONObject contents = packMeta.getJSONObject("contents");
      java.util.Iterator<String> keys = contents.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        if (key.startsWith("/") || key.contains("..") || key.indexOf('\u0000') >= 0) return false;
        File asset = new File(root, key);
        if (!asset.isFile() || !sha256Hex(asset).equalsIgnoreCase(contents.getString(key))) {
          return false;
        }
      }
      return contents.length() > 0;
    } catch (Exception ignored) {
      return false;
    }
  }

  public static org.json.JSONObject loadManifest(Context context) throws IOException, JSONException {
    if (contentManifest != null) {
      return contentManifest;
    }
    try (InputStream input = context.getAssets().open("content-packs-v121.json")) {
      org.json.JSONObject manifest = new org.json.JSONObject(new String(readAll(input), StandardCharsets.UTF_8));
      if (manifest.optInt("schema") != 121) {
        throw new IOException("资源清单版本不匹配");
      }
      contentManifest = manifest;
      return manifest;
    }
  }

  public static void downloadTo(String url, File target, long totalBytes, DownloadState state)
      throws IOException {
    long offset = target.isFile() ? target.length() : 0;
    if (offset >= totalBytes) {
      if (!target.delete()) {
        throw new IOException("无法重置下载文件");
      }
      offset = 0;
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      connection.setConnectTimeout(20_000);
      connection.setReadTimeout(45_000);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestProperty("Accept-Encoding", "identity");
      if (offset > 0) {
        connection.setRequestProperty("Range", "bytes=" + offset + "-");
      }
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
        throw new IOException("资源下载失败 (" + code + ")");
      }
      if (offset > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
        if (!target.delete()) {
          throw new IOException("无法重置旧下载");
        }
        offset = 0;
      }
      if (code == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
        String contentRange = connection.getHeaderField("Content-Range");
        if (contentRange == null || !contentRange.startsWith("bytes " + offset + "-")) {
          throw new IOException("续传响应不一致，请重试");
        }
      }
      if (code == HttpURLConnection.HTTP_OK) {
        offset = 0;
      }
      try (InputStream input = new BufferedInputStream(connection.getInputStream());
          OutputStream output = new BufferedOutputStream(new FileOutputStream(target, offset > 0))) {
        byte[] buffer = new byte[64 * 1024];
        int read;
        long total = offset;
        while ((read = input.read(buffer)) > 0) {
          output.write(buffer, 0, read);
          total += read;
          state.bytesDone = total;
          if (total > totalBytes + 1024 * 1024L) {
            throw new IOException("资源包超过声明大小");
          }
        }
        output.flush();
        if (total != totalBytes) {
          throw new IOException("资源下载不完整，请重试");
        }
      }
    } finally {
      connection.disconnect();
    }
  }

  public static void unzip(File zip, File destination) throws IOException {
    String base = destination.getCanonicalPath();
    String prefix = base + File.separator;
    int entryCount = 0;
    try (ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
      ZipEntry entry;
      byte[] buffer = new byte[64 * 1024];
      while ((entry = zipInput.getNextEntry()) != null) {
        entryCount++;
        if (entryCount > 12_000) {
          throw new IOException("资源包文件数量异常");
        }
        String normalized = entry.getName().replace('\\', '/');
        if (normalized.isEmpty() || normalized.startsWith("/") || normalized.contains("..")
            || normalized.indexOf('\u0000') >= 0) {
          throw new IOException("资源包路径异常");
        }
        File output = new File(destination, normalized);
        String canonical = output.getCanonicalPath();
        if (!canonical.startsWith(prefix)) {
          throw new IOException("资源包路径越界");
        }
        if (entry.isDirectory()) {
          if (!output.isDirectory() && !output.mkdirs()) throw new IOException("资源解压失败");
          continue;
        }
        File parent = output.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
          throw new IOException("资源解压失败");
        }
        try (OutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(output))) {
          int read;
          while ((read = zipInput.read(buffer)) > 0) {
            fileOutput.write(buffer, 0, read);
          }
        }
      }
    }
  }

  public static boolean deleteRecursively(File target) {
    if (!target.exists()) {
      return true;
    }
    if (target.isDirectory()) {
      File[] children = target.listFiles();
      if (children != null) {
        for (File child : children) {
          if (!deleteRecursively(child)) {
            return false;
          }
        }
      }
    }
    return target.delete();
  }

  public static String sha256Hex(File file) throws IOException, NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    try (InputStream input = new BufferedInputStream(new FileInputStream(file))) {
      byte[] buffer = new byte[64 * 1024];
      int read;
      while ((read = input.read(buffer)) > 0) {
        digest.update(buffer, 0, read);
      }
    }
    StringBuilder builder = new StringBuilder();
    for (byte value : digest.digest()) {
      builder.append(String.format("%02x", value));
    }
    return builder.toString();
  }

  /** Opens a file from the first installed pack that has it; null if none does. */
  public static BufferedInputStream openInstalledAsset(Context context, String path) {
    String relative = path == null ? "" : path.replace('\\', '/');
    if (relative.startsWith("flutter_assets/")) {
      relative = relative.substring(15);
    }
    while (relative.startsWith("/")) {
      relative = relative.substring(1);
    }
    if (relative.isEmpty() || relative.contains("..") || relative.indexOf('\u0000') >= 0) {
      return null;
    }
    for (String packId : PACK_IDS) {
      File root = new File(new File(context.getFilesDir(), "meow-packs"), packId);
      if (new File(root, ".complete").isFile()) {
        File asset = new File(root, relative);
        if (asset.isFile()) {
          try {
            return new BufferedInputStream(new FileInputStream(asset));
          } catch (IOException ignored) {
          }
        }
      }
    }
    return null;
  }

  /** Reads the whole stream into memory. */
  public static byte[] readAll(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[16 * 1024];
    int read;
    while ((read = input.read(buffer)) > 0) {
      output.write(buffer, 0, read);
    }
    return output.toByteArray();
  }
}

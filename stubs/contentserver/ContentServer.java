/*
 * Stand-in for the content server that ContentPacks downloads packs from
 * (https://content.example/downloads/packs/, which cannot be reached here). It serves the pack
 * zips of one folder (stubs/packs) over plain HTTP on 127.0.0.1 and honours "Range: bytes=N-" with
 * 206, as ContentPacks expects when it resumes a download. Point ContentPacks at it with
 *   System.setProperty("meow.packs.base", new ContentServer(new File("stubs/packs")).start());
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {
  /** Path under which the packs are served, as on the real server. */
  public static final String PREFIX = "/downloads/packs/";
  private static final Pattern OPEN_RANGE = Pattern.compile("bytes=([0-9]+)-");

  public final File packsDir;
  public HttpServer server;

  public ContentServer(File packsDir) {
    this.packsDir = packsDir;
  }

  /**
   * Starts serving on a free port of 127.0.0.1 and returns the base URL the pack file names are
   * appended to, e.g. "http://127.0.0.1:40123/downloads/packs/".
   */
  public String start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext(PREFIX, this::serve);
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
  }

  public void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  /** GET of a plain file name in packsDir; the whole file (200) or its tail from N on (206). */
  private void serve(HttpExchange exchange) throws IOException {
    try {
      String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
      File file = new File(packsDir, name);
      if (!"GET".equals(exchange.getRequestMethod())) {
        exchange.sendResponseHeaders(405, -1);
        return;
      }
      if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
          || !file.isFile()) {
        exchange.sendResponseHeaders(404, -1);
        return;
      }
      byte[] data = Files.readAllBytes(file.toPath());
      int start = 0;
      String range = exchange.getRequestHeaders().getFirst("Range");
      Matcher matcher = range == null ? null : OPEN_RANGE.matcher(range.trim());
      boolean partial = matcher != null && matcher.matches();
      if (partial) {
        long from = Long.parseLong(matcher.group(1));
        if (from >= data.length) {
          exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
          exchange.sendResponseHeaders(416, -1);
          return;
        }
        start = (int) from;
        exchange.getResponseHeaders().set(
            "Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
      }
      exchange.getResponseHeaders().set("Content-Type", "application/zip");
      exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
      exchange.sendResponseHeaders(partial ? 206 : 200, data.length - start);
      try (OutputStream body = exchange.getResponseBody()) {
        body.write(data, start, data.length - start);
      }
    } finally {
      exchange.close();
    }
  }
}

package cn.miaomiao.meow_mobile_preview;

import static cn.miaomiao.meow_mobile_preview.WebSurfaceTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reading guide reader, its files, events and URL policy. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
  /**
   * The origin the reader's files are answered from by fetch.
   */
  static final String SITE = "https://reading.meow.invalid";
  static final String BASE = SITE + "/learning-v111/beginner/";
  /**
   * The shared opening of the beginner arguments. Each use appends its own fields and closes the
   * object.
   */
  static final String BEGINNER = "{\"material\":\"beginner\",\"bookId\":\"beginner-guide-v80\",";

  /**
   * Reads the whole response body as UTF-8 text and closes the stream.
   */
  static String body(WebResourceResponse response) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = response.getData()) {
      in.transferTo(out);
    }
    return out.toString(StandardCharsets.UTF_8);
  }

  static int status(AppHost host, int id, String method, String url) {
    return host.fetch(id, method, url).getStatusCode();
  }

  @Test
  public void readerServesFilesAndSendsEvents() throws Exception {
    AppHost host = WebSurfaceTest.consented();
    assertEquals(true, host.call("ensurePack", json("{\"pack\":\"reading\"}")));
    // Chapter 70 is requested, but the bootstrap reports 62, so the chapter is capped. The event
    // checks likewise accept 62 and refuse 63.
    host.view("meow/reading", 2, json(BEGINNER + "\"chapter\":70,\"dark\":true}"));
    assertEquals(BASE + "index.html", shadowOf(host.webView(2)).getLastLoadedUrl());
    WebResourceResponse page = host.fetch(2, "GET", BASE + "index.html");
    assertEquals("text/html", page.getMimeType());
    assertTrue(body(page).contains("<script src=\"bootstrap.js\"></script>"));
    // The bootstrap script carries the capped chapter and the dark flag into the page.
    assertEquals("window.MEOW_READER={native:true,chapter:62,dark:true};",
        body(host.fetch(2, "GET", BASE + "bootstrap.js")));
    WebResourceResponse book = host.fetch(2, "GET", BASE + "book.js");
    assertEquals("text/javascript", book.getMimeType());
    assertTrue(body(book).contains("id: \"beginner-guide-v80\""));
    // The shared reader.js one level above the material folder is also served.
    assertEquals(200, status(host, 2, "GET", SITE + "/learning-v111/reader.js"));
    // Figures come from the pack's learning-v80 folder, a different version from the page path.
    WebResourceResponse figure = host.fetch(2, "GET", SITE + "/learning-v80/beginner/figs_raw/figure-01.png");
    assertEquals(200, figure.getStatusCode());
    assertEquals("image/png", figure.getMimeType());
    // Cleared so only the event sent by the navigation below is compared.
    host.sent.clear();
    // A meow-reader event navigation is handled by the app (true) and forwarded as a readingEvent
    // on the view's channel, carrying its fields.
    assertTrue(host.open(2, "meow-reader://event?book=beginner-guide-v80&type=position&chapter=2&chapterId=ch-3", false));
    assertEquals("meow/reading/2 readingEvent {chapter=2, chapterId=ch-3, type=position, bookId=beginner-guide-v80}",
        String.join("|", host.sent));
  }

  @Test
  public void readerUrlPolicyAndEventChecks() throws Exception {
    AppHost host = new AppHost();
    // Before consent, creating a reader view gives null.
    assertNull(host.view("meow/reading", 1, json(BEGINNER + "\"chapter\":0}")));
    host.call("setPrivacyConsent", json("{\"version\":\"2026-11-11\",\"accepted\":true}"));
    // A plain string instead of an argument map also gives null.
    assertNull(host.view("meow/reading", 1, "beginner"));
    // A chapter that is not a number falls back to 0, and dark defaults to false.
    host.view("meow/reading", 2, json(BEGINNER + "\"chapter\":\"x\"}"));
    assertEquals("window.MEOW_READER={native:true,chapter:0,dark:false};",
        body(host.fetch(2, "GET", BASE + "bootstrap.js")));
    // The explicit default port 443 counts as the same origin.
    assertEquals(200, status(host, 2, "GET", "https://reading.meow.invalid:443/learning-v111/beginner/index.html"));
    // Answered with 404: plain http, another host, another port, a user-info part, a path climbing
    // out with "..", and a material other than the view's.
    for (String url : new String[] {"http://reading.meow.invalid/learning-v111/beginner/index.html",
        "https://other.example/learning-v111/beginner/index.html",
        "https://reading.meow.invalid:444/learning-v111/beginner/index.html",
        "https://u@reading.meow.invalid/learning-v111/beginner/index.html",
        SITE + "/../secret", SITE + "/learning-v111/technical/index.html"}) {
      assertEquals(url, 404, status(host, 2, "GET", url));
    }
    // Only GET requests are served.
    assertEquals(404, status(host, 2, "POST", BASE + "index.html"));
    host.sent.clear();
    String event = "meow-reader://event?book=beginner-guide-v80&type=";
    // Each bad event is swallowed (true) but sends nothing: a chapter past 62, a non-numeric
    // chapter, a chapterId with a dot, a missing chapterId, and an unknown type.
    for (String bad : new String[] {"position&chapter=63&chapterId=c", "position&chapter=x&chapterId=c",
        "position&chapter=1&chapterId=c.1", "position&chapter=1", "open&chapter=1&chapterId=c"}) {
      assertTrue(host.open(2, event + bad, false));
    }
    // Events for another book, or on a meow-reader host other than "event", are dropped the same
    // way.
    assertTrue(host.open(2, "meow-reader://event?book=value-investing-v111&type=complete&chapter=1&chapterId=c", false));
    assertTrue(host.open(2, "meow-reader://other?book=beginner-guide-v80&type=complete&chapter=1&chapterId=c", false));
    assertTrue(host.sent.isEmpty());
    assertTrue(host.open(2, event + "complete&chapter=62&chapterId=c_62", false));
    assertEquals(1, host.sent.size());
    // The reader's own pages load inside the view (false).
    assertFalse(host.open(2, BASE + "index.html", false));
    // An outside link is kept out of the view. It starts an activity only when the last argument
    // is true.
    assertTrue(host.open(2, "https://example.com/a", false));
    assertTrue(host.started().isEmpty());
    assertTrue(host.open(2, "https://example.com/a", true));
    assertEquals("https://example.com/a", host.started().get(0).getDataString());
  }

  @Test
  public void publishedBookValidated() throws Exception {
    AppHost host = WebSurfaceTest.consented();
    String args = "{\"material\":\"published\",\"bookId\":\"book-0001\",\"bookJSON\":";
    // A published book arrives as a JSON string nested inside the arguments.
    host.view("meow/reading", 3, json(args + "\"{\\\"schema\\\":1,\\\"id\\\":\\\"book-0001\\\",\\\"cards\\\":[{\\\"title\\\":\\\"<One>\\\"}]}\"}"));
    assertEquals(SITE + "/learning-v111/published/index.html", shadowOf(host.webView(3)).getLastLoadedUrl());
    assertEquals(200, status(host, 3, "GET", SITE + "/learning-v111/published/index.html"));
    assertEquals("window.MEOW_BOOK={\"schema\":1,\"id\":\"book-0001\",\"cards\":[{\"title\":\"\\u003cOne>\"}]};",
        body(host.fetch(3, "GET", SITE + "/learning-v111/published/book.js")));
    // Builds 61 empty cards, more than the reader accepts.
    String many = "{}" + ",{}".repeat(60);
    // Refused books: an unknown schema, an id that differs from bookId, no cards, too many cards,
    // and text that is not JSON.
    for (String bad : new String[] {"{\"schema\":2,\"id\":\"book-0001\",\"cards\":[{}]}",
        "{\"schema\":1,\"id\":\"book-0002\",\"cards\":[{}]}", "{\"schema\":1,\"id\":\"book-0001\",\"cards\":[]}",
        "{\"schema\":1,\"id\":\"book-0001\",\"cards\":[" + many + "]}", "not json"}) {
      assertThrows(bad, RuntimeException.class, () -> host.view("meow/reading", 4,
          json(args + JSONObject.quote(bad) + "}")));
    }
    // Matching ids are not enough: bookId "b1" is refused, and so is a beginner view naming
    // another book.
    assertThrows(RuntimeException.class, () -> host.view("meow/reading", 4,
        json("{\"material\":\"published\",\"bookId\":\"b1\",\"bookJSON\":\"{\\\"schema\\\":1,\\\"id\\\":\\\"b1\\\",\\\"cards\\\":[{}]}\"}")));
    assertThrows(RuntimeException.class, () -> host.view("meow/reading", 4,
        json("{\"material\":\"beginner\",\"bookId\":\"value-investing-v111\"}")));
  }
}

package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Builds the maps sent to the UI for build info and reader events. */
public abstract class AppInfoFactory {
  /** The appBuildInfo answer: {buildNumber, versionName, abis}. */
  public static Map<String, Object> buildInfo(long buildNumber, String versionName, List<String> abis) {
    HashMap<String, Object> info = new HashMap<>();
    info.put("buildNumber", buildNumber);
    info.put("versionName", versionName);
    info.put("abis", abis);
    return info;
  }

  /** A readingEvent: {type, bookId, chapter, chapterId}. */
  public static Map<String, Object> readingEvent(String type, String bookId, int chapter, String chapterId) {
    HashMap<String, Object> event = new HashMap<>();
    event.put("type", type);
    event.put("bookId", bookId);
    event.put("chapter", chapter);
    event.put("chapterId", chapterId);
    return event;
  }
}

/*
 * Opens Android trace sections whose labels are shortened, then passed through TraceNameFormatter.
 */
package unnamed;

import android.os.Trace;

public abstract class TraceSections implements AutoCloseable {
  public static String truncateLabel(String label) {
    // Labels of 124 characters or more keep their first 124 and gain "...", so 130 becomes 127.
    if (label.length() < 124) {
      return label;
    }
    return label.substring(0, 124) + "...";
  }

  public static void beginTrace(String label) {
    Trace.beginSection(TraceNameFormatter.formatName(truncateLabel(label)));
  }
}

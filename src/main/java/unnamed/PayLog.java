package unnamed;

/**
 * Pay-session logging through the tracker's logger. A null tracker drops the entry.
 */
public abstract class PayLog {
    public static void record(Tracker tracker, String category, String name, String msg) {
        if (tracker != null) {
            tracker.logger.record(category, name, msg);
        }
    }

    public static void recordError(Tracker tracker, String category, String name, String msg) {
        record(tracker, category, name, msg);
    }

    public static void logEvent(Tracker tracker, String category, String name, String msg) {
        record(tracker, category, name, msg);
    }

    /**
     * Records the throwable's full stack trace as the message.
     */
    public static void error(Tracker tracker, String category, String name, Throwable e) {
        record(tracker, category, name, ErrorLogger.describe(e));
    }
}

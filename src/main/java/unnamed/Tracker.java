package unnamed;

/**
 * Log context of a pay session. The logger is set from the start, since callers check only the
 * tracker for null.
 */
public class Tracker {
    public final ErrorLogger logger = new ErrorLogger();
}

package unnamed;

/**
 * State of a pay request; also the log context for its events.
 */
public final class RequestState extends Tracker {
    public boolean activityCreated;
    public boolean fallbackUsed;
}

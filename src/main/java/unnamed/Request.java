package unnamed;

/**
 * A pay request: its state, its result text and the log context for its events.
 */
public final class Request {
    public RequestState state;
    public String result;
    public Tracker tracker;
}

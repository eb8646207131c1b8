package unnamed;

public final class Request {
    public RequestState state;
    public String result;
    public Tracker logTag;
}

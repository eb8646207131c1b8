/*
 * Parses a service URL into host, port and base path by delegating to ServiceEndpoint, and keeps
 * two unmodifiable allow-lists of room endpoint paths, one for POST and one for GET; the path
 * safety check is delegated too.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The room service the page talks to, and the room endpoints it may call there.
 */
public final class ApiRoutePolicy {
    /**
     * Wrapped unmodifiable, so any add or remove on these lists throws
     * UnsupportedOperationException.
     */
    public static final List allowedPostPaths = Collections.unmodifiableList(Arrays.asList(
            "rooms/create", "rooms/join", "rooms/ready", "rooms/start", "rooms/action",
            "rooms/leave", "rooms/rematch", "rooms/tournaments-join"));
    public static final List allowedGetPaths = Collections.unmodifiableList(Arrays.asList(
            "rooms/health", "rooms/state", "rooms/events", "rooms/tournaments-list"));

    public final String host;
    public final int port;
    public final String basePath;

    public ApiRoutePolicy(String host, int port, String basePath) {
        this.host = host;
        this.port = port;
        this.basePath = basePath;
    }

    /**
     * Same rules as ServiceEndpoint.fromValue; an unusable URL throws IllegalArgumentException.
     */
    public static ApiRoutePolicy fromValue(String url) {
        ServiceEndpoint endpoint = ServiceEndpoint.fromValue(url);
        // The endpoint's path prefix becomes basePath; exceptions from ServiceEndpoint pass
        // through unchanged.
        return new ApiRoutePolicy(endpoint.host, endpoint.port, endpoint.pathPrefix);
    }

    public static boolean isUnsafePath(String path) {
        return ServiceEndpoint.isUnsafePath(path);
    }
}

package unnamed;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

/**
 * The main service the page talks to: an https host, port and path prefix. Requests inside it
 * are checked by PreviewWebViewClient.
 */
public final class ServiceEndpoint {
    public final String host;
    public final int port;
    public final String pathPrefix;

    public ServiceEndpoint(String host, int port, String pathPrefix) {
        this.host = host;
        this.port = port;
        this.pathPrefix = pathPrefix;
    }

    /**
     * Accepts only a plain https base URL with a host and no user info, query, fragment, '%' or
     * unsafe path. No port means 443, and the prefix always ends with "/". Anything else throws
     * IllegalArgumentException.
     */
    public static ServiceEndpoint fromValue(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        String path = uri.getPath();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null || uri.getRawUserInfo() != null || uri.getRawQuery() != null || uri.getRawFragment() != null || uri.getRawPath() == null || uri.getRawPath().contains("%") || isUnsafePath(path)) {
            throw new IllegalArgumentException("Invalid service URL");
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return new ServiceEndpoint(uri.getHost(), uri.getPort() == -1 ? 443 : uri.getPort(), path);
    }

    /**
     * True for null, a backslash, a NUL character, or any "." or ".." segment.
     */
    public static boolean isUnsafePath(String path) {
        return path == null || path.contains("\\") || path.indexOf(0) >= 0 || Arrays.asList(path.split("/")).stream().anyMatch(new DotSegmentPredicate(1));
    }

    /**
     * True for at most 512 characters of key=value pairs joined by '&', each key and value made
     * of letters, digits and "_.:-".
     */
    public static boolean isAllowedSyncQuery(String query) {
        return query.length() <= 512 && query.matches("[A-Za-z0-9_.:-]+=[A-Za-z0-9_.:-]+(&[A-Za-z0-9_.:-]+=[A-Za-z0-9_.:-]+)*");
    }
}

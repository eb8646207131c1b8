package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay-page URLs (without query) mapped to file names under dir. Nothing registers files in this
 * build, so it stays disabled and pages load from the network.
 */
public final class LocalWebPayFiles {
    public final Map<String, String> map = new HashMap<>();
    public String dir;

    public boolean isEnabled() {
        return this.dir != null && !this.map.isEmpty();
    }
}

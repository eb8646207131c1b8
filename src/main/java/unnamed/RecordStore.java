package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored records, in their stored order.
 */
public final class RecordStore {
    public final Map<String, String> records = new LinkedHashMap<>();
}

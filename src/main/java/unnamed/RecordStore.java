package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RecordStore {
    public final Map<String, String> records = new LinkedHashMap<>();
}

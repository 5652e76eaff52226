package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The key/value data handed to a worker and returned by it (WorkManager's Data). */
public final class WorkData {
    public static final WorkData EMPTY = new WorkData(new HashMap<>());

    public final Map<String, Object> values;

    public WorkData(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }
}

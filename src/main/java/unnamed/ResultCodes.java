package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The key/value data handed to a worker and returned by it (WorkManager's Data). */
public final class ResultCodes {
    public static final ResultCodes EMPTY = new ResultCodes(new HashMap<>());

    public final Map<String, Object> a;

    public ResultCodes(Map<String, Object> values) {
        this.a = Collections.unmodifiableMap(new HashMap<>(values));
    }
}

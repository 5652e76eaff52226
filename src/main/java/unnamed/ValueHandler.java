package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Releases a stored value when its holder is cleared: a Closeable is closed, anything else is left
 * alone.
 */
public final class ValueHandler {
    private ValueHandler() {
    }

    public static void process(Object value) {
        if (value instanceof Closeable) {
            try {
                ((Closeable) value).close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

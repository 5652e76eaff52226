package unnamed;

import java.io.IOException;

/** An IOException carrying a reason code (DataSourceException). */
public class BaseCodedException extends IOException {
    public final int reason;

    public BaseCodedException(int reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }
}

package unnamed;

import java.io.IOException;

/** An IOException of a data source (named in DataSourceInputStream's throws clauses). */
public final class ShutdownException extends IOException {
}

/*
 * Adds reading a whole file into a byte array, through Kotlin's readBytes, to the inherited
 * Assertions helpers.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import kotlin.io.FilesKt;

/** Assertions plus reading a whole file. */
public final class RuntimeSupport extends Assertions {
    private RuntimeSupport() {
    }

    public static byte[] readFileBytes(File file) throws IOException {
        return FilesKt.readBytes(file);
    }
}

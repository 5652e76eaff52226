package unnamed;

import java.io.IOException;

/** A source of bytes (DataReader): l reads up to length bytes into buffer, -1 at the end. */
public interface Da {
    int l(byte[] buffer, int offset, int length) throws IOException;
}

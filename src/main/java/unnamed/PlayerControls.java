package unnamed;

import java.io.IOException;

/**
 * Creates a configured codec for a decoder (ExoPlayer's codec adapter factory).
 */
public interface PlayerControls {
    CodecSession createCodec(CodecRequest request) throws IOException;
}

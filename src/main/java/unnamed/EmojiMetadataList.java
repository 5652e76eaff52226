package unnamed;

import java.nio.ByteBuffer;

/**
 * The root table of the emoji metadata (a flatbuffer): field 6 is the vector of
 * EmojiMetadataItem tables.
 */
public class EmojiMetadataList extends EmojiMetadataItem {
    public EmojiMetadataList(ByteBuffer buffer, int position) {
        super(buffer, position);
    }
}

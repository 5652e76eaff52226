package unnamed;

import java.nio.ByteBuffer;

/**
 * The root table of the emoji metadata (a flatbuffer): field 6 is the vector of
 * EmojiMetadataItem tables.
 */
public class EmojiMetadataList {
    public final ByteBuffer buffer;
    public final int position;

    public EmojiMetadataList(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    /**
     * Offset of the field at vtableOffset relative to position, or 0 when the field is absent.
     */
    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}

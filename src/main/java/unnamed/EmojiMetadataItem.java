package unnamed;

import java.nio.ByteBuffer;

/**
 * A table of the emoji metadata flatbuffer; for one emoji, field 4 is its id and field 16 the
 * vector of its code points.
 */
public class EmojiMetadataItem {
    public final ByteBuffer buffer;
    public final int position;

    public EmojiMetadataItem(ByteBuffer buffer, int position) {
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

package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Assertions (the failure-result factory) plus reading the emoji metadata out of a font file. */
public final class ErrorUtils extends Assertions {
    private static final int META_TAG = 0x6D657461; // "meta"
    private static final int EMOJI_TAG = 0x456D6A69; // "Emji"

    private ErrorUtils() {
    }

    /**
     * Finds the "Emji" entry of the font's OpenType "meta" table and returns the metadata list
     * stored there (a flatbuffer whose root offset is its first little-endian int).
     */
    public static EmojiMetadataList readMetadata(ByteBuffer font) {
        ByteBuffer buf = font.duplicate().order(ByteOrder.BIG_ENDIAN);
        int base = buf.position();
        int numTables = buf.getShort(base + 4) & 0xFFFF;
        long metaOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int record = base + 12 + i * 16;
            if (buf.getInt(record) == META_TAG) {
                metaOffset = buf.getInt(record + 8) & 0xFFFFFFFFL;
                break;
            }
        }
        if (metaOffset < 0) {
            throw new RuntimeException("Cannot read metadata.");
        }
        int meta = base + (int) metaOffset;
        long numMaps = buf.getInt(meta + 12) & 0xFFFFFFFFL;
        for (int i = 0; i < numMaps; i++) {
            int map = meta + 16 + i * 12;
            if (buf.getInt(map) == EMOJI_TAG) {
                int start = meta + buf.getInt(map + 4);
                ByteBuffer list = font.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                list.position(start);
                return new EmojiMetadataList(list, list.getInt(start) + start);
            }
        }
        throw new RuntimeException("Cannot read metadata.");
    }
}

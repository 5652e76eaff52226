/*
 * Locates one emoji inside the flatbuffer held by repo.player. Each call re-resolves the item from
 * index through the root's field-6 vector, then reads its field-16 code point vector.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * The emoji at index in the metadata list of repo (a CastPlayerWrapper built from that list).
 */
public class EmojiMetadata {
    public final CastPlayerWrapper repo;
    public final int index;

    public EmojiMetadata(CastPlayerWrapper repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /**
     * Vector offsets are relative to where they are stored: with position 100 and offset(6) of 8,
     * vectorPosition is 108; if getInt(108) is 20, the length sits at 128 and index 2's element
     * sits at 140; getInt(140) of 60 puts the table at 200.
     */
    public EmojiMetadataItem getMetadataItem() {
        EmojiMetadataList list = (EmojiMetadataList) repo.player;
        ByteBuffer buffer = list.buffer;
        int vectorPosition = list.offset(6) + list.position;
        int elementPosition = vectorPosition + buffer.getInt(vectorPosition) + 4 + index * 4;
        return new EmojiMetadataItem(buffer, elementPosition + buffer.getInt(elementPosition));
    }

    public int getCodepointsLength() {
        EmojiMetadataItem item = getMetadataItem();
        int offset = item.offset(16);
        // An offset of 0 means the emoji has no code point vector.
        if (offset == 0) {
            return 0;
        }
        int vectorPosition = offset + item.position;
        return item.buffer.getInt(vectorPosition + item.buffer.getInt(vectorPosition));
    }

    public int getCodepointAt(int codepointIndex) {
        EmojiMetadataItem item = getMetadataItem();
        int offset = item.offset(16);
        if (offset == 0) {
            return 0;
        }
        int vectorPosition = offset + item.position;
        // The first four bytes of the vector hold its length.
        return item.buffer.getInt(vectorPosition + item.buffer.getInt(vectorPosition) + 4 + codepointIndex * 4);
    }
}

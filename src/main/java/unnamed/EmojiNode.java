package unnamed;

import android.util.SparseArray;

/**
 * A node of the emoji code point trie: children by code point, and the emoji that ends here.
 */
public class EmojiNode {
    public final SparseArray children;
    public EmojiMetadata entry;

    public EmojiNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    public EmojiNode() {
        this(1);
    }

    /**
     * Adds the code points start..end (inclusive) of metadata as a path below this node.
     */
    public void put(EmojiMetadata metadata, int start, int end) {
        int codepoint = metadata.getCodepointAt(start);
        EmojiNode node = (EmojiNode) children.get(codepoint);
        if (node == null) {
            node = new EmojiNode();
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(metadata, start + 1, end);
        } else {
            node.entry = metadata;
        }
    }
}

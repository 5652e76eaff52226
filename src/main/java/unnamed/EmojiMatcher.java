/*
 * Walks a trie of EmojiNode children one code point at a time to find emoji sequences. state and
 * currentNode track the walk, matchLength counts the steps taken, and lastCodePoint keeps the
 * previous input for the presentation check. When the walk cannot continue from a node that has an
 * entry, that node is stored in pendingNode and process returns 3. Callers read pendingNode after
 * that result, since reset has already moved back to the root.
 */
package unnamed;

import android.util.SparseArray;

public final class EmojiMatcher {
    public int lastCodePoint;
    public int matchLength;
    public EmojiNode pendingNode;
    public final EmojiNode rootNode;
    public int state = 1;
    public EmojiNode currentNode;

    public EmojiMatcher(EmojiNode root) {
        this.rootNode = root;
        this.currentNode = root;
    }

    // Returns 1 when no sequence is being matched, 2 while matching, 3 when a match was found
    public final int process(int codePoint) {
        SparseArray children = this.currentNode.children;
        // A node without children has no continuation, so next is null.
        EmojiNode next = children == null ? null : (EmojiNode) children.get(codePoint);
        int result = 1;
        // When not matching, currentNode is the root, so an input with no child under the root
        // leaves the matcher reset and returns 1.
        if (this.state != 2) {
            if (next == null) {
                reset();
            } else {
                this.state = 2;
                this.currentNode = next;
                this.matchLength = 1;
                result = 2;
            }
        } else if (next != null) {
            this.currentNode = next;
            this.matchLength++;
            result = 2;
        } else if (codePoint == 65038) {
            // text presentation selector
            reset();
        } else if (codePoint != 65039) {
            // The input ends the walk, and a node without an entry means the prefix was not a
            // complete sequence, so nothing is reported.
            EmojiNode node = this.currentNode;
            if (node.entry == null) {
                reset();
            } else if (this.matchLength == 1) {
                if (checkEmojiPresentation()) {
                    this.pendingNode = this.currentNode;
                    reset();
                    result = 3;
                } else {
                    reset();
                }
            } else {
                this.pendingNode = node;
                reset();
                result = 3;
            }
        } else {
            // emoji presentation selector
            result = 2;
        }
        // This is recorded on every path, including resets, so checkEmojiPresentation sees the
        // input that came before the one that ended the match.
        this.lastCodePoint = codePoint;
        return result;
    }

    public final void reset() {
        this.state = 1;
        this.currentNode = this.rootNode;
        this.matchLength = 0;
    }

    public final boolean checkEmojiPresentation() {
        EmojiMetadataItem table = this.currentNode.entry.getMetadataItem();
        int offset = table.offset(6);
        // An offset of 0 is treated like a zero flag byte; otherwise the byte at the field's
        // absolute position decides.
        if (offset == 0 || table.buffer.get(offset + table.position) == 0) {
            if (this.lastCodePoint != 65039) {
                return false;
            }
        }
        return true;
    }
}

package unnamed;

import java.util.BitSet;

/** Collects the event indexes a listener was told about (FlagSet.Builder). */
public final class FlagsBuilder {
    public final BitSet flags = new BitSet();

    public void onIndex(int index) {
        flags.set(index);
    }
}

/*
 * Active state of a comparison chain. Each compare call turns its sign into LESS or GREATER, or
 * into ACTIVE on a tie, so a tie leaves the chain active for the next comparison.
 */
package unnamed;

import java.util.Comparator;

public final class ComparisonChainImpl extends OrderingChain {
    public static OrderingChain fromInt(int result) {
        return result < 0 ? OrderingChain.LESS : result > 0 ? OrderingChain.GREATER : OrderingChain.ACTIVE;
    }

    @Override
    public final OrderingChain compareBooleans(boolean left, boolean right) {
        // true ranks above false: compareBooleans(true, false) gives 1, which maps to GREATER.
        return fromInt(left == right ? 0 : left ? 1 : -1);
    }

    @Override
    public final OrderingChain compareBooleansReversed(boolean left, boolean right) {
        // The operands are swapped, so (true, false) gives -1 and LESS, and true ranks first.
        return fromInt(right == left ? 0 : right ? 1 : -1);
    }

    @Override
    public final OrderingChain compareInts(int left, int right) {
        return fromInt(left < right ? -1 : left > right ? 1 : 0);
    }

    @Override
    public final int result() {
        // Being in this state at the end means every comparison tied.
        return 0;
    }

    @Override
    public final OrderingChain compareWithComparator(Object left, Object right, Comparator comparator) {
        return fromInt(comparator.compare(left, right));
    }
}

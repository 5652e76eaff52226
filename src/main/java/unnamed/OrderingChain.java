/*
 * Inactive ends a comparison chain once its result is known: every compare method returns the same
 * instance without reading its arguments, so later comparisons are skipped and result() gives the
 * fixed value.
 */
package unnamed;

import java.util.Comparator;

/**
 * A chain of comparisons (ComparisonChain). ACTIVE still compares; LESS and GREATER have a result
 * already and ignore further comparisons.
 */
public abstract class OrderingChain {
    public static final OrderingChain ACTIVE = new ComparisonChainImpl();
    /**
     * LESS reports -1 and GREATER reports 1; both are shared single instances.
     */
    public static final OrderingChain LESS = new Inactive(-1);
    public static final OrderingChain GREATER = new Inactive(1);

    public abstract OrderingChain compareBooleans(boolean left, boolean right);

    public abstract OrderingChain compareBooleansReversed(boolean left, boolean right);

    public abstract OrderingChain compareInts(int left, int right);

    public abstract OrderingChain compareWithComparator(Object left, Object right, Comparator comparator);

    public abstract int result();

    /** A chain whose result is decided: every comparison returns the chain itself. */
    public static final class Inactive extends OrderingChain {
        /**
         * Fixed when the chain is made; any int works, though the shared ones only use -1 and 1.
         */
        public final int result;

        public Inactive(int result) {
            this.result = result;
        }

        @Override
        public OrderingChain compareBooleans(boolean left, boolean right) {
            return this;
        }

        @Override
        public OrderingChain compareBooleansReversed(boolean left, boolean right) {
            return this;
        }

        @Override
        public OrderingChain compareInts(int left, int right) {
            // Returning this rather than a new chain keeps the decided result and allocates
            // nothing.
            return this;
        }

        @Override
        public OrderingChain compareWithComparator(Object left, Object right, Comparator comparator) {
            return this;
        }

        @Override
        public int result() {
            return this.result;
        }
    }
}

package unnamed;

/**
 * Compares a child's start and end with the parent's start and end. flags holds four groups of 4 bits
 * (child start vs parent start, child start vs parent end, child end vs parent start, child end vs
 * parent end, from the low bits up); in each group bit 1 accepts greater, 2 equal and 4 less. A
 * group that is 0 is not checked.
 */
public class BoundsMatcher {
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;
    public int flags;

    public boolean matches() {
        int[] values = {childStart, childStart, childEnd, childEnd};
        int[] bounds = {parentStart, parentEnd, parentStart, parentEnd};
        for (int i = 0; i < 4; i++) {
            int shift = i * 4;
            if ((flags & (7 << shift)) != 0) {
                int result = values[i] > bounds[i] ? 1 : values[i] == bounds[i] ? 2 : 4;
                if ((flags & (result << shift)) == 0) {
                    return false;
                }
            }
        }
        return true;
    }
}

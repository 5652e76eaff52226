// Stand-in for ExoPlayer's DefaultShuffleOrder (kept in playlist order).
package unnamed;

import java.util.Random;

public final class ShuffleOrder {
    public final int[] shuffled;
    public final Random random;

    public ShuffleOrder(int[] shuffled, Random random) {
        this.shuffled = shuffled;
        this.random = random;
    }

    // Appends count new indices after the existing ones.
    public ShuffleOrder cloneAndInsert(int count) {
        int[] order = new int[shuffled.length + count];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        return new ShuffleOrder(order, new Random(random.nextLong()));
    }
}

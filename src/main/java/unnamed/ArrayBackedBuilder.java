package unnamed;

import java.util.Arrays;

/** Collects elements in a growing array (ImmutableCollection.ArrayBasedBuilder). */
public abstract class ArrayBackedBuilder {
    public Object[] contents;
    public int size;
    /** Set once the array was handed to a built collection; the next append then copies it. */
    public boolean built;

    public ArrayBackedBuilder(int initialCapacity) {
        this.contents = new Object[initialCapacity];
    }

    public abstract ArrayBackedBuilder add(Object element);

    public final void append(Object element) {
        Checks.requireNonNull(element);
        if (this.contents.length <= this.size) {
            this.contents = Arrays.copyOf(this.contents, Math.max(this.size + 1, this.contents.length * 2 + 1));
        } else if (this.built) {
            this.contents = this.contents.clone();
        }
        this.built = false;
        this.contents[this.size++] = element;
    }
}

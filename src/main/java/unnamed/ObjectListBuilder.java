/*
 * Collects objects in an ArrayBackedBuilder array and freezes them into a FrozenList.
 */
package unnamed;

public final class ObjectListBuilder extends ArrayBackedBuilder {
    @Override
    public final ArrayBackedBuilder add(Object element) {
        this.append(element);
        return this;
    }

    public final FrozenList build() {
        // built is set before the array is handed over; only the first size slots of contents are
        // passed on as elements.
        this.built = true;
        Object[] list = this.contents;
        return FrozenList.fromArray(this.size, list);
    }

    public ObjectListBuilder(int limit) {
        super(limit);
    }
}

package unnamed;

/** Told before an entry is removed from an EntryLinkedMap, so a running iterator can skip it. */
public interface Ut {
    void a(St removed);
}

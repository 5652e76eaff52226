package unnamed;

/** Told before an entry is removed from an EntryLinkedMap, so a running iterator can skip it. */
public interface EntryRemovalListener {
    void onRemoved(LinkedEntry removed);
}

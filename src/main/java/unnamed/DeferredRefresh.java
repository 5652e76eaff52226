package unnamed;

/** Something refreshed later, from a posted task. */
public interface DeferredRefresh {
    void refresh();
}

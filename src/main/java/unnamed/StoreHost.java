package unnamed;

/** Something that owns a lifecycle-scoped store. */
public interface StoreHost {
    androidx.lifecycle.ViewModelStore getViewModelStore();
}

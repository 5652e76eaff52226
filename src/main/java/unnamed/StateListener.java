package unnamed;

/** Told of a change by DispatchRunnable mode 0. */
public interface StateListener {
    void onStateChanged(ChangeEvent event, boolean flag);
}

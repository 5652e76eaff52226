package unnamed;

/** A screen that HostStateCache tells about binding changes (the standby screen). */
public interface HostStateListener {
}

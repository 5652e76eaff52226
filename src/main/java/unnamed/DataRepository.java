package unnamed;

/** The constraint trackers (battery, network, storage ...) of WorkManager; none is tracked here. */
public final class DataRepository {
}

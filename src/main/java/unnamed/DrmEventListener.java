package unnamed;

/**
 * Receives DRM session events. onBandwidthSample reports a session acquired (with its state) and
 * onLoadError an error of the session manager.
 */
public interface DrmEventListener {
    void onBandwidthSample(int windowIndex, PeriodId periodId, int state);

    void onDrmKeysLoaded(int windowIndex, PeriodId periodId);

    void onDrmKeysRestored(int windowIndex, PeriodId periodId);

    void onDrmKeysRemoved(int windowIndex, PeriodId periodId);

    void onDrmSessionReleased(int windowIndex, PeriodId periodId);

    void onLoadError(int windowIndex, PeriodId periodId, Exception error);
}

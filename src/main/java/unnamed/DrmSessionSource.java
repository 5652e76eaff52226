package unnamed;

import android.os.Looper;

/**
 * Hands out DRM sessions for formats that need them.
 */
public interface DrmSessionSource {
    void setPlayer(Looper playbackLooper, PlayerIdentity playerId);

    DrmSession acquireSession(DrmEventDispatcher eventDispatcher, TrackFormat format);

    SessionReference preacquireSession(DrmEventDispatcher eventDispatcher, TrackFormat format);

    int getCryptoTypeForFormat(TrackFormat format);
}

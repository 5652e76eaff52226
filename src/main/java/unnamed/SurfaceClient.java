package unnamed;

import android.media.MediaPlayer;

/** A player drawing into a SurfaceBridge's surface. */
public final class SurfaceClient {
    public MediaPlayer sink;
}

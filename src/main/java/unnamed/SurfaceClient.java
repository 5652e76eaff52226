package unnamed;

import android.media.MediaPlayer;

/** A player drawing into a SurfaceBridge's surface. */
public final class SurfaceClient {
    public final MediaPlayer sink;

    public SurfaceClient(MediaPlayer sink) {
        this.sink = sink;
    }
}

package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

/** A Surface over a SurfaceTexture, shared with the clients that render into it. */
public final class SurfaceBridge {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final CopyOnWriteArrayList<SurfaceClient> clients = new CopyOnWriteArrayList<>();
}

/*
 * Fans frame-metadata and camera-motion callbacks out to up to two listeners each, and lets
 * messages install those listeners. Message 7 sets the plain frame listener and 8 the camera
 * motion listener. Message 10000 takes both the metadata and the surface motion listeners from a
 * SphericalView, and a null view clears both. Each callback calls the surface or metadata listener
 * first, then the other, and skips any that are unset.
 */
package unnamed;

import android.media.MediaFormat;

public final class VideoListenerMux implements FrameMetadataListener, MotionListener, MessageTarget {
    public FrameMetadataListener videoFrameMetadataListener;
    public MotionListener cameraMotionListener;
    public FrameMetadataListener videoFrameListener;
    public MotionListener surfaceCameraMotionListener;

    @Override
    public final void onMotionReset() {
        // Each field is read once into a local, so a listener replaced by handleMessage between
        // the check and the call is not seen as null.
        MotionListener surfaceListener = this.surfaceCameraMotionListener;
        if (surfaceListener != null) {
            surfaceListener.onMotionReset();
        }
        MotionListener listener = this.cameraMotionListener;
        if (listener != null) {
            listener.onMotionReset();
        }
    }

    @Override
    public final void onMotion(long timeUs, float[] rotation) {
        MotionListener surfaceListener = this.surfaceCameraMotionListener;
        if (surfaceListener != null) {
            surfaceListener.onMotion(timeUs, rotation);
        }
        MotionListener listener = this.cameraMotionListener;
        if (listener != null) {
            listener.onMotion(timeUs, rotation);
        }
    }

    @Override
    public final void onFrameAboutToRender(long frameTime, long releaseTime, TrackFormat format, MediaFormat mediaFormat) {
        FrameMetadataListener metadataListener = this.videoFrameMetadataListener;
        if (metadataListener != null) {
            metadataListener.onFrameAboutToRender(frameTime, releaseTime, format, mediaFormat);
        }
        FrameMetadataListener frameListener = this.videoFrameListener;
        if (frameListener != null) {
            frameListener.onFrameAboutToRender(frameTime, releaseTime, format, mediaFormat);
        }
    }

    @Override
    public final void handleMessage(int i, Object obj) {
        // Any message other than 7, 8 or 10000 returns without changing a listener.
        if (i != 7) {
            MotionListener motionListener = null;
            if (i == 8) {
                // obj may be null, which removes the camera motion listener.
                this.cameraMotionListener = (MotionListener) obj;
                return;
            }
            if (i == 10000) {
                SphericalView view = (SphericalView) obj;
                if (view == null) {
                    this.videoFrameMetadataListener = null;
                } else {
                    this.videoFrameMetadataListener = view.getVideoFrameMetadataListener();
                    // motionListener stays null when the view is null, so that case clears the
                    // surface motion listener as well.
                    motionListener = view.getCameraMotionListener();
                }
                this.surfaceCameraMotionListener = motionListener;
                return;
            }
            return;
        }
        // Message 7: obj, possibly null, replaces the frame listener.
        this.videoFrameListener = (FrameMetadataListener) obj;
    }
}

package unnamed;

/** A view for spherical (360) video that holds its own frame and motion listeners. */
public class SphericalView {
    public FrameMetadataListener videoFrameMetadataListener;
    public MotionListener cameraMotionListener;

    public FrameMetadataListener getVideoFrameMetadataListener() {
        return this.videoFrameMetadataListener;
    }

    public MotionListener getCameraMotionListener() {
        return this.cameraMotionListener;
    }
}

package unnamed;

/** Receives camera motion (rotation) samples for 360 video. */
public interface MotionListener {
    void onMotion(long timeUs, float[] rotation);

    void onMotionReset();
}

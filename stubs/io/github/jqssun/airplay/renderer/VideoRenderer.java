// Stand-in for io.github.jqssun.airplay's mirror video renderer. The native library that would feed
// it is absent, so no frames arrive: it keeps its settings and counts nothing.
package io.github.jqssun.airplay.renderer;

import android.view.Surface;

public final class VideoRenderer {
    public interface OnRealVideoSize {
        void onSize(int width, int height);
    }

    private OnRealVideoSize onRealVideoSize;
    private Surface surface;
    private int width, height, targetFps;
    private long outputFrameCount;

    public void setScheduledOutputBufferRelease(boolean enabled) {
    }

    public void setEnforceSdr(boolean enabled) {
    }

    public void setOnRealVideoSize(OnRealVideoSize listener) {
        this.onRealVideoSize = listener;
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTargetFps(int fps) {
        this.targetFps = fps;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void feedFrame(byte[] data, long ntpTimeNs, boolean isH265) {
    }

    public void release() {
        surface = null;
    }

    public int getFps() {
        return 0;
    }

    public int getRecentDropPercent() {
        return 0;
    }

    public int getThrottleSkips() {
        return 0;
    }

    public long getOutputFrameCount() {
        return outputFrameCount;
    }

    public String getCodecName() {
        return "";
    }
}

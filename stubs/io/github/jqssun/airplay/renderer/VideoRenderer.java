// Stand-in for io.github.jqssun.airplay's mirror video renderer. The native library that would feed
// it is absent, so no frames arrive: it ignores its settings and counts nothing.
package io.github.jqssun.airplay.renderer;

import android.view.Surface;

public final class VideoRenderer {
    public interface OnRealVideoSize {
        void onSize(int width, int height);
    }

    public void setScheduledOutputBufferRelease(boolean enabled) {
    }

    public void setEnforceSdr(boolean enabled) {
    }

    public void setOnRealVideoSize(OnRealVideoSize listener) {
    }

    public void setResolution(int width, int height) {
    }

    public void setTargetFps(int fps) {
    }

    public void setSurface(Surface surface) {
    }

    public void feedFrame(byte[] data, long ntpTimeNs, boolean isH265) {
    }

    public void release() {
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
        return 0;
    }

    public String getCodecName() {
        return "";
    }
}

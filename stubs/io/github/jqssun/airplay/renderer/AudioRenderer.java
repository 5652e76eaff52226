// Stand-in for io.github.jqssun.airplay's mirror audio renderer. The native library that would feed
// it is absent, so no audio arrives and there is nothing to play.
package io.github.jqssun.airplay.renderer;

public final class AudioRenderer {
    public void feedAudio(byte[] data, int ct, long ntpTimeNs) {
    }

    public void setVolume(float volume) {
    }

    public void release() {
    }

    public String getCodecLabel() {
        return "";
    }

    public long getFeedCount() {
        return 0;
    }

    public long getPcmWriteCount() {
        return 0;
    }

    public int getAudioPeak() {
        return 0;
    }
}

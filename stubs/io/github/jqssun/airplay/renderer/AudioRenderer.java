// Stand-in for io.github.jqssun.airplay's mirror audio renderer. The native library that would feed
// it is absent, so no audio arrives; it only keeps the volume it is given.
package io.github.jqssun.airplay.renderer;

public final class AudioRenderer {
    private float volume;

    public void feedAudio(byte[] data, int ct, long ntpTimeNs) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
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
